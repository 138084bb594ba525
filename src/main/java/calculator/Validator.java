/*
 * Checks user entries against the limits supplied by PlnaDefValues and writes accepted values and
 * pass or fail flags into the shared Model, showing a short Toast for each rejection. Accepting an
 * age or a sum assured re-runs rider applicability, which resets the DAB, CI and TR rider sums to
 * their maximum when the rider applies and to zero when it does not, and sets the rider enable
 * flags. The rider limits are computed from the sum assured already stored in the Model, and term
 * is only read here, so term and sum assured must be set before the rider checks give meaningful
 * results.
 */
package calculator;

import android.content.Context;
import android.widget.Toast;

import melmeren.PlnaDefValues;

public class Validator {

	private Context context;
	private Model planModel;
	private PlnaDefValues defVals;
	
	public Validator(Context context,Model planModel,PlnaDefValues defVals){
		this.context = context;
		this.planModel = planModel;
		this.defVals = defVals;
	}
		
	//Validate
	public void validateAge(int selectedAge){
		planModel.setAge(selectedAge);
		checkApplicableRiders();
		planModel.setAgeValidated(true);
	}

	/**
	 * The checks run in the order minimum, maximum, multiple, and only the first failure is
	 * reported. For example, with a minimum of 100000 and a multiple of 5000, an entry of 102500
	 * passes the first two checks and fails the third. On rejection the stored sum assured is left
	 * unchanged.
	 */
	public void validateSumAssured(long sum){		
		if(sum<defVals.getSumAssuredMin()){
			planModel.setSAValidated(false);
			Toast.makeText(context, "Invalid Sum Asured value." +
					"Minimum Sum Assured is "+defVals.getSumAssuredMin()+".",Toast.LENGTH_SHORT).show();
		}else if(sum>defVals.getSumAssuredMax()){
			planModel.setSAValidated(false);
			Toast.makeText(context, "Invalid Sum Asured value." +
					"Maximum Sum Assured is "+defVals.getSumAssuredMax()+".",Toast.LENGTH_SHORT).show();
		}else if(sum%defVals.getSumAssuredMultiple() != 0){
			planModel.setSAValidated(false);
			Toast.makeText(context, "Invalid Sum Asured value.Sum Assured should be in multiple of "+
					defVals.getSumAssuredMultiple()+".",Toast.LENGTH_SHORT).show();
		}else{
			planModel.setSAValidated(true);
			planModel.setSumAssured(sum);
			//Reset Sum Assured Rebate
			defVals.setSumRebate(Double.MIN_VALUE);
			// Runs after setSumAssured because the rider maxima it assigns are computed from the
			// stored sum assured.
			checkApplicableRiders();
		}
	}

	/**
	 * Zero is always accepted and stores no rider sum. The maximum is checked before the minimum,
	 * and, unlike validateTR, no multiple is required. A rejected entry leaves the previous DAB
	 * sum in place.
	 */
	public void validateDAB(long sum){
		if(sum==0){
			planModel.setDABValidated(true);
			planModel.setSumDAB(sum);
		}else if(sum>defVals.getDABMax(planModel.getSumAssured())){
			planModel.setDABValidated(false);
			Toast.makeText(context, "Invalid Rider Sum For This Plan, " +
					"Maximum Rider Sum  should be "+defVals.getDABMax(planModel.getSumAssured()),Toast.LENGTH_SHORT).show();
		}else if(sum<defVals.getDABMin()){
			planModel.setDABValidated(false);
			Toast.makeText(context, "Invalid Rider Sum For This Plan, " +
					"Minimum Rider Sum  should be "+defVals.getDABMin(),
					Toast.LENGTH_SHORT).show();
		}else{
			planModel.setDABValidated(true);
			planModel.setSumDAB(sum);
		}
	}

	/**
	 * The same order as validateDAB, with a further multiple check. For example, with a multiple
	 * of 1000, an entry of 50500 within the limits is rejected.
	 */
	public void validateTR(long sum){
		if(sum==0){
			planModel.setTRValidated(true);
			planModel.setSumTR(sum);
		}else if(sum>defVals.getTRMax(planModel.getSumAssured())){
			planModel.setTRValidated(false);
			Toast.makeText(context, "Invalid Rider Sum For This Plan, " +
					"Maximum Rider Sum  should be "+defVals.getTRMax(planModel.getSumAssured()),Toast.LENGTH_SHORT).show();
		}else if(sum<defVals.getTRMin()){
			planModel.setTRValidated(false);
			Toast.makeText(context, "Invalid Rider Sum For This Plan, " +
					"Minimum Rider Sum  should be "+defVals.getTRMin(),Toast.LENGTH_SHORT).show();
		}else if(sum%defVals.getTRMultiple()!=0){
			planModel.setTRValidated(false);
			Toast.makeText(context, "Invalid Rider Sum For This Plan, " +
					"Rider Sum  should be in multiple of "+defVals.getTRMultiple(),Toast.LENGTH_SHORT).show();
		}else{
			planModel.setTRValidated(true);
			planModel.setSumTR(sum);
		}
	}

	/**
	 * A zero sum turns the CI rider off and also clears the PWB selection; an accepted nonzero sum
	 * turns it on. Rejections change only the validated flag.
	 */
	public void validateCIR(long sum){
		
		if(sum==0){
			planModel.setCIRValidated(true);
			planModel.setCIR(false);
			planModel.setSumCIR(sum);
			planModel.setChkPWBSelected(false);
		}else if(sum>defVals.getCIRMax(planModel.getSumAssured())){
			planModel.setCIRValidated(false);
			Toast.makeText(context, "Invalid Rider Sum For This Plan, " +
					"Maximum Rider Sum should be "+defVals.getCIRMax(planModel.getSumAssured()),
					Toast.LENGTH_SHORT).show();
		}else if(sum<defVals.getCIRMin()){
			planModel.setCIRValidated(false);
			Toast.makeText(context, "Invalid Rider Sum For This Plan, " +
					"Minimum Rider Sum should be "+defVals.getCIRMin(),Toast.LENGTH_SHORT).show();
		}else{
			planModel.setCIRValidated(true);
			planModel.setCIR(true);
			planModel.setSumCIR(sum);
		}
	}

	
	//Check Riders
	private void checkApplicableRiders(){
		int age = planModel.getAge();
		long sumAssured = planModel.getSumAssured();
		//Check DAB
		if(age>=defVals.getDABAgeMin() && age<=defVals.getDABAgeMax()){
			planModel.setSumDAB(defVals.getDABMax(sumAssured));
			planModel.setEnableDAB(true);
		}else{
			planModel.setSumDAB(0);
			planModel.setEnableDAB(false);
		}
			
		//Check CI
		if(isCIRApplicable()){
			
			planModel.setSumCIR(defVals.getCIRMax(sumAssured));
			planModel.setEnableCIR(true);
			planModel.setCIR(true);
		}else{						
			planModel.setSumCIR(0);
			planModel.setCIR(false);
			planModel.setEnableCIR(false);
		}
			
		//Check TR
		if(isTRApplicable()){			
			planModel.setSumTR(defVals.getTRMax(sumAssured));
			planModel.setEnableTR(true);			
		}else{						
			planModel.setSumTR(0);
			planModel.setEnableTR(false);
		}			
	}
	
	/**
	 * All six conditions must hold. For example, with age 40 and term 25, the check age plus term
	 * equals 65 must not exceed the TR age-term limit, and the term must also fall within the term
	 * minimum and maximum.
	 */
	public boolean isTRApplicable(){
		boolean isApplible = true;
		int age = planModel.getAge();
		long sumAssured = planModel.getSumAssured();
		int term = planModel.getTerm();
		if((age >= defVals.getTRAgeMin()) &&
				(age <= defVals.getTRAgeMax()) && 
				(sumAssured >= defVals.getTRMin()) &&
				((term+age) <= defVals.getTRAgeTerm()) && 
				(term >= defVals.getTRTermMin()) && 
				(term <= defVals.getTRTermMax())){
		}else{
			isApplible = false;
		}
		return isApplible;
	}
	
	public boolean isCIRApplicable(){
		boolean isApplible = true;
		int age = planModel.getAge();
		long sumAssured = planModel.getSumAssured();
		int term = planModel.getTerm();
		// For plan 807 the term maximum is not checked; the other CI conditions match the general
		// branch below.
		if(planModel.getPlanNo().equals("807")){
			if((age >= defVals.getCIRAgeMin()) &&
					(age <= defVals.getCIRAgeMax()) && 
					(sumAssured >= defVals.getCIRMin()) &&
					((term+age) <= defVals.getCIRAgeTerm()) && 
					(term >= defVals.getCIRTermMin())){
			}else{
				isApplible = false;
			}			
		}else{
			if((age >= defVals.getCIRAgeMin()) &&
					(age <= defVals.getCIRAgeMax()) && 
					(sumAssured >= defVals.getCIRMin()) &&
					((term+age) <= defVals.getCIRAgeTerm()) && 
					(term >= defVals.getCIRTermMin()) && 
					(term <= defVals.getCIRTermMax())){
			}else{
				isApplible = false;
			}
		}
		
		return isApplible;
	}
	
	/**
	 * True only when the age is within the DAB age range and the stored sum assured is at least
	 * the DAB minimum.
	 */
	public boolean isDABApplicable(){
		boolean isApplible = true;
		int age = planModel.getAge();
		long sumAssured = planModel.getSumAssured();
		if(age >= defVals.getDABAgeMin() && age <= defVals.getDABAgeMax() && sumAssured >= defVals.getDABMin()){	
		}else{
			isApplible = false;
		}
		return isApplible;
	}
	
}
