/*
 * Projects one plan year by year into the shared linkedMap, whose rows are keyed by calendar year,
 * so several plans can fill the same table. calculatePlan copies the inputs from bimData into
 * fields. Then, for each year from the first premium year through the term plus the settlement
 * years, it computes risk covers, premiums, loan, surrender and maturity amounts. It either adds
 * them to an existing row or creates the row. The helpers read those fields, so they give
 * meaningful results only after calculatePlan has set them, and progress goes to MixingHome after
 * each year.
 */
package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.CustomMath;
import util.DataBaseCon;

public class Mix_833 implements Mix {
	private String FABColumn;
	private int encashmentYear;
	private double advModeFactor = 1.0, advTFactor = 1.0;
	private int ppt, fpYear, modeFactor = 1, plan = 0, mat_amnt, sumAssured,
		 age, term, fab, riskCoverNormal, setlmntYr = 1, rcaPPT, bonus;
	private double setlmnt_amnt, surrenderValue, progress, mainProgress, incrementTerm;
	private ArrayList<Integer> yearList;
	private Context context ;
	private MediumRes bimData;
	private DataBaseCon adapter;
	private String dbPath;
	private Map<Integer, PreviewModel> linkedMap ;
	private PreviewModel previewModel ;
	/**
	 * Set by stopCalculating from another thread; volatile so the loop in calculatePlan sees it
	 * and stops before its next year.
	 */
	private volatile boolean isStopped;
	private List<String> columnNames;

	public Mix_833(Context context, String dbPath, MediumRes bimData,
			Map<Integer, PreviewModel> linkedMap){
		this.context = context ;
		this.dbPath = dbPath ;
		this.bimData = bimData ;
		this.linkedMap = linkedMap ;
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
        // Surrender value stays zero while premiumPaid is below this, i.e. for loop index 0 and 1.
        encashmentYear = 2;
		modeFactor = bimData.getModeFactor(); 
		
		fpYear = bimData.getYear(bimData.getDate());	

		fab = bimData.getFab();
		sumAssured = bimData.getSumAssured();

		// Must follow the sumAssured assignment, since the FAB column band is chosen from it.
		FABColumn = getFABCount();
		
		MixingHome.setTermText(String.valueOf(plan), "10", "1/" + term);
		// The first 10 percent is shown before the loop; the other 90 is spread evenly over the
		// term, e.g. term 20 gives 4.5 per year.
		incrementTerm = 90.0/term ;
		progress = 0;
		// Runs term + setlmntYr years; the maturity amount is paid at j == term, so that year is
		// reached only when setlmntYr is at least 1.
		for (int j = 0; j < term + setlmntYr && !isStopped; j++) {			
			previewModel = new PreviewModel();			
			// A row another plan already made for this calendar year gets this plan's figures
			// added to it rather than replaced.
			if(linkedMap.get(fpYear + j) != null) {
				previewModel = linkedMap.get(fpYear + j);
				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
				int premium = getPremium(fpYear + j, j + 1);
				int nap = getNormalAnnualPremium(j + 1);
				
				previewModel.setRiskCoverNormal(previewModel
						.getRiskCoverNormal() + riskCoverNormal);
				previewModel
						.setRiskCoverAccidential(previewModel
								.getRiskCoverAccidential()
								+ getRiskCoverAccidential(riskCoverNormal,
										j + 1));
				previewModel
						.setNormalAnnualPremium(previewModel
								.getNormalAnnualPremium()
								+ nap);

				previewModel.setPremium(previewModel.getPremium() + premium);
				// getLoanValue must run before the surrender value below is set, because it
				// refreshes the surrenderValue field for this year.
				previewModel.setLoanValue(previewModel.getLoanValue()
						+ getLoanValue(j));
				previewModel
						.setSurrenderValue((int) CustomMath
								.round(previewModel.getSurrenderValue()
										+ surrenderValue, 0));

				if(j == term){
					mat_amnt = getAmountRecieved(j);
				}
				previewModel.setAmountRecieved(previewModel
						.getAmountRecieved() + getAmountRecieved(j));
			} else {
				previewModel = new PreviewModel();
				previewModel.setAge(age + j);
				previewModel.setYear(fpYear + j);
				// The row is put into the map before it is filled; the setters below mutate that
				// same object.
				linkedMap.put(fpYear + j, previewModel);				
				riskCoverNormal = getRiskCoverNormal(j + 1, plan);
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

				if (j == term){
					mat_amnt = getAmountRecieved(j);
				}
				previewModel.setAmountRecieved(getAmountRecieved(j));				
			}
			
			// Capped because the settlement years run past the term, e.g. term 20 and j 21 give
			// 4.5 * 22 + 10 = 109, shown as 100.
			progress = Math.min(incrementTerm*(j+1) + 10.0, 100);
			MixingHome.progressBarHandler.post(new Runnable() {
		        public void run() {
		            MixingHome.progressBarTerm.setProgress((int) progress);
		        }
		    });	
			
			// Adds this plan's share of the overall bar, incrementPlan scaled by term progress, to
			// the plans already done.
			mainProgress = MixingHome.progressStatusPlan + (MixCalc.incrementPlan * progress/ 100);			
			MixingHome.progressBarPlan.setProgress((int)mainProgress);
			
			MixingHome.setTermText(String.valueOf(plan), String.valueOf((int)progress), (j + 1) + "/" + term);
			MixingHome.setPlanText(String.valueOf((int)mainProgress), MixCalc.calculatedPlans+ "/"+MediumRes.getTotalPlans());
		}
	}

	/**
	 * Picks the FAB table column by sum assured band, e.g. 50000 gives FAB2 and 200000 gives FAB4,
	 * and also stores it in FABColumn.
	 */
	private String getFABCount(){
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
	 * Zero after the term. Before year 15 the cover is the sum assured. From year 15 a
	 * per-thousand FAB rate from the database is added, and the final year uses fab instead.
	 * Example: sum assured 100000, fab 50, year 20 of 20 gives 100000 + 100 * 50 = 105000.
	 */
	private int getRiskCoverNormal(int currentTerm, int plan) {
		int rcn = 0;
		if (currentTerm < term + 1) {
			if (currentTerm == term)
				rcn = (sumAssured / 1000) * fab;
			else if (currentTerm >= 15) {
				adapter = DataBaseCon.getAdapter(context, dbPath);
				int finalFab = adapter.getFABValue(
						String.valueOf(bimData.getPlan()),
						String.valueOf(currentTerm), FABColumn);
				rcn = (sumAssured / 1000) * finalFab;
			}
			rcn = (int) CustomMath.round(sumAssured + rcn, 0);
		}
		return rcn;
	}

	/**
	 * Adds the DAB sum while the year is within rcaPPT and, when a DAB maximum age is set, while
	 * age plus year does not exceed it.
	 */
	private int getRiskCoverAccidential(int riskCoverNormal, int currentTerm) {
		int rca = riskCoverNormal;
		if(bimData.getDabAgeMax() > 0) {
			if (age + currentTerm <= bimData.getDabAgeMax() && currentTerm <= rcaPPT) {
				rca = riskCoverNormal + bimData.getSumDAB();
			}
		} else {
			if(currentTerm <= rcaPPT){
				rca = riskCoverNormal + bimData.getSumDAB();
			}
		}
		return rca;
	}

	/**
	 * First year uses the total premium, later years the second premium. Past the DAB maximum age,
	 * or 70 when none is set, the DAB premium is taken off the total. Zero after ppt; scaled by
	 * modeFactor.
	 */
	private int getNormalAnnualPremium(int currentTerm){
		int nap = 0;
		if(currentTerm <= ppt){
			int tPremium = (currentTerm > 1) ? bimData.getSecondPremium() : bimData.getTotalPremium();			
			if(bimData.getDabAgeMax() > 0) {
				if(age + currentTerm > bimData.getDabAgeMax()){
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
				}
			} else {
				if(age + currentTerm > 70){
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();				
				}
			}
			nap = tPremium;		
		}
		return modeFactor * nap;
	}
	
	/**
	 * Same rule as getNormalAnnualPremium, so both columns carry equal values.
	 */
	private int getPremium(int currentYear, int currentTerm){
		int premium = 0;
		if(currentTerm <= ppt){
			int tPremium = (currentTerm > 1) ? bimData.getSecondPremium() : bimData.getTotalPremium();			
			if(bimData.getDabAgeMax() > 0) {
				if(age + currentTerm > bimData.getDabAgeMax()){
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
				}
			} else {
				if(age + currentTerm > 70){
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();				
				}
			}
			premium = tPremium;			
		}
		return modeFactor * premium;
	}
	
	private ArrayList<Integer> getPremiumYears(int advYear, int advPremiums, int ppt, int fpYear){
		ArrayList<Integer> years = new ArrayList<Integer>(); 
		for (int i = fpYear; i <= fpYear + ppt; i++) {
			if (i < advYear)
				years.add(i);

			else if (i == advYear)
				years.add(i);

			else {
				i += advPremiums - 1;
				years.add(i);
			}
		}
		
		return years;
	} 
	
	/**
	 * Non-zero only in the term year: sum assured plus accrued bonus plus the FAB addition. The
	 * bonus product is computed in long so it does not overflow int. Example: 100000 assured,
	 * bonus 50, term 20, FAB 40 gives 100000 + 100000 + 4000.
	 */
	private int getAmountRecieved(int currentTerm) {
		int matAmount = 0;		
        
		if (bimData.getTerm() == currentTerm) {

			adapter = DataBaseCon.getAdapter(context, dbPath);
			int finalFab = adapter.getFABValue(
					String.valueOf(bimData.getPlan()),
					String.valueOf(currentTerm), FABColumn);
			final double fabValue = sumAssured / 1000.0 * finalFab;

			matAmount = (int) CustomMath
					.round(bimData.getSumAssured()
							+ ((long) bonus * term * sumAssured / 1000) + fabValue,
							0);

		}
		
		return matAmount;
	}
	
	 /**
	  * Returns 90 percent of the surrender value, rounded, e.g. 15000 gives 13500, and stores that
	  * surrender value in the field calculatePlan reads next.
	  */
	 private int getLoanValue(int premiumPaid)
	    {
	    	surrenderValue = getSurrenderValue(premiumPaid);
			return (int) CustomMath.round(
					((90 * surrenderValue) / 100.0), 0);
		        	    }
	
	/**
	 * Paid-up share of the sum assured, with paid years capped at ppt, plus per-thousand bonus per
	 * year paid, times a percentage factor from the SV table. Example: 100000, ppt 20, 5 paid,
	 * bonus 50 gives 25000 + 25000, and factor 30 gives 15000.
	 */
	private double getSurrenderValue(int premiumPaid)
    {    	    	
    	
    	double surrenderValue = 0;
    	
    	String table = "SV";

        if (premiumPaid >= encashmentYear) {     
        	
        	double paidupValue = (double) sumAssured * (premiumPaid <= ppt ? premiumPaid : ppt) / ppt;
        	
        	DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);
         	
         	double surrenderValueFactor = myAdapter.getSurrenderFactor(premiumPaid, ppt, table);

         	surrenderValue = ((paidupValue + (sumAssured * bonus / 1000 * premiumPaid)) * surrenderValueFactor) / 100.00;
        } 
        
        return surrenderValue; 
        
    }
	
	@Override
	public void stopCalculating() {
		isStopped = true;		
	}

	@Override
	public List<String> getColumnNames() {
		return null;
	}
}
