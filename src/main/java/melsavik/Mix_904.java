/*
 * Fills the shared year-keyed linkedMap for one plan over the term plus one more year. It adds to
 * rows another plan already made, or creates new ones. In the shown code only the premium columns
 * get non-zero values: each year up to the term carries the total premium from bimData, while the
 * cover, surrender, loan and maturity helpers return zero. calculatePlan sets the fields the
 * helpers read, then reports progress to MixingHome after each year.
 */
package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.CustomMath;
import util.DataBaseCon;

public class Mix_904 implements Mix {
	private int riskCover, riskCoverNormal, modeFactor = 1, ppt, fpYear, age, term, fab,
	sumAssured, bonus, rcaPPT, encashmentYear;
	private float tax;
	private String mode, FABColumn;
	private double ammountReceived, surrenderValue, 
	progress, mainProgress, incrementTerm;
	private double advModeFactor = 1.0, advTFactor = 1.0;
		
	private Context context ;
	private MediumRes bimData;
	private DataBaseCon adapter;
	private String dbPath;
	private PreviewModel previewModel ;
	private ArrayList<Integer> yearList;
	private volatile boolean isStopped;
	private List<String> columnNames;
	private Map<Integer, PreviewModel> linkedMap ;
	
	public Mix_904(Context context, String dbPath, MediumRes bimData,
			Map<Integer, PreviewModel> linkedMap){
		this.context = context ;
		this.dbPath = dbPath ;
		this.bimData = bimData ;
		this.linkedMap = linkedMap ;
	}
	
	@Override
	public void calculatePlan() {
		age = bimData.getAge();
		int plan = bimData.getPlan();
		bonus = bimData.getBonus();		
		ppt = bimData.getPpt();
		rcaPPT = ppt;
		encashmentYear = 1;
		// For plan 8, rcaPPT runs up to age 70, e.g. age 30 gives 40.
		if (plan == 8) {
			rcaPPT = 70 - age;
		}
		modeFactor = bimData.getModeFactor();		
		fpYear = bimData.getYear(bimData.getDate());		
		term = bimData.getTerm();
		
		MixingHome.setTermText(String.valueOf(plan), "0", "1/" + term);
		mode = bimData.getMode();
		fab = bimData.getFab();
		sumAssured = bimData.getSumAssured();
		// Tax rate from MediumRes as a fraction, e.g. 10 becomes 0.1.
		tax = (MediumRes.getTax()) / 100.0f;
		FABColumn = getFABCount();
		
		MixingHome.setTermText(String.valueOf(plan), "10", "1/" + term);
		incrementTerm = 90.0/term ;
		progress = 0;
		// Runs term + 1 years, j from 0 to term, so one row past the premium years is written with
		// zero premium.
		for (int j = 0; j < term + 1 && !isStopped; j++) {			
			previewModel = new PreviewModel();			
			// A row for this calendar year already made by another plan gets this plan's values
			// added to it.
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
				// getLoanValue runs first because it updates the surrenderValue field used just
				// below.
				previewModel.setLoanValue(previewModel.getLoanValue()
						+ getLoanValue(j));
				previewModel
						.setSurrenderValue((int) CustomMath
								.round(previewModel.getSurrenderValue()
										+ surrenderValue, 0));
			} else {
				previewModel = new PreviewModel();
				previewModel.setAge(age + j);
				previewModel.setYear(fpYear + j);
				// The row is in the map before its setters run.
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
			}
			
			// Year is capped at term so the extra final year keeps the bar at 100, e.g. term 10
			// gives 9 * 10 + 10 = 100 for both j 9 and j 10.
			progress = incrementTerm*Math.min(j+1, term) + 10.0;
			// mainProgress is computed here; the posted task applies the captured values on the handler's thread.
			mainProgress = MixingHome.progressStatusPlan + (MixCalc.incrementPlan * progress/ 100);
			// Snapshots, so later iterations changing the progress fields do not alter what the
			// posted task shows.
			final int termProgress = (int) progress;
			final int planProgress = (int) mainProgress;
			MixingHome.progressBarHandler.post(new Runnable() {
		        public void run() {
		            MixingHome.progressBarTerm.setProgress(termProgress);
		            MixingHome.progressBarPlan.setProgress(planProgress);
		        }
		    });	
			
			// The counter likewise stays at term/term in the extra year.
			MixingHome.setTermText(String.valueOf(plan), String.valueOf((int)progress), Math.min(j + 1, term) + "/" + term);
			MixingHome.setPlanText(String.valueOf((int)mainProgress), MixCalc.calculatedPlans+ "/"+MediumRes.getTotalPlans());
		}
		
		if(isStopped) {
			if(linkedMap.get(fpYear + term) == null) {
				previewModel = new PreviewModel();
				linkedMap.put(fpYear + term, previewModel);
				previewModel.setAmountRecieved(getAmountRecieved(term));				
			} else {
				previewModel = linkedMap.get(fpYear + term);				
				previewModel.setAmountRecieved(previewModel.getAmountRecieved() + getAmountRecieved(term));
			}
		}		
	}

	/**
	 * Same banding as Mix_833, e.g. 30000 gives FAB2.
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
	
	private int getRiskCoverNormal(int currentTerm, int plan) {
		return 0;
	}

	private int getRiskCoverAccidential(int riskCoverNormal, int currentTerm) {
		return 0;
	}

	/**
	 * Total premium for years 1 to term and zero in the year after, with no mode factor applied.
	 */
	private int getNormalAnnualPremium(int currentTerm){
		int nap = 0;
		int tPremium = bimData.getTotalPremium();
		if(currentTerm <= term) {
			nap = tPremium;
		}
		return nap;
	}
	
	/**
	 * Same values as getNormalAnnualPremium.
	 */
	private int getPremium(int currentYear, int currentTerm){
		int premium = 0;
		if(currentTerm <= term) {
			premium = bimData.getTotalPremium(); 
		}
		return premium;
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
	
	private int getAmountRecieved(int currentTerm){
		return 0;
	}
	
	 /**
	  * Refreshes surrenderValue, then returns 90 percent of it rounded; since getSurrenderValue
	  * gives 0 here, both come out 0.
	  */
	 private int getLoanValue(int premiumPaid)
	    {
	    	surrenderValue = getSurrenderValue(premiumPaid);
			return (int) CustomMath.round(
					((90 * surrenderValue) / 100.0), 0);
		        	    }
	
	private double getSurrenderValue(int premiumPaid)
    {    	    	
    	return 0;    	  
    }
	
	@Override
	public void stopCalculating() {
	}

	@Override
	public List<String> getColumnNames() {
		return null;
	}

	public void calculateBlissPlan(){
		
	}
}
