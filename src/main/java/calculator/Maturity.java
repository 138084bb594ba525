/*
 * Computes a policy's maturity value from its plan number, sum assured, age, term, mode, premiums
 * and a rate, using bonus rates and years read from a SQLite database through DataBaseCon.
 * maturitycalc is the entry point. Plans without a bonus category get a closed-form result.
 * Categorized plans combine a vested bonus, an interim bonus over the remaining years and a final
 * additional bonus, each fetched by the lookup helpers. Today's date, kept in ComDt as ddMMyyyy,
 * supplies the year and month those helpers use. DFirst_min loads MinMax_year, which DFirst_max
 * then reads, so the two must run in that order.
 */
package calculator;

import android.content.Context;

import java.util.Calendar;

import util.DataBaseCon;

public class Maturity 
{
/**
 * After maturitycalc, LAStr holds "Not Applicable" or "Not Declared". ComDt holds today's date as
 * ddMMyyyy: the month is at characters 2–4 and the year at 4–8.
 */
String LAStr,ComDt;
private String dbPath ;
private Context context;
/**
 * Bonus years for one category, filled by getMinMaxYear inside DFirst_min and read afterwards by
 * DFirst_max; it is null until DFirst_min has run.
 */
private String[] MinMax_year;
/**
 * Set to the sum assured at the start of maturitycalc, then rescaled or zeroed by some plan
 * branches, so after a call it holds the plan's payable share rather than the input.
 */
public Double Amount;


/**
 * Keeps the context and database path used for the bonus lookups.
 * 
 * **/


public Maturity(Context context,String path) {
this.context = context;
dbPath = path;
}

/**
 * Returns the maturity value, or 0 in several cases: the plan is unlisted, the current year
 * precedes the category's first bonus year, no bonus applies, or any exception (such as a
 * non-numeric Plan or a failed lookup) reaches the catch.
 */
public double maturitycalc(String Plan, double amt, int Age, int Term, String Mode, double Prem, double mPrem, int Ppt, double SyPrem, int Rate)
	{	
		ComDt=gettodaydate();
		String BonusCat = "";
		double GA=0,LA=0;
		double Newmat=0,CurBonus=0;
		try 
		 {
			 double dabf=0;
			 double dab=0;
		   Amount=amt;
		   LAStr = "Not Applicable";
		   // Maps the plan number to a bonus category; plans left with an empty category use the
		   // formula switch below.
		   switch(Integer.parseInt(Plan))
		   {
		   case 2:
		   case 5:
			   BonusCat = "WL";
			   break;
		   case 14:
		   case 41:
		   case 90:
		   case 91:
		   case 102:
		   case 103:
			   BonusCat = "EN";
			   break;
		   case 75:
		   case 93:
			   BonusCat = "MB";
			   break;
		   case 48:case 88:case 89:
			   BonusCat = "JMJS";
			   break;
		   case 106:case 107:case 108:
			   BonusCat = "JS";
			   break;
		   case 147:
			   BonusCat = "JSRK";
			   break;
		   case 148:
			   BonusCat = "JD";
			   break;
		   case 133:
			   BonusCat = "JMTC";
			   break;
		   case 184:
			   BonusCat = "CC";
			   break;
		   case 185:
			   BonusCat = "CF";
			   break;
		   case 149:
			   BonusCat = "JA";
			   break;
		   case 168:
			   BonusCat = "JANU";
			   break;
		   case 192:
			   BonusCat = "JB1";
			   break;
		   case 186:
			   BonusCat = "JA186";
			   break;
		   }
		  	if(Plan.equals("5"))
 			{
 				// Plan 5 runs to age 80, so the passed Term is replaced; for example, age 30 gives
 				// 50 years.
 				Term=80-Age;
 			}
		  	if(BonusCat.equals(""))
		  	{
		  		 double tAmount=Amount;
		  		 long i;
		  		 switch(Integer.parseInt(Plan))
		  		 {
		  		 case 171:
		  			 // Compounds yearly: each year's addition is per thousand of the running
		  			 // total, which grows by the rounded addition while GA sums the unrounded
		  			 // ones. With 100000 over 5 years at 50: 5000, then 5250 on 105000, and so on.
		  			 for(i=1;i<=Term;i++)
		  			 {
		  				 double tGA;
		  				 if(Term==5)
		  				 {
		  				 tGA=50*(tAmount/1000);
		  				 tAmount +=Math.round(tGA);
		  				 GA+=tGA;
		  				 }
		  				 else
		  				 {
		  					 tGA= 55*(tAmount/1000);
		  					 tAmount +=Math.round(tGA);
		  					 GA+=tGA;
		  				 }
		  			 }
		  			 Prem=Amount+GA;
		  			 return Prem;
		  		 case 162:
		  		 case 169:
		  		 case 167:
		  			// A simple addition of 50 per thousand per year; for example, 100000 over 10
		  			// years gives 50000 and a result of 150000.
		  			GA=50*(Amount/1000)*Term;
		  			Prem=Amount+GA;
		  			return Prem;
		  		 case 179:
		  			// Newmat is the total premium paid over the term for the mode, and dabf scales
		  			// the sum assured into a yearly rider charge; Single uses the premium once
		  			// with no charge.
		  			if(Mode.equals("Yearly"))
 		  			 {
 		  				Newmat= Prem*Term;
 		  				 dabf=0.001;
 		  			 }
 		  			 else if(Mode.equals("HalfYearly"))
 		  			 {
 		  				Newmat= Term*Prem*2;
 		  				 dabf=0.0005;
 		  			 }
 		  			 else if(Mode.equals("Quarterly"))
 		  			 {
 		  				Newmat=Term*Prem*4;
 		  				 dabf=0.00025;
 		  			 }
 		  			 else if(Mode.equals("Monthly"))
 		  			 {
 		  				Newmat=Term*Prem*12;
 		  			 dabf=0.000083;
 		  			}
 		  			else if(Mode.equals("SSS"))
		  			 {
		  				Newmat=Term*Prem*12;
		  			 dabf=0.000083;
		  			}
 		  			else if(Mode.equals("Single"))
 		  			{
 		  				Newmat=Prem;
 		  			}
		  			 // The rider charge applies only from age 18 and for sums up to 5000000.
		  			 if(Age>=18&&amt<=5000000)
		  			 {
		  			 dab=Math.round(amt*dabf);
		  			 }
		  			// Only terms 12, 16 and 20 have a formula; any other term returns Prem as
		  			// passed in. Dividing by 1000.0 keeps the int Rate out of integer division.
		  			if(Term==12)
		  			{
		  				 Prem=Newmat-0.3*Amount-Term*dab-(Rate/1000.0)*(Term*Amount);
		  			}
		  			if(Term==16)
		  			{
		  				 Prem=Newmat-0.45*Amount-Term*dab-(Rate/1000.0)*(Term*Amount);
		  			}
		  			if(Term==20)
		  			{
		  				 Prem=Newmat-0.4*Amount-Term*dab-(Rate/1000.0)*(Term*Amount);
		  			}
		  			return Prem;
		  		 case 159:
		  			 // 75 per thousand per year plus a 20 per thousand loyalty amount; Amount is
		  			 // zeroed so the sum assured is not added.
		  			 GA=75*(Amount/1000)*Term;
		  			 LA=LOYALTY(Term,Amount,"159");
		  			Prem=GA+LA;
			  		 Amount=0.0;
			  		 return Prem;
		  		 case 195:
		  			 if(Term==5)
		  			 {
		  				 // Uses a sixth of the sum assured as the base, at 90 per thousand per
		  				 // year for a 5-year term and 100 otherwise.
		  				 GA=90*((Amount/6)/1000)*Term;
		  				 Prem=(Amount/6)+GA;
		  			 }
		  			 else
		  			 {
		  				GA=100*((Amount/6)/1000)*Term;
		  				 Prem=(Amount/6)+GA;
		  			 }
		  			 return Prem;
		  		 case 196:
		  			 if(Term==9)
		  			 {
		  				 // Term 9 pays 60% of the sum assured plus 65 per thousand per year; other
		  				 // terms pay 40% plus 70.
		  				 GA=65*(Amount/1000)*Term;
		  				 Amount=Amount*0.60;
		  				 Prem=Amount+GA;
		  			 }
		  			 else
		  			 {
		  				GA=70*(Amount/1000)*Term;
		  				Amount=Amount*0.40;
		  				 Prem=Amount+GA;
		  			 }
		  			 return Prem;
		  		 case 812:
		  			 // 50 per thousand for the first 5 years, then Rate per thousand for the rest:
		  			 // 100000 over 10 years at 60 gives 25000 plus 30000, so 155000.
		  			 GA=50*(Amount/1000)*5+Rate*(Amount/1000)*(Term-5);
		  			Prem=Amount+GA;
		  			return Prem;
		  		 case 809:
		  			Prem=Amount;
		  			return Prem;
		  		 case 175:
		  			return Prem;
		  		 case 178:
		  			Prem=Amount;
		  			return Prem;
		  		 case 807:
		  			 Prem=Amount+(Rate*Amount/1000);
		  			return Prem;
		  		 case 813:
		  			// Tiered on the sum assured: up to 150000 it is unchanged, up to 399999 it
		  			// gains a rounded 3.5%, and above that a rounded 4.5%.
		  			if(tAmount<=150000)
		  			{
		  				GA=tAmount;
		  			}
		  			else if(150000<tAmount&&tAmount<=399999)
		  			{
		  				GA=tAmount+Math.round(tAmount*0.035);
		  			}
		  			else if(399999<tAmount)
		  			{
		  				GA=tAmount+Math.round(tAmount*0.045);
		  			}
		  			Prem=GA;
		  			return Prem;
		  		default:
		  			// Unlisted plans mark the loyalty addition as Not Declared and fall through to
		  			// the final return of 0.
		  			if(LA==0)
		        	{
		  				LAStr = "Not Declared";
		        	}
		        	else
		        	{
		        		LAStr=String.valueOf(LA);
		        		Prem=Double.parseDouble(LAStr);
		        		return Prem;
		        	}
		  		 } 
		  	}
		  	else
		  	{
		  		// The current year is compared with the category's earliest bonus year; before
		  		// that year the result is 0.
		  		long yy=Integer.parseInt(ComDt.substring(4, 8));
		  		 long MinYY=DFirst_min(amt,BonusCat);
		    	 if(yy<MinYY)
		    	 {
		    		 Prem=0;
		    	 }
		    	 else
		    	 {
		  		double Bonus = NewBonusRate(ComDt,BonusCat,Term,Amount);
		  		// A nonzero Rate replaces a found vested bonus rate, so the caller's rate
		  		// overrides the table.
		  		if(Bonus!=0&&Rate!=0)
		  			Bonus=Rate;
		  		
		  		long CurYY=DFirst_max(amt,BonusCat);
		  		long tTerm;
		  			// tTerm is the span bonuses accrue over: whole-life with Age 0 uses 80 years,
		  			// and the other cases shown use Term.
		  			if(BonusCat.equals("WL") && Age==0)
		  		    {
		  			  tTerm=80-Age;
		  		    }
		  			else if(BonusCat.equals("WL") && Age!=0)
		  			{
		  				tTerm=Term;
		  			}
		  			else if(BonusCat.equals("JR"))
		  			{
		  				tTerm=100-Age;
		  			}
		  			else
		  			{
		  				tTerm=Term;
		  			}
		  	 	long remterm;
		  		
		  		 // Remaining bonus years count from the latest declared year, and months before 4
		  		 // count one year fewer. With the current and latest year equal and tTerm 15,
		  		 // month 06 gives 15 and month 02 gives 14. Results are clamped to 0..tTerm.
		  		 if(Integer.parseInt(ComDt.substring(2, 4))>=4)
		  		 {
		  			remterm= yy+tTerm-CurYY;	
		  		 }
		  		 else
		  		 {
		  			remterm= yy+tTerm-CurYY-1;
		  		 }
		  		 if(remterm<0)remterm=0;
		  		 else if(remterm>tTerm)remterm=tTerm;
		  		 if(remterm!=0)
		  		 {
		  			 if(BonusCat.equals("WL"))
		  				CurBonus = DFirst(BonusCat,CurYY,0,amt);
		  			 else
		  				CurBonus = DFirst(BonusCat,CurYY,Term,amt);
		  			 if(CurBonus!=0&&Rate!=0)
		  				CurBonus=Rate;
		  		 }
		         if(Bonus!=0||remterm!=0)
		         {
		         double VBonus,IBonus,FAB=0;
				
		         // The vested bonus is skipped when the full term still remains.
		         if(remterm!=tTerm)
		         VBonus=(Amount/1000.0)*Bonus;
		         else
		         VBonus=0;
		         
		         // Interim bonus per thousand over the remaining years; for example, 100000 at 40
		         // for 14 years gives 56000.
		         IBonus=(Amount/1000.0)*CurBonus*remterm;
		       
	    		if(Term>=15&&(BonusCat.equals("WL")||BonusCat.equals("EN")||BonusCat.equals("JMJS")||BonusCat.equals("JMTC")||BonusCat.equals("JA")||BonusCat.equals("JANU")||BonusCat.equals("JT")||BonusCat.equals("JB1")))
	    			FAB=FBonus(Term,Amount);
	    	
	    		// These plans replace the database final bonus with fixed per-thousand tiers by
	    		// term and sum; for example, 100000 over 20 years gets 75 per thousand, which is
	    		// 7500.
	    		if(Plan.equals("75")||Plan.equals("93")||Plan.equals("106")||Plan.equals("107")||Plan.equals("108"))
	    		{
	    		if(Term>=15&&Term<20)
	    		{
		    		if(Amount>50000&&Amount<200000)
		    		FAB=20*(Amount/1000);
		    		else if(Amount>=200000)
		    		FAB=30*(Amount/1000);
		    			
	    		}
	    		else if(Term>=20&&Term<25)
	    		{
		    		if(Amount<=25000)
		    		FAB=40*(Amount/1000);
		    		else if(Amount>25000&&Amount<=50000)
		    		FAB=50*(Amount/1000);
		    		else if(Amount>50000&&Amount<200000)
		    		FAB=75*(Amount/1000);
		    		else if(Amount>=200000)
		    		FAB=100*(Amount/1000);
	    		}	
	    		else if(Term==25)
	    		{
		    		if(Amount<=25000)
		    		FAB=60*(Amount/1000);
		    		else if(Amount>25000&&Amount<=50000)
		    		FAB=100*(Amount/1000);
		    		else if(Amount>50000&&Amount<200000)
		    		FAB=150*(Amount/1000);
		    		else if(Amount>=200000)
		    		FAB=200*(Amount/1000);
	    		}
	    		}
			
			// Scales Amount to the share paid at maturity for the category; JS pays none of the
			// sum assured.
			if(BonusCat.equals("EN"))
			{
				if(Plan.equals("103"))
				Amount=Amount*0.25;
				else if(Plan.equals("168"))
					Amount=Amount*0.4;
				else if(Plan.equals("184"))
					Amount=Amount*0.15;
				else if(Plan.equals("185"))
					Amount=Amount*0.5;
			}
			else if(BonusCat.equals("MB"))
				Amount=Amount*0.4;
			else if(BonusCat.equals("JS"))
				Amount=0.0;
			else if(BonusCat.equals("JB1"))
			{
				 // JB1 accrues its interim bonus at the passed Rate rather than the table rate.
				 IBonus=(Amount/1000.0)*Rate*remterm;
				if(Term==15)
					Amount=Amount*0.6;
				else
					Amount=Amount*0.4;
			}	
			else if(BonusCat.equals("JA186"))
			{
				CurBonus=Rate;
				// Builds the value from premiums: the first-year premium plus later premiums over
				// Ppt years, doubled when not yearly. Each year's premium then earns CurBonus per
				// thousand for the years left: Term for the first year and Term-x+1 for year x.
				Newmat=Mode.equals("Yearly") ? Prem: Prem*2;
						Newmat += (Mode.equals("Yearly") ? SyPrem : SyPrem*2)*((Ppt)-1);
				
				for(int x=1; x<=Ppt; x++)
				{
					if(x==1)
					{
						Newmat +=  ((Mode.equals("Yearly") ? Prem : Prem*2)/1000)*CurBonus*Term;
				}
					else  
					{
						Newmat +=  ((Mode.equals("Yearly") ? SyPrem: SyPrem*2)/1000)*CurBonus*(Term-x+1);
					}
				}
			}

			// Plans 184, 185 and 186 return rounded results of their own; the rest add the base
			// amount and the three bonuses.
			if(Plan.equals("184"))
			{	Prem = Math.round((0.15*(Amount)+FBonus(Term,Amount)));
				return Prem;
			}
			else if(Plan.equals("185"))
			{	
				FAB=FBonus(Term,Amount);
				Prem= Math.round((0.5*Amount+ Amount*Rate/1000.0*Term+FAB));
				return Prem;
			}
			else if(Plan.equals("186"))
			{	Prem=Math.round(Newmat);
				return Prem;
			}
			else
		    Prem= Amount+VBonus+IBonus+FAB;
				return Prem;
	            }
	            else
	            {
	            	Prem=0;
	            }
		    	 }
		  	}
		 }
		 catch(Exception e)
		 {
			 
		 }
		 
		 // Reached after the catch or after any branch that did not return.
		 Prem=0;
		 return Prem;
	}
/**
 * Loads the category's bonus years into MinMax_year and returns the first entry as an int, or 0
 * when the array is empty; both loops read only index 0.
 */
public int DFirst_min(double amt, String bonusCat)
{
	

	getMinMaxYear(bonusCat);
	
	int min = 0;
	String tmin="0";
		
		for(int j=0;j<MinMax_year.length;j++ )
    	{
    			tmin=MinMax_year[0];
    	}
    	
		for(int i=0;i<MinMax_year.length;i++ )
    	{
			if(Integer.parseInt(MinMax_year[0])<=Integer.parseInt(tmin))
			{	
				min=Integer.parseInt(MinMax_year[0]);
				break;
			}
    	}
		
	return min;
}

/**
 * Takes the last entry of MinMax_year and returns the first entry at least as large, which is the
 * last one for an ascending list. Uses the array loaded by DFirst_min and returns 0 when it is
 * empty.
 */
public int DFirst_max(double amt, String bonusCat)
{
	
	String tmax="0";
	int max=0;
		for(int j=0;j<MinMax_year.length;j++ )
    	{
    			tmax=MinMax_year[j];
    	}
    	
		for(int i=0;i<MinMax_year.length;i++ )
    	{
			if(Integer.parseInt(MinMax_year[i])>=Integer.parseInt(tmax))
			{	
				max=Integer.parseInt(MinMax_year[i]);
				break;
			}
    	}
		
	return max;
}

public double DFirst(String bonusCat,long YY, long  trm, double SA)
{
	// Declared bonus rate from the BonusJM source for a year and term; errors are printed and give
	// 0.
	double rate = 0;
	try {
		 rate = getNB_Rate(bonusCat,YY,trm,SA,"BonusJM");
	} catch (Exception e) {
		System.out.println(e.getMessage());
	}
	
	return rate;
}

public double NewBonusRate(String comdt, String bcat, long Trm, double amt)
{
	
	double getRate=0;
	 // From month 4 onward, the BonusJM rate is returned only when BonusAD has no rate for the
	 // year, and a nonzero BonusAD rate yields 0. Before month 4 the BonusJM rate is returned
	 // directly, for every category.
	 if(Integer.parseInt(comdt.substring(2, 4))>=4)
		 {
		 if(bcat.equals("WL"))
		 {
			 if(getNB_Rate(bcat, Long.parseLong(comdt.substring(4, 8)), Trm, amt,"BonusAD")==0&&Integer.parseInt(comdt.substring(2, 4))>=4)
			return getNB_Rate(bcat, Long.parseLong(comdt.substring(4, 8)), Trm, amt,"BonusJM");
		 }
		 else
		 {
			 if(getNB_Rate(bcat, Long.parseLong(comdt.substring(4, 8)), Trm, amt,"BonusAD")==0&&Integer.parseInt(comdt.substring(2, 4))>=4)
				return getNB_Rate(bcat, Long.parseLong(comdt.substring(4, 8)), Trm, amt,"BonusJM");
		 }
		 }
		 else
		 {
			 if(bcat.equals("WL"))
			 return getNB_Rate(bcat, Long.parseLong(comdt.substring(4, 8)), Trm, amt,"BonusJM");
			 else
			return getNB_Rate(bcat, Long.parseLong(comdt.substring(4, 8)), Trm, amt,"BonusJM");
		 }
	 return getRate;
}

public double LOYALTY(long Trm, double amt,String pl)
{
	// Gives 20 per thousand of the sum for plan 159 only; other plans get 0, and the term is not
	// used.
	if(pl.equals("159"))
	{
	double loyal=0;
	loyal=20*amt/1000;
	return loyal;
	}
	else
	{
		return 0;
	}
}

/**
 * Final additional bonus for the term and sum assured, read from the SQLite
 * database through DataBaseCon.
 * 
 * **/

public double FBonus(long term,double SA)
{
	 DataBaseCon myAdapter= DataBaseCon.getAdapter(context,dbPath);
	double fbonus = myAdapter.getFinalBonus(String.valueOf(term),String.valueOf(SA));
	// The stored rate is per thousand; for example, 50 on 200000 gives 10000.
	return fbonus * (SA/1000);
}

/**
 * Loads the bonus years of the category from the SQLite database through DataBaseCon.
 * 
 * **/

private void getMinMaxYear(String bonusCat)
{
		DataBaseCon myAdapter= DataBaseCon.getAdapter(context,dbPath);
		MinMax_year=myAdapter.getMinMax_yy(bonusCat);	
}

/**
 * Reads a bonus rate from the SQLite database through DataBaseCon; 0 on failure.
 * 
 * **/

private double getNB_Rate(String bonusCat, long YY, long trm, double  SA,String Bonusget)	 {
	double getnb_rate=0;
	try 
	{
			 DataBaseCon myAdapter= DataBaseCon.getAdapter(context,dbPath);
			 // All keys are passed as strings, and an adapter is fetched on each lookup.
			 getnb_rate=myAdapter.getnb_rate(bonusCat,String.valueOf(YY), String.valueOf(trm),String.valueOf(SA),Bonusget);
	} 
	catch (Exception e)
	{
			e.printStackTrace();
	}
	return getnb_rate;
}

/**
 * Returns today's date as ddMMyyyy.
 * 
 * **/

public String gettodaydate()
{
	String comdt="";
	String commt="";
	String comyr="";
	Calendar c=Calendar.getInstance();
	int day=c.get(Calendar.DAY_OF_MONTH);
	int month=c.get(Calendar.MONTH);
	int year=c.get(Calendar.YEAR);
	// Calendar months start at 0, so 1 is added. Day and month are zero-padded to two digits so
	// the year always sits at characters 4–8.
	month = month + 1;
	commt = ((month < 10) ? ("0" + String.valueOf(month)) : String.valueOf(month));
	comdt = ((day < 10) ? ("0" + String.valueOf(day)) : String.valueOf(day));
	comyr=String.valueOf(year);
	return comdt+commt+comyr;
}
}
