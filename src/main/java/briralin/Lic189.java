/*
 * Collects the entry form for a single-premium annuity plan numbered 189 and hands the result back
 * to the calling activity. onCreate builds a Model over named rate tables in the app's database
 * folder, then a PlanValue, Validator and Calculation that share that model. The age range from
 * PlanValue fills the age spinner. Spinner and focus listeners push age and budget into the
 * Validator, which records pass or fail flags on the model. The back button reads those flags and,
 * if all pass, returns a MediumRes inside a Bundle through setResult.
 */
package briralin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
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

public class Lic189  extends Activity implements OnFocusChangeListener,OnItemSelectedListener,OnTouchListener,OnClickListener,
		OnEditorActionListener {

	private int plan;
	private ArrayList<MediumRes> premiumData;
	private String[] arrAge;
	private String dbPath;
	private Spinner spinnerAge,spinnerAnnuityMode,spinnerAnnuityOption;
	private View focusedView=null;
	/**
	 * PreBudget uses Long.MIN_VALUE to mean "not parsed yet"; oldSumAssured holds the last budget
	 * that passed validation, so an unchanged value is not validated again.
	 */
	private long oldSumAssured = -1,PreBudget=Long.MIN_VALUE;
	private PlnaDefValues defVal;
	private Validator validator;
	private Button btnBack,planDetails;
	private Bundle bundle;
	protected boolean isSumInitlized;
	private Model planModel;
	private Calculation premiumCalculator;
	
	TextView plan_tv;
	private EditText txtPreBudget;
	private ImageView img_info;
	/**
	 * Static lists are replaced with new ones on every onCreate, so they only ever hold this one
	 * plan's label and number.
	 */
	private static ArrayList<String> myPlanArray;
	private static ArrayList<String> myPlanNoArray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.form_189);
		plan=189;
		plan_tv=(TextView)findViewById(R.id.plan_no_txtv);
		plan_tv.setText("189 (Jeevan Akshay-VI)");
		bundle=getIntent().getBundleExtra("bundle");
		myPlanArray=new ArrayList<String>();
		myPlanNoArray=new ArrayList<String>();
		myPlanArray.add("189 (Jeevan Akshay-VI)");
		myPlanNoArray.add("189");
		String BPTableName="RATES_SINGLE";
		String CIRTableName="CRITICAL";
		String TRTableName="TR";
		String PWBTableName="CRITICAL_PWB";
		String riderDefTableName="SLRIDERMAS";
		String planDefTableName="PLANS";
		String sumRebateTableName="REBATE";
		dbPath="/data/data/"+getPackageName()+"/databases/";
		planModel=new Model(BPTableName,CIRTableName,TRTableName,PWBTableName,riderDefTableName,planDefTableName,sumRebateTableName,dbPath,plan);
		
		defVal=new PlanValue(getApplicationContext(), dbPath, planModel);
		validator=new Validator(getApplicationContext(), planModel,defVal);
		premiumCalculator=new Calculation(getApplicationContext(), defVal,planModel,validator);
		
		// initArrays must run before initFields because the age adapter reads arrAge, and
		// listeners are added last so every view they touch exists. Any exception is only printed,
		// which can leave the form partly wired.
		try{
			initArrays();
			initFields();
			addListeners();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills arrAge with every age from min to max inclusive; for example, min 40 and max 42 give
	 * "40", "41", "42".
	 */
	private void initArrays(){
		int min=defVal.getAgeMin();
		int max=defVal.getAgeMax();
		int i=0;
		arrAge=new String[max-min+1];
		for(int x=min;x<=max;x++){
			arrAge[i++]=String.valueOf(x);
		}
		
	}

	private void initFields()
	{
		img_info=(ImageView)findViewById(R.id.info_imageView);
		
		spinnerAge=(Spinner)findViewById(R.id.age_spinner);

		spinnerAnnuityMode=(Spinner)findViewById(R.id.ann_mod_spinner);
		spinnerAnnuityOption=(Spinner)findViewById(R.id.ann_opt_spinner);
					
		ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(Lic189.this,android.R.layout.simple_spinner_item, arrAge);
		adapterAge.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAge.setAdapter(adapterAge);
		
		txtPreBudget=(EditText)findViewById(R.id.pre_bud_etxt);

		
		btnBack=(Button)findViewById(R.id.cal_btn);
		planDetails=(Button)findViewById(R.id.button2);
		planDetails.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent(Lic189.this,com.selnonor.pt.PlanDetails.class);
				in.putExtra("plan", 189);
				startActivity(in);
			}
		});
		
	}

	private void addListeners()
	{
		txtPreBudget.addTextChangedListener(new MyTextWatcher(txtPreBudget));
		spinnerAge.setOnItemSelectedListener(this);
		spinnerAnnuityMode.setOnItemSelectedListener(this);
		spinnerAnnuityOption.setOnItemSelectedListener(this);
		txtPreBudget.setOnFocusChangeListener(this);
		
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
	}
	
	/**
	 * Clearing focus from the budget field fires onFocusChange, which validates the budget if the
	 * age is valid. If nothing was focused, the budget is validated directly. Only when all four
	 * model flags pass and the budget is non-zero is the MediumRes built and the activity
	 * finished; otherwise it stays open.
	 */
	private void goBack() {
		if (focusedView != null)
			focusedView.clearFocus();
		else if (planModel.isAgeValidated())
			validatePreBudget();
		Intent data = new Intent();
		Bundle bundleData = new Bundle();
		
		MediumRes bimData = new MediumRes();
		if (planModel.isSAValidated()&&planModel.isDABValidated()&&planModel.isTRValidated()&&planModel.isCIRValidated()) {
			
			if(getPreBudget()!=0){
				initBundle(bimData);
				
				bundleData.putSerializable("bim", bimData);
				data.putExtra("bundle", bundleData);
				setResult(RESULT_CANCELED, data);
				finish();
			}else{
				Toast.makeText(getApplicationContext(), "Sum Assured Value Should Not be Zero.", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	/**
	 * Re-parses the raw text as an int for the sum assured, so a budget beyond int range makes
	 * parseInt throw even though getPreBudget accepted it as a long. Total and basic premium both
	 * get the same adjusted figure.
	 */
	private void initBundle(MediumRes bimData) {
		bimData.setStrDate(getDate());
		bimData.setName(getName());
		bimData.setAnnuity_mode(getAnnuityMode());
		bimData.setAnnuity_option(getAnnuityOption());
		bimData.setSumAssured(Integer.parseInt(txtPreBudget.getText().toString()));
		bimData.setTotalPremium(getPremium());
		bimData.setAge(getAge());
		bimData.setPlan(getPlan());
		bimData.setMode("Single");
		bimData.setBasicPremium(getPremium());
		
	}
	/**
	 * Builds day/month/year without zero padding; the month gets 1 added because Calendar months
	 * start at zero.
	 */
	public String getDate(){
		Calendar cal = GregorianCalendar.getInstance();
		String date=new StringBuilder()
				.append(cal.get(Calendar.DAY_OF_MONTH))
				.append("/")
				.append(cal.get(Calendar.MONTH) + 1)
				.append("/")
				.append(cal.get(Calendar.YEAR)).toString();
		return date;
	}
	
	private int getPremium() {
		
		// budget plus 3.09 percent
		double Budget=getPreBudget();
		
		// A budget of 200000 gives 200000 + 2000 × 3.09, about 206180, and the int cast drops any
		// fraction.
		double Premium=Budget+(Budget/100*3.09);
		return (int)Premium;}
	
	private void validatePreBudget() {
		
		long sum = getPreBudget();
		// Validation runs again only when the budget differs from the last accepted value or the
		// model flag was reset by a text change.
		if (oldSumAssured != sum || !planModel.isSAValidated()) {
			
			validator.validateSumAssured(sum);
			if (!planModel.isSAValidated())
			{
				// Posting the focus request runs it after the current focus change ends, so the
				// field gets focus back instead of losing it to the view that took it.
				txtPreBudget.post(new Runnable() {
					
					@Override
					public void run() {
						txtPreBudget.requestFocus();
		
					}
				});}
				
				else
					oldSumAssured = sum;
			
		}

		}
	
	private void validateAge() {
		int age=getAge();
		validator.validateAge(age);
		
	}
	
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		return false;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == btnBack.getId()) {

			if (getPreBudget() > 0) {
				goBack();
			} else {
				Toast.makeText(getApplicationContext(), "Please Enter Correct Details !",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v.getId() == btnBack.getId()) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) 
				btnBack.setTextColor(Color.RED);
			else if (event.getAction() == MotionEvent.ACTION_UP) 
				btnBack.setTextColor(Color.BLACK);
		}
					
		// Returning false leaves the touch unconsumed, so the normal click still reaches onClick
		// after the colour change.
		return false;
	}
	
	public int getPlan() {
		return plan;
	}
	public String getAnnuityMode() {
		
		return spinnerAnnuityMode.getSelectedItem().toString();
	}
	public String getAnnuityOption() {
		
		return spinnerAnnuityOption.getSelectedItem().toString();
	}
	public int getAge() {
		return Integer.parseInt(spinnerAge.getSelectedItem().toString());
		}
	private String getName() {
		String name = "";
		EditText ed_name=(EditText)findViewById(R.id.name_etxt);
		if(ed_name.getText()!=null){
			name=ed_name.getText().toString();
		}
		return name;
	}
	// parses the budget once and caches it until the text changes
	private long getPreBudget(){
		
		if(PreBudget==Long.MIN_VALUE)
		{
			try{
				PreBudget=Long.parseLong(txtPreBudget.getText().toString());
				}
			catch(Exception e)
			{
				PreBudget=0;
			}
		}
		return PreBudget;
	}
	
	
	
	/**
	 * Each edit of the budget field clears the model's sum-assured flag and the cached budget,
	 * forcing the next read to parse again and the next check to validate again.
	 */
	class MyTextWatcher implements TextWatcher {

		private View view;

		public MyTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (view.getId() == txtPreBudget.getId()) {
				planModel.setSAValidated(false);
				PreBudget=Long.MIN_VALUE;
				isSumInitlized = true;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Only age spinner selections act. They copy the age into the model and validate it, and
		// that result decides whether the budget is checked when focus leaves the budget field.
		if(parent.getId()!=spinnerAnnuityMode.getId() && parent.getId()==spinnerAge.getId()){	
			planModel.setAge(getAge());
			validateAge();	
			}
		}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == txtPreBudget.getId()) {

			// Losing focus validates the budget only after the age has passed. Gaining focus
			// records the field so goBack can clear it and trigger this check. focusedView is
			// never reset to null.
			if (!hasFocus && planModel.isAgeValidated()) {
				validatePreBudget();
				
			} else if (hasFocus)
				focusedView = txtPreBudget;
		}
	}
	

}
