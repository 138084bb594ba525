/*
 * Builds a year-by-year benefit projection for one policy and merges it into a map of rows keyed
 * by calendar year, which the caller passes in and other plans can also fill. calculatePlan reads
 * every input from bimData and picks the bonus column. It then walks the policy years plus the
 * settlement years, and for each year works out risk cover, accidental cover, premiums, loan
 * value, surrender value and amount received. These values either start a new PreviewModel row or
 * are added to the row already stored for that year. Progress bars are updated after each year,
 * and stopCalculating sets a flag that the loop checks before each year.
 */
package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.CustomMath;
import util.DataBaseCon;

public class Mix_814 implements Mix {
	private double advModeFactor = 1.0, advTFactor = 1.0, incrementTerm;
	private int riskCoverNormal, sumAssured, age, term, plan = 0, bonus,
			ppt, rcaPPT, modeFactor = 1, fpYear,
			setlmntYr = 1, encashmentYear, mat_amnt, fab;
	private String  FABColumn;

	private double setlmnt_amnt;
	/**
	 * Volatile so that a stop request made from another thread is seen by the running loop.
	 */
	private volatile boolean isStopped;

	private ArrayList<Integer> yearList;
	private List<String> columnNames;

	private DataBaseCon adapter;
	private PreviewModel previewModel;
	private MediumRes bimData;
	private Context context;
	private String dbPath;

	private double surrenderValue;
	private double progress;
	private double mainProgress;

	/**
	 * Shared rows keyed by calendar year, so several plans' figures can be summed into one row per
	 * year.
	 */
	private Map<Integer, PreviewModel> linkedMap;

	public Mix_814(Context context, String dbPath, MediumRes bimData,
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
		// rcaPPT limits the years that carry accidental cover; it equals ppt except for plan 8,
		// where it runs to age 70, e.g. age 30 gives 40 years.
		rcaPPT = ppt;
		term = bimData.getTerm();
		setlmntYr = bimData.getStlmntYr();
		MixingHome.setTermText(String.valueOf(plan), "0", "1/" + term);
		// encashmentYear is the first count of paid years from which getSurrenderValue returns a
		// nonzero value: 1 for plan 162, 2 otherwise.
		if (plan == 162) {
			encashmentYear = 1;
		} else {
			encashmentYear = 2;
		}

		if (plan == 8) {
			rcaPPT = 70 - age;
		}
		modeFactor = bimData.getModeFactor();
		fpYear = bimData.getYear(bimData.getDate());
		fab = bimData.getFab();
		sumAssured = bimData.getSumAssured();
		// The bonus column must be chosen before the loop, because the risk cover helpers query
		// the database with it.
		FABColumn = getFABCount();
		MixingHome.setTermText(String.valueOf(plan), "10", "1/" + term);
		// Term progress starts at 10 and spreads the other 90 points over the term; e.g. term 20
		// gives 4.5 per year, and the extra settlement years are capped at 100.
		incrementTerm = 90.0 / (double) term;
		progress = 0;

		// j is zero-based: the cover and premium helpers get j + 1 as the policy year, while
		// getLoanValue and getAmountRecieved get j itself.
		for (int j = 0; j < (term + setlmntYr); j++) {
			if (isStopped) {
				break;
			}
			previewModel = new PreviewModel();
			// A row for this year already exists, so this plan's values are added to its totals
			// rather than replacing them.
			if (linkedMap.get(fpYear + j) != null) {
				previewModel = linkedMap.get(fpYear + j);
				if (plan == 133) {
					riskCoverNormal = getRiskCoverNormal1(j + 1, plan);
				} else {
					riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				}
				int premium = getPremium(fpYear + j, j + 1);
				int nap = getNormalAnnualPremium(j + 1);
				previewModel
						.setRiskCoverNormal(previewModel.getRiskCoverNormal()
								+ riskCoverNormal);
				previewModel.setRiskCoverAccidential(previewModel
						.getRiskCoverAccidential()
						+ getRiskCoverAccidential(riskCoverNormal, j + 1));
				previewModel.setNormalAnnualPremium(previewModel
						.getNormalAnnualPremium() + nap);
				previewModel.setPremium(previewModel.getPremium() + premium);
				// getLoanValue also sets the surrenderValue field, so it must run before the
				// surrender value below is stored.
				previewModel.setLoanValue(previewModel.getLoanValue()
						+ getLoanValue(j));
				previewModel
						.setSurrenderValue((int) CustomMath.round(
								previewModel.getSurrenderValue()
										+ surrenderValue, 0));
				if (j ==term){
					mat_amnt	= getAmountRecieved(j);
				} 
				previewModel.setAmountRecieved(previewModel.getAmountRecieved()
						+ getAmountRecieved(j));
			} else {
				// The row is put in the map before it is filled; the setters below change that
				// same object, so the map entry ends up complete.
				previewModel = new PreviewModel();
				previewModel.setAge(age + j);
				previewModel.setYear(fpYear + j);
				linkedMap.put(fpYear + j, previewModel);
				
				if (plan == 133) {
					riskCoverNormal = getRiskCoverNormal1(j + 1, plan);
				} else {
					riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				}
				int premium = getPremium(fpYear + j, j + 1);
				int nap = getNormalAnnualPremium(j + 1);

				previewModel.setRiskCoverNormal(riskCoverNormal);
				previewModel.setRiskCoverAccidential(getRiskCoverAccidential(
						riskCoverNormal, j + 1));
				previewModel.setNormalAnnualPremium(nap);
				previewModel.setPremium(premium);
				previewModel.setLoanValue(getLoanValue(j));
				previewModel.setSurrenderValue((int) CustomMath.round(
						surrenderValue, 0));
				if (j ==term){
					mat_amnt	= getAmountRecieved(j);
				} 
				previewModel.setAmountRecieved(getAmountRecieved(j));
			}
			progress = Math.min((incrementTerm) * (j + 1) + 10, 100);
			// The term bar is set through the handler; progress is a field, so the runnable reads
			// whatever value it holds when it actually runs.
			MixingHome.progressBarHandler.post(new Runnable() {

				@Override
				public void run() {
					MixingHome.progressBarTerm.setProgress((int) progress);
				}
			});

			// Overall progress is this plan's starting point plus its share scaled by term
			// progress, e.g. 20 + (10 × 55) / 100 = 25.5, shown as 25.
			mainProgress = MixingHome.progressStatusPlan + ((MixCalc.incrementPlan* progress) / 100);
			MixingHome.progressBarPlan.setProgress((int) mainProgress);
			MixingHome.setTermText(String.valueOf(plan), String.valueOf((int)progress), (j + 1) + "/" + term);
			MixingHome.setPlanText(String.valueOf((int) mainProgress),
					MixCalc.calculatedPlans + "/"
							+ MediumRes.getTotalPlans());

		}

	}

	/**
	 * Bands: up to 25000 gives FAB1, 25001–50000 FAB2, 50001–199999 FAB3, and 200000 or more FAB4,
	 * so every int value falls into exactly one band.
	 */
	private String getFABCount() {
		if (sumAssured <=25000){
			FABColumn	= "FAB1";
		} else if (sumAssured >= 25001 && sumAssured <= 50000) {
			FABColumn	= "FAB2";
		} else if (sumAssured >= 50001 && sumAssured <= 199999) {
			FABColumn	= "FAB3";
		} else if(sumAssured >= 200000){
			FABColumn	= "FAB4";
		}
		return FABColumn;
	}

	/**
	 * Cover = sum assured + bonus per thousand × years + final additional bonus + rider sum, and
	 * zero after the term. The final bonus uses fab in the last year, a database rate from year 15
	 * on, and nothing before that. E.g. SA 100000, bonus 40, year 5 gives 120000 plus the rider
	 * sum.
	 */
	private int getRiskCoverNormal(int currentTerm, int plan) {
		int riskCover = 0;
		double fabValue = 0.0;
		if (currentTerm < term+1) {
			if (currentTerm == term) {
				fabValue = (sumAssured / 1000.0) * fab;
			} else if (currentTerm >= 15) {
				adapter = DataBaseCon.getAdapter(context, dbPath);
				int finalFab = adapter.getFABValue(
						String.valueOf(bimData.getPlan()),
						String.valueOf(currentTerm), FABColumn);
				fabValue = (sumAssured / 1000.0) * finalFab;
			}
			riskCover = (int) CustomMath.round((sumAssured + ((((double)sumAssured
					* bonus) / 1000) * currentTerm)
					+ fabValue + bimData.getSumTR()), 0);
		}
		return riskCover;
	}

	/**
	 * Same as getRiskCoverNormal, but the base is three times the sum assured and there is no zero
	 * cutoff after the term.
	 */
	private int getRiskCoverNormal1(int currentTerm, int plan) {
		int riskCover = 0;
		double fabValue = 0.0;
		if (currentTerm == term) {
			fabValue = (sumAssured / 1000.0) * fab;
		} else if (currentTerm >= 15) {
			adapter = DataBaseCon.getAdapter(context, dbPath);
			int finalFab = adapter.getFABValue(
					String.valueOf(bimData.getPlan()),
					String.valueOf(currentTerm), FABColumn);
			fabValue = (sumAssured / 1000.0) * finalFab;
		}
		riskCover = (int) CustomMath.round(((sumAssured * 3) + ((((double)sumAssured
				* bonus) / 1000) * currentTerm)
				+ fabValue + bimData.getSumTR()), 0);
		
		return riskCover;
	}

	/**
	 * The DAB sum is added while the year is within rcaPPT and, when a DAB maximum age is set,
	 * while age + year stays at or below it; otherwise the accidental cover equals the normal
	 * cover.
	 */
	private int getRiskCoverAccidential(int riskCoverNormal,
			int currentTerm) {
		int rca = 0;
		if (bimData.getDabAgeMax() > 0) { 
			if (age + currentTerm <= bimData.getDabAgeMax() && currentTerm <= rcaPPT) {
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
	 * Gives the yearly premium within ppt times modeFactor, and zero after ppt. Plan 814 uses the
	 * second premium from year 2 on. Once age + year passes the DAB maximum age, or 70 when none
	 * is set, the value becomes the total premium minus the DAB premium.
	 */
	private int getNormalAnnualPremium(int currentTerm) {
		int nap = 0, tPremium = 0;
	
		if (currentTerm <= ppt) {
			if (plan == 814 && currentTerm>1){
				tPremium = bimData.getSecondPremium(); 
			} else {
				tPremium = bimData.getTotalPremium();
			}
			if (bimData.getDabAgeMax() > 0) {
				if (age + currentTerm > bimData.getDabAgeMax()) {
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
				} 
			} else {
				if (age + currentTerm > 70) {
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
				}
			}
			nap = tPremium;
		}
		nap = modeFactor * nap;
		return nap;
	}

	/**
	 * Follows the same rules as getNormalAnnualPremium, so in calculatePlan both values are equal
	 * for every year.
	 */
	private int getPremium(int currentYear, int currentTerm) {
		int premium = 0, tPremium = 0;
		if (currentTerm <= ppt) {
			if (plan == 814 && currentTerm>1){
				tPremium = bimData.getSecondPremium();
			} else {
				tPremium = bimData.getTotalPremium();
			}
			
			
			if (bimData.getDabAgeMax() > 0) {
				if (age + currentTerm > bimData.getDabAgeMax()) {
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
				} 
			} else {
				if (age + currentTerm > 70) {
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
				}
			}
	
			
			premium  = tPremium;
		}
		premium = modeFactor * premium;
		return premium;
	}

	private ArrayList<Integer> getPremiumYears(int advYear, int advPremiums,
			int ppt, int fpYear) {
		ArrayList<Integer> years = new ArrayList<Integer>();

		for (int i = fpYear; i <= (fpYear + ppt); i++) {
			if (i < advYear) {
				years.add(i);
			} else if (i == advYear) {
				years.add(i);
			} else if (i > advYear) {
				i = (i + advPremiums) - 1;
				years.add(i);
			}
		}

		return years;
	}

	/**
	 * Returns a nonzero value only when currentTerm equals the policy term: the risk cover for
	 * that year minus the rider sum.
	 */
	private int getAmountRecieved(int currentTerm) {
		if (plan == 133) {
			if (bimData.getTerm() == currentTerm) {
				int riskCoverNormal = getRiskCoverNormal(currentTerm, plan);
			return riskCoverNormal - bimData.getSumTR();
			}
		} else{
			if (bimData.getTerm() == currentTerm) {
				int riskCoverNormal = getRiskCoverNormal(currentTerm, plan);
			return riskCoverNormal - bimData.getSumTR();
			}
		}
		return 0;
	}
	

	/**
	 * For plan 814 the loan is a share of the surrender value set by the term: 90% up to 23, 80%
	 * for 24–27, 70% for 28–31, 60% for 32–35, and 0 otherwise. Other plans always get 90%. E.g.
	 * SV 50000 with term 25 gives 40000.
	 */
	private int getLoanValue(int premiumPaid) {
		int loanValue = 0;

		if (plan == 814) {
			surrenderValue = getSurrenderValue(premiumPaid);
			if (term <= 23) {
				loanValue = (int) CustomMath.round(
						(surrenderValue * 90) / 100, 0);
			} else if (term >= 24 && term <= 27) {
				loanValue = (int) CustomMath.round(
						(surrenderValue * 80) / 100, 0);
			} else if (term >= 28 && term <= 31) {
				loanValue = (int) CustomMath.round(
						(surrenderValue * 70) / 100, 0);
			} else if (term >= 32 && term <= 35) {
				loanValue = (int) CustomMath.round(
						(surrenderValue * 60) / 100, 0);
			}

		} else {
			surrenderValue = getSurrenderValue(premiumPaid);
			loanValue = (int) CustomMath
					.round((surrenderValue * 90) / 100, 0);

		}

		return loanValue;
	}

	/**
	 * Paid-up value = SA × min(paid, ppt) / ppt, e.g. 100000 × 5 / 20 = 25000. The surrender value
	 * is paid-up value plus accrued bonus, times a database factor / 100, and it is zero before
	 * encashmentYear.
	 */
	private double getSurrenderValue(int premiumPaid) {
		double paidupValue = 0, surrenderValue = 0, surrenderValueFactor = 0;
		String table = "SV";
		
		if (premiumPaid >= encashmentYear) {
				paidupValue = (((double)sumAssured * (premiumPaid <= ppt ? premiumPaid : ppt)) / ppt);
				DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);

				if(bimData.getPlan()==2||bimData.getPlan()==5||bimData.getPlan()==8){
					String query = "select RATE from SVW where age = ? and ppt = ?";
					// Looks up the rate by attained age and years paid, with years paid capped at
					// 6.
					int pptFilter = premiumPaid < 7 ? premiumPaid : 6;
					int CurrentAge = age + premiumPaid;
					String filters[] = {String.valueOf(CurrentAge),String.valueOf(pptFilter)};
					surrenderValueFactor = myAdapter.getSurrenderFactor(query,
							filters);
					surrenderValue = ((paidupValue + ((sumAssured * bonus / 1000) * premiumPaid)) * surrenderValueFactor) / 100;

				} else if (bimData.getPlan() == 162){
					
					// Plan 162 looks up its factor by years paid and term, while the default
					// branch below uses years paid and ppt.
					surrenderValueFactor = (myAdapter.getSurrenderFactor(
							premiumPaid, term, table));
					surrenderValue = ((paidupValue + ((sumAssured * bonus / 1000) * premiumPaid)) * surrenderValueFactor) / 100;
				} else {
					surrenderValueFactor = (myAdapter.getSurrenderFactor(
							premiumPaid, ppt, table));
					surrenderValue = ((paidupValue + ((sumAssured * bonus / 1000) * premiumPaid)) * surrenderValueFactor) / 100;
				}
				
		
		}

		return surrenderValue;
	}

	@Override
	public void stopCalculating() {
		// The loop exits at the start of the next year, and the rows already written to the shared
		// map stay there.
		isStopped = true;
	}

	@Override
	public List<String> getColumnNames() {
	
		return null;
	}
}
