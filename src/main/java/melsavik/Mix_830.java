/*
 * Computes the year-by-year illustration rows for a plan with a premium term followed by
 * settlement years, writing into a map keyed by calendar year that other plans share.
 * calculatePlan reads its inputs from MediumRes and picks a FAB column from the sum assured. Then,
 * for term + setlmntYr rows, it computes risk cover, accidental cover, premiums, loan, surrender
 * value and the maturity amount, adding them onto an existing row or storing a new PreviewModel.
 * FAB factors and surrender factors come from DataBaseCon. The surrender value reaches each row
 * through a field that getLoanValue sets. MixingHome's progress displays follow each row, and
 * stopCalculating ends the loop through a volatile flag.
 */
package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.CustomMath;
import util.DataBaseCon;

public class Mix_830 implements Mix {
	
	/**
	 * Set by stopCalculating and checked before each row; volatile so that a write from another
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
	private int fab;

	private double advModeFactor = 1;
	private double advTFactor = 1; 
	private int modeFactor = 1;
	private int bonus;
	private int riskCoverNormal ;
	private int mat_amnt;
	
	private int fpYear;	
	private double surrenderValue;
	private double mainProgress;
	private List<String> columnNames;
	private int setlmntYr = 1;
	private String FABColumn;
	private double setlmnt_amnt ;
	private double progress;
	private double incrementTerm;
	
	public Mix_830(Context context, String dbPath, MediumRes  bimData, Map<Integer, PreviewModel> linkedMap) {
		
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
		term = bimData.getTerm();
		ppt = bimData.getPpt();  
		rcaPPT = ppt;
		// The loop runs term + setlmntYr rows, so at least one row exists past the term whenever
		// setlmntYr is 1 or more.
		setlmntYr =  bimData.getStlmntYr();
		MixingHome.setTermText(String.valueOf(plan),"0","1/"+term);
		// encashmentYear is the first year that getSurrenderValue returns a non-zero value: year 1
		// for plan 162, year 2 otherwise.
		if(plan == 162){
            encashmentYear = 1;
		}else{
            encashmentYear = 2;
		}
		if(plan == 8){
			rcaPPT = 70-age;
		}
		modeFactor=bimData.getModeFactor(); 
		
		fpYear = bimData.getYear(bimData.getDate());
		
		fab = bimData.getFab();
		sumAssured = bimData.getSumAssured();	
		// Must come after sumAssured is set, because the bucket is chosen from it and the FAB
		// lookups in the risk-cover methods read FABColumn.
		FABColumn = getFABCount();
		MixingHome.setTermText(String.valueOf(plan),"10","1/"+term);
		
		// Each row adds 90 / term on top of the starting 10; term 20 gives 4.5 per row and reaches
		// 100 at row 20.
		incrementTerm = 90.0/term;
		
		progress = 0;
		
		 
		// Risk cover and premiums receive policy year j + 1, while getLoanValue and
		// getAmountRecieved receive j.
		for (int j = 0; j < term+setlmntYr && !isStopped; j++) {
			
			previewModel = new PreviewModel();
			
			if(linkedMap.get(fpYear + j) != null) {
				
				previewModel = linkedMap.get(fpYear + j);
				
				// Plan 133 uses the variant whose FAB table lookup starts at policy year 15
				// instead of 16.
				if(plan == 133){
					riskCoverNormal = getRiskCoverNormal1(j+1, plan);
				}else {
		     		riskCoverNormal = getRiskCoverNormal(j+1, plan);
				}
					
				int premium = getPremium(fpYear + j, j+1);
				int nap = getNormalAnnualPremium(j+1);
				
				previewModel.setRiskCoverNormal(previewModel.getRiskCoverNormal()+riskCoverNormal);
				previewModel.setRiskCoverAccidential(previewModel.getRiskCoverAccidential()+getRiskCoverAccidential(riskCoverNormal,j+1));
				previewModel.setNormalAnnualPremium(previewModel.getNormalAnnualPremium()+nap);
				previewModel.setPremium(previewModel.getPremium()+premium);
				// getLoanValue also stores the surrender value in the field that the next line
				// reads, so it has to run first.
				previewModel.setLoanValue(previewModel.getLoanValue() + getLoanValue(j));
				previewModel.setSurrenderValue((int)CustomMath.round(previewModel.getSurrenderValue() + surrenderValue, 0));
				if(j == term){
					mat_amnt = getAmountRecieved(j) ;
				}
				
				// Non-zero only when j equals bimData's term, so the maturity amount lands on the
				// row after policy year term, the first settlement row.
				previewModel.setAmountRecieved(previewModel.getAmountRecieved()+getAmountRecieved(j));					
			}
			else {
				
				previewModel = new PreviewModel();				
				previewModel.setAge(age + j);
				previewModel.setYear(fpYear + j);
				
				linkedMap.put(fpYear + j, previewModel);
				if(plan == 133){
					riskCoverNormal = getRiskCoverNormal1(j+1, plan);
				}else {
		     		riskCoverNormal = getRiskCoverNormal(j+1, plan);
				}

				int premium = getPremium(fpYear + j, j+1);
				int nap = getNormalAnnualPremium(j+1);
				
				previewModel.setRiskCoverNormal(riskCoverNormal);
				
				previewModel.setRiskCoverAccidential(getRiskCoverAccidential(previewModel.getRiskCoverNormal(),j+1));
				previewModel.setNormalAnnualPremium(nap);
				previewModel.setPremium(premium);
				previewModel.setLoanValue(getLoanValue(j));
				previewModel.setSurrenderValue((int)CustomMath.round(surrenderValue , 0));
				if(j == term){
					mat_amnt = getAmountRecieved(j) ;
				}
				previewModel.setAmountRecieved(getAmountRecieved(j));
			}
			
			
			progress = incrementTerm*(j+1);
			// Capped because the settlement rows run past 100; with term 20, row 21 would
			// otherwise give 104.5.
			progress = Math.min(progress + 10, 100);

			// Show Progress
			MixingHome.progressBarHandler.post(new Runnable() {
				public void run() {
					MixingHome.progressBarTerm.setProgress((int) progress);
				}
			});

			mainProgress =  MixingHome.progressStatusPlan
					+ ((MixCalc.incrementPlan * progress) / 100);

			MixingHome.progressBarPlan.setProgress((int) mainProgress);
			
			MixingHome.setTermText(String.valueOf(plan),String.valueOf((int)progress) , String.valueOf(j + 1)+"/"+term);
			MixingHome.setPlanText(String.valueOf((int)mainProgress)
					, String.valueOf(MixCalc.calculatedPlans)+"/"+ MediumRes.getTotalPlans());
		}// end of loop	
		
	}
	
	
	/**
	 * Buckets the sum assured: up to 25000 is FAB1, 25001 to 50000 is FAB2, 50001 to 199999 is
	 * FAB3, and 200000 or more is FAB4. For example, 100000 gives FAB3. The method also writes the
	 * FABColumn field.
	 */
	private String getFABCount(){
		if(this.sumAssured <= 25000){
	    	FABColumn = "FAB1";
	    }else if(this.sumAssured >= 25001 && this.sumAssured <= 50000){ 
	    	FABColumn = "FAB2";
	    }else if(this.sumAssured >= 50001 && this.sumAssured <= 199999){
	    	FABColumn = "FAB3";
	    }else if(this.sumAssured >= 200000){
	    	FABColumn = "FAB4";
	    }
		
		return FABColumn;
	}
	/**
	 * Cover is 1.25 × SA, plus 48 per 1000 of SA for each completed year, plus the FAB amount and
	 * the term rider sum. Past the term it is 0. With SA 100000, no rider and year 2, that is
	 * 125000 + 4800 = 129800.
	 */
	private int getRiskCoverNormal(int currentTerm, int plan) {
		
		int riskCover = 0; 
		
		double finalFab = 0;
		double fabValue = 0;
		if(currentTerm < (term+1)){
			if(currentTerm == term){		
				
				// In the final policy year, the FAB rate comes from bimData instead of the table.
				fabValue = ((double)sumAssured / 1000) * fab; 
			}else if (currentTerm > 15){			
			
				adapter = DataBaseCon.getAdapter(context, dbPath);
				// The factor is looked up by plan, policy year and FAB column, and applied per
				// 1000 of sum assured.
				finalFab = adapter.getFABValue(String.valueOf(bimData.getPlan()), String.valueOf(currentTerm), FABColumn);
				
				fabValue = ((double)sumAssured/ 1000) * finalFab;			
			}
			
			double riskCover1 = 1.25 * sumAssured + 48.0 / 1000 * sumAssured * (currentTerm - 1) + fabValue + bimData.getSumTR();
			
			riskCover = (int)CustomMath.round(riskCover1,0);

		}
		
		return riskCover;
	}

/**
 * Same formula as getRiskCoverNormal. At currentTerm == term both methods use bimData's fab and
 * give the same value.
 */
private int getRiskCoverNormal1(int currentTerm, int plan) {
		if(currentTerm > term){
			return 0;
		}
		double fabValue = 0;
		double finalFab = 0;
	
			if(currentTerm == term){		
				
				fabValue = ((double)(sumAssured) / 1000) * fab;
			}else if (currentTerm >= 15){			
			
				adapter = DataBaseCon.getAdapter(context, dbPath);
				finalFab = adapter.getFABValue(String.valueOf(bimData.getPlan()), String.valueOf(currentTerm), FABColumn);
				fabValue = ((double)sumAssured / 1000) * finalFab;
			}
	    double riskCover1 = (1.25 * sumAssured) + (sumAssured * 48.0 / 1000 * (currentTerm - 1))+fabValue+bimData.getSumTR();
			     
		int riskCover = (int)CustomMath.round(riskCover1,0);
		return riskCover;
	}
	/**
	 * Adds the DAB sum inside the term while age + currentTerm is within dabAgeMax. When no
	 * maximum is set (0 or less), it adds the DAB sum for every year of the term.
	 */
	private int getRiskCoverAccidential(int riskCoverNormal, int currentTerm) {
		int rca;
		if(bimData.getDabAgeMax() > 0){
			if((age+currentTerm) <= bimData.getDabAgeMax() && currentTerm <= term)
				rca = (int) (riskCoverNormal + bimData.getSumDAB());
			else
				rca = (int) (riskCoverNormal);
		}else{
			if(currentTerm <= term)
				rca = (int) (riskCoverNormal + bimData.getSumDAB());
			else
				rca = (int) (riskCoverNormal);
		}
		
		return rca;
	} 
 
	/**
	 * Within ppt, plan 830 uses the second premium in year 1 and the total premium otherwise. Once
	 * age + currentTerm passes dabAgeMax (or 70 when none is set), the value becomes total minus
	 * DAB premium, which also replaces the plan 830 year-1 value. The result is scaled by
	 * modeFactor, and is 0 after ppt.
	 */
	private int getNormalAnnualPremium(int currentTerm) {
		int nap = 0;
		if(currentTerm <= ppt){
			int tPremium;
			if(plan == 830 && currentTerm == 1)
				 tPremium = bimData.getSecondPremium();
			else
				 tPremium = bimData.getTotalPremium();
			if(bimData.getDabAgeMax() > 0){
				if((age+currentTerm) > bimData.getDabAgeMax())
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
					
			}else{
				if((age+currentTerm) > 70){
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
				}
			}
			nap = (int) (tPremium);
		}
		nap = (int) (nap * modeFactor);
		return nap;
	}
	
	/**
	 * Same calculation as getNormalAnnualPremium; currentYear is not read.
	 */
	private int getPremium(int currentYear, int currentTerm) {
		
		int premium = 0;
		if(currentTerm <= ppt){
			int tPremium;
			if(plan == 830 && currentTerm == 1)
				tPremium = bimData.getSecondPremium();
			else
				tPremium = bimData.getTotalPremium();

			if(bimData.getDabAgeMax() > 0){
				if((age+currentTerm) > bimData.getDabAgeMax())
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
			}else{
				if((age+currentTerm) > 70){
					tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
				}
			}
			premium = (int) (tPremium);
		}
		premium = (int) (premium * (modeFactor));
		return premium;
	}
	private ArrayList<Integer> getPremiumYears(int advYear,int advPremiums, int ppt, int fpYear){
		ArrayList<Integer> years = new ArrayList<Integer>();
		
		for(int i = fpYear;i <= fpYear + ppt;i++){
			if(i < advYear){
				years.add(i);
			}else{
				if(i == advYear){
					years.add(i);
				}else{
					// Skip ahead over the advance-paid years
					i = i + advPremiums - 1;
					years.add(i);
				}
			}
		}
		
		return years;
	}
	/**
	 * Both branches return the same thing. When currentTerm equals bimData's term, it returns that
	 * year's risk cover minus the term rider sum; in every other year it returns 0.
	 */
	private int getAmountRecieved(int currentTerm) {
		if(plan == 133){	
			if(bimData.getTerm() == currentTerm){
				int riskCover = getRiskCoverNormal(currentTerm, plan);
				return (riskCover - bimData.getSumTR());
			}
		}else{
			if(bimData.getTerm() == currentTerm){
				int riskCover = getRiskCoverNormal(currentTerm, plan);
				return (riskCover - bimData.getSumTR());
			}
		}
		return 0;
	}
		
	/**
	 * 90% of the surrender value, rounded; a surrender value of 7200 gives a loan of 6480.
	 */
	private int getLoanValue(int premiumPaid) {	
		
		surrenderValue = getSurrenderValue(premiumPaid);		
		
		return (int) CustomMath.round((surrenderValue * 90) / 100,0);
	}

	private double getSurrenderValue(int premiumPaid) {
		
		double surrenderValue = 0;
		
		String table = "SV";
		
		if(premiumPaid >= encashmentYear){
         	double TV = ( (double)sumAssured * (  (premiumPaid <= ppt)? premiumPaid : ppt ) ) / ppt  ;
			DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);
			double SV_factor;
			// Before ppt, the factor is taken for the years paid. After that, the term year uses
			// the ppt row and every other year uses the ppt - 1 row.
			if(premiumPaid < ppt){
				SV_factor = myAdapter.getSurrenderFactor(premiumPaid, ppt, table);
			}else{
				if(premiumPaid == term){
					SV_factor = myAdapter.getSurrenderFactor(ppt, ppt, table);
				}
				else{
					SV_factor = myAdapter.getSurrenderFactor(ppt-1, ppt, table);
				}
			}
			// sumAssured * 48 / 1000 is done in int arithmetic before the factor is applied. With
			// SA 100000, 5 years and factor 30: 4800 × 5 × 30 / 100 = 7200.
			surrenderValue = sumAssured * 48 / 1000 * premiumPaid * SV_factor / 100;
		}
		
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
	
	
}
