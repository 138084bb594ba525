/*
 * Holds eighteen fixed lookup tables of rates as strings and returns each one through its own
 * getter. Each table is a two-dimensional array with a single row. Each row has two to five
 * numeric strings followed by the literal "True". The class does no parsing or arithmetic, so any
 * conversion to numbers happens in the caller.
 */
package melmeren;

public class Bonus {

	/**
	 * Row widths differ between tables (f has six entries, n and t three), so callers must not
	 * assume a fixed width. The last element of every row is the non-numeric "True", and
	 * Integer.parseInt would throw if it were read as a rate.
	 */
	private String[][] bRates = { { "48", "42", "38", "34", "True" }};
	private String[][] cRates = { { "44", "39", "32", "32", "True" }};
	private String[][] dRates = { { "50", "41", "34", "True" }};
	private String[][] eRates = { { "48", "44", "40", "True" }};
	private String[][] fRates = { { "48", "44", "40", "37", "37", "True" }};
	private String[][] hRates = { { "35", "31", "31", "21", "True" }};
	private String[][] iRates = { { "32", "28", "25", "20", "True" }};
	private String[][] jRates = { { "44", "42", "40", "38", "True" }};
	private String[][] kRates = { { "49", "48", "47", "True" }};
	private String[][] lRates = { { "50", "45", "40", "True" }};
	private String[][] mRates = { { "51", "47", "44", "True" }};
	private String[][] nRates = { { "40", "38", "True" }};
	private String[][] oRates = { { "40", "38", "34", "True" }};
	private String[][] pRates = { { "44", "42", "38", "True" }};
	private String[][] qRates = { { "40", "38", "36", "34", "True" }};
	private String[][] rRates = { { "53", "49", "46", "True" }};
	private String[][] sRates = { { "30", "30", "30", "True" }};
	private String[][] tRates = { { "31", "29", "True" }};
	
	/**
	 * Each getter returns the stored array itself, not a copy, so a caller that writes into it
	 * changes the table for every later caller of the same Bonus instance.
	 */
	public String[][] getbRates()
	{ return bRates; }
	
	public String[][] getcRates()
	{ return cRates; }
	
	public String[][] getdRates()
	{ return dRates; }
	
	public String[][] geteRates()
	{ return eRates; }
	
	public String[][] getfRates()
	{ return fRates; }
	
	public String[][] gethRates()
	{ return hRates; }
	
	public String[][] getiRates()
	{ return iRates; }
	
	public String[][] getjRates()
	{ return jRates; }
	
	public String[][] getkRates()
	{ return kRates; }
	
	public String[][] getlRates()
	{ return lRates; }
	
	public String[][] getmRates()
	{ return mRates; }
	
	public String[][] getnRates()
	{ return nRates; }
	
	public String[][] getoRates()
	{ return oRates; }
	
	public String[][] getpRates()
	{ return pRates; }
	
	public String[][] getqRates()
	{ return qRates; }
	
	public String[][] getrRates()
	{ return rRates; }
	
	public String[][] getsRates()
	{ return sRates; }
	
	public String[][] gettRates()
	{ return tRates; }
}
