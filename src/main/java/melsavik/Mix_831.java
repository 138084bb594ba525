/*
 * Builds a year-by-year preview of one policy plan into a map keyed by calendar year, which other
 * plan calculators also write into. calculatePlan reads every input from the MediumRes object. For
 * each year from the first premium year through term plus settlement years, it calls the
 * risk-cover, premium, loan and amount-received helpers and either adds the results onto an
 * existing PreviewModel for that year or creates and stores a new one. getLoanValue stores the
 * surrender value in a field that the loop reads right after it, so that call must come first.
 * After each year it updates progress bars and labels on MixingHome, and stopCalculating ends the
 * loop early.
 */
package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.CustomMath;
import util.DataBaseCon;

public class Mix_831 implements Mix {

	private DataBaseCon adapter;
	private Context context;
	private int age;
	private int term;
	private int fpYear;
	private int fab;
	private int ppt;
	private int plan = 0;
	private int bonus;
	private int riskCoverNormal;
	private int rcaPPT;
	private double progress;
	private int setlmntYr = 1;
	private int mat_amnt;
	private double surrenderValue;
	private double setlmnt_amnt;
	private int encashmentYear;
	private double advModeFactor = 1;
	private double advTFactor = 1;
	private int sumAssured;
	private double mainProgress;
	private Map<Integer, PreviewModel> linkedMap;
	private MediumRes bimData;
	private String dbPath;
	private ArrayList<Integer> yearList;
	private PreviewModel previewModel;
	private List<String> columnNames;
	/**
	 * Volatile so that a write from stopCalculating on another thread is seen by the loop's check
	 * at the start of its next year.
	 */
	private volatile boolean isStopped;
	private double incrementTerm;
	private String FABColumn;
	/**
	 * Multiplier applied to every premium figure; it is overwritten from bimData at the start of
	 * calculatePlan.
	 */
	private int modeFactor=1;

	/**
	 * Only stores references; the shared map is filled later by calculatePlan, so several
	 * calculators can add into the same year entries.
	 */
	public Mix_831(Context context, String dbPath, MediumRes bimData,
			Map<Integer, PreviewModel> linkedMap) {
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
		term = bimData.getTerm();
		setlmntYr = bimData.getStlmntYr();
		MixingHome.setTermText(String.valueOf(plan), "0", "1/" + term);
		encashmentYear = 0;
		modeFactor=bimData.getModeFactor();
		fpYear = bimData.getYear(bimData.getDate());
		fab = bimData.getFab();
		sumAssured=bimData.getSumAssured();
		MixingHome.setTermText(String.valueOf(plan), "10", "1/" + term);
		// The term bar runs from 10 to 100: 10 is set just above, and the remaining 90 is split
		// evenly over the term, so a term of 15 adds 6 per year.
		incrementTerm = 90d / term;
		progress = 0;

		// j is the zero-based year offset and j + 1 the one-based policy year; setlmntYr extra
		// rows follow the term.
		for (int j = 0; j < term + setlmntYr; j++) {
			if (isStopped) {
				break;
			}
			previewModel = new PreviewModel();
			// A year created by an earlier plan is summed into, not replaced, so each figure ends
			// up as the total across plans.
			if (linkedMap.get(fpYear + j) != null) {// if previewModel is already in linkedmap
				previewModel = linkedMap.get(fpYear + j);
				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				int nap = (getNormalAnnualPremium(j + 1));
				previewModel.setRiskCoverNormal(previewModel.getRiskCoverNormal() + riskCoverNormal);
				previewModel.setRiskCoverAccidential(previewModel.getRiskCoverAccidential()
						+ getRiskCoverAccidential(riskCoverNormal, j + 1));
				previewModel.setNormalAnnualPremium(previewModel.getNormalAnnualPremium()+nap);
				previewModel.setPremium(previewModel.getPremium() + premium);
				// getLoanValue also updates the surrenderValue field, so it must run before the
				// next statement reads that field.
				previewModel.setLoanValue(previewModel.getLoanValue() + getLoanValue(j));
				previewModel.setSurrenderValue((int) CustomMath.round(
						previewModel.getSurrenderValue() + surrenderValue, 0));
				// getAmountRecieved gets the zero-based j, so the maturity amount lands on the row
				// where j equals term.
				if (j == term) {
					mat_amnt = getAmountRecieved(j);
				}
				previewModel.setAmountRecieved(previewModel.getAmountRecieved()
						+ getAmountRecieved(j));

			} else {// if previewModel is not in the linkedmap
				previewModel = new PreviewModel();
				previewModel.setAge(age + j);
				previewModel.setYear(fpYear + j);
				linkedMap.put(fpYear + j, previewModel);
				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				int nap=(getNormalAnnualPremium(j+1));
				previewModel.setRiskCoverNormal(riskCoverNormal);
				previewModel.setRiskCoverAccidential(getRiskCoverAccidential(
						riskCoverNormal, j + 1));
				previewModel.setNormalAnnualPremium(nap);
				previewModel.setPremium(premium);
				previewModel.setLoanValue(getLoanValue(j));
				previewModel.setSurrenderValue((int) CustomMath.round(
						surrenderValue, 0));
				if (j == term) {
					mat_amnt = getAmountRecieved(j);
				}
				previewModel.setAmountRecieved(getAmountRecieved(j));

			}

			// Capped because settlement years run past term, where incrementTerm * (j + 1) + 10
			// would go above 100; at j + 1 == term it is exactly 100.
			progress = Math.min(incrementTerm * (j + 1) + 10, 100);
			MixingHome.progressBarHandler.post(new Runnable() {
				public void run() {
					MixingHome.progressBarTerm.setProgress((int) progress);
				}
			});
			// Adds this plan's share of its slot to the progress reached before it, e.g.
			// progressStatusPlan 40, incrementPlan 20 and progress 50 give 50.
			mainProgress = MixingHome.progressStatusPlan + (MixCalc.incrementPlan * progress) / 100;
			MixingHome.progressBarPlan.setProgress((int) mainProgress);
			MixingHome.setTermText(String.valueOf(plan), String.valueOf((int) progress),
					(j + 1) + "/" + term);
			MixingHome.setPlanText(String.valueOf((int) mainProgress),
					MixCalc.calculatedPlans + "/" + MediumRes.getTotalPlans());

		}

	}


	/**
	 * Zero after the term. Policy years 1 and 2 cover the second premium. Years 3 to 12 cover ten
	 * times the second premium plus loyalty per thousand of sum assured, e.g. 5000, loyalty 50 and
	 * 100000 give 50000 + 5000 = 55000. Later years within the term stay 0.
	 */
	private int getRiskCoverNormal(int currentTerm, int plan) {
		int riskCover = 0;
		if (currentTerm < term + 1) {
			if (currentTerm == 1 || currentTerm == 2) {
				riskCover = bimData.getSecondPremium();
			} else if (currentTerm < 13) {

				riskCover = (int)CustomMath.round((bimData.getSecondPremium()*10)+(bimData.getLoyality()*bimData.getSumAssured())/1000.0,0);

			}
		}
		return riskCover;
	}

	/**
	 * Adds the DAB sum while the policy year is within the premium paying term and, when a maximum
	 * DAB age is set, the attained age does not exceed it.
	 */
	private int getRiskCoverAccidential(int riskCoverNormal, int currentTerm) {
		int rca = riskCoverNormal;
		if (bimData.getDabAgeMax() > 0) {
			if (age + currentTerm <= bimData.getDabAgeMax()
					&& currentTerm <= rcaPPT) {
				rca = rca + bimData.getSumDAB();
			}
		} else {
			if (currentTerm <= rcaPPT) {
				rca = rca + bimData.getSumDAB();
			}
		}

		return rca;
	}

	/**
	 * Zero after ppt. Plan 814 uses the second premium after year 1, and other plans use the total
	 * premium. Once the attained age passes the DAB age limit (70 when none is set), total minus
	 * DAB premium overrides that choice. The result is scaled by modeFactor.
	 */
	private int getNormalAnnualPremium(int currentTerm) {
		int nap = 0;

		if (currentTerm <= ppt) {
			int tPremium ;
			if(plan==814 && currentTerm>1){
			tPremium = bimData.getSecondPremium();
			}else{
				tPremium = bimData.getTotalPremium();
			}

			if (bimData.getDabAgeMax() > 0) {
				if ((age + currentTerm) > bimData.getDabAgeMax()) {
					tPremium = bimData.getTotalPremium()
							- bimData.getDabPremium();
				}
			} else {
				if ((age + currentTerm) > 70) {
					tPremium = bimData.getTotalPremium()
							- bimData.getDabPremium();
				}
			}
			nap = tPremium;

		}
		return modeFactor * nap;
	}

	/**
	 * Total premium times modeFactor for each policy year up to ppt, otherwise 0.
	 */
	private int getPremium(int currentYear, int currentTerm) {
		int premium = 0;

		if (currentTerm <= ppt) {
			int tPremium = bimData.getTotalPremium();

			premium = tPremium;

		}
		return modeFactor * premium;

	}

	// YEARLY CALCULATION COMPLETE PPT PREMIUM YEARS
	private ArrayList<Integer> getPremiumYears(int advYear, int advPremiums,
			int ppt, int fpYear) {
		ArrayList<Integer> years = new ArrayList<Integer>();
		// Once past advYear, each step jumps advPremiums years ahead, e.g. fpYear 2020, ppt 5,
		// advYear 2022 and advPremiums 2 give 2020, 2021, 2022, 2024, 2026.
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

	/**
	 * Non-zero only when currentTerm equals term: sum assured plus loyalty percent of it, e.g.
	 * 100000 with loyalty 50 gives 150000.
	 */
	private int getAmountRecieved(int currentTerm) {
		int ar = 0;


		if (currentTerm == term) {
			ar = (int) CustomMath.round((sumAssured)+(bimData.getLoyality()*bimData.getSumAssured())/100.00,0);
		}
		return ar;
	}

	/**
	 * Also stores the surrender value in the field as a side effect. policyYear is the policy year
	 * after premiumPaid.
	 */
	private int getLoanValue(int premiumPaid) {
		int loanValue = 0;
		// Entry age from bimData; this local shadows the age field.
		int age = bimData.getAge();
		surrenderValue = getSurrenderValue(premiumPaid);
		int policyYear=premiumPaid+1;
		// Entry age up to 45 gets 55% in policy years 1 to 3 and 70% in years 4 to 6, and above 45
		// gets 40% and 45%. From year 7 the percentage depends on term, and it stays 0 when term
		// is outside 7 to 12. For example, a surrender value of 4500 in year 2 at age 30 gives
		// 2475.
		if (age <= 45) {
			if (policyYear <= 3) {
				loanValue = (int) CustomMath.round(surrenderValue * 55 / 100.00, 0);
			} else if (policyYear > 3 && policyYear < 7) {
				loanValue = (int) CustomMath.round(surrenderValue * 70 / 100.00, 0);
			} else if (term > 6 && term < 10) {
				loanValue = (int) CustomMath.round(surrenderValue * 80 / 100.00, 0);
			} else if (term > 9 && term <= 12) {
				loanValue = (int) CustomMath.round(surrenderValue * 90 / 100.00, 0);
			}

		} else {
			if (policyYear <= 3) {
				loanValue = (int) CustomMath.round(surrenderValue * 40 / 100.00, 0);
			} else if (policyYear > 3 && policyYear < 7) {
				loanValue = (int) CustomMath.round(surrenderValue * 45 / 100.00, 0);
			} else if (term > 6 && term < 10) {
				loanValue = (int) CustomMath.round(surrenderValue * 65 / 100.00, 0);
			} else if (term > 9 && term <= 12) {
				loanValue = (int) CustomMath.round(surrenderValue * 90 / 100.00, 0);
			}
		}
		return loanValue;
	}

	
	// Surrender Value Function
	private double getSurrenderValue(int premiumPaid) {

		// premiumPaid is the zero-based year index: 70% of the second premium on the first row, 0
		// on the maturity row and 90% otherwise, e.g. 5000 gives 3500 then 4500.
		if (premiumPaid == 0) {
			surrenderValue = (int) CustomMath.round(bimData.getSecondPremium() * 70 / 100, 0);

		} else if (premiumPaid == term) {
			surrenderValue = 0;
		} else {
			surrenderValue = (int) CustomMath.round(bimData.getSecondPremium() * 90 / 100, 0);
		}
		return surrenderValue;

	}



	@Override
	public void stopCalculating() {
		// Only raises the flag; the year already in progress still finishes its row before the
		// loop checks it.
		isStopped = true;

	}

	@Override
	public List<String> getColumnNames() {
		// Returns null, so callers must handle a null list.
		return null;
	}

}
