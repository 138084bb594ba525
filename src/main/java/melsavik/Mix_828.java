/*
 * Builds the year-by-year illustration rows for one plan, from the first policy year up to age
 * 100, and merges each year's figures into a map keyed by calendar year that other plans also
 * write into. calculatePlan reads its inputs from MediumRes and then, for each row, calls the
 * helpers for risk cover, premium, loan, surrender value and amount received. If a row for that
 * year already exists, the values are added onto it; otherwise a new PreviewModel is stored. After
 * each row the progress bars and texts in MixingHome are updated, and a volatile flag set by
 * stopCalculating ends the loop.
 */
package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.CustomMath;
import util.DataBaseCon;

public class Mix_828 implements Mix {
	
	private double progress;
	
	/**
	 * Set by stopCalculating and read before each loop pass; volatile so that a write from another
	 * thread is seen by the loop.
	 */
	private volatile boolean isStopped;
	
	private Context context;
	private String dbPath;
	private ArrayList<Integer> yearList;
	private MediumRes bimData;
	private Map<Integer, PreviewModel> linkedMap;
	private PreviewModel previewModel;
	
	private DataBaseCon adapter;
	
	private int age;
	private int plan;
	private int encashmentYear;
	private int term;
	private int ppt;
	private int rcaPPT;
	private int sumAssured;
	private float tax;
	private int fab;
	private double incrementTerm;
	private int modeFactor = 1;
	private int bonus;
	private int riskCoverNormal ;
	double purchasePrice = 0;
    double PensionRate = 0; 
    double Pension = 0;
    double commutationAmmount = 0;
    double commutationRate = 0;
    
	private int fpYear;	
	private double surrenderValue;
	private double mainProgress;
	private List<String> columnNames;
	
	public Mix_828(Context context, String dbPath, MediumRes  bimData, Map<Integer, PreviewModel> linkedMap) {
		
		this.context = context;
		this.dbPath = dbPath;		
		this.bimData = bimData;
		this.linkedMap = linkedMap;
	}

	@Override
	public void calculatePlan() {

		// The helpers below read these fields rather than bimData, so they must all be set before
		// the loop starts.
		age = bimData.getAge();
		plan = bimData.getPlan();
		bonus = bimData.getBonus();
		commutationRate = bimData.getCommutation_amnt();
		ppt = bimData.getPpt();
		rcaPPT = ppt;
		encashmentYear = 2;
		
		modeFactor=bimData.getModeFactor();
		
		fpYear = bimData.getYear(bimData.getDate());
		
		term = bimData.getTerm();
		 
		MixingHome.setTermText(String.valueOf(plan),"0","1/"+term);
		
		fab = bimData.getFab();
		sumAssured = bimData.getSumAssured();
		

		MixingHome.setTermText(String.valueOf(plan),"10","1/"+term);
		
		// Term progress starts at 10 and the 101 - age rows share the remaining 90. With age 81,
		// the fifth year shows 10 + 4.5*5 = 32.5.
		incrementTerm = 90.0/(101 - age);
		
		progress = 0;
				
		// Plan Run Term Loop
		for (int j = 0; j <= 100 - age && !isStopped; j++) {
			
			previewModel = new PreviewModel();
			
			// When an earlier plan already made a row for this calendar year, this plan's figures
			// are added onto it, so the map holds totals across plans.
			if(linkedMap.get(fpYear + j) != null) {
				
				previewModel = linkedMap.get(fpYear + j);
				
				riskCoverNormal = getRiskCoverNormal(j+1, plan);
				int premium = getPremium(fpYear + j, j+1);
				int nap = getNormalAnnualPremium(j+1);
				
				previewModel.setRiskCoverNormal(previewModel.getRiskCoverNormal()+riskCoverNormal);
				previewModel.setRiskCoverAccidential(previewModel.getRiskCoverAccidential()+getRiskCoverAccidential(riskCoverNormal,j+1));
				previewModel.setNormalAnnualPremium(previewModel.getNormalAnnualPremium()+nap);
				previewModel.setPremium(previewModel.getPremium()+premium);
				previewModel.setLoanValue(previewModel.getLoanValue() + getLoanValue(j+1));
				previewModel.setAmountRecieved(previewModel.getAmountRecieved()+getAmountRecieved(j+1));				
				// In this branch the summed surrender value is rounded to a whole number; a new
				// row stores the helper's value directly.
				previewModel.setSurrenderValue((int)CustomMath.round(previewModel.getSurrenderValue() + getSurrenderValue(j+1) , 0));
			}
			else {
				
				previewModel = new PreviewModel();				
				previewModel.setAge(age + j);
				previewModel.setYear(fpYear + j);
				
				linkedMap.put(fpYear + j, previewModel);
				riskCoverNormal = getRiskCoverNormal(j+1, plan);
				int premium = getPremium(fpYear + j, j+1);
				int nap = getNormalAnnualPremium(j+1);
				
				previewModel.setRiskCoverNormal(riskCoverNormal);
				
				previewModel.setRiskCoverAccidential(getRiskCoverAccidential(previewModel.getRiskCoverNormal(),j+1));
				previewModel.setNormalAnnualPremium(nap);
				previewModel.setPremium(premium);
				previewModel.setLoanValue(getLoanValue(j+1));
				previewModel.setSurrenderValue(getSurrenderValue(j+1));
				previewModel.setAmountRecieved(getAmountRecieved(j+1));
			}
			
			// The last row reaches exactly 100, because incrementTerm * (101 - age) is 90 and 10
			// is added.
			progress = incrementTerm*(j+1);
			progress = progress + 10;

			// Show Progress
			mainProgress =  MixingHome.progressStatusPlan
					+ ((MixCalc.incrementPlan * progress) / 100);
			// Copied into final locals so the posted Runnable shows this row's values, even if the
			// loop has moved on by the time it runs.
			final int termProgress = (int) progress;
			final int planProgress = (int) mainProgress;
			MixingHome.progressBarHandler.post(new Runnable() {
				public void run() {
					MixingHome.progressBarTerm.setProgress(termProgress);
					MixingHome.progressBarPlan.setProgress(planProgress);
				}
			});
			
			// The counter's denominator is term from bimData, not the 101 - age rows this loop
			// runs.
			MixingHome.setTermText(String.valueOf(plan),String.valueOf((int)progress) , String.valueOf(j + 1)+"/"+term);
			
			MixingHome.setPlanText(String.valueOf((int)mainProgress)
					, String.valueOf(MixCalc.calculatedPlans)+"/"+ MediumRes.getTotalPlans());
			
		}// end of loop	
		
	}
	
	/**
	 * Pays the full sum assured every year. On the last row, where age + currentTerm reaches 101,
	 * it pays 0.
	 */
	private int getRiskCoverNormal(int currentTerm, int plan) {
		
		double riskCover = sumAssured;	
		
		if (age + currentTerm == 101)
			riskCover = 0;		
		
		return (int) riskCover;
	}

	private int getRiskCoverAccidential(int riskCoverNormal, int currentTerm) {
		
		return riskCoverNormal;
	} 
 
	/**
	 * Only policy year 1 carries a premium, the basic premium; every later year returns 0.
	 */
	private int getNormalAnnualPremium(int currentTerm) {
		int nap = 0 ;
		if (currentTerm == 1 ) {
			
			int tPremium = bimData.getBasicPremium();
			
			nap = tPremium ;
		}
		return nap;
	}
	
	/**
	 * Gives the same result as getNormalAnnualPremium; currentYear is not read.
	 */
	private int getPremium(int currentYear, int currentTerm) {
		
		int nap = 0 ;
		if (currentTerm == 1 ) {
			
			int tPremium = bimData.getBasicPremium();
			
			nap = tPremium ;
		}
		return nap;
	}
	
	private int getAmountRecieved(int currentTerm) {
		
		String mode = "Yearly";
		
		int amountReceived;
		
		// On the final row the sum assured is paid back; every other row reports the yearly
		// pension.
		if( age + currentTerm == 101 )
			amountReceived = sumAssured;
		else{
			
			purchasePrice = CustomMath.round(sumAssured, 0); 
			
			// No pension in the first year; later years pay the yearly rate per 1000 of purchase price
			if(currentTerm > 1) {
				
				//Pension calc for different modes
				if(mode.equals("Yearly")){ 
					// Paid at 93.8069 per 1000 of purchase price; a sum assured of 100000 gives
					// round(9380.69) = 9381.
					Pension = (int) Math.round(purchasePrice * 93.8069 / 1000); 
				}
			
			}
			
			// Pension is a field, so in year 1, where nothing is computed, it reports whatever
			// value Pension already holds (0 on a fresh instance).
			amountReceived = (int) Pension;
		}
		
		return amountReceived;
	}

	/**
	 * Available from policy year 4 at 75% of the sum assured; 100000 gives 75000. The long cast
	 * stops sumAssured * 75 from overflowing int.
	 */
	private int getLoanValue(int premiumPaid) {		
		
		int loanValue = 0;		
		
		if(premiumPaid > 3)
			loanValue = (int) ((long) sumAssured * 75 / 100);
		
		return loanValue;
	}


	/**
	 * From policy year 16 this equals the sum assured. It drops to 0 on the age-101 row, where the
	 * sum assured is paid as amount received instead.
	 */
	private int getSurrenderValue(int premiumPaid) {		
		
		int surrenderValue = 0;
		
		if (premiumPaid > 15){
				surrenderValue = sumAssured;
		}
		if( age + premiumPaid == 101 )
			surrenderValue = 0;
		
		
		
		return surrenderValue;
		
	}

	@Override
	public List<String> getColumnNames() {
		return null;
	}



	
	@Override
	public void stopCalculating() {
		isStopped = true;
	}

	public void calculateBlissPlan() {
		
	}
}
