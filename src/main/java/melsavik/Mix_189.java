/*
 * Projects one annuity plan year by year into a shared map of preview rows keyed by calendar year,
 * from the insured's current age up to age 100. calculatePlan and calculatePlans read the inputs
 * from the MediumRes object and map the annuity option text to an index. For each year they then
 * compute risk cover, accidental cover, premium and annuity received, and either add these to an
 * existing row or insert a new one; calculatePlan also reports progress to MixingHome. The per-row
 * helpers share state through fields set before the loop, and getAmountRecieved must be called
 * with terms in increasing order, because the pension from the first paying term is kept in a
 * field and reused or grown later. stopCalculating sets a flag the loops check before each row.
 */
package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.CustomMath;
import util.DataBaseCon;

public class Mix_189 implements Mix {
	private List<String> columnNames;

	private ArrayList<Integer> yearList;

	private MediumRes bimData;

	private int age, plan, bonus, ppt, rcaPPT, encashmentYear, modeFactor,
			term, fpYear, fab, riskCoverNormal;

	private String FABColumn;

	private float tax;

	private int sumAssured;

	private double incrementTerm, progress, mainProgress,surrenderValue;

	/**
	 * Rows shared with other plans' calculators; this class only adds to existing rows or inserts
	 * new ones, so totals accumulate across every plan run against the same map.
	 */
	private Map<Integer, PreviewModel> linkedMap;

	private PreviewModel previewModel;

	private Context context;

	private double advModeFactor = 1, advTFactor = 1;

	/**
	 * Volatile so a stop request from another thread is seen by the running loop at its next row
	 * check; rows already written stay in linkedMap.
	 */
	private volatile boolean isStopped;

	private String dbPath;

	String annutityOption = "";
	double purchasePrice = 0.0;
	double PensionRate = 0.0;
	/**
	 * Set from the rate table on the first paying term and reused by every later term, so it
	 * carries state between calls of getAmountRecieved.
	 */
	double Pension = 0.0;
	double commutationRate = 0.0;

	/**
	 * Stays empty when the option text matches none of the ten choices, so neither the risk cover
	 * rule nor the index-specific annuity rules apply.
	 */
	String annutityIndex = "";

	public Mix_189(Context context, String dbPath, MediumRes bimData,
			Map<Integer, PreviewModel> linkedMap) {

		this.context = context;
		this.dbPath = dbPath;
		this.bimData = bimData;
		this.linkedMap = linkedMap;
	}

	@Override
	public void calculatePlan() {

		age = bimData.getAge();
		plan = bimData.getPlan();
		bonus = bimData.getBonus();
		commutationRate = bimData.getCommutation_amnt();
		ppt = bimData.getPpt();

		rcaPPT = ppt;
		encashmentYear = 2;
		annutityOption = bimData.getAnnuity_option();
		// Exact, case-sensitive match of the option text to the index used by the rate lookup,
		// risk cover and annuity rules; text that matches nothing leaves the previous index in
		// place.
		if(annutityOption.equals("Life Time")){
			annutityIndex = "0";
		}else if (annutityOption.equals("5 Year")){
			annutityIndex = "1";
		}else if(annutityOption.equals("10 Year")){
			annutityIndex = "2";
		}else if(annutityOption.equals("15 Year")){
			annutityIndex = "3";
		}else if(annutityOption.equals("20 Year")){
			annutityIndex = "4";
		}else if(annutityOption.equals("Returns of Purchase Price")){
			annutityIndex = "5";
		}else if (annutityOption.equals("Increasing at 3%")){
			annutityIndex = "6";
		}else if (annutityOption.equals("Joint Life 50%")){
			annutityIndex = "7";
		}else if(annutityOption.equals("Joint Life 100%")){
			annutityIndex = "8";
		}else if(annutityOption.equals("Joint Life with Purchase Price")){
			annutityIndex = "9";
		}

		modeFactor = bimData.getModeFactor();
		fpYear = bimData.getYear(bimData.getDate());
		term = bimData.getTerm();

		// Term bar shows 0 before the setup reads and 10 after them, before any row is computed.
		MixingHome.setTermText(String.valueOf(plan), "0", "1/" + term);

		fab = bimData.getFab();
		sumAssured = bimData.getSumAssured();

		FABColumn = getFABCount();

		MixingHome.setTermText(String.valueOf(plan), "10", "1/" + term);

		// Setup fills 0..10 of the term bar and the 101 - age rows share the remaining 90; e.g.
		// age 91 gives 10 rows adding 9 each, so after row 1 the bar shows 19.
		incrementTerm = ((double) 90 / (101 - age));
		progress = 0;
		// Runs 101 - age times with j as the 0-based policy year; e.g. age 60 writes rows for
		// years fpYear to fpYear + 40, and an age above 100 writes none.
		for (int j = 0; j <= (100 - age) && !isStopped; j++) {

			previewModel = new PreviewModel();

			// Rows are keyed by calendar year and shared across plans, so an existing row gets
			// this plan's risk cover, premiums, loan value and amount received added to its totals.
			if (linkedMap.get(fpYear + j) != null) {

				previewModel = linkedMap.get(fpYear + j);

				// Cover and premium helpers get the 1-based term j + 1, but loan and amount
				// received get j, so getAmountRecieved(0) returns 0 and the first pension lands in
				// the second row.
				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				int nap = getNormalAnnualPremium(j + 1);

				previewModel.setRiskCoverNormal(previewModel
						.getRiskCoverNormal() + riskCoverNormal);

				previewModel
						.setRiskCoverAccidential(previewModel
								.getRiskCoverAccidential()
								+ getRiskCoverAccidential(riskCoverNormal, j + 1));
				previewModel.setNormalAnnualPremium(previewModel
						.getNormalAnnualPremium() + nap);
				previewModel.setPremium(previewModel.getPremium() + premium);

				previewModel.setLoanValue(previewModel.getLoanValue()
						+ getLoanValue(j));

				previewModel.setAmountRecieved(previewModel.getAmountRecieved() + getAmountRecieved(j));

				previewModel.setSurrenderValue((int) CustomMath
						.round((previewModel.getSurrenderValue()
								+ surrenderValue), 0));

			} else {

				previewModel = new PreviewModel();
				previewModel.setAge(age + j);
				previewModel.setYear(fpYear + j);

				// The row is inserted before its values are set; the setters act on the same
				// object, so the map entry holds them.
				linkedMap.put(fpYear + j, previewModel);

				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				int nap = getNormalAnnualPremium(j + 1);

				previewModel.setRiskCoverNormal(riskCoverNormal);
				previewModel.setRiskCoverAccidential(getRiskCoverAccidential(
						previewModel.getRiskCoverNormal(), j + 1));

				previewModel.setNormalAnnualPremium(nap);
				previewModel.setPremium(premium);

				previewModel.setLoanValue(getLoanValue(j));

				previewModel.setSurrenderValue((int) CustomMath.round(
						surrenderValue, 0));
				
				previewModel.setAmountRecieved( getAmountRecieved(j) );

			}
			// The last row, j = 100 - age, gives 90 + 10 = 100, so the term bar ends full.
			progress = (incrementTerm * (j + 1)) + 10;
			// Adds this plan's share, incrementPlan scaled by the term bar's fraction, to the
			// overall progress already reached by earlier plans.
			mainProgress = MixingHome.progressStatusPlan
					+ (MixCalc.incrementPlan * progress / 100);
			// Copied into final locals so the Runnable can capture them; the bars are set through
			// progressBarHandler, not directly from this loop.
			final int termProgress = (int) progress;
			final int planProgress = (int) mainProgress;

			MixingHome.progressBarHandler.post(new Runnable() {
				public void run() {
					MixingHome.progressBarTerm.setProgress(termProgress);
					MixingHome.progressBarPlan.setProgress(planProgress);
				}
			});

			MixingHome.setTermText(String.valueOf(plan),
					String.valueOf((int) progress), (j + 1) + "/" + term);
			MixingHome.setPlanText(String.valueOf((int) mainProgress),
					MixCalc.calculatedPlans + "/" + MediumRes.getTotalPlans());

		}

	}

	/**
	 * Builds the same rows as calculatePlan, with no progress bar or text updates.
	 */
	public void calculatePlans() {

		age = bimData.getAge();
		plan = bimData.getPlan();
		bonus = bimData.getBonus();
		commutationRate = bimData.getCommutation_amnt();
		ppt = bimData.getPpt();

		rcaPPT = ppt;
		encashmentYear = 2;
		annutityOption = bimData.getAnnuity_option();
		if(annutityOption.equals("Life Time")){
		annutityIndex = "0";
		}else if (annutityOption.equals("5 Year")){
			annutityIndex = "1";
		}else if(annutityOption.equals("10 Year")){
			annutityIndex = "2";
		}else if(annutityOption.equals("15 Year")){
			annutityIndex = "3";
		}else if(annutityOption.equals("20 Year")){
			annutityIndex = "4";
		}else if(annutityOption.equals("Returns of Purchase Price")){
			annutityIndex = "5";
		}else if (annutityOption.equals("Increasing at 3%")){
			annutityIndex = "6";
		}else if (annutityOption.equals("Joint Life 50%")){
			annutityIndex = "7";
		}else if(annutityOption.equals("Joint Life 100%")){
			annutityIndex = "8";
		}else if(annutityOption.equals("Joint Life with Purchase Price")){
			annutityIndex = "9";
		}

		modeFactor = bimData.getModeFactor();
		fpYear = bimData.getYear(bimData.getDate());
		term = bimData.getTerm();

		fab = bimData.getFab();
		sumAssured = bimData.getSumAssured();

		FABColumn = getFABCount();
	
		for (int j = 0; j <= (100 - age) && !isStopped; j++) {

			previewModel = new PreviewModel();

			if (linkedMap.get(fpYear + j) != null) {

				previewModel = linkedMap.get(fpYear + j);

				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				int nap = getNormalAnnualPremium(j + 1);

				previewModel.setRiskCoverNormal(previewModel
						.getRiskCoverNormal() + riskCoverNormal);

				previewModel
						.setRiskCoverAccidential(previewModel
								.getRiskCoverAccidential()
								+ getRiskCoverAccidential(riskCoverNormal, j + 1));
				previewModel.setNormalAnnualPremium(previewModel
						.getNormalAnnualPremium() + nap);
				previewModel.setPremium(previewModel.getPremium() + premium);

				previewModel.setLoanValue(previewModel.getLoanValue()
						+ getLoanValue(j));

				previewModel.setAmountRecieved(previewModel.getAmountRecieved() + getAmountRecieved(j));

				previewModel.setSurrenderValue((int) CustomMath
						.round((previewModel.getSurrenderValue()
								+ surrenderValue), 0));

			} else {

				previewModel = new PreviewModel();
				previewModel.setAge(age + j);
				previewModel.setYear(fpYear + j);

				linkedMap.put(fpYear + j, previewModel);

				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				int nap = getNormalAnnualPremium(j + 1);

				previewModel.setRiskCoverNormal(riskCoverNormal);
				previewModel.setRiskCoverAccidential(getRiskCoverAccidential(
						previewModel.getRiskCoverNormal(), j + 1));

				previewModel.setNormalAnnualPremium(nap);
				previewModel.setPremium(premium);

				previewModel.setLoanValue(getLoanValue(j));

				previewModel.setSurrenderValue((int) CustomMath.round(
						surrenderValue, 0));

				previewModel.setAmountRecieved( getAmountRecieved(j) );

			}

		}

	}

	/**
	 * Bands by sum assured: up to 25000 is FAB1, 25001 to 50000 FAB2, 50001 to 199999 FAB3, 200000
	 * and above FAB4, so every int value gets a column; e.g. 50000 gives FAB2 and 50001 gives
	 * FAB3. Also stores the result in FABColumn.
	 */
	private String getFABCount() {

		if (sumAssured <= 25000) {
			FABColumn = "FAB1";
		}
		else if(sumAssured >=25001 && sumAssured <=50000){
			FABColumn = "FAB2";
		}
		else if(sumAssured >=50001 && sumAssured <=199999){
			FABColumn = "FAB3";
		}
		else if(sumAssured >=200000){
			FABColumn = "FAB4";
		}
		return FABColumn;

	}

	private int getRiskCoverNormal(int currentTerm, int plan) {

		// option=0 life time
		// option=1 5 yeasr
		// option=2 10 year
		// option=3 15 year
		// option=4 20 year
		// option=5 ReTurns of purchae price
		// option=6 Increasing at 3
		// option=7 joint life 50
		// option=8 Joint life 100
		// option=9 Joint life with purchase price

		double RiskCover = 0.0;

		// Only options 5 and 9 give death cover, equal to the sum assured while currentTerm <= 100
		// - age; the loop's last term is 101 - age, so the final row gets 0 from this plan.
		if(annutityIndex.equals("5")||annutityIndex.equals("9")){
			if (currentTerm <= 100 - age) {
				RiskCover = sumAssured;
			}
		}
		return (int) RiskCover;
	}

	/**
	 * Adds the DAB sum while the term is within rcaPPT and, when a DAB maximum age is set, while
	 * age + term stays within it; e.g. age 60, maximum 70 and ppt 15 add it through term 10 but
	 * not term 11.
	 */
	private int getRiskCoverAccidential(int riskCoverNormal, int currentTerm) {
		int rca = 0;
		if (bimData.getDabAgeMax() > 0) {
			if ((age + currentTerm) <= bimData.getDabAgeMax()
					&& currentTerm <= rcaPPT) {
				rca = riskCoverNormal + bimData.getSumDAB();
			} else {
				rca = riskCoverNormal;
			}

		} else {
			if (currentTerm <= rcaPPT) {
				rca = riskCoverNormal + bimData.getSumDAB();
			} else {
				rca = riskCoverNormal;
			}
		}
		return rca;
	}

	/**
	 * Basic premium in the first term and 0 in every later term; e.g. a basic premium of 12000
	 * puts 12000 in row 0 only.
	 */
	private int getNormalAnnualPremium(int currentTerm) {

		int nap = 0;
		int tPremium = 0;

		if (currentTerm == 1) {
			tPremium = bimData.getBasicPremium();

			nap = tPremium;
		}

		return nap;

	}

	/**
	 * Same rule as getNormalAnnualPremium; the result depends only on currentTerm.
	 */
	private int getPremium(int currentYear, int currentTerm) {

		int nap = 0;
		int tPremium = 0;

		if (currentTerm == 1) {
			tPremium = bimData.getBasicPremium();

			nap = tPremium;

		}

		return nap;

	}

	/**
	 * Lists each year up to advYear, then skips ahead advPremiums - 1 years before each later
	 * entry; e.g. fpYear 10, ppt 5, advYear 12 and advPremiums 3 give 10, 11, 12, then 13 jumps to
	 * 15 and the loop ends.
	 */
	private ArrayList<Integer> getPremiumYears(int advYear, int advPremiums,
			int ppt, int fpYear){

		ArrayList<Integer> years = new ArrayList<Integer>();

		for (int i = fpYear; i <= (fpYear + ppt); i++) {
			if (i < advYear) {
				years.add(i);
			} else if (i == advYear) {
				years.add(i);
			} else {
				i = i + advPremiums - 1;
				years.add(i);

			}

		}

		return years;
	}

	/**
	 * Term 0 gives 0. If the next age is below 30, every later term gives the rounded sum assured.
	 * Otherwise the term equal to 100 - age gives the sum assured for option 5 and 0 for the
	 * others, term 1 computes Pension from the rate table, and later terms reuse Pension.
	 */
	private int getAmountRecieved(int currentTerm) {
		int recevied = 0;
		// The rate table is read at the next age, capped at 85.
		int age1=age+1;
		String Mode = bimData.getAnnuity_mode();
		
		if(currentTerm < 1){
			recevied = 0;
		}else{
	    if(age1 >85){
	    	age1=85;
	    }
		String agen = String.valueOf(age1);
		String Mode1="";
		purchasePrice = CustomMath.round(sumAssured, 0);
		
		if (age1 < 30 || age1 > 85){
			recevied = (int) purchasePrice;
		}else{
			// The last-term check comes before the term-1 branch, so at age 99, where term 1 is
			// also the last term, no rate lookup happens.
			if(currentTerm == 100-age){
				if(annutityIndex.equals("5")){
					recevied = sumAssured;
				}else{
					recevied=0;
				}
			}else if(currentTerm == 1){
				
				// An unmatched mode leaves Mode1 empty for the lookup, and none of the pension
				// branches below runs, so Pension keeps its previous value.
				if(Mode.equals("Yearly")){
				    Mode1 = "YLY";
				}else if(Mode.equals("Half-Yearly")){
				    Mode1 = "HLY";
				}else if(Mode.equals("Quarterly")){
				     Mode1 = "QLY";
				}else if(Mode.equals("Monthly")){
				     Mode1 = "MLY";
				}
				DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);
				// The rate is looked up by mode code, capped age as text, table name and option
				// index, and is applied per 1000 of purchase price.
				PensionRate = myAdapter.getPensionFactor812(Mode1, agen, "PENRATE810", annutityIndex);

				// Pension per installment from the rate per 1000 of purchase price,
				// plus an extra rate per 1000 for higher purchase prices
				if(Mode.equals("Yearly")){
					// E.g. a purchase price of 300000 falls in the 250000 to 499999 band and adds
					// 300000 / 1000 * 3.75 = 1125 to the rounded base pension; the extra rate
					// rises with each higher band.
					if(purchasePrice >= 250000 && purchasePrice <= 499999){
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000, 0)
								+ CustomMath.round(purchasePrice / 1000 * 3.75, 0);
					}
					else if(purchasePrice >= 500000 && purchasePrice <= 749999){
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000, 0)
								+ CustomMath.round(purchasePrice / 1000 * 4.00, 0);
					}
					else if(purchasePrice >= 750000 && purchasePrice <= 999999){
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000, 0)
								+ CustomMath.round(purchasePrice / 1000 * 4.30, 0);
					}
					else if(purchasePrice >= 1000000){
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000, 0)
								+ CustomMath.round(purchasePrice / 1000 * 4.35, 0);
					}
					else{
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000, 0);
					}
				}else if(Mode.equals("Half-Yearly")){
					// Each installment is rounded on its own and then multiplied by the
					// installment count; e.g. 400000 adds 400000 / 1000 / 2 * 3.45 = 690 per
					// installment, 1380 a year.
					if(purchasePrice >= 250000 && purchasePrice <= 499999){
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000 / 2, 0)
								+ CustomMath.round(purchasePrice / 1000 / 2 * 3.45, 0);
						Pension *= 2;
					}
					else if(purchasePrice >= 500000 && purchasePrice <= 749999){
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000 / 2, 0)
								+ CustomMath.round(purchasePrice / 1000 / 2 * 3.70, 0);
						Pension *= 2;
					}
					else if(purchasePrice >= 750000 && purchasePrice <= 999999){
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000 / 2, 0)
								+ CustomMath.round(purchasePrice / 1000 / 2 * 4.00, 0);
						Pension *= 2;
					}
					else if(purchasePrice >= 1000000){
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000 / 2, 0)
								+ CustomMath.round(purchasePrice / 1000 / 2 * 4.05, 0);
						Pension *= 2;
					}
					else{
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000 / 2, 0);
						Pension *= 2;
					}
				}else if(Mode.equals("Quarterly")){
					// Same scheme with four installments and lower extra rates than yearly for
					// each band.
					if(purchasePrice >= 250000 && purchasePrice <= 499999){
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000 / 4, 0)
								+ CustomMath.round(purchasePrice / 1000 / 4 * 3.35, 0);
						Pension *= 4;
					}
					else if(purchasePrice >= 500000 && purchasePrice <= 749999){
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000 / 4, 0)
								+ CustomMath.round(purchasePrice / 1000 / 4 * 3.60, 0);
						Pension *= 4;
					}
					else if(purchasePrice >= 750000 && purchasePrice <= 999999){
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000 / 4, 0)
								+ CustomMath.round(purchasePrice / 1000 / 4 * 3.90, 0);
						Pension *= 4;
					}
					else if(purchasePrice >= 1000000){
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000 / 4, 0)
								+ CustomMath.round(purchasePrice / 1000 / 4 * 3.95, 0);
						Pension *= 4;
					}
					else{
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000 / 4, 0);
						Pension *= 4;
					}
				}else if(Mode.equals("Monthly")){
					// E.g. 600000 uses the 3.50 rate: 600000 / 1000 / 12 * 3.50 = 175 per
					// installment, 2100 a year.
					if(purchasePrice >= 250000 && purchasePrice <= 499999){
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000 / 12, 0)
								+ CustomMath.round(purchasePrice / 1000 / 12 * 2.90, 0);
						Pension *= 12;
					}
					else if(purchasePrice >= 500000 && purchasePrice <= 749999){
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000 / 12, 0)
								+ CustomMath.round(purchasePrice / 1000 / 12 * 3.50, 0);
						Pension *= 12;
					}
					else if(purchasePrice >= 750000 && purchasePrice <= 999999){
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000 / 12, 0)
								+ CustomMath.round(purchasePrice / 1000 / 12 * 3.80, 0);
						Pension *= 12;
					}
					else if(purchasePrice >= 1000000){
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000 / 12, 0)
								+ CustomMath.round(purchasePrice / 1000 / 12 * 3.90, 0);
						Pension *= 12;
					}
					else{
						Pension = CustomMath.round(purchasePrice * PensionRate / 1000 / 12, 0);
						Pension *= 12;
					}
				}
				recevied=(int)Pension;
					
			}else{
				// "Increasing at 3%" grows the pension every year
				if (annutityIndex.equals("6")){
					// Compounds because the field is overwritten on every call; e.g. 10000 becomes
					// 10300 in the next row and 10609 in the one after.
					Pension=CustomMath.round(Pension+0.03*Pension,0);
				}
				recevied = (int)Pension;
				
			}
		
		}
		}
		
		return recevied;
	}
	
	private int getLoanValue(int premiumPaid){
		
		// Always 0, so loan totals in the rows get nothing from this plan.
		return 0;
	}

	/**
	 * Does nothing.
	 */
	public void calculateBlissPlan() {
		// FOR bliss plans only
	}

	@Override
	public void stopCalculating() {

		// A running loop finishes its current row before it sees the flag.
		isStopped = true;
	}

	@Override
	public List<String> getColumnNames() {
		
		// Returns null rather than a list of column names.
		return null;
	}

}
