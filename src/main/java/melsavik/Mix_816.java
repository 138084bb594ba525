/*
 * Projects yearly benefit rows for a plan that pays 15 percent of the sum assured every third year
 * and a final amount at the term, merging them into a shared map keyed by calendar year.
 * calculatePlan reads inputs from bimData and then walks the term plus the settlement years. For
 * each year it computes cover, accidental cover, premiums, loan, surrender and payouts, adding
 * them to any existing row. The helpers communicate through fields: getNormalAnnualPremium writes
 * nap, and both getLoanValue and getSurrenderValue write surrenderValue. Progress goes to
 * MixingHome each year, and stopCalculating halts the loop at the next year.
 */
package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.CustomMath;
import util.DataBaseCon;

public class Mix_816 implements Mix
{
	private ArrayList<Integer> yearList;
	private Context context;
	private String dbPath;
	private int riskCover;
	private MediumRes bimData;
	/**
	 * Rows are keyed by calendar year. Existing rows are added to, so several plans can sum into
	 * one table.
	 */
	private Map<Integer, PreviewModel> linkedMap;

	private int age;
	private int term, fpYear, ppt, rcaPPT;
	/**
	 * Volatile, so a stop set from another thread is seen at the next year check.
	 */
	private volatile boolean isStopped;
	private double setlmnt_amnt;
	private int  encashmentYear, setlmntYr = 1, plan = 0, nap = 0;
	private double incrementTerm, progress, mainProgress;
	private int riskCoverNormal, mat_amnt, amountReceived;
	private double advModeFactor = 1.0, advTFactor = 1.0;
	private int modeFactor = 1, fab;
	private int sumAssured;	
	private List<String> columnNames;
	private String FABColumn;	
	private DataBaseCon adapter;
	private int bonus;
	private PreviewModel previewModel;
	private double surrenderValue;
	
	private double newSumAssured = 0.00, newSumAssured1 = 0.00;
	private float tax;
	
	public Mix_816(Context context, String dbPath, MediumRes bimData,
			Map<Integer, PreviewModel> linkedMap)
	{
		this.context = context;
		this.dbPath = dbPath;
		this.bimData = bimData;
		this.linkedMap = linkedMap;
	}

	public void calculatePlan()
	{
		age = bimData.getAge();
		plan = bimData.getPlan();		
		bonus = bimData.getBonus();
		
		ppt = bimData.getPpt();
		rcaPPT = ppt;
		encashmentYear = 1;
		setlmntYr = bimData.getStlmntYr();
		
		modeFactor = bimData.getModeFactor();
		fpYear = bimData.getYear(bimData.getDate());
		term = bimData.getTerm();
		MixingHome.setTermText(String.valueOf(plan), "0", "1/" + term);
		fab = bimData.getFab();
		sumAssured = bimData.getSumAssured();
		tax = MediumRes.getTax() / 100.00f;
		FABColumn = getFABCount();
		MixingHome.setTermText(String.valueOf(plan), "10", "1/" + term);
		incrementTerm = 90.0/term;
		progress = 0;
		
		// Runs past the term by the settlement years. Rows from index term onward get zero normal
		// cover.
		for(int j = 0 ; j < term+setlmntYr ;j++)
		{
			if(isStopped)
				break;
			previewModel = new PreviewModel();

			if(linkedMap.get(fpYear +j) != null)
			{
				previewModel = linkedMap.get(fpYear +j);
				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				nap = getNormalAnnualPremium(j + 1);
			
				previewModel.setRiskCoverNormal(previewModel.getRiskCoverNormal()+ riskCoverNormal);
				previewModel.setRiskCoverAccidential(previewModel.getRiskCoverAccidential()+ getRiskCoverAccidential(riskCoverNormal, j + 1));
				previewModel.setNormalAnnualPremium(previewModel.getNormalAnnualPremium() + nap);
				previewModel.setPremium(previewModel.getPremium()+premium);
				previewModel.setLoanValue(previewModel.getLoanValue()+getLoanValue(j));
				// Recomputes the surrender value that getLoanValue already stored; the field ends
				// with the same value.
				surrenderValue = getSurrenderValue(j);
				previewModel.setSurrenderValue((int) CustomMath.round(previewModel.getSurrenderValue()+surrenderValue,0));
				// j is zero-based, so this is the first row with zero normal cover, and it carries
				// the term payout.
				if (j == term)
					mat_amnt = getAmountRecieved(j);
				previewModel.setAmountRecieved(previewModel.getAmountRecieved()+getAmountRecieved(j));
			}
			
			else
			{
				previewModel = new PreviewModel();
				previewModel.setAge(age + j);
				previewModel.setYear(fpYear + j);
				linkedMap.put(fpYear + j, previewModel);
				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				nap = getNormalAnnualPremium(j + 1);
				previewModel.setRiskCoverNormal(riskCoverNormal);
				previewModel.setRiskCoverAccidential(getRiskCoverAccidential(riskCoverNormal, j+1));
				previewModel.setNormalAnnualPremium(nap);
				previewModel.setPremium(premium);
				previewModel.setLoanValue(getLoanValue(j));
				
				surrenderValue = getSurrenderValue(j);
				previewModel.setSurrenderValue((int) CustomMath.round(surrenderValue,0));

				if (j == term)
					mat_amnt = getAmountRecieved(j);
				previewModel.setAmountRecieved(getAmountRecieved(j));
			}
			// With term 10, row 1 gives 9 + 10 = 19. Settlement rows can reach 100 and stop there.
			progress = Math.min(incrementTerm * (j+1)+10, 100);
			
			mainProgress = MixingHome.progressStatusPlan + MixCalc.incrementPlan*progress/100;
			final int planProgress = (int) mainProgress;
			// The Runnable reads the progress field when it runs, so it may show a later value.
			// planProgress is fixed now.
			MixingHome.progressBarHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					MixingHome.progressBarTerm.setProgress((int)progress);
					MixingHome.progressBarPlan.setProgress(planProgress);
				}
			});
			
			// The counter is not capped, so settlement rows show values above the term, such as
			// 11/10.
			MixingHome.setTermText(String.valueOf(plan), String.valueOf((int)progress), (j + 1) + "/" + term);
			MixingHome.setPlanText(String.valueOf((int)mainProgress), MixCalc.calculatedPlans + "/" + MediumRes.getTotalPlans());		
		}
	}

	// Picks the FAB table column from the sum-assured band.
	private String getFABCount()
	{
		// The same bands as elsewhere: 25000 or less is FAB1, up to 50000 is FAB2, up to 199999 is
		// FAB3, and anything above is FAB4.
		if(sumAssured<=25000)
			FABColumn = "FAB1";
		else if(sumAssured>=25001 && sumAssured<=50000)
			FABColumn="FAB2";
		else if(sumAssured>=50001 && sumAssured<=199999)
			FABColumn="FAB3";	
		else if(sumAssured>=200000)
			FABColumn="FAB4";
		
		return FABColumn;
		
	}

	/**
	 * For rows through the term, cover is the sum assured for the first five years, then the sum
	 * assured plus loyalty per thousand, truncated by the int cast. A sum assured of 100000 with
	 * loyalty 50 gives 105000. Rows after the term give 0.
	 */
	private int getRiskCoverNormal(int currentTerm, int plan) {
				if (currentTerm < term + 1)
				{
					if(currentTerm<=5)
					{
						return sumAssured;					
					}
					else 
					{
						return (int)(sumAssured + (sumAssured * bimData.getLoyality())/1000.00);	
						
					}						
				}
				else
				{
					return 0;
				}
		
	}

	/**
	 * Adds getSumDAB while i is within the premium-paying term and, when a DAB max age is set, age
	 * + i does not exceed it.
	 */
	private int getRiskCoverAccidential(int riskCoverNormal, int i)
	{		
		if (bimData.getDabAgeMax() > 0)
		{
			if ((age + i) <= bimData.getDabAgeMax()&& i <= rcaPPT)
			{
				return riskCoverNormal + bimData.getSumDAB();
			}
			else
			{
				return riskCoverNormal;
			}
		}
		else
		{
			if (i <= rcaPPT)
			{
				return riskCoverNormal + bimData.getSumDAB();
			}
			else
			{
				return riskCoverNormal;
			}
		}
	}

/**
 * Uses the total premium for every paying year, minus the DAB premium once age passes the DAB max
 * age or 70, times modeFactor. It writes the unscaled value to nap, which calculatePlan then
 * overwrites with the scaled return value.
 */
private int getNormalAnnualPremium(int yearsSpent)
{
	nap = 0;
	if(yearsSpent <= ppt)
	{
		int tPremium = bimData.getTotalPremium();
		if (bimData.getDabAgeMax() > 0)
		{
			if ((age + yearsSpent) > bimData.getDabAgeMax())
				tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
		}
		else
		{
			if ((age + yearsSpent) > 70)
				tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
		}
		nap = tPremium;
	}
	return nap*modeFactor;
}

	/**
	 * Computes the same value as getNormalAnnualPremium for the same yearsSpent.
	 */
	private int getPremium(int year, int yearsSpent) {
		int tPremium = 0;
		int premium = 0;
		if (yearsSpent <= ppt) {			
			tPremium = bimData.getTotalPremium();
			if (bimData.getDabAgeMax() > 0)
			{
				if ((age + yearsSpent) > bimData.getDabAgeMax())
					tPremium = bimData.getTotalPremium()
							- bimData.getDabPremium();
			} else
			{
				if ((age + yearsSpent) > 70)
					tPremium = bimData.getTotalPremium()
							- bimData.getDabPremium();
			}
			premium = tPremium;
		}			
		
		return premium * modeFactor;
	}

	/**
	 * Past advYear the counter skips advPremiums - 1 years and adds only the landing year. fpYear
	 * 0, ppt 5, advYear 2 and advPremiums 3 give 0, 1, 2, 5.
	 */
	private ArrayList<Integer> getPremiumYears(int advYear, int advPremiums,
			int ppt, int fpYear) {
		ArrayList<Integer> years = new ArrayList<Integer>();
		for (int counter = fpYear; counter <= fpYear + ppt; counter++) {
			if (counter < advYear) {
				years.add(counter);
			} else if (counter == advYear) {
				years.add(counter);
			} else {
				counter = counter + advPremiums - 1;
				years.add(counter);
			}
		}
		return years;
	}
	
	/**
	 * i is the zero-based row. The term row pays getSubYearPremium plus loyalty per thousand of
	 * the sum assured, minus getSumTR, truncated. Before the term, rows 3, 6, 9 and so on pay 15
	 * percent of the sum assured, so 100000 gives 15000; the i > 2 test excludes row 0.
	 */
	private int getAmountRecieved(int i) {
		int ar = 0;
		int withoutTaxPremium = bimData.getSubYearPremium();

			if (bimData.getTerm() == i) {
				
				ar = (int) (withoutTaxPremium + ((bimData.getLoyality() * sumAssured) / 1000.00) - bimData.getSumTR());
			
			}			
			else if(((i % 3) == 0) && i > 2 && i < bimData.getTerm())
			{
				ar = (int) Math.round(sumAssured*(0.15));				
			}		
		return ar;
	}
	
	/**
	 * Stores the surrender value in the field, then returns 0 for row 0 and otherwise 60 percent
	 * of that value, rounded.
	 */
	private int getLoanValue(int premiumPaid)
	{
		surrenderValue = getSurrenderValue(premiumPaid);
		int loanValue ;
		
		if(premiumPaid == 0)
		{
			loanValue = 0;
		}
		else
		{
			loanValue = (int) CustomMath.round(surrenderValue * 60.00 / 100.00,0);
		}
		
		return loanValue;
	}
	
	/**
	 * Only row 0 gets a value: 70 percent of getSubYearPremium in integer arithmetic, so 10000
	 * gives 7000. Every other row gives 0, and the field is reset on each call.
	 */
	private double getSurrenderValue(int premiumPaid) {
			
		surrenderValue = 0;
		int withoutTaxPremium = bimData.getSubYearPremium();
		if (premiumPaid == 0) {
			surrenderValue = (withoutTaxPremium * 70)/100;	
		}
		
		return surrenderValue;
	}

	public void stopCalculating()
	{
		isStopped = true;
	}

	public List<String> getColumnNames()
	{
		return null;
	}
	public void calculateBlissPlan() {}
}
