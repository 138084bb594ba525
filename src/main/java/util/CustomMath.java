/*
 * Rounds a double to dp decimal places by scaling it with powers of ten, rounding half up, and
 * then putting the decimal point back through a string.
 */
package util;

public class CustomMath 
{
	public static double round(double num, int dp)
	{
		double rNum = num;
		for (int i = 0; i < dp; i++)
			rNum *= 10;
	 
		if ((int)(0.5 + rNum) > (int)rNum) {
			rNum += 0.5;
		}
		rNum = (int)rNum;
		String digits = String.valueOf(Math.abs((int)rNum));
		while (digits.length() <= dp)
			digits = "0" + digits;
		if (rNum < 0)
			digits = "-" + digits;
	 
		// For round(3.25, 1), 32.5 becomes 33 and "33" splits into "3.3"; padding turns 7 with dp
		// 2 into "007", which gives 0.07.
		try {
			// put the decimal point back in front of the last dp digits
			String srnum = digits.substring(0, digits.length() - dp);
			srnum = srnum+".";
			rNum = Double.parseDouble(srnum+digits.substring(digits.length() - dp, digits.length()));
			
		} catch (Exception e) {
			System.out.println(e);
		}
	 
		return rNum;
	}
}
