/*
 * Projects one policy year by year into a caller-owned map keyed by calendar year, either creating
 * each year's entry or adding this policy's figures onto totals already stored there.
 * calculatePlan reads every input from the MediumRes object, then for term + 1 years asks the
 * private helpers for normal and accidental cover, premium and loan value, and finally adds the
 * maturity amount to the last year. getLoanValue must run before the surrender value is stored,
 * because it writes the surrenderValue field that step reads. Progress is pushed to MixingHome
 * after each year, and stopCalculating sets a volatile flag the loop checks before each year.
 */
package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.CustomMath;
import util.DataBaseCon;

public class Mix_822 implements Mix {

	private Context context;
	private String dbPath;
	private MediumRes bimData;

	private DataBaseCon adapter;
	private PreviewModel previewModel;

	private double advModeFactor = 1;
	private double advTFactor = 1;
	private double surrenderValue;
	/**
	 * Once set, the remaining years and the final amount-received step are skipped.
	 */
	private volatile boolean isStopped;
	private int modeFactor = 1;
	private int term;
	private int ppt;
	private ArrayList<Integer> yearList;
	private List<String> columnNames;
	private int encashmentYear;
	private int plan = 0;
	private int riskCoverNormal;
	private int rcaPPT;

	private double progress;
	private double mainProgress;
	private double incrementTerm;

	private int fab;

	private int sumAssured;
	private String FABColumn;
	private float tax;
	private int age;
	private int bonus;

	/**
	 * Mutated in place: keys are fpYear + offset, values hold running totals.
	 */
	private Map<Integer, PreviewModel> linkedMap;

	public Mix_822(Context context, String dbPath, MediumRes bimData,
			Map<Integer, PreviewModel> linkedMap) {
		super();
		this.context = context;
		this.dbPath = dbPath;
		this.bimData = bimData;
		this.linkedMap = linkedMap;

	}

	private int fpYear;

	@Override
	public void calculatePlan() {

		age = bimData.getAge();
		plan = bimData.getPlan();
		bonus = bimData.getBonus();
		ppt = bimData.getPpt();
		rcaPPT = ppt;
		encashmentYear = 2;
		modeFactor = bimData.getModeFactor();
		// Calendar year of the policy date; policy year j is stored under fpYear + j.
		fpYear = bimData.getYear(bimData.getDate());
		term = bimData.getTerm();

		MixingHome.setTermText(String.valueOf(plan), "0", "1/" + term);

		fab = bimData.getFab();
		sumAssured = bimData.getSumAssured();
		// Percentage to fraction, e.g. 18 becomes 0.18.
		tax = MediumRes.getTax() / 100f;

		FABColumn = getFABCount();

		MixingHome.setTermText(String.valueOf(plan), "10", "1/" + term);

		// The first 10 percent of the term bar counts as setup and the other 90 is spread over the
		// years, e.g. term 20 gives 4.5 per year.
		incrementTerm = 90.0 / term;
		progress = 0;
		// The last pass, j == term, is the maturity year, where normal cover is 0 because actTerm
		// is term + 1.
		for (int j = 0; j < (term + 1); j++) {

			if (isStopped)
				break;
			previewModel = new PreviewModel();

			// Year already present: add this policy's values onto the stored totals instead of
			// replacing them.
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
				// getLoanValue is evaluated first and refreshes the surrenderValue field, so the
				// surrender total below uses this year's value.
				previewModel.setLoanValue(previewModel.getLoanValue()
						+ getLoanValue(j));
				previewModel
						.setSurrenderValue((int) CustomMath
								.round(previewModel.getSurrenderValue()
										+ surrenderValue, 0));

			} else {
				// New year: start the entry with the holder's age that year (age + j) and its
				// calendar year, then set the values outright.
				previewModel = new PreviewModel();
				previewModel.setAge(age + j);
				previewModel.setYear(fpYear + j);
				linkedMap.put(fpYear + j, previewModel);
				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				int nap = getNormalAnnualPremium(j + 1);
				previewModel.setRiskCoverNormal(riskCoverNormal);
				previewModel
						.setRiskCoverAccidential(getRiskCoverAccidential(
								previewModel.getRiskCoverNormal(), j + 1));
				previewModel.setNormalAnnualPremium(nap);
				previewModel.setPremium(premium);
				previewModel.setLoanValue(getLoanValue(j));
				previewModel.setSurrenderValue((int) CustomMath.round(
						surrenderValue, 0));

			}

			// min caps the count at term, so the maturity pass keeps the bar at 100, e.g. term 20:
			// j = 0 gives 14.5, and j = 19 and j = 20 both give 100.
			progress = 10 + (Math.min(j + 1, term) * incrementTerm);
			// This policy's share of the plan bar, incrementPlan, scaled by term progress and
			// added onto MixingHome.progressStatusPlan.
			mainProgress = MixingHome.progressStatusPlan
					+ ((MixCalc.incrementPlan * progress) / 100.0);
			// Snapshot for the posted Runnable, whereas the term bar reads the progress field
			// whenever the Runnable runs.
			final int planProgress = (int) mainProgress;
			MixingHome.progressBarHandler.post(new Runnable() {
				public void run() {
					MixingHome.progressBarTerm.setProgress((int) progress);

					MixingHome.progressBarPlan
							.setProgress(planProgress);
				}
			});

			MixingHome.setTermText(String.valueOf(plan),
					String.valueOf((int) progress), Math.min(j + 1, term) + "/" + term);

			MixingHome.setPlanText(String.valueOf((int) mainProgress),
					MixCalc.calculatedPlans + "/" + MediumRes.getTotalPlans());

		}
		// After a full run the loop has already stored fpYear + term, so normally the else branch
		// adds to that entry.
		if (!isStopped) {
			if (linkedMap.get(fpYear + term) == null) {
				previewModel = new PreviewModel();
				linkedMap.put(fpYear + term, previewModel);
				previewModel.setAmountRecieved(getAmountRecieved(term));
			} else {
				previewModel = linkedMap.get(fpYear + term);
				previewModel.setAmountRecieved(previewModel.getAmountRecieved()
						+ getAmountRecieved(term));

			}

		}

	}

	/**
	 * Picks a label by sum-assured bracket, e.g. 50000 gives FAB2 and 50001 gives FAB3. The four
	 * brackets cover every int, and the label is also kept in FABColumn.
	 */
	private String getFABCount() {
		if (sumAssured <= 25000)
			FABColumn = "FAB1";
		else if (sumAssured >= 25001 && sumAssured <= 50000)
			FABColumn = "FAB2";
		else if (sumAssured >= 50001 && sumAssured <= 199999)
			FABColumn = "FAB3";
		else if (sumAssured >= 200000)
			FABColumn = "FAB4";

		return FABColumn;
	}

	/**
	 * Full sum assured for policy years 1 to term, 0 afterwards, and plan is not consulted.
	 */
	private int getRiskCoverNormal(int actTerm, int plan) {

		int RiskCover = 0;

		if(actTerm <= term){

			RiskCover = this.sumAssured;
		}

		return RiskCover;

	}

	/**
	 * Adds the DAB sum while actTerm is within rcaPPT and, if a positive DAB age limit is set,
	 * while age + actTerm stays at or below it. Example: age 50, limit 60, rcaPPT 15 gives the
	 * extra for years 1 to 10 only.
	 */
	private int getRiskCoverAccidential(int RC, int actTerm) {

		int RiskCover = RC;

		if (bimData.getDabAgeMax() > 0) {
			if (((age + actTerm) <= bimData.getDabAgeMax())
					&& (actTerm <= rcaPPT)) {
				RiskCover += bimData.getSumDAB();
			}
		} else {
			if (actTerm <= rcaPPT)
				RiskCover += bimData.getSumDAB();
		}
		return RiskCover;
	}

	/**
	 * Total premium for years 1 to ppt, 0 after. Once age + year passes the DAB age limit, or 70
	 * when no positive limit is set, the DAB premium is dropped, and the result is multiplied by
	 * modeFactor.
	 */
	private int getNormalAnnualPremium(int ActualTerm) {
		int premium = 0;
		if (ActualTerm <= ppt) {

			int tPremium = bimData.getTotalPremium();

			if (bimData.getDabAgeMax() > 0) {
				if ((age + ActualTerm) > bimData.getDabAgeMax()) {
					tPremium = bimData.getTotalPremium()
							- bimData.getDabPremium();
				}
			} else {
				if ((age + ActualTerm) > 70) {
					tPremium = bimData.getTotalPremium()
							- bimData.getDabPremium();
				}
			}

			premium = tPremium;
		}
		return (premium * modeFactor);
	}

	/**
	 * Same rule as getNormalAnnualPremium, and yearAt is not consulted.
	 */
	private int getPremium(int yearAt, int ActualTerm) {
		int premium = 0;
		if (ActualTerm <= ppt) {

			int tPremium = bimData.getTotalPremium();

			if (bimData.getDabAgeMax() > 0) {
				if ((age + ActualTerm) > bimData.getDabAgeMax()) {
					tPremium = bimData.getTotalPremium()
							- bimData.getDabPremium();
				}
			} else {
				if ((age + ActualTerm) > 70) {
					tPremium = bimData.getTotalPremium()
							- bimData.getDabPremium();
				}
			}

			premium = tPremium;
		}
		return (premium * modeFactor);
	}

	/**
	 * Lists every year up to encashmentYear, then one every fpToEncashmentTerm years, since the
	 * jump plus the loop increment advance i by that step. E.g. fpYear 2000, encashment 2002, step
	 * 5, ppt 20 gives 2000, 2001, 2002, 2007, 2012, 2017, 2022. The bound is checked before the
	 * jump, so the last entry can pass fpYear + ppt. A step of 0 leaves i unchanged each pass.
	 */
	private ArrayList<Integer> getPremiumYears(int encashmentYear,
			int fpToEncashmentTerm, int ppt, int fpYear) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = fpYear; i <= (fpYear + ppt); i++) {
			if (i < encashmentYear)
				list.add(i);
			else if (i == encashmentYear)
				list.add(i);
			else {
				i = i + fpToEncashmentTerm - 1;
				list.add(i);
			}
		}
		return list;
	}

	/**
	 * Contributes 0 to the maturity year's amount.
	 */
	private int getAmountRecieved(int ActualTerm) {

		return 0;
	}

	/**
	 * Stores the surrender value in the field calculatePlan reads next and returns 90 percent of
	 * it, rounded to whole units, e.g. 1000 gives 900.
	 */
	private int getLoanValue(int ActualTerm) {
		surrenderValue = getSurrenderValue(ActualTerm);
		return (int) CustomMath.round((surrenderValue * 90) / 100, 0);
	}

	/**
	 * Yields 0 for every year, so loan and surrender values stay 0.
	 */
	private double getSurrenderValue(int ActualTerm) {
		double surrenderValue = 0;

		return surrenderValue;
	}

	@Override
	public void stopCalculating() {
		isStopped = true;
	}

	/**
	 * No column list is provided; callers receive null.
	 */
	@Override
	public List<String> getColumnNames() {
		return null;

	}

	public void calculateBlissPlan() {

	}

}
