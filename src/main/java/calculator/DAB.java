/*
 * Computes the DAB rider premium as a per-thousand rate on the rider sum; the rate is fixed at 1,
 * so a sum of 100000 gives 100.
 */
package calculator;

import util.DataBaseCon;

public class DAB {

    private long sum = 0;
    private int planNumber = 0;
    private DataBaseCon myAdapter;
    
    String term1; 
    String ppt1;

    public DAB(int age, long sum, int term, int ppt, String planStr, DataBaseCon myAdapter)
    {

        this.sum = sum;
        // Throws NumberFormatException for a non-numeric plan number.
        this.planNumber =  Integer.parseInt(planStr);
        this.myAdapter = myAdapter;
        term1 = String.valueOf(term);
        ppt1 = String.valueOf(ppt);
    }

    public double getPremiumFactor()
    {
    	return 1;
    }

    public double getPremium()
    {
        return  sum * (getPremiumFactor() / 1000.0);
    }

}
