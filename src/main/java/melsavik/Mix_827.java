/*
 * Projects a sum-assured based policy year by year into a shared map of preview rows keyed by
 * calendar year. Each year it adds risk cover, accidental cover, premiums, loan value, surrender
 * value and maturity amount, either to an existing row or to a new one. Surrender value comes from
 * a paid-up value plus accrued bonus, scaled by a factor read from the database table "SV".
 * getLoanValue stores the surrender value in a field, and calculatePlan later reads that field to
 * fill the row.
 */
package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.CustomMath;
import util.DataBaseCon;

public class Mix_827 implements Mix {

	private int age, plan, bonus, ppt, modeFactor = 1, term,
			 encashmentYear, setlmntYr = 1, riskCoverNormal;
	private Context context;
	private DataBaseCon adapter;
	private ArrayList<Integer> yearList;
	private String dbPath;
	private int fab, sumAssured, rcaPPT;
	private String FABColumn;
	private double advModeFactor = 1, advTFactor = 1;
	
	private int fpYear, mat_amnt;
	private double progress, mainProgress, setlmnt_amnt, incrementTerm, surrenderValue;
	private PreviewModel previewModel;
	private List<String> columnNames;
	private MediumRes bimData;
	private Map<Integer, PreviewModel> linkedMap;	
	private volatile boolean isStopped;

	
	public Mix_827 (Context context, String dbPath, MediumRes bimData, Map<Integer, PreviewModel> map)
	{
		this.context = context;
		this.dbPath = dbPath;
		this.bimData = bimData;
		this.linkedMap = map;		
	}
	
	public void calculatePlan() {
		age = bimData.getAge();
		plan = bimData.getPlan();
		bonus = bimData.getBonus();
		ppt = bimData.getPpt();
		rcaPPT = ppt;
		term = bimData.getTerm();
		setlmntYr = bimData.getStlmntYr();
		MixingHome.setTermText(String.valueOf(plan), "0", "1/" + term);
		// Surrender value stays 0 for indexes below 2.
		encashmentYear = 2;
		modeFactor = bimData.getModeFactor();
		fpYear = bimData.getYear(bimData.getDate());
		fab = bimData.getFab();
		sumAssured = bimData.getSumAssured();
		
		FABColumn = getFABCount();
		MixingHome.setTermText(String.valueOf(plan), "10", "1/" + term);
		incrementTerm = 90.0 / term;
		progress = 0;

		// j is the zero-based index; the helpers take j + 1 as the policy year, except loan,
		// surrender and amount received, which take j.
		for (int j = 0; j < (term + setlmntYr)&&!isStopped; j++) {
			previewModel = new PreviewModel();

			if (linkedMap.get(fpYear + j) != null) {
				previewModel = linkedMap.get(fpYear + j);

				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				int nap = getNormalAnnualPremium(j + 1);
				previewModel.setRiskCoverNormal(previewModel
						.getRiskCoverNormal() + riskCoverNormal);
				previewModel.setRiskCoverAccidential(previewModel
						.getRiskCoverAccidential()
						+ getRiskCoverAccidential(riskCoverNormal, j + 1));
				previewModel.setNormalAnnualPremium(previewModel
						.getNormalAnnualPremium() + nap);
				previewModel.setPremium(previewModel.getPremium() + premium);
				// getLoanValue must run before the next statement, because it is the only call
				// that sets the surrenderValue field read there.
				previewModel.setLoanValue(previewModel.getLoanValue()
						+ getLoanValue(j));

				previewModel.setSurrenderValue((int) CustomMath.round(previewModel
						.getSurrenderValue() + surrenderValue, 0));
				if (j == term) {
					mat_amnt = getAmountRecieved(j);
				}
				previewModel.setAmountRecieved(previewModel.getAmountRecieved()
						+ getAmountRecieved(j));

			} else {
				previewModel = new PreviewModel();
				previewModel.setAge(age + j);
				previewModel.setYear(fpYear + j);
				linkedMap.put(fpYear + j, previewModel);

				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				
				int premium = getPremium(fpYear + j, j + 1);
				int nap = getNormalAnnualPremium(j + 1);

				previewModel.setRiskCoverNormal(riskCoverNormal);
				previewModel.setRiskCoverAccidential(getRiskCoverAccidential(riskCoverNormal,
						j + 1));
				previewModel.setNormalAnnualPremium(nap);
				previewModel.setPremium(premium);
				previewModel.setLoanValue(getLoanValue(j));

				// As in the other branch, this reads the surrenderValue field left by getLoanValue
				// just above.
				previewModel.setSurrenderValue((int) CustomMath.round(surrenderValue, 0));
				if (j == term) {
					mat_amnt = getAmountRecieved(j);

				}
				previewModel.setAmountRecieved(getAmountRecieved(j));

			}
			// 10% is reserved for setup and each year adds 90/term, capped at 100 during the
			// settlement years.
			progress = Math.min((incrementTerm * (j + 1)) + 10, 100);
			MixingHome.progressBarHandler.post(new Runnable() {
				public void run() {
					MixingHome.progressBarTerm
					.setProgress((int) progress);
				}
			});
			// Only the term bar goes through the handler; the plan bar is set directly on the
			// thread running calculatePlan.
			mainProgress = MixingHome.progressStatusPlan
			+ (MixCalc.incrementPlan * progress/100);
			MixingHome.progressBarPlan
			.setProgress((int) mainProgress);
			MixingHome.setTermText(String.valueOf(plan), String.valueOf((int) progress),
					(j+1)+ "/" + term);

			MixingHome.setPlanText(String.valueOf((int) mainProgress), MixCalc.calculatedPlans
					+ "/" + MediumRes.getTotalPlans());
		}

	}


	/**
	 * Maps sum assured to a band name and also stores it in FABColumn: up to 25000 is FAB1, up to
	 * 50000 FAB2, up to 199999 FAB3, and 200000 or more FAB4. Every int value falls in one band.
	 */
	private String getFABCount() {

		if (sumAssured <= 25000) {
				FABColumn = "FAB1";
		} else if ((sumAssured >= 25001) && (sumAssured <= 50000)) {
			FABColumn = "FAB2";
		} else if ((sumAssured >= 50001) && (sumAssured <= 199999)) {
			FABColumn = "FAB3";
		} else if (sumAssured >= 200000) {
			FABColumn = "FAB4";
		}
		return FABColumn;
	}


	/**
	 * Sum assured for years 1 to 5, then the loyalty addition is added, and 0 after the term; with
	 * 100000 and loyalty 30, year 6 gives 103000.
	 */
	private int getRiskCoverNormal( int currentTerm, int plan) {
		
		return (currentTerm < (term+1)) ? (currentTerm <= 5) ? sumAssured
				: (int) (sumAssured + sumAssured * bimData.getLoyality() / 1000.0)
				: 0;

		
	}
	
	/**
	 * Adds the DAB sum within the premium paying term, subject to the DAB age limit when one is
	 * set.
	 */
	private int getRiskCoverAccidential(int riskCoverNormal, int currentTerm) {
		int riskCoverAccidential = riskCoverNormal;
		if (bimData.getDabAgeMax() > 0)
		{
			
			if ( ((age + currentTerm) <= bimData.getDabAgeMax()) && (currentTerm <= rcaPPT))
			{
				riskCoverAccidential += bimData.getSumDAB();
			}
			
		}
		else 
		{
		if (currentTerm <= rcaPPT)
			riskCoverAccidential += bimData.getSumDAB();
		}
		return riskCoverAccidential;
	}
	
	private int getNormalAnnualPremium(int currentTerm) {
		int nap = 0;
		if (currentTerm <= ppt) {
			int tPremium;
			// For plan 827, years after the first use the second premium instead of the total
			// premium.
			if ((plan == 827) && currentTerm > 1)
			{
			
				tPremium = bimData.getSecondPremium();
			}
			else 
			{
				tPremium = bimData.getTotalPremium();
			}

			// Once age + year passes the DAB limit (or 70 with no limit), the value becomes total
			// premium minus DAB premium in any year, replacing the second premium.
			if (bimData.getDabAgeMax() > 0)
			{
				if ( (age + currentTerm) > bimData.getDabAgeMax())
					 tPremium = bimData.getTotalPremium() - bimData.getDabPremium();		
			}
			else if ((age + currentTerm) > 70) 
			{
				tPremium = bimData.getTotalPremium() - bimData.getDabPremium();

			}
			nap = tPremium;
		}
		return (nap * modeFactor);
	}
	
	/**
	 * Same rule as getNormalAnnualPremium; currentYear is not used in the calculation.
	 */
	private int getPremium(int currentYear, int currentTerm) {

		int premium = 0;
		if (currentTerm <= ppt) {
			int tPremium;
			if ((plan == 827) && (currentTerm > 1))
			{
			
				tPremium = bimData.getSecondPremium();
			}
			else 
			{
				tPremium = bimData.getTotalPremium();
			}
			if (bimData.getDabAgeMax() > 0)
			{
				if ( (age + currentTerm) > bimData.getDabAgeMax())
					 tPremium = bimData.getTotalPremium() - bimData.getDabPremium();		
			}
			else if ((age + currentTerm) > 70) 
			{
				tPremium = bimData.getTotalPremium() - bimData.getDabPremium();

			}
			premium = tPremium;
		}
		return (premium * modeFactor);

	}
	
	
	/**
	 * Lists premium years from fpYear to fpYear + ppt. Years up to advYear are added one by one,
	 * after which it jumps ahead; with 2020, ppt 5, advYear 2022 and advPremiums 3 it gives 2020,
	 * 2021, 2022, 2025.
	 */
	private ArrayList<Integer> getPremiumYears(int advYear, int advPremiums, int ppt, int fpYear) {
		ArrayList<Integer> years = new ArrayList<Integer>();	
		for (int i = fpYear; i <= fpYear + ppt;) {
			if (i<advYear) {
				years.add(i++);
			} else if (i==advYear) {
				years.add(i++);
			} 
			else {
				// advPremiums must be at least 1; with 0 the index does not move forward.
				i = i + advPremiums - 1;
				years.add(i++);
			}
			
		}
		return years;
	}
	
	/* Return Amount Received */
	private int getAmountRecieved( int currentTerm) {

		// Plan 133 and every other plan are computed the same way: at the term, risk cover minus
		// the getSumTR amount, otherwise 0.
		if (plan == 133) {
			if (bimData.getTerm() == currentTerm)
			{
				
				int riskCoverNormal = getRiskCoverNormal(currentTerm, plan); 
				return riskCoverNormal - bimData.getSumTR();
				
			}
		}
		else {
			if (bimData.getTerm() == currentTerm)
			{
				int riskCoverNormal = getRiskCoverNormal(currentTerm, plan); 
				return riskCoverNormal - bimData.getSumTR();
				
			}
			
		}
			
		
		return 0;
	}
	
	/* Return Loan Value */
	private int getLoanValue(int premiumPaid) {
		// The field is set here for calculatePlan to read, and the loan is 90% of it, rounded.
		surrenderValue = getSurrenderValue(premiumPaid);
		return (int) CustomMath.round((surrenderValue * 90.0) / 100.0,0);
	}

	/* Return Surrender Value */
	private double getSurrenderValue(int premiumPaid)
	{
		double surrenderValue = 0;
		String table = "SV";

		// Below encashmentYear (2) nothing is paid; a new database adapter is fetched on each call
		// that passes this check.
		if (premiumPaid >= encashmentYear)
		{
			// Premiums counted are capped at ppt, so the paid-up value never exceeds the sum
			// assured; with 100000, ppt 10 and index 4 it is 40000.
			double paidupValue = (sumAssured * (double) (premiumPaid <= ppt ? premiumPaid : ppt) / (double) ppt);
			DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);
			double surrenderValueFactor = myAdapter.getSurrenderFactor(premiumPaid, ppt, table);
			// Bonus accrues per year in integer arithmetic; with bonus 40 and factor 30, (40000 +
			// 4000 × 4) × 30 / 100 = 16800, which makes the loan value 15120.
			surrenderValue = (paidupValue + ((sumAssured*bonus/1000) * premiumPaid)) * surrenderValueFactor / 100.0;
		}
		return surrenderValue;
	}
	
	/**
	 * Only sets the volatile flag, which the loop checks before each year.
	 */
	public void stopCalculating ()
	{
		isStopped = true;
	}
	
	@Override
	public List<String> getColumnNames() {
		return null;
	}

}
