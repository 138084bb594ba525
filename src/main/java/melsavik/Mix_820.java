package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.CustomMath;
import util.DataBaseCon;

/**
 * Calculations related to plan 820.
 *
 */
public class Mix_820 implements Mix {
	private List<String> columnNames;
	private PreviewModel previewModel;
	private ArrayList<Integer> yearList;

	private String FABColumn;
	private DataBaseCon adapter;

	private int age, plan, bonus,
			ppt, rcaPPT, fab, modeFactor = 1, encashmentYear,
			term, riskCoverNormal, amountReceived = 0,  mat_amnt, sumAssured, x = 0,
			fpYear, setlmntYr = 1;


	private volatile boolean isStopped;

	private double surrenderValue, setlmnt_amnt, progress, incrementTerm, mainProgress;
	private Context context;
	private MediumRes bimData;
	private String dbPath;
	private Map<Integer, PreviewModel> linkedMap;

	/**
	 * Keyed by calendar year and shared with the caller; existing rows are added to and missing
	 * ones are created here.
	 */
	public Mix_820(Context context, String dbPath, MediumRes bimData, Map<Integer, PreviewModel> linkedMap)
	{
		this.context = context;
		this.dbPath = dbPath;
		this.bimData = bimData;
		this.linkedMap = linkedMap;
	}

	/**
	 * Writes one row per year from the first policy year through term plus settlement years,
	 * summing onto rows other plans already filled for that year.
	 */
	@Override
	public void calculatePlan() {

		age = bimData.getAge(); // get the age of person from bim data.

		plan = bimData.getPlan(); // get the plan number for which calculation is done.

		bonus = bimData.getBonus(); // get the bonus rates for that plan.
		ppt = bimData.getPpt();	// get the premium payment term.
		rcaPPT = ppt;
		// Surrender and loan values stay zero for the first two policy years.
		encashmentYear = 2;
		setlmntYr = bimData.getStlmntYr();
		modeFactor = bimData.getModeFactor();														// get the modal factor from the bim data.
		fpYear = bimData.getYear(bimData.getDate());											// get the first policy year.
		term = bimData.getTerm();	// get the policy term.
		MixingHome.setTermText(String.valueOf(plan), "0", 1 +"/" + term);
		fab = bimData.getFab();
		sumAssured = bimData.getSumAssured();

		FABColumn = getFABCount();

		MixingHome.setTermText(String.valueOf(plan), "10", 1 +"/" + term);

		// The term bar starts at 10 and each policy year adds 90 divided by term; a term of 20
		// gives 4.5 per year. Term must be positive.
		incrementTerm =  90.0/term;
		progress = 0;

		// Years past the term still get rows, with zero risk cover.
		for(int j=0; j < term + setlmntYr && !isStopped; j++) {

			previewModel = new PreviewModel();
			if(linkedMap.get(fpYear + j) != null) {
				previewModel = linkedMap.get(fpYear + j);
				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium((fpYear + j), j + 1);
				int nap = getNormalAnnualPremium(j + 1);
				previewModel.setRiskCoverNormal(previewModel.getRiskCoverNormal() + riskCoverNormal);
				previewModel.setRiskCoverAccidential(previewModel.getRiskCoverAccidential() + getRiskCoverAccidential(riskCoverNormal, j + 1));
				previewModel.setNormalAnnualPremium(previewModel.getNormalAnnualPremium() + nap);
				previewModel.setPremium(previewModel.getPremium() + premium);
				// getLoanValue stores the year's surrender value in the field read on the next
				// line, so these two calls must stay in this order.
				previewModel.setLoanValue(previewModel.getLoanValue() +  getLoanValue(j));
				previewModel.setSurrenderValue((int) (CustomMath.round(previewModel.getSurrenderValue() + surrenderValue, 0)));

				// The zero based index reaches term only in the first settlement year, where the
				// maturity amount is taken.
				if (j == term)
					mat_amnt = getAmountRecieved(j);

				previewModel.setAmountRecieved(previewModel.getAmountRecieved() + getAmountRecieved(j));

			}
			else
			{
				previewModel = new PreviewModel();
				previewModel.setAge(age + j);
				previewModel.setYear(fpYear + j);
				linkedMap.put((fpYear + j), previewModel);
				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium((fpYear + j), j + 1);
				int nap = getNormalAnnualPremium(j + 1);
				previewModel.setRiskCoverNormal(riskCoverNormal);
				previewModel.setRiskCoverAccidential(getRiskCoverAccidential(previewModel.getRiskCoverNormal(), j + 1));
				previewModel.setNormalAnnualPremium(nap);
				previewModel.setPremium(premium);
				previewModel.setLoanValue(getLoanValue(j));
				previewModel.setSurrenderValue((int) (CustomMath.round(surrenderValue, 0)));

				if (j == term)
					mat_amnt = getAmountRecieved(j);


				previewModel.setAmountRecieved( getAmountRecieved(j));

			}

			// Settlement years leave the bars and texts as they stood at the end of the term.
			if(j < term) {
				progress = 10 + (incrementTerm * (j + 1));
				mainProgress = MixingHome.progressStatusPlan +
						((( MixCalc.incrementPlan*progress) / 100));
				final int termProgress = (int) progress;
				final int planProgress = (int) mainProgress;
				// The task runs on the handler's thread and shows the values of this year.
				MixingHome.progressBarHandler.post(new Runnable() {
					@Override
					public void run() {
						MixingHome.progressBarTerm.setProgress(termProgress);
						MixingHome.progressBarPlan.setProgress(planProgress);
					}
				});

				MixingHome.setTermText(String.valueOf(plan), String.valueOf((int) progress ), (j + 1) + "/" + term);
				MixingHome.setPlanText(String.valueOf((int) mainProgress ), MixCalc.calculatedPlans +"/" + MediumRes.getTotalPlans());

			}


		}


	}

	/**
	 * Get the FAB count of appropriate commutation column based on the policy sumAssured.
	 *
	 * @return FAB column name.
	 */
	private String getFABCount() {
		String FABCount = null;

		// Every int falls in one band: up to 25000 FAB1, up to 50000 FAB2, up to 199999 FAB3,
		// otherwise FAB4. The field is also set here.
		if(sumAssured <= 25000)
			FABColumn = FABCount = "FAB1";
		else if(sumAssured >= 25001 && sumAssured <= 50000)
			FABColumn = FABCount = "FAB2";
		else if(sumAssured >= 50001 && sumAssured <= 199999)
			FABColumn = FABCount = "FAB3";
		else if(sumAssured >= 200000)
			FABColumn = FABCount = "FAB4";

		return FABCount;
	}


	/**
	 * This function returns riskcover normal.
	 *
	 * @param currentTerm current year.
	 * @param plan planID.
	 * @return riskcover normal
	 */
	private int getRiskCoverNormal(int currentTerm, int plan) {

		int riskCoverNormal;
		double FinalBonus = 0;
		int finalFab;
		double baseCover;
		// Base cover is the larger of 1.25 times sum assured and ten annual premiums; 100000 with
		// 5000 gives 125000 against 50000, so 125000.
		if(sumAssured*1.25 > bimData.getTotalPremium()*10)
		{
			baseCover = sumAssured*1.25;
		} else {
			baseCover = bimData.getTotalPremium()*10;
		}

		if(currentTerm >= term + 1)
			riskCoverNormal = 0;
		else {
			if (currentTerm == term) {
				// Final bonus is fab per thousand in the last year, the table value for the chosen
				// column from year 15, and zero before that.
				FinalBonus = ((double) sumAssured / 1000) * fab;
			} else if (currentTerm >= 15) {
				adapter = DataBaseCon.getAdapter(context, dbPath);
				finalFab = adapter.getFABValue(String.valueOf(bimData.getPlan()), String.valueOf(currentTerm), FABColumn);
				FinalBonus = ((double) sumAssured / 1000) * finalFab;
			}

			// 100000 at a bonus of 40 per thousand accrues 4000 a year, 20000 by year 5.
			double DB = (((double) sumAssured * bonus / 1000) * currentTerm);
			riskCoverNormal = (int)CustomMath.round((DB + baseCover + FinalBonus + bimData.getSumTR()), 0);
		}
		return riskCoverNormal;
	}

	/**
	 * This function returns riskcover accidential.
	 *
	 * @param riskCoverNormal risk cover normal of a particular year.
	 * @return riskcover accidential
	 */
	private int getRiskCoverAccidential(int riskCoverNormal, int currentTerm) {

		int riskCoverAccidental;
		// A positive maximum age ends the accident benefit once age plus year passes it; otherwise
		// it lasts the whole term.
		if(bimData.getDabAgeMax() > 0)
		{
			if((age + currentTerm) <= bimData.getDabAgeMax() && currentTerm <= term)
			{

				riskCoverAccidental = riskCoverNormal + bimData.getSumDAB();
			} else {
				riskCoverAccidental = riskCoverNormal;
			}
		} else {
			if(currentTerm <= term)
			{
				riskCoverAccidental = riskCoverNormal + bimData.getSumDAB();
			} else {
				riskCoverAccidental = riskCoverNormal;
			}
		}

		return riskCoverAccidental;
	}

	/**
	 * This function returns Premium income.
	 *
	 * @param currentTerm current term.
	 * @return normal annual premium
	 */
	private int getNormalAnnualPremium(int currentTerm) {
		int nap = 0;
		if(currentTerm <= ppt) {
			int tPremium = 0;

			if(plan == 820 && currentTerm > 1)
			{
				tPremium = bimData.getSecondPremium();
			} else {
				tPremium = bimData.getTotalPremium();
			}

			// Past the accident benefit age, or 70 when none is set, the premium becomes total
			// less accident premium, even in years that would use the second premium.
			if(bimData.getDabAgeMax() > 0) {

				if((age + currentTerm) > bimData.getDabAgeMax()) {
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
				}

			} else {

				if((age + currentTerm) > 70)
				{
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();

				}
			}
			nap = tPremium;
		}

		// Zero after the payment term, whatever the modal factor.
		nap = modeFactor * (nap);
		return nap;

	}

	/**
	 * This function returns the premium of a term.
	 *
	 * @param currentYear self explanatory.
	 * @param currentTerm self explanatory.
	 * @return premium
	 */
	private int getPremium(int currentYear, int currentTerm) {
		int tPremium = 0;
		int Premium = 0;
		if(currentTerm <= ppt) {

				if(plan == 820 && currentTerm > 1)
				{
					tPremium = bimData.getSecondPremium();
				} else {
					tPremium = bimData.getTotalPremium();
				}

				if(bimData.getDabAgeMax() > 0) {

					if((age + currentTerm) > bimData.getDabAgeMax()) {
						tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
					}

				} else {

					if((age + currentTerm) > 70)
					{
						tPremium = bimData.getTotalPremium() - bimData.getDabPremium();

					}
				}

			Premium = tPremium;
		}

		return modeFactor*Premium;


	}

	/**
	 * This function returns all the years in which the basic premium is paid.
	 *
	 * @param advYear advance premium year.
	 * @param advPremiums advance premium.
	 * @param ppt premium payment term.
	 * @param fpYear first policy year.
	 * @return Arraylist of integers containing years.
	 */
	private ArrayList<Integer> getPremiumYears(int advYear, int advPremiums, int ppt, int fpYear) {

		ArrayList<Integer> years = new ArrayList<Integer>();

		for(int i=fpYear;i <= (fpYear + ppt);i++)
		{
			if(i < advYear)
				years.add(i);
			else if(i == advYear)
				years.add(i);
			else {
				// Past advYear each listed year skips advPremiums minus one years; from 2010 with
				// ppt 5, advYear 2012 and 2 advance premiums the list is 2010, 2011, 2012, 2014,
				// 2016.
				i = i + advPremiums - 1;
				years.add(i);
			}
		}

		return years;
	}

	/**
	 * Gets the amount received in a term: the maturity amount at the end of the term,
	 * a part of the sum assured every fifth year before it.
	 *
	 * @param currentTerm self explanatory.
	 * @return amount received.
	 */
	private int getAmountRecieved(int currentTerm) {

		int ar = 0;

		if(bimData.getTerm() == currentTerm) {

			// Integer division drops any part of the sum assured below 1000.
			int sumAssuredThousands = sumAssured/1000;

			// 100000, bonus 40, term 20 and fab 10 give 40000 plus 80000 plus 1000, so 121000.
			ar = (sumAssuredThousands *10* 40) +  (bonus * term * sumAssuredThousands) + (fab * sumAssuredThousands);


		} else if (currentTerm%5 == 0 && currentTerm > 0 && currentTerm < bimData.getTerm()){
			// Every fifth year before the term, 20% of the sum assured (20000 on 100000) is paid
			// and added to the running total.
			ar = (int) Math.round((sumAssured)*0.2);
			amountReceived += ar;
		}
		x = riskCoverNormal;
		return ar;

	}

	/**
	 * Gets the value for MAX loan.
	 *
	 * @param premiumPaid self explanatory.
	 * @return max Loan.
	 */
	private int getLoanValue(int premiumPaid) {
		surrenderValue = getSurrenderValue(premiumPaid);
		return (int)CustomMath.round((surrenderValue*90.0)/100, 0);
	}

	/**
	 * Gets the actual Surrender Value.
	 *
	 * @param premiumPaid self explanatory.
	 * @return surrender value.
	 */
	private double getSurrenderValue(int premiumPaid) {
		double surrenderValue = 0;
		String table = "SV";
		if(premiumPaid >= encashmentYear)
		{
			DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);
			// Paid-up value grows with premiums paid, up to the payment term; ppt must be
			// positive.
			double paidupValue = (double) sumAssured * (premiumPaid <= ppt ? premiumPaid : ppt) / ppt;
			// Survival payments already made come off in 20% steps; 100000 with ppt 20 and 12 paid
			// gives 60000 less 40000, so 20000.
			if((premiumPaid + 1) > 15)
				paidupValue -= (sumAssured*60)/100;
			else if((premiumPaid + 1) > 10)
				paidupValue -= (sumAssured*40)/100;
			else if((premiumPaid + 1) > 5)
				paidupValue -= (sumAssured*20)/100;
			double surrenderValueFactor = myAdapter.getSurrenderFactor(premiumPaid, term , table);
			surrenderValue = ((((sumAssured*bonus)/1000)*premiumPaid)+paidupValue)*surrenderValueFactor/100.0;
		}

		return surrenderValue;
	}


	@Override
	public void stopCalculating() {
		// Checked at the start of each loop year, so the year in progress still finishes.
		isStopped = true;

	}


	@Override
	public List<String> getColumnNames() {
		return null;
	}

	public void calculateBlissPlan() {

	}

}
