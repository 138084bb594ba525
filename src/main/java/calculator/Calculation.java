/*
 * Computes insurance premiums for the plan held in the Model. The basic premium comes from a
 * per-thousand factor read through DataBaseCon, then is adjusted for payment mode, rebated by plan
 * number and taxed using rates from PlnaDefValues; a DAB rider premium is added to it.
 * getTotalPremium gives the first-year figure and getSubYearPremium the later-year figure.
 * getSubYearPremium sets yearValue to 1, which switches the rider tax to the subsequent-year rate
 * until resetPremiumCalc runs. Premium factors are cached in fields with Double.MIN_VALUE as the
 * not-yet-loaded sentinel, so one instance serves one set of plan inputs unless reset.
 */
package calculator;

import android.content.Context;

import melmeren.PlnaDefValues;

import util.DataBaseCon;

public class Calculation
{

    private Context context;
    private PlnaDefValues defVals;
    private Model planModel;
    private Validator validator;
    private DataBaseCon myAdapter;
    /**
     * Double.MIN_VALUE marks a factor not yet loaded; getBPFactor and getSecondBPFactor compare
     * against it before querying the database.
     */
    private double factor=Double.MIN_VALUE;
    private double secondfactor=Double.MIN_VALUE;
    private double riderPremium=Double.MIN_VALUE;
    /**
     * 0 selects the first-year service tax in getPremiumDAB and 1 the subsequent-year tax; set by
     * getSubYearPremium and cleared only by resetPremiumCalc.
     */
    int yearValue=0;

    public Calculation(Context context, PlnaDefValues defVals,
                       Model planModel, Validator validator)
    {
        resetPremiumCalculator();
        this.context = context;
        this.defVals = defVals;
        this.planModel = planModel;
        this.validator = validator;
    }

    public int getTotalPremium()
    {
        // getBasicPremium is evaluated first, so getBPFactor normally assigns myAdapter before the
        // rider premium hands it to DAB.
        return (int) Math.round(getBasicPremium() + getRiderPremium());
    }

    public int getSubYearPremium()
    {
		// Switches getPremiumDAB to the subsequent-year tax; the flag stays 1 for later
		// getTotalPremium calls until resetPremiumCalc.
		yearValue=1;
        return (int) Math.round(getSecondPremium() + getSubYearRiderPremium());
    }


    public double getBPFactor(String plan, String age, String term,
                              String ppt, String mode)
    {
        // The database is read once per instance; if the lookup throws, factor keeps the sentinel
        // and the next call tries again.
        if (factor == Double.MIN_VALUE)
        {
            try
            {
                myAdapter = DataBaseCon.getAdapter(context,planModel.getDbPath());
                factor = myAdapter.getBasicPremiumFactor(plan,age,term,ppt,planModel.getBPTableName());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // The mode adjustment is reapplied to the cached raw factor on every call, so a different
        // mode needs no reset.
        return getModeRebate(mode, factor);
    }


    public double getSecondBPFactor(String plan, String age, String term,
                              String ppt, String mode)
    {
        // Same once-per-instance caching as getBPFactor, but using the second-premium lookup on
        // the same table.
        if (secondfactor == Double.MIN_VALUE)
        {
            try
            {
                myAdapter = DataBaseCon.getAdapter(context,planModel.getDbPath());
                secondfactor = myAdapter.getSecondPremiumFactor(plan,age,term,ppt,planModel.getBPTableName());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return getModeRebate(mode, secondfactor);
    }

    public int getBasicPremium()
    {
        double basicPremium=0;
        int sumRebate=0;
        String age = String.valueOf(planModel.getAge());
        String term = String.valueOf(planModel.getTerm());

        String ppt = String.valueOf(planModel.getPpt());

        String mode = planModel.getMode();

        String plan = planModel.getPlanNo();

        if (plan.equals("8"))
        {
            // Plan 8 is looked up with term 0 in the factor table.
            term = "0";
        }
        basicPremium=0;
        // Below the minimum sum assured the method returns 0 without touching the database.
        if (planModel.getSumAssured() >= defVals.getSumAssuredMin())
        {
            // The factor is per 1000 of sum assured and the result is rounded to whole units:
            // factor 50 and sum 200000 give 50 * 200000 / 1000 = 10000.
            basicPremium =(int) Math.round(getBPFactor(plan, age,term, ppt, mode)
                    * planModel.getSumAssured() / 1000);
            // getSumRebate applies the rebate, mode years, plan-specific deductions and tax, so
            // the returned value is the taxed premium, not the raw one.
            sumRebate = getSumRebate((int)basicPremium);
        }
        return sumRebate;
    }
    

    public double getSecondPremium()
    {
    double basicPremium=0,sum=0.0d;
    double sumRebate=0;

    String age = String.valueOf(planModel.getAge());
    String term = String.valueOf(planModel.getTerm());
    String ppt = String.valueOf(planModel.getPpt());
    String mode = planModel.getMode();
    String plan = planModel.getPlanNo();
    long assuredSum = planModel.getSumAssured();

    if (planModel.getSumAssured() >= defVals.getSumAssuredMin())
    {
    	// These plans reuse the first-year factor and return the rebated premium without service
    	// tax.
    	if(planModel.getPlanNo().equalsIgnoreCase("817") || planModel.getPlanNo().equalsIgnoreCase("816") || planModel.getPlanNo().equalsIgnoreCase("831") || planModel.getPlanNo().equalsIgnoreCase("832"))
    	{
    		        basicPremium =(int) Math.round(getBPFactor(plan, age,term, ppt, mode)
    	                	* planModel.getSumAssured() / 1000);
    		        sum = getSumRebateWithoutTax((int)basicPremium); //======No Servicetax
    	}
    	else if(planModel.getPlanNo().equalsIgnoreCase("814") || planModel.getPlanNo().equalsIgnoreCase("815") || planModel.getPlanNo().equalsIgnoreCase("818") || planModel.getPlanNo().equalsIgnoreCase("820") || planModel.getPlanNo().equalsIgnoreCase("821") || planModel.getPlanNo().equalsIgnoreCase("833"))
    	{
    		basicPremium =(int) Math.round(getBPFactor(plan, age,term, ppt, mode)
                   * planModel.getSumAssured() / 1000);
    		sumRebate = assuredSum * defVals.getSumRebate();
    		basicPremium = ((basicPremium - sumRebate) * planModel.getModeYears());
    		sum = basicPremium + defVals.getServiceTax()[MixConstants.SERVICE_TAX_SUBYEAR] * basicPremium;	
    	}
    	else
    	{
    		// Other plans use the separate second-premium factor and go through getSumRebate,
    		// which adds first-year tax or, for mode SINGLE, calls addServiceTax.
    		basicPremium =(int) Math.round(getSecondBPFactor(plan, age,term, ppt, mode)
                   * planModel.getSumAssured() / 1000);
    		sum = getSumRebate((int)basicPremium); //======Servicetax
    	}
    }
    // Returns 0 when the sum assured is below the minimum.
    return sum;
    }


    /**
     * Gives the same rebate and mode-year scaling as getSumRebate, without the plan 149 and 830
     * deductions or the tax step.
     */
    private double getSumRebateWithoutTax(int basicPremium)
    {
        long assuredSum = planModel.getSumAssured();
        double sumRebate=0,endPremium=0;
        
        // contains matches any plan number that has 816 as a substring, whereas getSumRebate uses
        // equalsIgnoreCase.
        if (planModel.getPlanNo().contains("816"))
        {
            // Plan 816 rebates in proportion to the premium, times 10, instead of the sum assured:
            // premium 10000 and a rate of 0.001 give 100.
            sumRebate = basicPremium*defVals.getSumRebate()*10;
            endPremium = ((basicPremium - sumRebate) * planModel.getModeYears());
        } else
        {
            sumRebate = assuredSum * defVals.getSumRebate();
            endPremium = ((basicPremium - sumRebate) * planModel.getModeYears());
        }
        return endPremium;
    }


    /**
     * Multiplies the factor by 1 plus the mode's rebate rate from defVals, matching the mode
     * without regard to case; Quarterly, Monthly (ECS), SSS, Single and any unmatched mode return
     * the factor unchanged.
     */
    public double getModeRebate(String mode, double factor)
    {
        if (mode.equalsIgnoreCase("Yearly"))
        {
            double factorYearly = factor + defVals.getModeRebate()[MixConstants.REBATE_MODE_YEARLY]
                    * factor;
            return factorYearly;
        } else if (mode.equalsIgnoreCase("Half Yearly"))
        {
            double factorHalfYearly = factor;
            if ((planModel.getPlanNo().equalsIgnoreCase("822"))
                    || (planModel.getPlanNo().equalsIgnoreCase("823")))
            {
                // Plans 822 and 823 use a fixed 2 percent half-yearly loading: factor 50 becomes
                // 51.
                factorHalfYearly = factor + (0.02 * factor);
            } else
            {
                factorHalfYearly = factor + defVals.getModeRebate()[MixConstants.REBATE_MODE_HALFYEARLY]
                        * factor;
            }
            return factorHalfYearly;
        } else if (mode.equalsIgnoreCase("Quarterly"))
        {
        } else if (mode.equalsIgnoreCase("Monthly"))
        {
            double monthlyFactor = factor + defVals.getModeRebate()[MixConstants.REBATE_MODE_MONTHLY] * factor;
            return monthlyFactor;
        } else if (mode.equalsIgnoreCase("Monthly (ECS)")
                || mode.equalsIgnoreCase("SSS"))
        {
        } else if (mode.equalsIgnoreCase("Single"))
        {
        }
        return factor;
    }

    /**
     * Takes the rounded basic premium and returns the final premium over the mode years, with tax
     * included, rounded to an int.
     */
    public int getSumRebate(int basicPremium)
    {
        long assuredSum = planModel.getSumAssured();
        double sumRebate=0,endPremium=0;
        double rprem=0;
        long existsum=0;
        int term=planModel.getTerm();
        if (planModel.getPlanNo().equalsIgnoreCase("816"))
        {
          sumRebate = basicPremium*defVals.getSumRebate()*10;
          endPremium = ((basicPremium - sumRebate) * planModel.getModeYears());
        } else
        {
          // The rebate rate times the sum assured is subtracted per instalment before scaling by
          // mode years: premium 10000, sum 200000 and rate 0.001 give (10000 - 200) * modeYears.
          sumRebate = assuredSum * defVals.getSumRebate();
          endPremium = ((basicPremium - sumRebate) * planModel.getModeYears());
        }
        if(planModel.getPlanNo().equalsIgnoreCase("149"))
        {
        	// Plan 149 deducts a per-thousand amount on the sum assured above 500000, at a rate
        	// that falls as the term grows; terms below 5 deduct nothing.
        	if((assuredSum+existsum)>500000)
        	{
        		if(term >=5 && term<=9)
        		{
        			if(existsum>500000)existsum=500000;
        			rprem = ((assuredSum-(500000-existsum))/1000)*2.25;
        		}
        		else if(term>=10 && term<=14)
        		{
        			if(existsum>500000)existsum=500000;
        			// Long division truncates before the rate is applied: sum 750500 with term 12
        			// gives (750500 - 500000) / 1000 = 250, times 1.5 = 375.
        			rprem = ((assuredSum-(500000-existsum))/1000)*1.5;
        		}
        		else if(term>=15 && term<=19)
        		{
        			if(existsum>500000)existsum=500000;
        			rprem = ((assuredSum-(500000-existsum))/1000)*1.25;
        		}
        		else if(term>=20 && term<=24)
        		{
        			if(existsum>500000)existsum=500000;
        			rprem = ((assuredSum-(500000-existsum))/1000)*1.15;
        		}
        		else if(term>=25)
        		{
        			if(existsum>500000)existsum=500000;
        			rprem = ((assuredSum-(500000-existsum))/1000)*1;
        		}
        		// The deduction is scaled by mode years like the premium, then the result is
        		// truncated to whole units.
        		rprem=rprem*planModel.getModeYears();
        		endPremium=(int)(endPremium - rprem);
        	}
        }
        else if(planModel.getPlanNo().equalsIgnoreCase("830"))
        {
        	// With sum 500000 this gives 500 * 0.5 / 100 = 2.5; the second branch runs only when
        	// the first condition fails, and sums under 490000 deduct nothing.
        	if(assuredSum>=490000 && term<=990000)
        	{
        		rprem=(assuredSum/1000)*0.5/100;
        	}
        	else if(assuredSum>=990000)
        	{
        		rprem=assuredSum*0.75/100;
        	}
        	endPremium=(int)(endPremium - rprem);
        }
        
		
        // The mode is matched case-sensitively here, unlike in getModeRebate.
        if (planModel.getMode().equals("SINGLE"))
            return addServiceTax(endPremium);
        else
            return (int) Math.round(defVals.getServiceTax()[MixConstants.SERVICE_TAX_FIRST] * endPremium
                    + endPremium);

    }


    /**
     * Returns the basic plus rider premium truncated to int, except that the listed plans in
     * Single mode return the basic premium with first-year tax and no rider.
     */
    public int addServiceTax(double basicPremium)
    {
        String mode = planModel.getMode();
        String plan = planModel.getPlanNo();
        int age = planModel.getAge();
        int SinglePremium = (int) (getRiderPremium() + basicPremium);
        String sumAssured = String.valueOf(planModel.getSumAssured());

        if (mode.equalsIgnoreCase("Single")
                && (plan.equals("807") || plan.equals("809") || plan.equals("812")
                        || plan.equals("813") || plan.equals("816")
                        || plan.equals("817") || plan.equals("818")
                        || plan.equals("831")))
        {
            SinglePremium =(int) (Math.round(defVals.getServiceTax()[MixConstants.SERVICE_TAX_FIRST] * basicPremium+ basicPremium));
        }

        return SinglePremium;
    }

    
    /**
     * The rider applies only when the basic premium does; its value comes from getPremiumDAB,
     * whose tax rate depends on yearValue.
     */
    public double getRiderPremium()
    {
    	
        if (planModel.getSumAssured() >= defVals.getSumAssuredMin())
        {
            riderPremium=getPremiumDAB();
            return riderPremium;
        } else
        {
            return 0;
        }
    }

    /**
     * Identical to getRiderPremium; the year distinction is made through yearValue, not here.
     */
    public double getSubYearRiderPremium()
    {

        if (planModel.getSumAssured() >= defVals.getSumAssuredMin())
        {
            riderPremium=getPremiumDAB();
            return riderPremium;
        } else
        {
            return 0;
        }
    }
    
    
    public double getPremiumDAB()
    {
        double dabPremium = 0.0d;
        // When DAB does not apply, 0 is returned early and the mode-year and tax steps are
        // skipped.
        if (!validator.isDABApplicable())
        {
            return dabPremium;
        } else
        {
            long sum = planModel.getSumDAB();

            int term = planModel.getTerm();
            int ppt = planModel.getPpt();

            // If sum, term or ppt is not positive, dabPremium stays 0 and the result is 0 after
            // scaling and tax.
            if (sum > 0 && term > 0 && ppt > 0)
            {

                DAB riderDAB = new DAB(planModel.getAge(), sum, term, ppt,
                        planModel.getPlanNo(),myAdapter);
                // Plan-specific multipliers apply to the base DAB premium: a rider sum of 100000
                // yields 100 from DAB, so 200 for plan 89, 50 for 807, 120 for 820 and 830, and
                // 115 for 821.
                if (planModel.getPlanNo().equalsIgnoreCase("89"))
                {
                    dabPremium = (2.0 * riderDAB.getPremium());
                } 
                else if (planModel.getPlanNo().equalsIgnoreCase("807"))
                {
                    dabPremium =  riderDAB.getPremium()/2.0;
                }
                else if ((planModel.getPlanNo().equalsIgnoreCase("820")) || (planModel.getPlanNo().equalsIgnoreCase("830")))
                {
                    dabPremium =  1.20*riderDAB.getPremium();
                }
                else if (planModel.getPlanNo().equalsIgnoreCase("821"))
                {
                    dabPremium =  1.15*riderDAB.getPremium();
                } 
                else
                {
                    dabPremium =  riderDAB.getPremium();
                }
            }
        }
         // The rider is scaled by mode years like the basic premium before tax is added.
         dabPremium *= planModel.getModeYears();
         double finaldabPremium=0;

         if(yearValue==0) // 1st Year value
         {
             finaldabPremium = dabPremium + defVals.getServiceTax()[MixConstants.SERVICE_TAX_FIRST] * dabPremium;
         } 
         else
         {
             finaldabPremium = dabPremium + defVals.getServiceTax()[MixConstants.SERVICE_TAX_SUBYEAR] * dabPremium;
         }
         
         return finaldabPremium;

    }

    /**
     * Clears the cached first-year factor so the next getBPFactor call queries again; yearValue is
     * left as it is.
     */
    public void resetPremiumCalculator()
    {
        factor = Double.MIN_VALUE;
        riderPremium = Double.MIN_VALUE;
    }
    
    /**
     * Full reset for a new first-year calculation, which also returns yearValue to 0.
     */
    public void resetPremiumCalc()
    {
    	yearValue=0;
    	factor = Double.MIN_VALUE;
        riderPremium = Double.MIN_VALUE;
    }
}
