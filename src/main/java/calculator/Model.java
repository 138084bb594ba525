/*
 * Holds the state of one plan quotation: ages, term, premium-paying term, mode, sum assured and
 * rider sums, rider flags, lookup table names and the database path. Validator writes accepted
 * entries and pass or fail flags into it, and other code reads them back through the getters.
 * Apart from the constructor defaults and setFABColumn, every method stores or returns a single
 * field unchanged. The sum-assured band column has to be set explicitly through setFABColumn;
 * nothing else here fills it.
 */
package calculator;

public class Model {
	
	/**
	 * Rider sums are overwritten with defaults whenever Validator re-checks rider applicability
	 * after an age or sum-assured change, and are replaced again when the user enters a valid
	 * rider sum.
	 */
	private long sumAssured,sumDAB,sumCIR,sumTR;
	private int age,term,ppt;
	/**
	 * These three flags start true in the constructor, so an untouched rider counts as valid until
	 * a validate call rejects a sum.
	 */
	private boolean isDABValidated,isTRValidated,isCIRValidated;
	private boolean isEnableDAB,isEnableTR,isEnableCIR;
	/**
	 * These two flags are not set in the constructor, so they start at Java's default of false
	 * until Validator accepts an age or a sum assured.
	 */
	private boolean isAgeValidated,isSAValidated;
	/**
	 * Set when a nonzero CI rider sum is accepted or applicable, and cleared when the CI rider sum
	 * is zero or the rider does not apply.
	 */
	private boolean isCIR;
	private String mode;
	/**
	 * The constructor sets this to 1; it changes only through setModeYears.
	 */
	private double modeYears;
	private String BPTableName,CIRTableName,TRTableName;
	private String PWBTableName;
	private String planDefTableName;
	private String riderDefTableName;
	private boolean isChkPWBSelected;
	private String dbPath;
	private String planNo;
	private String sumRebateTableName;
	private int advPreYear,advPreCount;
	private boolean isAdvPreContinuation;
	/**
	 * Null until setFABColumn is first called.
	 */
	private String FABColumn;
	private int dependentAge,parentAge,childAge;
	
	
	/**
	 * Every numeric input starts at zero, modeYears starts at 1 and the three rider-validated
	 * flags start true; the table names and database path are fixed here. Only the BP, CIR, TR and
	 * rider-definition table names have setters, and the database path has none.
	 */
	public Model(String BPTableName,String CIRTableName,String TRTableName,
					String PWBTableName,String riderDefTableName,String planDefTableName,
						String sumRebateTableName,String dbPath,int planNo) {
		age = 0;
		dependentAge = 0;
		parentAge = 0;
		childAge = 0;
		term = 0;
		ppt = 0;
		sumAssured = 0;
		sumDAB = 0;
		sumCIR = 0;
		sumTR = 0;
		modeYears = 1;
		
		isDABValidated = true;
		isTRValidated = true;
		isCIRValidated = true;
		
		this.BPTableName = BPTableName;
		this.CIRTableName = CIRTableName;	
		this.TRTableName = TRTableName;	
		this.PWBTableName = PWBTableName;	
		this.planDefTableName = planDefTableName;
		this.riderDefTableName = riderDefTableName;
		this.sumRebateTableName = sumRebateTableName;
		this.dbPath = dbPath;
		
		// The plan number is kept as a string because Validator compares it with "807" using
		// equals, so the int is converted once here.
		this.planNo = String.valueOf(planNo);
	}

	
	public void setSumAssured(long sumAssured){
		this.sumAssured = sumAssured;
	}
	public long getSumAssured(){
		return sumAssured;
	}
	public void setSumDAB(long sumDAB){
		this.sumDAB = sumDAB;
	}
	public long getSumDAB(){
		return sumDAB;
	}
	public void setSumCIR(long sumCIR){
		this.sumCIR = sumCIR;
	}
	public long getSumCIR(){
		return sumCIR;
	}
	public void setSumTR(long sumTR){
		this.sumTR = sumTR;
	}
	public long getSumTR(){
		return sumTR;
	}
	public void setAge(int age){
		this.age = age;
	}
	public int getAge(){
		return age;
	}
	public void setTerm(int term){
		this.term = term;
	}
	public int getTerm(){
		return term;
	}
	public void setPpt(int ppt){
		this.ppt = ppt;
	}
	public int getPpt(){
		return ppt;
	}
	public void setMode(String mode){
		this.mode = mode;
	}
	public String getMode(){
		return mode;
	}
	public void setBPTableName(String BPTableName){
		this.BPTableName = BPTableName;
	}
	public String getBPTableName(){
		return BPTableName;
	}
	public void setCIRTableName(String CIRTableName){
		this.CIRTableName = CIRTableName;
	}
	public String getCIRTableName(){
		return CIRTableName;
	}
	public void setTRTableName(String TRTableName){
		this.TRTableName = TRTableName;
	}
	public String getTRTableName(){
		return TRTableName;
	}
	public String getDbPath(){
		return dbPath;
	}
	public void setCIR(boolean isCIR){
		this.isCIR = isCIR;
	}
	public boolean isCIR(){
		return isCIR;
	}
	public void setChkPWBSelected(boolean isChkPWBSelected){
		this.isChkPWBSelected = isChkPWBSelected;
	}
	public boolean isChkPWBSelected(){
		return isChkPWBSelected;
	}
	public void setModeYears(double modeYears){
		this.modeYears = modeYears;
	}
	public double getModeYears(){
		return modeYears;
	}
	public void setEnableDAB(boolean isEnableDAB){
		this.isEnableDAB = isEnableDAB;
	}
	public boolean isEnableDAB(){
		return isEnableDAB;
	}
	public void setEnableTR(boolean isEnableTR){
		this.isEnableTR = isEnableTR;
	}
	public boolean isEnableTR(){
		return isEnableTR;
	}
	public void setEnableCIR(boolean isEnableCIR){
		this.isEnableCIR = isEnableCIR;
	}
	public boolean isEnableCIR(){
		return isEnableCIR;
	}
	public void setAgeValidated(boolean isAgeValidated){
		this.isAgeValidated = isAgeValidated;
	}
	public boolean isAgeValidated(){
		return isAgeValidated;
	}
	public void setSAValidated(boolean isSAValidated){
		this.isSAValidated = isSAValidated;
	}
	public boolean isSAValidated(){
		return isSAValidated;
	}
	public void setDABValidated(boolean isDABValidated){
		this.isDABValidated = isDABValidated;
	}
	public boolean isDABValidated(){
		return isDABValidated;
	}
	public void setTRValidated(boolean isTRValidated){
		this.isTRValidated = isTRValidated;
	}
	public boolean isTRValidated(){
		return isTRValidated;
	}
	public void setCIRValidated(boolean isCIRValidated){
		this.isCIRValidated = isCIRValidated;
	}
	public boolean isCIRValidated(){
		return isCIRValidated;
	}
	public void setPlanNo(String planNo){
		this.planNo = planNo;
	}
	public String getPlanNo(){
		return planNo;
	}
	public String getPWBTableName(){
		return PWBTableName;
	}
	public void setRiderDefTableName(String riderDefTableName){
		this.riderDefTableName = riderDefTableName;
	}
	public String getRiderDefTableName(){
		return riderDefTableName;
	}
	public String getPlanDefTableName(){
		return planDefTableName;
	}
	public String getSumRebateTableName(){
		return sumRebateTableName;
	}
	
	
	public void setAdvPreYear(int advPreYear){
		this.advPreYear = advPreYear;
	}
	public int getAdvPreYear(){
		return advPreYear;
	}
	public void setAdvPreCount(int advPreCount){
		this.advPreCount = advPreCount;
	}
	public int getAdvPreCount(){
		return advPreCount;
	}
	public void setAdvPreContinuation(boolean isAdvPreContinuation){
		this.isAdvPreContinuation = isAdvPreContinuation;
	}
	public boolean isAdvPreContinuation(){
		return isAdvPreContinuation;
	}
	
	/**
	 * Picks the column by band from its argument, not from the stored sumAssured, so callers must
	 * pass the value they want. For example, 25000 gives FAB1, 30000 gives FAB2, 199999 gives FAB3
	 * and 200000 gives FAB4. The four branches cover every long value, so each call assigns a
	 * column.
	 */
	public void setFABColumn(long sumAssured){
		if(sumAssured <= 25000){
			FABColumn = "FAB1";
		}else if(sumAssured>=25001 && sumAssured<=50000){
			FABColumn = "FAB2";
		}else if(sumAssured>=50001 && sumAssured<=199999){
			FABColumn = "FAB3";
		}else if(sumAssured>=200000){
			FABColumn = "FAB4";
		}
	}
	public String getFABColumn(){
		return FABColumn;
	}
	
	/**
	 * Reads and writes the dependentAge field under the dAge name.
	 */
	public void setdAge(int dAge){
		this.dependentAge = dAge;
	}
	public int getdAge(){
		return dependentAge;
	}
	public void setParentAge(int parentAge){
		this.parentAge = parentAge;
	}
	public int getParentAge(){
		return parentAge;
	}
	public void setChildAge(int childAge){
		this.childAge = childAge;
	}
	public int getChildAge(){
		return childAge;
	}

}
