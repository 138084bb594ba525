/*
 * Declares getters for a plan's allowed modes, ppt values and terms, age and sum-assured limits,
 * rebate arrays and service tax, plus minimum, maximum, term and age limits for the DAB, CIR and
 * TR groups. A few setters and reset methods let an implementation change that state.
 */
package melmeren;

public interface PlnaDefValues {

	public String[] getPlanModes();

	public String[] getPpt();

	public int getAgeMin();

	public int getAgeMax();

	public int getBonus();

	public int getFab();

	public String[] getTerms();

	public void setTerms();

	public int getSumAssuredMin();

	public int getSumAssuredMax();

	public int getSumAssuredMultiple();

	public int getMinTerm();

	public int getMaxTerm();

	public double[] getModeRebate();

	public void setPpt();

	public void setPpt(String ppt[]);

	public void setSumRebate(double Rebate);

	public double getSumRebate();

	public void resetFab();

	public void resetBonus();

	public double[] getModeRebateCIR();

	public int getDABMin();

	/**
	 * Unlike the int minimums, the DAB, CIR and TR maximums take the sum assured and return a
	 * long, so the ceiling can vary with the sum and can exceed int range.
	 */
	public long getDABMax(long sumAssured);

	public int getDABAgeMax();

	public int getDABAgeMin();

	public int getCIRMin();

	public long getCIRMax(long sumAssured);

	public int getCIRTermMax();

	public int getCIRTermMin();

	public int getCIRAgeMax();

	public int getCIRAgeMin();

	public int getTRMin();

	public long getTRMax(long sumAssured);

	public int getTRTermMax();

	public int getTRTermMin();

	public int getTRAgeMax();

	public int getTRAgeMin();

	public int getTRMultiple();

	public int getCIRAgeTerm();

	public int getTRAgeTerm();
	
	public double[] getServiceTax();
}
