/*
 * Projects a year-by-year benefit table for one policy and merges it into a shared map of preview
 * rows keyed by calendar year. calculatePlan reads the inputs from bimData and picks the FAB
 * column. Then, for each policy year up to age 100, it computes risk cover, accidental cover,
 * premiums, loan, surrender and amounts received, and adds them to any row already in the map. The
 * helpers share state through fields: FABColumn must be set before any risk-cover lookup, and
 * getLoanValue stores surrenderValue, which the caller reads next. Progress goes to MixingHome
 * after every year, and stopCalculating ends the loop at the next year boundary.
 */
package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.CustomMath;
import util.DataBaseCon;

public class Mix_815 implements Mix
{
	private ArrayList<Integer> yearList;
	private Context context;
	private String dbPath;
	private MediumRes bimData;
	/**
	 * Rows are keyed by calendar year. A year already present is added to, not replaced, so
	 * several plans can sum into one table.
	 */
	private Map<Integer, PreviewModel> linkedMap;

	private int age;
	private int term, fpYear, ppt, rcaPPT;
	/**
	 * Set by stopCalculating, possibly from another thread. It is volatile so the loop in
	 * calculatePlan sees the change at its next check.
	 */
	private volatile boolean isStopped;
	private double setlmnt_amnt;
	private int  encashmentYear, setlmntYr = 1, plan = 0;
	private double incrementTerm, progress, mainProgress;
	private int riskCoverNormal, mat_amnt;
	private double advModeFactor = 1.0, advTFactor = 1.0;
	private int modeFactor = 1, fab;
	private int sumAssured;	
	private List<String> columnNames;
	private String FABColumn;	
	private DataBaseCon adapter;
	private int bonus ;
	private PreviewModel previewModel;
	/**
	 * Written by getLoanValue and read by calculatePlan right after it, so the loan call must come
	 * first in each year.
	 */
	private double surrenderValue;
	
	public Mix_815(Context context, String dbPath, MediumRes bimData,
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
		
		setlmntYr = bimData.getStlmntYr();
		
		// One row per age, from the entry age up to 100 inclusive; for age 30 that is 71 rows.
		int rowCount = 101 - age;
		encashmentYear = 2;

		modeFactor = bimData.getModeFactor();
		fpYear = bimData.getYear(bimData.getDate());
		term = bimData.getTerm();
		MixingHome.setTermText(String.valueOf(plan), "0", "1/" + term);
		fab = bimData.getFab();
		sumAssured = bimData.getSumAssured();
		// Must run before the loop, because getRiskCoverNormal passes FABColumn to the database
		// lookup.
		FABColumn = getFABCount();
		MixingHome.setTermText(String.valueOf(plan), "10", "1/" + term);
		// The first 10 percent is shown before the loop, and the remaining 90 is split across the
		// term. With term 20, year 1 gives 4.5 + 10 = 14.5; rows past the term are capped at 100.
		incrementTerm = 90.0/term;
		progress = 0;
		
		for(int j = 0 ; j < rowCount ;j++)
		{
			if(isStopped)
				break;
			previewModel = new PreviewModel();

			if(linkedMap.get(fpYear +j)!=null)
			{
				previewModel = linkedMap.get(fpYear +j);
				
				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				int nap = getNormalAnnualPremium(j + 1);
			
				previewModel.setRiskCoverNormal((previewModel.getRiskCoverNormal() + riskCoverNormal));
				previewModel.setRiskCoverAccidential(previewModel.getRiskCoverAccidential() + getRiskCoverAccidential(riskCoverNormal, j+1));
				previewModel.setNormalAnnualPremium(previewModel.getNormalAnnualPremium() + nap);
				previewModel.setPremium((previewModel.getPremium()+premium));
				previewModel.setLoanValue((previewModel.getLoanValue()+getLoanValue(j)));
			// Uses the surrenderValue field that getLoanValue set one line earlier.
			previewModel.setSurrenderValue((int)CustomMath.round(previewModel.getSurrenderValue()+surrenderValue,0));
				// j is zero-based, and getAmountRecieved pays maturity on the same row where j
				// equals the term.
				if (j == term)
					mat_amnt = getAmountRecieved(j);
				previewModel.setAmountRecieved((previewModel.getAmountRecieved() +getAmountRecieved(j)));	
			}
			else
			{
				previewModel = new PreviewModel();
				previewModel.setAge(age + j);
				previewModel.setYear(fpYear + j);
				linkedMap.put(fpYear + j, previewModel);
				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				int nap = getNormalAnnualPremium(j + 1);
				previewModel.setRiskCoverNormal(riskCoverNormal);
				previewModel.setRiskCoverAccidential(getRiskCoverAccidential(previewModel.getRiskCoverNormal(), j+1));
				previewModel.setNormalAnnualPremium(nap);
				previewModel.setPremium(premium);
				previewModel.setLoanValue(getLoanValue(j));
				
				previewModel.setSurrenderValue((int) CustomMath.round(surrenderValue,0));

				if (j == term)
					mat_amnt = getAmountRecieved(j);
				previewModel.setAmountRecieved(getAmountRecieved(j));
			}
			
			progress = Math.min((incrementTerm * (j + 1)) + 10, 100);
			mainProgress = MixingHome.progressStatusPlan + (MixCalc.incrementPlan * progress) / 100;
			final int planProgress = (int) mainProgress;
			// The Runnable reads the progress field when it runs, not when it is posted, so the
			// bar may show a later year's value. planProgress is fixed now.
			MixingHome.progressBarHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					MixingHome.progressBarTerm.setProgress((int) progress);
					MixingHome.progressBarPlan.setProgress(planProgress);
				}
			});
			MixingHome.setTermText(String.valueOf(plan), String.valueOf((int)progress),
					Math.min(j + 1, term) + "/" + term);
			MixingHome.setPlanText(String.valueOf((int)mainProgress),
					MixCalc.calculatedPlans + "/" + MediumRes.getTotalPlans());		
		}
	}

	// Picks the FAB table column from the sum-assured band.
	private String getFABCount()
	{
		// The bands cover every int: 25000 or less is FAB1, up to 50000 is FAB2, up to 199999 is
		// FAB3, and anything above is FAB4. A sum assured of 60000 gives FAB3.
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
	 * Death cover for one-based policy year currentTerm. The base is the larger of 125 percent of
	 * the sum assured and ten times the total premium, plus the accrued yearly bonus, a FAB
	 * addition and getSumTR. Example: sum assured 100000, bonus 40, year 5, total premium 5000,
	 * sumTR 0 gives 125000 + 4000 * 5 = 145000.
	 */
	private int getRiskCoverNormal(int currentTerm, int plan)
	{
		double fabValue = 0.00;
		double baseCover;
		
		if(sumAssured * 1.25 > bimData.getTotalPremium() * 10)
			baseCover = sumAssured * 1.25;
		else
			baseCover = bimData.getTotalPremium() * 10;
		
			// currentTerm - 1 + age is the age on this row, so the last row, at age 100, has zero
			// cover. Years past the term return the sum assured.
			if ((currentTerm - 1) + age == 100)
			{
				return 0;
			}			
			else if (currentTerm > term)
			{
				return sumAssured;
			}
			else
			{
				// The FAB addition is fab per thousand in the term year, and from year 15 until
				// then a per-thousand rate read from the database.
				if(currentTerm == term)
					fabValue = ((double)sumAssured/1000.0) * fab;
				else if(currentTerm >= 15)
				{
					adapter = DataBaseCon.getAdapter(context, dbPath);
					int finalFab = adapter.getFABValue(String.valueOf(bimData.getPlan()), String.valueOf(currentTerm), FABColumn);
					
					fabValue=((double)sumAssured/1000.0)*finalFab;
				}
				
					return (int) CustomMath.round((((((double) sumAssured*bonus)/1000.00) * currentTerm) 
																 + baseCover + fabValue + bimData.getSumTR()),0);
			}
	}
	
	/**
	 * Same structure as getRiskCoverNormal but with the sum assured itself as the base. The result
	 * is the maturity value before getAmountRecieved removes getSumTR.
	 */
	private int getRiskCoverNormal_maturity(int currentTerm, int plan)
	{
		double fabValue = 0.00;
		
			if ((currentTerm - 1) + age == 100)
			{
				return 0;
			}			
			else if (currentTerm > term)
			{
				return sumAssured;
			}
			else
			{
				if(currentTerm == term)
				{
					fabValue = ((double)sumAssured/1000.0) * fab;
				}
				else if(currentTerm >= 15)
				{
					 adapter = DataBaseCon.getAdapter(context, dbPath);
					int finalFab = adapter.getFABValue(String.valueOf(bimData.getPlan()), String.valueOf(currentTerm), FABColumn);
					
					fabValue=((double)sumAssured/1000.0)*finalFab;
				}
				return (int) CustomMath.round((sumAssured +((((double)sumAssured*bonus)/1000.00) * currentTerm)
						+ fabValue + bimData.getSumTR()),0);
			}
	}	
	
	/**
	 * When a DAB max age is set, both branches add the sum assured. Without one, the sum assured
	 * is added only while i is within the premium-paying term.
	 */
	private int getRiskCoverAccidential(int riskCoverNormal, int i)
	{
		
		int sumAss = sumAssured;
		if (bimData.getDabAgeMax() > 0)
		{
			if ((age + i) <= bimData.getDabAgeMax()&& i <= rcaPPT)
			{
				return riskCoverNormal + sumAss;
			}
			else
			{
				return riskCoverNormal + sumAss;
			}
		}
		else
		{
			if (i <= rcaPPT)
			{
				return riskCoverNormal + sumAss;
			}
			else
			{
				if ((age + i) >= 72)
				{
					return riskCoverNormal;
				}
				else
				{
					return riskCoverNormal ;
				}
			}
		}

	}

	/**
	 * Annual premium before the mode factor: the total premium in year 1, then getSubYearPremium
	 * in later paying years. Once age + i passes the DAB max age, or 70 if none is set, it becomes
	 * the total premium minus the DAB premium. Years after ppt give 0.
	 */
	private int getNormalAnnualPremium(int i)
	{
		
		int tPremium = 0;
		int nap=0;
		if (i <= ppt)
		{
			if (i > 1)
			{
				tPremium = bimData.getSubYearPremium();
			}
			else
			{
				tPremium = bimData.getTotalPremium();

			}
			
			if (bimData.getDabAgeMax() > 0)
			{
				if ((age + i) > bimData.getDabAgeMax())
					tPremium = bimData.getTotalPremium()
							- bimData.getDabPremium();
			}
			else
			{
				if ((age + i) > 70)
					tPremium = bimData.getTotalPremium()
							- bimData.getDabPremium();
			}
			nap = tPremium;
		}

		return nap;
	}

	/**
	 * Same schedule as getNormalAnnualPremium, scaled by modeFactor.
	 */
	private int getPremium(int year, int yearsSpent)
	{
		int tPremium = 0;
		int premium = 0;
		if (yearsSpent <= ppt)
		{
			if (yearsSpent > 1)
			{
				tPremium = bimData.getSubYearPremium();
			}
			else
			{
				tPremium = bimData.getTotalPremium();

			}
			if (bimData.getDabAgeMax() > 0)
			{
				if ((age + yearsSpent) > bimData.getDabAgeMax())
					tPremium = bimData.getTotalPremium()
							- bimData.getDabPremium();
			}
			else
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
	 * Lists premium years from fpYear to fpYear + ppt. Past advYear the counter jumps by
	 * advPremiums - 1 and only the landing year is added. With fpYear 0, ppt 5, advYear 2 and
	 * advPremiums 3, the list is 0, 1, 2, then 3 jumps to 5, giving 0, 1, 2, 5.
	 */
	private ArrayList<Integer> getPremiumYears(int advYear, int advPremiums,
			int ppt, int fpYear)
	{
		ArrayList<Integer> years = new ArrayList<Integer>();
		for (int counter = fpYear; counter <= fpYear + ppt; counter++)
		{
			if (counter < advYear)
			{
				years.add(counter);
			}
			else if (counter == advYear)
			{
				years.add(counter);
			}
			else
			{
				counter = counter + advPremiums - 1;
				years.add(counter);
			}
		}
		return years;
	}

	/**
	 * i is the zero-based row index. The term row pays the maturity cover minus getSumTR, the row
	 * where age + i is 100 pays the sum assured, and every other row pays 0.
	 */
	private int getAmountRecieved(int i)
	{
		int ar = 0;
		
			if (bimData.getTerm() == i)
			{
				int maturity = getRiskCoverNormal_maturity(i,plan );
				ar = maturity - bimData.getSumTR();
			}
			else if ((age + i) == 100)
			{
				ar = sumAssured;
			}
			else
			{
				ar = 0;
			}
		return ar;
	}
	
	
	/**
	 * Stores the surrender value in the field as a side effect and returns 90 percent of it,
	 * rounded; a surrender value of 12600 gives 11340.
	 */
	private int getLoanValue(int premiumPaid)
	{
			surrenderValue = getSurrenderValue(premiumPaid);
		return (int) CustomMath.round(surrenderValue * 90.00 / 100.00,0);
	}
	
	private double getSurrenderValue(int premiumPaid) {

		double surrenderValue = 0.00;
		double paidupValue;
		String table = "SV";

		// Non-zero only from the encashment year (2) up to one year before ppt; earlier and later
		// rows give 0.
		if (premiumPaid >= encashmentYear && premiumPaid < ppt) {
			// premiumPaid is below ppt here, so the ternary always takes premiumPaid. With sum
			// assured 100000 and 3 of 10 premiums paid, this gives 30000.
			paidupValue = ((double) sumAssured * (premiumPaid <= ppt ? premiumPaid
					: ppt)) / ppt;

			DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);
			double surrenderValueFactor = myAdapter.getSurrenderFactor(
					premiumPaid, ppt, table);
			
			// sumAssured * bonus / 1000 is integer division. Continuing with bonus 40 and factor
			// 30: (4000 * 3 + 30000) * 30 / 100 = 12600.
			surrenderValue = ((sumAssured * bonus / 1000 * premiumPaid) + paidupValue) * surrenderValueFactor / 100.0;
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
}
