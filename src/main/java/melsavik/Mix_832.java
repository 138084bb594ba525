/*
 * Builds year-by-year preview rows for a plan into a map keyed by calendar year, adding to rows
 * that another calculator already created. calculatePlan loads its inputs from MediumRes and picks
 * the FAB column from the sum assured. Then, for each year through term plus settlement years, it
 * computes risk cover, premiums, loan and surrender values and amounts received. Several figures
 * read factor tables through DataBaseCon using the FAB column chosen before the loop. getLoanValue
 * stores the surrender value in a field the loop reads next, and progress is reported only for
 * years within the term.
 */
package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.CustomMath;
import util.DataBaseCon;

public class Mix_832 implements Mix {

	private DataBaseCon adapter;
	private Context context;
	private int age;
	private int term;
	private int fpYear;
	private int fab;
	private int ppt;
	private int plan;
	private int bonus;
	private int riskCoverNormal;
	private int rcaPPT;
	private double progress;
	private int modeFactor = 1;
	private int setlmntYr = 1;
	private int mat_amnt;
	private double surrenderValue;
	private double setlmnt_amnt;
	private int encashmentYear;
	private int sumAssured;
	private double mainProgress;
	private int amountReceived = 0;
	private Map<Integer, PreviewModel> linkedMap;
	private MediumRes bimData;
	private String dbPath;
	private ArrayList<Integer> yearList;
	private PreviewModel previewModel;
	private List<String> columnNames;
	/**
	 * Volatile so that stopCalculating, when called from another thread, is seen by the loop at
	 * its next year check.
	 */
	private volatile boolean isStopped;
	private double incrementTerm;
	private String FABColumn;
	private int x = 0;

	public Mix_832(Context context, String dbPath, MediumRes bimData, Map<Integer, PreviewModel> linkedMap) {
		super();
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
		ppt = bimData.getPpt();
		rcaPPT = ppt;
		// Surrender value stays 0 until the zero-based year index reaches 2, that is from the
		// third row on.
		encashmentYear = 2;
		setlmntYr = bimData.getStlmntYr();
		modeFactor = bimData.getModeFactor();
		fpYear = bimData.getYear(bimData.getDate());
		term = bimData.getTerm();
		MixingHome.setTermText(String.valueOf(plan), "0", "1/" + term);
		fab = bimData.getFab();
		sumAssured = bimData.getSumAssured();
		// Must be set before the loop, because getRiskCoverNormal and getAmountRecieved pass it as
		// the table column name.
		FABColumn = getFABCount();
		MixingHome.setTermText(String.valueOf(plan), "10", "1/" + term);
		incrementTerm = 90d / term;
		progress = 0;

		// j is the zero-based year offset, and j + 1 is the policy year passed to the cover and
		// premium helpers.
		for (int j = 0; j < term + setlmntYr; j++) {
			if (isStopped) {
				break;
			}
			previewModel = new PreviewModel();
			// An existing row for this year is summed into, so every figure becomes the total
			// across plans.
			if (linkedMap.get(fpYear + j) != null) {// if previewModel is already in linkedmap
				previewModel = linkedMap.get(fpYear + j);
				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				int nap = (getNormalAnnualPremium(j + 1));
				previewModel.setRiskCoverNormal(previewModel.getRiskCoverNormal() + riskCoverNormal);
				previewModel.setRiskCoverAccidential(previewModel.getRiskCoverAccidential()
						+ getRiskCoverAccidential(riskCoverNormal, j + 1));
				previewModel.setNormalAnnualPremium(previewModel.getNormalAnnualPremium() + nap);
				previewModel.setPremium(previewModel.getPremium() + premium);
				// getLoanValue sets the surrenderValue field that the next statement rounds into
				// the row.
				previewModel.setLoanValue(previewModel.getLoanValue() + getLoanValue(j));
				previewModel.setSurrenderValue((int) CustomMath.round(previewModel.getSurrenderValue() + surrenderValue, 0));
				if (j == term) {
					mat_amnt = getAmountRecieved(j);
				}
				previewModel.setAmountRecieved(previewModel.getAmountRecieved() + getAmountRecieved(j));

			} else {// if previewModel is not in the linkedmap
				previewModel = new PreviewModel();
				previewModel.setAge(age + j);
				previewModel.setYear(fpYear + j);
				linkedMap.put(fpYear + j, previewModel);
				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				int nap = (getNormalAnnualPremium(j + 1));
				previewModel.setRiskCoverNormal(riskCoverNormal);
				previewModel.setRiskCoverAccidential(getRiskCoverAccidential(previewModel.getRiskCoverNormal(), j + 1));
				previewModel.setNormalAnnualPremium(nap);
				previewModel.setPremium(premium);
				previewModel.setLoanValue(getLoanValue(j));
				previewModel.setSurrenderValue((int) CustomMath.round(surrenderValue, 0));
				if (j == term) {
					mat_amnt = getAmountRecieved(j);
				}
				previewModel.setAmountRecieved(getAmountRecieved(j));

			}
			// Settlement years add rows but leave the bars where they were; at j == term - 1
			// progress is exactly 100.
			if (j < term) {
				progress = incrementTerm * (j + 1) + 10;
				// Copied into finals so that the posted Runnable shows this year's values even if
				// the fields change before it runs.
				final double termProgress = progress;
				mainProgress = MixingHome.progressStatusPlan + (MixCalc.incrementPlan * termProgress) / 100;
				final double planProgress = mainProgress;
				MixingHome.progressBarHandler.post(new Runnable() {
					public void run() {
						MixingHome.progressBarTerm.setProgress((int) termProgress);

						MixingHome.progressBarPlan.setProgress((int) planProgress);
					}

				});
				MixingHome.setTermText(String.valueOf(plan), String.valueOf((int) termProgress), (j + 1) + "/" + term);
				MixingHome.setPlanText(String.valueOf((int) planProgress),
						MixCalc.calculatedPlans + "/" + MediumRes.getTotalPlans());

			}
		}
	}

	/**
	 * Bands: up to 25000 gives FAB1, 25001 to 50000 FAB2, 50001 to 199999 FAB3, and 200000 and
	 * above FAB4; together these cover every int value.
	 */
	private String getFABCount() {
		if (sumAssured <= 25000) {
			FABColumn = "FAB1";
		} else if (sumAssured >= 25001 && sumAssured <= 50000) {
			FABColumn = "FAB2";
		} else if (sumAssured >= 50001 && sumAssured <= 199999) {
			FABColumn = "FAB3";
		} else if (sumAssured >= 200000) {
			FABColumn = "FAB4";
		}
		return FABColumn;
	}

	/**
	 * Years 1 and 2 cover the second premium times the year. From year 3 to term the cover is sum
	 * assured, plus bonus per thousand for each year, plus FAB, plus the TR sum; after term it is
	 * 0. FAB comes from the fab input in the final year and from the database from year 15, so
	 * years 3 to 14 have none. For example, 100000 with bonus 40 in year 5 and TR 0 gives 120000.
	 */
	private int getRiskCoverNormal(int currentTerm, int plan) {
		int riskCover = 0;
		double fabValue = 0;
		if (currentTerm < 3) {
			riskCover = bimData.getSecondPremium() * currentTerm;
		} else {
			if (currentTerm < (term + 1)) {
				if (currentTerm == term) {
					fabValue = (sumAssured / 1000.00) * fab;
				} else if (currentTerm >= 15) {
					adapter = DataBaseCon.getAdapter(context, dbPath);
					int finalFab = adapter.getFABValue(String.valueOf(bimData.getPlan()), String.valueOf(currentTerm),
							FABColumn);
					fabValue = (sumAssured / 1000.00) * finalFab;

				}

				riskCover = (int) CustomMath.round(sumAssured + ((sumAssured * (double) bonus) / 1000.00) * currentTerm
						+ fabValue + bimData.getSumTR(), 0);
			}
		}

		return riskCover;
	}

	/**
	 * The DAB sum is added for every year up to term, still limited by the DAB age when one is
	 * set.
	 */
	private int getRiskCoverAccidential(int riskCoverNormal, int currentTerm) {
		int rca = riskCoverNormal;
		if (bimData.getDabAgeMax() > 0) {
			if (age + currentTerm <= bimData.getDabAgeMax() && currentTerm <= term) {
				rca = rca + bimData.getSumDAB();
			}
		} else {
			if (currentTerm <= term) {
				rca = rca + bimData.getSumDAB();
			}
		}

		return rca;
	}

	/**
	 * Total premium in year 1 and the second premium afterwards; past the DAB age limit (70 when
	 * none is set) it becomes total minus DAB premium. Zero after ppt, then scaled by modeFactor.
	 */
	private int getNormalAnnualPremium(int currentTerm) {
		int nap = 0;

		if (currentTerm <= ppt) {
			int tPremium;
			if (currentTerm > 1) {
				tPremium = bimData.getSecondPremium();
			} else {
				tPremium = bimData.getTotalPremium();
			}

			if (bimData.getDabAgeMax() > 0) {
				if ((age + currentTerm) > bimData.getDabAgeMax()) {
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
				}
			} else {
				if ((age + currentTerm) > 70) {
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
				}
			}
			nap = tPremium;

		}
		return modeFactor * nap;
	}

	/**
	 * Applies the same rule as getNormalAnnualPremium; currentYear does not affect the result.
	 */
	private int getPremium(int currentYear, int currentTerm) {
		int premium = 0;

		if (currentTerm <= ppt) {
			int tPremium;
			if (currentTerm > 1) {
				tPremium = bimData.getSecondPremium();
			} else {
				tPremium = bimData.getTotalPremium();
			}

			if (bimData.getDabAgeMax() > 0) {
				if ((age + currentTerm) > bimData.getDabAgeMax()) {
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
				}
			} else {
				if ((age + currentTerm) > 70) {
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
				}
			}
			premium = tPremium;

		}
		return modeFactor * premium;

	}

	// YEARLY CALCULATION COMPLETE PPT PREMIUM YEARS
	private ArrayList<Integer> getPremiumYears(int advYear, int advPremiums, int ppt, int fpYear) {
		ArrayList<Integer> years = new ArrayList<Integer>();
		// Past advYear each step jumps advPremiums years, e.g. fpYear 2020, ppt 5, advYear 2022
		// and advPremiums 2 give 2020, 2021, 2022, 2024, 2026.
		for (int i = fpYear; i <= (fpYear + ppt); i++) {
			if (i < advYear) {
				years.add(i);
			} else if (i == advYear) {
				years.add(i);
			} else {
				i = (i + advPremiums - 1);
				years.add(i);
			}
		}
		return years;
	}

	private int getAmountRecieved(int currentTerm) {
		int ar = 0;

		// currentTerm is the zero-based row index, so this is the attained age on that row.
		int attainedAge = bimData.getAge() + currentTerm;

		// yearly income

		if (attainedAge == 18 || attainedAge == 20 || attainedAge == 22) {
			ar = (20 * sumAssured) / 100;

		} else if (currentTerm == bimData.getTerm()) {
			// Maturity: 40% of sum assured, plus bonus per thousand for all term years, plus the
			// table FAB; e.g. 100000, bonus 40, term 20 and FAB 30 give 40000 + 80000 + 3000 =
			// 123000.
			adapter = DataBaseCon.getAdapter(context, dbPath);
			int finalFab = adapter.getFABValue(String.valueOf(bimData.getPlan()), String.valueOf(currentTerm),
					FABColumn);
			double fabValue = (sumAssured / 1000.00) * finalFab;

			ar = (int) CustomMath.round((sumAssured * 0.4)
					+ ((bimData.getBonus() * sumAssured / 1000) * bimData.getTerm()) + fabValue, 0);
		}
		return ar;
	}

	/**
	 * Loan value is 90% of the surrender value, which is also kept in the field that calculatePlan
	 * reads next.
	 */
	private int getLoanValue(int premiumPaid) {
		surrenderValue = getSurrenderValue(premiumPaid);
		return (int) CustomMath.round((surrenderValue) * 90 / 100.0, 0);
	}

	// Surrender Value Function

	private double getSurrenderValue(int premiumPaid) {
		// This local shadows the field; the field is set by getLoanValue from the returned value.
		double surrenderValue = 0;
		String table = "SV";

		if (premiumPaid >= encashmentYear) {

			DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);

			// Sum assured in proportion to premiums paid over ppt, capped at ppt; it is then
			// reduced by 20%, 40% or 60% of sum assured once the policy year passes 5, 10 or 15.
			// For example, 100000, ppt 20 and 8 paid give 40000 - 20000 = 20000.
			double paidupValue = ((double) sumAssured * (premiumPaid <= ppt ? premiumPaid : ppt)) / ppt;

			if ((premiumPaid + 1) > 15) {
				paidupValue = paidupValue - (sumAssured * 60 / 100);
			} else if ((premiumPaid + 1) > 10) {
				paidupValue = paidupValue - (sumAssured * 40 / 100);
			} else if ((premiumPaid + 1) > 5) {
				paidupValue = paidupValue - (sumAssured * 20 / 100);
			}

			double surrenderValueFactor = myAdapter.getSurrenderFactor(premiumPaid, term, table);
			// Accrued bonus plus paid-up value, times the table factor as a percent; e.g. 4000 per
			// year for 8 years plus 20000 gives 52000, and a factor of 30 gives 15600.
			surrenderValue = (((sumAssured * bonus / 1000) * premiumPaid + paidupValue) * surrenderValueFactor) / 100;
		}
		return surrenderValue;

	}

	@Override
	public void stopCalculating() {
		// Only sets the flag; the loop stops at the start of its next year.
		isStopped = true;

	}

	@Override
	public List<String> getColumnNames() {
		// Returns null, so callers must handle a null list.
		return null;
	}

	public void calculateBlissPlan() {
	}

}
