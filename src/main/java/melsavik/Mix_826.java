/*
 * Builds a year-by-year projection for one policy and adds its rows into a map of preview rows
 * keyed by calendar year, which other plans may share. calculatePlan first copies the inputs from
 * bimData into fields, then walks each policy year plus the settlement years. For each year it
 * creates a row or adds to an existing one: risk cover, accidental cover, premiums, loan value,
 * surrender value and amount received. The helper methods read those fields, so they only give
 * meaningful results after calculatePlan has set them. After each year the term and plan progress
 * bars and their texts are updated.
 */
package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.CustomMath;
import util.DataBaseCon;

public class Mix_826 implements Mix {

	private int age, plan, bonus, ppt, modeFactor = 1, term, riskCover,
			 encashmentYear, setlmntYr = 1, riskCoverNormal,
			amountReceived;
	private Context context;
	private DataBaseCon adapter;
	private ArrayList<Integer> yearList;
	private String dbPath;
	private int fab, sumAssured, rcaPPT;
	private String FABColumn;
	
	private int nap = 0,fpYear, mat_amnt;
	private double progress, mainProgress, setlmnt_amnt, incrementTerm, surrenderValue;
	private PreviewModel previewModel;
	private List<String> columnNames;
	private MediumRes bimData;
	private Map<Integer, PreviewModel> linkedMap;	
	/**
	 * Volatile so that a stopCalculating call from another thread is seen by the loop; the year
	 * already in progress still finishes.
	 */
	private volatile boolean isStopped;

	public Mix_826(Context context, String dbPath, MediumRes bimData,
			Map<Integer, PreviewModel> map) {
		this.context = context;
		this.dbPath = dbPath;
		this.bimData = bimData;
		this.linkedMap = map;		
	}

	/**
	 * The fields must be assigned before the loop because every helper reads age, ppt, term,
	 * modeFactor and sumAssured from them rather than from bimData.
	 */
	public void calculatePlan() {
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
		FABColumn = getFABCount();
		MixingHome.setTermText(String.valueOf(plan), "10", "1/" + term);
		// The first 10% of the term bar is reserved for setup, so each year adds 90/term percent;
		// with term 20 each year adds 4.5.
		incrementTerm = 90.0 / term;
		progress = 0;
		// Runs term + setlmntYr times: j is the zero-based year index, j + 1 is the policy year
		// passed to most helpers, and fpYear + j is the map key.
		for (int j = 0; j < (term + setlmntYr)&&!isStopped; j++) {
			previewModel = new PreviewModel();

			// An existing row for this year gets this plan's values added on, so several plans sum
			// into one yearly total.
			if (linkedMap.get(fpYear + j) != null) {
				previewModel = linkedMap.get(fpYear + j);

				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				nap = getNormalAnnualPremium(j + 1);
				previewModel.setRiskCoverNormal(previewModel
						.getRiskCoverNormal() + riskCoverNormal);
				previewModel.setRiskCoverAccidential(previewModel
						.getRiskCoverAccidential()
						+ getRiskCoverAccidential(riskCoverNormal, j + 1));
				previewModel.setNormalAnnualPremium(previewModel
						.getNormalAnnualPremium() + nap);
				previewModel.setPremium(previewModel.getPremium() + premium);
				previewModel.setLoanValue(previewModel.getLoanValue()
						+ getLoanValue(j));

				// getLoanValue has just written the surrenderValue field; it is computed again
				// here and rounded to a whole number before being added.
				surrenderValue = getSurrenderValue(j);
				previewModel.setSurrenderValue((int) CustomMath.round(previewModel
						.getSurrenderValue() + surrenderValue, 0));
				// mat_amnt is captured only on the iteration where the zero-based index equals the
				// term.
				if (j == term) {
					mat_amnt =  getAmountRecieved(j);
				}
				previewModel.setAmountRecieved(previewModel.getAmountRecieved()
						+ getAmountRecieved(j));

			} else {
				// A new row is stamped with the insured's age and calendar year for that index and
				// put into the map before its values are filled.
				previewModel = new PreviewModel();
				previewModel.setAge(age + j);
				previewModel.setYear(fpYear + j);
				linkedMap.put(fpYear + j, previewModel);

				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				nap = getNormalAnnualPremium(j + 1);

				previewModel.setRiskCoverNormal(riskCoverNormal);
				previewModel.setRiskCoverAccidential(getRiskCoverAccidential(riskCoverNormal,
						j + 1));
				previewModel.setNormalAnnualPremium(nap);
				previewModel.setPremium(premium);
				previewModel.setLoanValue(getLoanValue(j));

				surrenderValue = getSurrenderValue(j);
				previewModel.setSurrenderValue((int) CustomMath.round(surrenderValue, 0));
				if (j == term) {
					mat_amnt = getAmountRecieved(j);
					
				}
				previewModel.setAmountRecieved(getAmountRecieved(j));

			}
			// Capped at 100 because the settlement years run past the term; with term 20, j = 0
			// gives 14.5 and j = 19 gives 100.
			progress = Math.min((incrementTerm * (j + 1)) + 10, 100);
			final double planProgress = MixingHome.progressStatusPlan
					+ MixCalc.incrementPlan * progress / 100.0;
			mainProgress = planProgress;
			// Both bars are set inside a Runnable posted to the shared handler, using the progress
			// field as it stands when the Runnable runs.
			MixingHome.progressBarHandler.post(new Runnable() {
				public void run() {
					MixingHome.progressBarTerm
					.setProgress((int) progress);
					MixingHome.progressBarPlan
					.setProgress((int) planProgress);
					
				}
			});
			MixingHome.setTermText(String.valueOf(plan), String.valueOf((int) progress),
					(j+1)+ "/" + term);

			MixingHome.setPlanText(String.valueOf((int) mainProgress), MixCalc.calculatedPlans
					+ "/" + MediumRes.getTotalPlans());
		}

	}

	private String getFABCount() {
		return "";
	}

	
	/**
	 * Cover is ten times the premium without tax for years 1 to 5, then the loyalty addition
	 * sumAssured × loyalty / 1000 is added, and it is 0 after the term; with premium 5000, sum
	 * assured 100000 and loyalty 30, year 5 gives 50000 and year 6 gives 53000.
	 */
	private int getRiskCoverNormal( int currentTerm, int plan) {
		
		int withoutTaxPrem = bimData.getSubYearPremium();
		return (currentTerm < term+1) ? (currentTerm <= 5) ? (withoutTaxPrem * 10)
				: (int) (withoutTaxPrem * 10 + bimData.getSumAssured() * bimData.getLoyality() / 1000.0)
				: 0;

		
	}
	
	/**
	 * The DAB sum is added only within the premium paying term and, when a DAB age limit is set,
	 * only while age + year stays at or below it.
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
	
	/**
	 * Within the premium paying term the DAB premium is taken off once age + year passes the DAB
	 * age limit, or 70 when no limit is set. The result is scaled by modeFactor and is 0 after the
	 * term. It also writes the nap field.
	 */
	private int getNormalAnnualPremium(int currentTerm) {
		nap = 0;
		if (currentTerm <= ppt) {
			int tPremium = bimData.getTotalPremium();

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
			int tPremium = bimData.getTotalPremium();
			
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
	 * Pays out at three points keyed on the zero-based index: 15% of sum assured at index 10, 20%
	 * at index 11, and at the term 65% plus the loyalty addition. Any other index gives 0.
	 */
	private int getAmountRecieved( int currentTerm) {
		int ar = 0;


		if (bimData.getTerm() == currentTerm)
		{
			// 65 × sumAssured / 100 is integer division before the double is added; with 100000
			// and loyalty 40 the result is 65000 + 4000 = 69000.
			ar = (int) ((65 * sumAssured/100) + (bimData.getLoyality() * sumAssured / 1000.0));
		}
		else if (currentTerm == 10)
		{
			ar = 15*sumAssured/100;
		}
		else if (currentTerm == 11) 
		{
			ar = 20*sumAssured/100;
		}
		else
		return ar;
		
		return ar;
		
	}
	
	/**
	 * The loan value equals the surrender value, truncated, and the call also overwrites the
	 * surrenderValue field.
	 */
	private int getLoanValue(int premiumPaid) {
		surrenderValue = getSurrenderValue(premiumPaid);
		return (int)surrenderValue;
		
	}

	/**
	 * Non-zero only for index 0, at 70% of the premium without tax (integer division); 5000 gives
	 * 3500.
	 */
	private double getSurrenderValue(int premiumPaid)
	{
		surrenderValue = 0;
		int withoutTaxPremium = bimData.getSubYearPremium();

		if (premiumPaid == 0)
		{
			surrenderValue = (withoutTaxPremium*70)/100;
		}
		return surrenderValue;
	}
	
	/**
	 * Only sets the flag; the loop checks it before starting each year.
	 */
	public void stopCalculating ()
	{
		isStopped = true;
	}
	public List<String> getColumnNames() {
		return null;
	}
	public void calculateBlissPlan() {
	}

}
