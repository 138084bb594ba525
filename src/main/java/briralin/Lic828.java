/*
 * Activity form for plan 828 that takes an age, an annuity mode and a budget, validates them and
 * returns a MediumRes result to the caller. onCreate builds Model, then PlanValue, Validator and
 * Calculation, each taking the earlier objects, before building the age list, the views and the
 * listeners in that order. The text watcher, focus listener and spinner listener share state: the
 * cached budget, the last validated budget and the validation flags held in planModel. goBack
 * reads those flags and finishes with the result bundle only when the sum has been validated and
 * the budget is non-zero.
 */
package briralin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import calculator.Calculation;
import calculator.Model;
import calculator.Validator;

import com.selnonor.pt.PlanDetails;
import com.selnonor.pt.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import melmeren.PlanValue;
import melmeren.PlnaDefValues;

import melsavik.MediumRes;
import melsavik.MixCalc;

public class Lic828 extends Activity implements View.OnFocusChangeListener, AdapterView.OnItemSelectedListener,View.OnTouchListener,View.OnClickListener,TextView.OnEditorActionListener {
	/**
	 * Last budget that passed validation; -1 means none yet, so validatePreBudget always calls the
	 * validator after a reset.
	 */
	private long oldSumAssured = -1;
	private int oldTerm = -1;
	private int plan;
	/**
	 * Cached parsed budget; Long.MIN_VALUE means "not parsed yet". The text watcher sets it back
	 * to this value on every edit, so getPreBudget parses again only after a change.
	 */
	private long PreBudget = Long.MIN_VALUE;
	private double factor = Double.MIN_VALUE;

	
	
	protected boolean isSumInitlized;
	/**
	 * Set when the budget field gains focus; goBack clears its focus so that onFocusChange runs
	 * the budget validation first.
	 */
	private View focusedView;//To track focused View
	
	private String dbPath;
	private Button btnBack;
	private Button  planDetails;
	private Button btnPreview;
	private TextView annuityOptionLabel;
	

	private EditText txtPreBudget;
	
	
	

	private Spinner spinnerAge;
	private String[] arrAge;
	private Spinner spinnerAnnuityMode;
	private Spinner spinnerAnnuityOption;
	TextView plan_tv;

	
	private PlnaDefValues defVal;
	private Model planModel;
	private Validator validator;
	private Calculation premiumCalculator;
	private Context context;
	private Bundle bundle;
	

	private static ProgressDialog myPd_ring = null;
	private static ArrayList<String> myPlanArray;
	private static ArrayList<String> myPlanNoArray;
	private ArrayList<MediumRes> premiumData;
	private  int modeFactor;
	private static MixCalc calculator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_189);
		// set the plan no 
		this.plan = 828;
		
		plan_tv = (TextView)findViewById(R.id.plan_no_txtv);
		plan_tv.setText("828 (Varishtha Pension Bima Yojana)");
		bundle = getIntent().getBundleExtra("bundle");
		
		/*
		 * Tables used by program
		 * Please note that name of tables should be same as in 
		 * Database else it won't work properly.
		 */
		
		//Plans
		myPlanArray=new ArrayList<String>();
		myPlanNoArray=new ArrayList<String>();

		myPlanArray.add("828 (Varishtha Pension Bima Yojana)");
		myPlanNoArray.add("828");
			
		String BPTableName = "RATES_SINGLE";
		String CIRTableName = "CRITICAL";
		String TRTableName = "TR";
		String PWBTableName = "CRITICAL_PWB";
		String riderDefTableName = "SLRIDERMAS";
		String planDefTableName ="PLANS";
		String sumRebateTableName = "REBATE";
		dbPath = "/data/data/"+getPackageName()+"/databases/";
		// Model is built first because the three objects below take it; PlanValue then supplies
		// the age range read by initArrays.
		planModel 			  			= new Model(BPTableName, CIRTableName, TRTableName, PWBTableName, riderDefTableName,planDefTableName, sumRebateTableName, dbPath, this.plan);
		defVal  				 		= new PlanValue(this.getApplicationContext(), dbPath, planModel);
		validator 						= new Validator(this.getApplicationContext(), planModel, defVal);
		premiumCalculator 		 		= new Calculation(this.getApplicationContext(), defVal, planModel, validator);
		
		// Any exception during setup is printed and swallowed, and the activity stays open with
		// whatever views were already set up.
		try{
		
			/*
			 * Initialize data objects, use these object in screen initialization.
			 */
			initArrays();
			initFields();
			addListeners();
			
		
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		enableDisableButton(bundle);
	}

	private void initArrays(){
	 /*Creating an array of all allowed age using AgeMax, Agemin*/
	    int minAge = defVal.getAgeMin();
		int maxAge = defVal.getAgeMax();
		
		// The range is inclusive: if getAgeMin gave 60 and getAgeMax 62, the array holds the three
		// strings "60", "61" and "62".
		this.arrAge = new String[(maxAge - minAge + 1)];
		int x = 0;
		for(int i=minAge; i<=maxAge ; i++, x++){
			this.arrAge[x] = String.valueOf(i);
		}
		
	}
	private void initFields() {
		spinnerAge = (Spinner) findViewById(R.id.age_spinner);
		spinnerAnnuityMode = (Spinner) findViewById(R.id.ann_mod_spinner);
		spinnerAnnuityOption = (Spinner) findViewById(R.id.ann_opt_spinner);
		annuityOptionLabel = (TextView) findViewById(R.id.an_opt_txt);
		annuityOptionLabel.setVisibility(View.GONE);
		spinnerAnnuityOption.setVisibility(View.GONE);
		// launch plan details window.
		planDetails = (Button) findViewById(R.id.button2);
		planDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Lic828.this, PlanDetails.class);
				in.putExtra("plan", 828);
				startActivity(in);

			}
		});
		
		// Backed by arrAge, so initArrays must run before this; getAge parses the selected string
		// back to an int.
		ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, arrAge);
		adapterAge.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAge.setAdapter(adapterAge);
		
		txtPreBudget = (EditText) findViewById(R.id.pre_bud_etxt);
		btnBack = (Button) findViewById(R.id.cal_btn);

		
	}
	
	private void addListeners(){
		txtPreBudget.addTextChangedListener(new Lic828.MyTextWatcher(txtPreBudget));
		spinnerAge.setOnItemSelectedListener(this);
		spinnerAnnuityMode.setOnItemSelectedListener(this);
		
		txtPreBudget.setOnFocusChangeListener(this);
		

		btnBack.setOnClickListener(this);
		if(btnPreview != null)
			btnPreview.setOnClickListener(this);
		
		btnBack.setOnTouchListener(this);
		if(btnPreview != null)
			btnPreview.setOnTouchListener(this);
	}
	private void goBack(){
		
		if(focusedView != null)
			focusedView.clearFocus();//clearing focus triggers pending validation of the budget field
		else if(planModel.isAgeValidated())
			validatePreBudget();
		
		Intent data = new Intent();
		Bundle bundleData = new Bundle();
		MediumRes bimData = new MediumRes();
		
		if(planModel.isSAValidated()){//If not validated do not return to detail
		
			// getPreBudget returns 0 for empty or non-numeric text, so this also catches an
			// unparsable field.
			if(getPreBudget() != 0){
			
				initBundle(bimData);
				bundleData.putSerializable("bim", bimData);
				data.putExtra("bundle", bundleData);
			
				// The caller finds the MediumRes under "bim" inside the "bundle" extra.
				setResult(RESULT_CANCELED, data);
			
				finish();	
			}
			else{
				Toast.makeText(getApplicationContext(), "Sum Assured Value Should Not be Zero.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void initBundle(MediumRes bimData){
		bimData.setStrDate(getDate());
		bimData.setName(getName());
		bimData.setAnnuity_mode(getAnnuityMode());
		bimData.setAnnuity_option("");
		// Parses the field text again as an int, not the cached long value, so a budget above
		// Integer.MAX_VALUE throws NumberFormatException here.
		bimData.setSumAssured(Integer.parseInt(txtPreBudget.getText().toString()));
		bimData.setTotalPremium(getPremium());
		bimData.setAge(getAge());
		bimData.setPlan(getPlan());
		bimData.setMode("Single");
		bimData.setBasicPremium(getPremium());
		
	}

	public String getDate() {
		Calendar cal = GregorianCalendar.getInstance();
		// Calendar months start at 0, hence the +1; day and month are not zero-padded.
		String date = cal.get(Calendar.DATE)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.YEAR);
		return date;
	}
	private int getPremium(){
		double Budget=getPreBudget();
		// Adds 3.09 percent and truncates, e.g. a budget of 1000 gives 1000 + 30.9 = 1030.9,
		// returned as 1030.
		double Premium=Budget+(3.09*(Budget/100));
		return (int)Premium;
	}
	
	private void validatePreBudget(){
		long sum = getPreBudget();
		// Skips the validator when this exact value has already passed; oldSumAssured changes only
		// on success.
		if(oldSumAssured != sum){
			validator.validateSumAssured(sum);
			if(!planModel.isSAValidated()){
				// Posting runs requestFocus after the current focus change finishes, so the field
				// takes focus back while it holds an invalid sum.
				txtPreBudget.post(new Runnable() {
		  			public void run() {
		  				txtPreBudget.requestFocus();
		  			}
		  		});
			}else{
				oldSumAssured = sum;
			}
		}
	}
	private void validateAge(){
		validator.validateAge(getAge());
	}
	
	public int getPlan() {
				      
		return this.plan;
	}
	
	public String getAnnuityMode(){
		return spinnerAnnuityMode.getSelectedItem().toString();
	}
	
	public int getAge() {
		return Integer.parseInt(spinnerAge.getSelectedItem().toString());
	}
	
	private String getName(){
		EditText ed_name = (EditText)findViewById(R.id.name_etxt);
		String name = "";
		if(ed_name.getText() != null)
			name = ed_name.getText().toString();
		return name;
	}
	private void enableDisableButton(Bundle initialBundle){
   		// The back button is swapped for the preview button only when the flag is true and
   		// btnPreview exists.
   		boolean isEnabled = bundle.getBoolean("PLAN_SPECIFIC");
   		if(isEnabled && btnPreview != null){
   			btnBack.setVisibility(View.GONE);
   			btnPreview.setVisibility(View.VISIBLE);
   		}
   	}

	private long getPreBudget() {
		if(PreBudget == Long.MIN_VALUE){
			try{
			PreBudget = Long.parseLong(this.txtPreBudget.getText().toString());
			}catch(Exception e){PreBudget = 0;}
		}
		return PreBudget;
	}

		class MyTextWatcher implements TextWatcher{

		private View view;
		public MyTextWatcher(View view){
			this.view = view;
		}
		
			@Override
			public void afterTextChanged(Editable s) {

				// reset the cached budget so it is parsed again on next read
				if(view.getId() == txtPreBudget.getId()){
					// Clearing the flag makes goBack refuse to return until the new value is
					// validated again; the reset of oldSumAssured forces that validation even if
					// the text ends up the same.
					planModel.setSAValidated(false);
					oldSumAssured = -1;
					PreBudget = Long.MIN_VALUE;
					isSumInitlized = true;
				}
			}
		
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			

			}
		}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the editor action to the default handling.
		return false;
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == btnBack.getId()){
			// A zero or unparsable budget never reaches goBack; the user gets a toast instead.
			if(getPreBudget()>0){
				goBack();
			}
			else{
				Toast.makeText(getApplicationContext(), "Please Enter Correct Details !", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(view.getId() == btnBack.getId()){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				btnBack.setTextColor(Color.RED);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP){
				btnBack.setTextColor(Color.BLACK);
			}
		}
		else if(view.getId() == btnPreview.getId()){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				btnPreview.setTextColor(Color.RED);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP){
				btnPreview.setTextColor(Color.BLACK);
			}
		}
		
		// Returning false lets the click reach onClick after the colour change.
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> spinner, View view,
			int selectedItemPosition, long id) {
		if(spinner.getId() == spinnerAnnuityMode.getId()){
			
		}else if(spinner.getId() ==spinnerAge.getId()){
			// The model's age is updated before validation; isAgeValidated then gates the budget
			// checks in onFocusChange and goBack.
			planModel.setAge(getAge());
			validateAge();
			
			}
		
	}
	

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(view.getId() == txtPreBudget.getId()) {
			// Losing focus validates the budget only after age has passed; gaining focus records
			// the field for goBack.
			if(!hasFocus && planModel.isAgeValidated()) {
				validatePreBudget();
			}
			else if(hasFocus)
				focusedView = txtPreBudget;	
		}
	}

}
