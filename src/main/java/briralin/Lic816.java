/*
 * Collects a customer's inputs for one insurance plan and returns a premium summary to the calling
 * activity. onCreate builds one Model and passes it to PlanValue, Validator and Calculation, so
 * all four share its state. Spinner selections write age, term and mode into that model, and
 * leaving a sum field runs its validator, which sets the model's validated flags. The back and
 * preview buttons call goBack, which checks those flags and returns the collected values and
 * premiums in a MediumRes. The term spinner stays empty until an age is selected, and sum assured
 * validation waits until a term is selected.
 */
package briralin;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.CheckBox;
import android.widget.EditText;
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
import melsavik.MixCalc;

import util.CustomMath;

public class Lic816 extends Activity implements OnFocusChangeListener,OnItemSelectedListener,
			OnTouchListener,OnClickListener,OnEditorActionListener{
	/**
	 * Static, so these lists are shared by every instance of the activity; onCreate rebuilds them
	 * with a single entry each.
	 */
	private static ArrayList<String> myPlanArray,myPlanNoArray;
	private ArrayList<MediumRes> premiumData;
	private static ProgressDialog myPd_ring=null;
	private Spinner spinnerAge,spinnerTerm,spinnerPPT,spinnerPWB,spinnerAPYear;
	private Spinner spinnerMode,spinnerPreCount,spinnerStlmnt;
	private EditText txtName,txtSumAssured,txtBonus,txtFab,txtSumDAB,txtSumTR,txtSumCIR,loyality;
	private CheckBox chkContinuation;
	private Button btnPreview,btnBack,planDetails;
	private String arrAge[],mode;
	private Bundle bundle;
	private TextView plan_tv;
	/**
	 * The old* values start at -1, meaning nothing accepted yet, and change only after a
	 * validation passes; validateSumAssured compares against oldSumAssured to skip rechecking an
	 * unchanged sum.
	 */
	private long oldSumAssured=-1;
	private int oldTerm=-1,term=0;
	private long oldSumDab=-1,oldSumTR=-1,oldSumCIR=-1;
	private String oldMode="";
	/**
	 * Cached sum assured, where Long.MIN_VALUE means the text must be parsed again; the text
	 * watcher puts this sentinel back on every edit.
	 */
	private long sumAssured=Long.MIN_VALUE;
	/**
	 * years is the fraction of a year each instalment covers and modeFactor is instalments per
	 * year, both set by setModeYears; for example Quarterly gives 0.25 and 4.
	 */
	private double years=1;
	private int modeFactor=1;
	/**
	 * The sum field that last gained focus; goBack clears its focus so that field's focus-loss
	 * validation runs before the flags are checked.
	 */
	private View focusedView;
	private PlnaDefValues defVal;
	private int plan;
	private Calculation premiumCalculator;
	private Validator validator;
	protected boolean isSumInitlized;
	private Model planModel;
	private static MixCalc calculator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loyality_form);

		// The caller must supply this extra, because enableDisabeAge and enableDisableButton both
		// read flags from it.
		bundle = getIntent().getBundleExtra("bundle");
		plan_tv=(TextView)findViewById(R.id.plan_no_txtv);
		plan_tv.setText("816 (NEW BIMA BACHAT) ");
		plan=816;

		myPlanArray = new ArrayList<String>();
		myPlanNoArray = new ArrayList<String>();

		myPlanArray.add("816 (NEW BIMA BACHAT) ");
		myPlanNoArray.add("816");
		String BPTableName=" RATES_SINGLE";
		String CIRTableName="CRITICAL";
		String TRTableName="TRNBN";
		String PWBTableName="CRITICAL_PWB";
		String riderDefTableName="SLRIDERMAS";
		String planDefTableName="PLANS";
		String sumRebateTableName="REBATE";
		// The database path is built from the package name, so it points at this app's private
		// databases folder.
		String dbPath="/data/data/"+getPackageName()+"/databases/";
		
		// The order of construction matters, since each later object takes the earlier ones;
		// PlanValue, Validator and Calculation all hold this same model.
		planModel = new Model(BPTableName,CIRTableName,TRTableName,PWBTableName,
									riderDefTableName,planDefTableName,sumRebateTableName,dbPath,plan);
		defVal=new PlanValue(getApplicationContext(),dbPath,planModel);
		validator=new Validator(getApplicationContext(),planModel,defVal);
		premiumCalculator=new Calculation(getApplicationContext(),defVal,planModel,validator);



		// initArrays has to run before initFields, because the age adapter is built from arrAge.
		initArrays(); //initialize the data members
		initFields(); //Initialize all widgets
		addListeners();
		enableDisabeAge(bundle);
		enableDisableButton(bundle);
	}
	private void initArrays() {
		// Both age limits are inclusive; for example a minimum of 18 and a maximum of 20 gives
		// three entries, "18", "19" and "20".
		int minAge=defVal.getAgeMin(); 
		int maxAge=defVal.getAgeMax();

		arrAge= new String[ (maxAge - minAge) + 1];  
		int i=0;
		for (int age=minAge;age<=maxAge;age++) {
			arrAge[i++]=String.valueOf(age);
		}
	}
	private void initFields() {

		chkContinuation = (CheckBox)findViewById(R.id.conti_cb);
		spinnerAge		= (Spinner)findViewById(R.id.age_spinner);
		spinnerTerm	=	(Spinner)findViewById(R.id.term_spinner);
		spinnerPPT  	= (Spinner)findViewById(R.id.ppt_spinner);
		spinnerPreCount = (Spinner)findViewById(R.id.nop_spin);
		spinnerMode		= (Spinner)findViewById(R.id.mode_spinner);
		spinnerAPYear	= (Spinner)findViewById(R.id.year_spin);
		spinnerPWB		= (Spinner)findViewById(R.id.pwb_cir_spinner);
		spinnerStlmnt   = (Spinner)findViewById(R.id.stlmnt_spinner);
		planDetails		= (Button)findViewById(R.id.button2);

		// Opens the plan details screen with the plan number 816 as the "plan" extra.
		planDetails.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent in=new Intent(Lic816.this,PlanDetails.class);
				in.putExtra("plan", 816);
				startActivity(in);
			}
		});
		//put Data in Adapters
		ArrayAdapter<String> adapterAge= new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,arrAge);
		adapterAge.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> adapterMode= new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,defVal.getPlanModes());
		adapterMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// The term spinner gets no adapter here; it is filled by initTermSpinner when an age is
		// selected.
		initPPTSpinner();

		spinnerAge.setAdapter(adapterAge);
		spinnerMode.setAdapter(adapterMode);

		// Gives the model a mode before any spinner selection event arrives, using the first mode
		// in the list.
		planModel.setMode(defVal.getPlanModes()[0]);
		
		txtName		= (EditText)findViewById(R.id.name_etxt);
		txtSumAssured	= (EditText)findViewById(R.id.sum_etxt);
		
		loyality=(EditText)findViewById(R.id.Loyality_etxt);
		loyality.setTextColor(Color.BLACK);
		// The rider and loyalty fields start at "0", and their getters parse that text back to 0.
		loyality.setText("0");		
		
		
		txtSumDAB		= (EditText)findViewById(R.id.dab_etxt);
		txtSumDAB.setTextColor(Color.BLACK);
		txtSumDAB.setText("0");

		txtSumCIR		= (EditText)findViewById(R.id.cir_etxt);
		txtSumCIR.setTextColor(Color.BLACK);
		txtSumTR		= (EditText)findViewById(R.id.tr_etxt);
		txtSumTR.setTextColor(Color.BLACK);
		txtBonus 		= (EditText)findViewById(R.id.bonus_etxt);
		txtBonus.setText("0");
		txtFab			= (EditText)findViewById(R.id.fab_etxt);
		txtFab.setText("0");
		// With no focus, tapping the checkbox leaves focus on the current sum field, so that
		// field's focus-loss validation does not run on the tap.
		chkContinuation.setFocusable(false);
		chkContinuation.setFocusableInTouchMode(false);

		btnPreview		= (Button)findViewById(R.id.preview_btn);
		btnBack			= (Button)findViewById(R.id.button1);
	}
	private void addListeners() {
		// Each watcher keeps its own field, so afterTextChanged can tell the fields apart by view
		// id.
		txtSumAssured.addTextChangedListener(new MyTextWatcher(txtSumAssured));
		txtSumDAB.addTextChangedListener(new MyTextWatcher(txtSumDAB));
		txtSumTR.addTextChangedListener(new MyTextWatcher(txtSumTR));
		txtSumCIR.addTextChangedListener(new MyTextWatcher(txtSumCIR));

		spinnerTerm.setOnItemSelectedListener(this);
		spinnerMode.setOnItemSelectedListener(this);
		spinnerAPYear.setOnItemSelectedListener(this);
		spinnerPreCount.setOnItemSelectedListener(this);
		spinnerPWB.setOnItemSelectedListener(this);
		spinnerAge.setOnItemSelectedListener(this);
		spinnerStlmnt.setOnItemSelectedListener(this);

		txtSumAssured.setOnFocusChangeListener(this);
		txtSumDAB.setOnFocusChangeListener(this);
		txtSumTR.setOnFocusChangeListener(this);
		txtSumCIR.setOnFocusChangeListener(this);

		// Both buttons share onClick, which sends them to goBack, and onTouch, which only changes
		// the text colour.
		btnBack.setOnClickListener(this);
		btnPreview.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnPreview.setOnTouchListener(this);
		
		chkContinuation.setOnClickListener(this);
	}
	
	private void goBack() {
		// Clearing focus fires onFocusChange with hasFocus false, which validates that field
		// first; if no field was focused, sum assured is validated directly.
		if (focusedView != null)
			focusedView.clearFocus();
		else
			onFocusChange(txtSumAssured, false);
		planModel.setPpt(getPpt());
		Intent data=new Intent();
		Bundle bundleData=new Bundle();
		
		MediumRes bimData=new MediumRes();

		// The result is sent only when all five model flags are true and both age and sum assured
		// are nonzero.
		if (planModel.isSAValidated() && planModel.isAgeValidated()&& 
			planModel.isDABValidated() && planModel.isTRValidated() && planModel.isCIRValidated() &&
			getAge()!=0 && getSumAssured()!=0) {

			planModel.setSumDAB(getDABSum());
			planModel.setSumCIR(getCIRSum());
			planModel.setSumTR(getTRSum());
			// A CIR sum below the plan minimum makes the calculator reset before initBundle reads
			// the premiums from it.
			if (getCIRSum()<defVal.getCIRMin()) {
				premiumCalculator.resetPremiumCalculator();
			}
			initBundle(bimData);
			bundleData.putSerializable("bim", bimData);
			data.putExtra("bundle",bundleData);
			// The caller receives the MediumRes under "bim", inside a bundle stored under
			// "bundle", and the result code is RESULT_CANCELED.
			setResult(RESULT_CANCELED, data);
			finish();
		}else {
			Toast.makeText(getApplicationContext(),
					"Some values are Invalid.Enter right values.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Copies the screen's current values and the calculator's premiums into bimData. The rider
	 * premium is rounded with Math.round, so 123.5 becomes 124. The DAB premium is rounded to zero
	 * decimals by CustomMath before the int cast. Bonus is always 0, and FAB comes from the
	 * defaults.
	 */
	private void initBundle(MediumRes bimData){
		planModel.setSumCIR(0);
		planModel.setSumDAB(0);
		bimData.setLoyality(getLoyality());
		bimData.setName(getName());
		bimData.setStrDate(getDate());
		bimData.setAge(getAge());
		bimData.setPlan(getPlan());
		bimData.setTerm(getTerm());
		bimData.setPpt(getPpt());
		bimData.setMode(getMode());
		bimData.setSumAssured((int)getSumAssured());
		bimData.setBasicPremium(premiumCalculator.getBasicPremium());
		bimData.setRiderPremium((int)Math.round(premiumCalculator.getRiderPremium()));
		bimData.setTotalPremium(premiumCalculator.getTotalPremium());
		bimData.setSubYearPremium(premiumCalculator.getSubYearPremium());
		bimData.setBonus(0);
		bimData.setFab(defVal.getFab());
		bimData.setStlmntYr(getStlmntYr());
		bimData.setSumDAB((int)planModel.getSumDAB());
		bimData.setSumTR((int)planModel.getSumTR());
		bimData.setModeFactor(modeFactor);
		bimData.setDabAgeMax(defVal.getDABAgeMax());
		bimData.setDabAgeMin(defVal.getDABAgeMin());
		bimData.setDabPremium((int)CustomMath.round(premiumCalculator.getPremiumDAB(),0));
	}
	private void initPPTSpinner() {
		// This plan has a single premium paying term of "1", and the same array is also given to
		// the defaults object.
		String arrPPT[]={"1"};
		defVal.setPpt(arrPPT);
		ArrayAdapter<String> adapterPPT = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				arrPPT);
		adapterPPT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPPT.setAdapter(adapterPPT);
	}
	private void initTermSpinner() {
		// setTerms recomputes the term list before getTerms reads it; because this runs on every
		// age selection, the spinner is rebuilt each time.
		defVal.setTerms();
		String arrTerm[]=defVal.getTerms();
		ArrayAdapter<String> adapterTerm = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				arrTerm);
		adapterTerm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTerm.setAdapter(adapterTerm);
	}
	private void setModeYears() {
		// The mode name is matched ignoring case. A name that matches no branch keeps the previous
		// years and modeFactor, which are still passed to the model. For example, "Half Yearly"
		// gives 0.5 and 2, and all three monthly variants give 1/12 and 12.
		String mode=spinnerMode.getSelectedItem().toString();
		if (mode.equalsIgnoreCase("Yearly")) {
			years=1d;
			modeFactor=1;
		}else if (mode.equalsIgnoreCase("Half Yearly")) {
			years=0.5;
			modeFactor=2;
		}
		else if (mode.equalsIgnoreCase("Quarterly")) {
			years=0.25;
			modeFactor=4;
		}
		else if (mode.equalsIgnoreCase("Monthly")) {
			years=0.08333333333333333;
			modeFactor=12;
		}
		else if (mode.equalsIgnoreCase("Monthly ECS")) {
			years=0.08333333333333333;
			modeFactor=12;
		}
		else if (mode.equalsIgnoreCase("SSS")) {
			years=0.08333333333333333;
			modeFactor=12;
		}

		planModel.setModeYears(years);
	}
	private void enableDisabeAge(Bundle bundle) {
		// When PLAN_ADDED is set, the age and name come from the caller's "AGE" and "NAME" and are
		// locked. Any failure while preselecting is only printed, and the locking still happens.
		boolean isEnabled=bundle.getBoolean("PLAN_ADDED");
		if (isEnabled) {
			try {
				int age=bundle.getInt("AGE");
				ArrayAdapter<String>adapter=(ArrayAdapter<String>) spinnerAge.getAdapter();
				int pos=adapter.getPosition(String.valueOf(age));
				spinnerAge.setSelection(pos);
				txtName.setText(bundle.getString("NAME"));
			} catch (Exception e) {e.printStackTrace();}
		}
		spinnerAge.setEnabled(!isEnabled);
		txtName.setEnabled(!isEnabled);
		txtName.setFocusable(!isEnabled);
		txtName.setFocusableInTouchMode(!isEnabled);
	}
	private void enableDisableButton(Bundle intentBundle) {
		// When PLAN_SPECIFIC is set, the back button is hidden and the preview button is shown;
		// otherwise both keep their layout visibility.
		boolean isEnabled=bundle.getBoolean("PLAN_SPECIFIC");
		if (isEnabled) {
			btnBack.setVisibility(View.GONE);
			btnPreview.setVisibility(View.VISIBLE);
		}
	}
	private void enableDisableCIR(boolean isEnabled) {
		txtSumCIR.setEnabled(false);
		txtSumCIR.setFocusable(false);
		txtSumCIR.setFocusableInTouchMode(false);
	}
	private void enableDisableTR(boolean isEnabled) {
		// Enabled state and both focusable flags are set together, so a disabled field cannot be
		// focused and cannot trigger focus-change validation.
		txtSumTR.setEnabled(isEnabled);
		txtSumTR.setFocusable(isEnabled);
		txtSumTR.setFocusableInTouchMode(isEnabled);
	}
	private void enableDisableDAB(boolean isEnabled) {
		txtSumDAB.setEnabled(false);
		txtSumDAB.setFocusable(false);
		txtSumDAB.setFocusableInTouchMode(false);
	}
	public String getDate() {
		Calendar cal=GregorianCalendar.getInstance();
		// Builds the date as day/month/year with no zero padding; the month gets 1 added because
		// Calendar counts months from 0, so the fifth of March gives "5/3/" followed by the year.
		String date=cal.get(Calendar.DATE)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.YEAR);
		return date;
	}
	class MyTextWatcher implements TextWatcher{
		private View view;
		public MyTextWatcher(View view) {
			this.view=view;
		}
		public void afterTextChanged(Editable s) {
			// An edit to sum assured marks it unvalidated and clears the cache, so the next
			// getSumAssured parses the new text.
			if (view.getId()==txtSumAssured.getId()) {
				planModel.setSAValidated(false);
				sumAssured=Long.MIN_VALUE;
				isSumInitlized=true;				
			}else if (view.getId()==txtSumDAB.getId()) {
					// The rider fields are marked unvalidated only when their text is not exactly
					// "0". This way the "0" written by the term handler keeps the flag it has just
					// set to true.
					if (!txtSumDAB.getText().toString().equals("0")) {
						planModel.setDABValidated(false);	
					}					
			}else if (view.getId()==txtSumTR.getId()) {
				if (!txtSumTR.getText().toString().equals("0")) {
					planModel.setTRValidated(false);
				}
			}else if (view.getId()==txtSumCIR.getId()) {
				if (!txtSumCIR.getText().toString().equals("0")) {
					planModel.setCIRValidated(false);
				}	
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
	private void setBonusValue() {
		// The bonus and FAB values are reset in the defaults before they are read, so the fields
		// show values for the current term and sum.
		defVal.resetBonus();
		int bVal=defVal.getBonus();
		txtBonus.setText(String.valueOf(bVal));
	}
	private void setFABValue() {
		defVal.resetFab();
		int fabVal=defVal.getFab();
		txtFab.setText(String.valueOf(fabVal));
	}
	private void validateAge() {
		// validateAge can change the rider flags. Disabling a field that has focus can make it
		// lose focus, which runs its validation through onFocusChange. For these reasons each flag
		// is saved before its enable call and restored after it.
		validator.validateAge(getAge());
		boolean validated=planModel.isDABValidated();
		enableDisableDAB(planModel.isEnableDAB());
		planModel.setDABValidated(validated);
		
		validated=planModel.isTRValidated();
		enableDisableTR(planModel.isEnableTR());
		planModel.setTRValidated(validated);
		
		validated=planModel.isCIRValidated();
		enableDisableCIR(planModel.isEnableCIR());
		planModel.setCIRValidated(validated);
	
	}



	private void validateCIR() {
			// The validator sets the model's CIR flag. On failure, the focus request is posted to
			// the message queue so it runs after the current focus change has finished.
			long sum= getCIRSum();
			validator.validateCIR(sum);
			if (!planModel.isCIRValidated()) {
				txtSumCIR.post(new Runnable() {
					public void run() {
						txtSumCIR.requestFocus();
					}
				});
			}else if (oldSumCIR!=sum && planModel.isCIRValidated()) {
				oldSumCIR=sum;
			}
			// A CIR sum of zero sets PWB back to its first item, since the PWB handler does not
			// keep YES while CIR is zero.
			if (sum==0) {
				spinnerPWB.setSelection(0);
			}
		}
		private void validateDAB() {
			long sum=getDABSum();
			validator.validateDAB(sum);
			if (!planModel.isDABValidated()) {
				txtSumDAB.post(new Runnable() {
					public void run() {
						txtSumDAB.requestFocus();
					}
				});
			}else if (oldSumDab!=sum && planModel.isDABValidated()){
				oldSumDab=sum;
			}
		}
		private void validateTR() {
			long sum = getTRSum();
			validator.validateTR(sum);
			if (!planModel.isTRValidated()) {
					txtSumTR.post(new Runnable() {
					public void run() {
							txtSumTR.requestFocus();
					}
				});
			}else if (oldSumTR!=sum && planModel.isTRValidated()) {
				oldSumTR=sum;
			}
		}
		private void validateSumAssured() {
			// Revalidation happens only when the sum differs from the last accepted one and a term
			// is selected. For example, if 100000 was accepted and the field is left with 100000
			// again, the flag is set true without calling the validator.
			long sum= getSumAssured();
			if (oldSumAssured!=sum && spinnerTerm.getSelectedItem()!=null) {
				validator.validateSumAssured(sum);
				if (!planModel.isSAValidated()) {
					txtSumAssured.post(new Runnable() {
						public void run() {
							txtSumAssured.requestFocus();
						}
					});
				}else {
					if (getSumAssured()<defVal.getTRMin()) {
						enableDisableTR(false);
					}
					enableDisableDAB(planModel.isEnableDAB());
					enableDisableTR(planModel.isEnableTR());
					enableDisableCIR(planModel.isEnableCIR());
					// A new sum assured can change the FAB column, so the rider sums entered are
					// checked again and the FAB field is refilled from the new column.
					planModel.setFABColumn(sum);
					if(txtSumDAB.isEnabled() && getDABSum() != 0) validateDAB(); else planModel.setDABValidated(true);
					if(txtSumTR.isEnabled() && getTRSum() != 0) validateTR(); else planModel.setTRValidated(true);
					if(txtSumCIR.isEnabled() && getCIRSum() != 0) validateCIR(); else planModel.setCIRValidated(true);
					setFABValue();
					oldSumAssured=sum;
				}
			}else if (oldSumAssured==sum) {
				planModel.setSAValidated(true);
			}
		}
		public int getPlan() {
			return plan;
		}
		public String getMode() {
			return spinnerMode.getSelectedItem().toString();
		}
		public int getTax() {
			return 10;
		}
		private String getName() {
			EditText ed_name=(EditText)findViewById(R.id.name_etxt);
			String name="";
			if (ed_name.getText()!=null) {
				name=ed_name.getText().toString();
			}
			return name;
		}
		private int getLoyality() {
			EditText loyality=(EditText)findViewById(R.id.Loyality_etxt);
			int Loyality=0;
			try {
				
				Loyality=Integer.parseInt(loyality.getText().toString());
			} catch (Exception e) {
			}
			return Loyality;
		}
		private long getSumAssured() {
			// The text is parsed only when the cache is empty; empty or non-numeric text caches 0,
			// which makes onClick refuse to proceed.
			if(sumAssured==Long.MIN_VALUE){
				try {
					sumAssured=Long.parseLong(txtSumAssured.getText().toString());
				} catch (Exception e) {
					sumAssured=0;
				}
			}
			return sumAssured;
		}
		private long getDABSum(){
			// Empty or non-numeric text gives 0, which the validation and goBack paths treat as no
			// rider chosen.
			long sum = 0;
			try {
				sum = Long.parseLong(txtSumDAB.getText().toString());
			} catch (Exception e) {
			}
			return sum;
		}
		private long getTRSum(){
			long sum = 0;
			try {
				sum = Long.parseLong(txtSumTR.getText().toString());
			} catch (Exception e) {
			}
			return sum;
		}

		private long getCIRSum(){
			long sum = 0;
			try {
				sum = Long.parseLong(txtSumCIR.getText().toString());
			} catch (Exception e) {
			}
			return sum;
		}
		
		/**
		 * These parsers need a selected item holding a numeric string, which the adapters built in
		 * this class supply.
		 */
		private int getPpt(){
			return Integer.parseInt(spinnerPPT.getSelectedItem().toString());
		}
		private int getTerm(){
			return Integer.parseInt(spinnerTerm.getSelectedItem().toString());
		}
		public int getAge(){
			return Integer.parseInt(spinnerAge.getSelectedItem().toString());
		}
		private int getStlmntYr(){
			return Integer.parseInt(spinnerStlmnt.getSelectedItem().toString());
		}
		private void setDABValue(String sum) {
			txtSumDAB.setText(sum);
		}
		private void setTRValue(String sum) {
			txtSumTR.setText(sum);
		}
		private void setCIRValue(String sum) {
			txtSumCIR.setText(sum);
		}

		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return false;
		}
		public void onClick(View v) {
			if (v.getId()==btnBack.getId() || v.getId()==btnPreview.getId()) {
				// Both buttons reach goBack only when sum assured is positive; otherwise the user
				// gets a toast and stays on the screen.
				if (getSumAssured()>0) {
					goBack();
				}
				else{
					Toast.makeText(getApplicationContext(), "Please Enter Correct Details !", Toast.LENGTH_SHORT).show();
				}
			}else if (v.getId()==chkContinuation.getId()) {
				// Copies the checkbox state into the model's advance premium continuation setting.
				if (chkContinuation.isChecked()) {
					planModel.setAdvPreContinuation(true);
				}else {
					planModel.setAdvPreContinuation(false);
				}	
			}
		}
		/**
		 * The button text turns red on press and back to black on release. Returning false lets
		 * the click still be delivered to onClick.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId()==btnBack.getId()) {
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					btnBack.setTextColor(Color.RED);
				}else if (event.getAction()==MotionEvent.ACTION_UP) {
					btnBack.setTextColor(Color.BLACK);
				}else {}
			}else if(v.getId()==btnPreview.getId())
			{
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					btnPreview.setTextColor(Color.RED);
				}else if (event.getAction()==MotionEvent.ACTION_UP) {
					btnPreview.setTextColor(Color.BLACK);
				}else {}	
			}
				return false;
			}
		
		public void onItemSelected(AdapterView<?> v, View arg1, int arg2, long arg3) {
			if(v.getId()==spinnerMode.getId()) {
				mode=getMode();
				planModel.setMode(mode);
				// setModeYears runs only when a term is already selected, and oldMode is updated
				// only then.
				if (oldMode!=mode && spinnerTerm.getSelectedItem()!=null) {
					setModeYears();
					oldMode=mode;
				}	
			}
			else if(v.getId()==spinnerTerm.getId()){
				
				// A new term refreshes the bonus and FAB values in the defaults, then sets TR and
				// CIR according to the validator. A rider that does not apply is set to "0",
				// marked valid and disabled, so it never blocks goBack.
				term=getTerm();
				planModel.setTerm(term);
				setBonusValue();
				setFABValue();
				if(validator.isTRApplicable()){
					enableDisableTR(true);
					txtSumAssured.clearFocus();
				}else{
					txtSumTR.setText("0");
					planModel.setTRValidated(true);
					enableDisableTR(false);
				}
				
				if (validator.isCIRApplicable()) {
					enableDisableCIR(true);
				}
				else{
					txtSumCIR.setText("0");
					planModel.setCIRValidated(true);
					enableDisableCIR(false);
				}
				if(oldTerm!=term){
					oldTerm=term;
				}
			}
			else if(v.getId()==spinnerPWB.getId()){
				boolean isTaken=false;
				// YES is kept only when a CIR sum has been entered; otherwise the spinner goes
				// back to its first item and PWB is recorded as not taken.
				if (spinnerPWB.getSelectedItem().toString().equalsIgnoreCase("YES")) {

					isTaken=true;
					if (getCIRSum()==0) {
						isTaken=false;
						spinnerPWB.setSelection(0);
					}
				}
				planModel.setChkPWBSelected(isTaken);
			}else if (v.getId()==spinnerAge.getId()) {
				// Sets the age, revalidates the riders for it and rebuilds the term spinner, in
				// that order.
				planModel.setAge(getAge());
				validateAge();
				initTermSpinner();
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		public void onFocusChange(View v, boolean hasFocus) {
			if (v.getId()==txtSumAssured.getId()) {
				// Sum assured is validated on focus loss only after the age has passed validation;
				// gaining focus just records it as focusedView.
				if (!hasFocus && planModel.isAgeValidated()){
					validateSumAssured();
				}else if (hasFocus) {
					focusedView=txtSumAssured;
				}
			}else if (v.getId()==txtSumDAB.getId()) {
				if (!hasFocus) {
					validateDAB();
				}else if (hasFocus) {
					// When a rider field gains focus while validated, its text is refilled from
					// the model's stored sum, and the field becomes focusedView.
					if (planModel.isDABValidated()) {
						setDABValue(String.valueOf(planModel.getSumDAB()));
					}
					if (planModel.isDABValidated()) {
						setDABValue(String.valueOf(planModel.getSumDAB()));
					}
					focusedView=txtSumDAB;
				}
			}else if (v.getId()==txtSumTR.getId()) {
				if (!hasFocus) {
					validateTR();
				}else if (hasFocus) {
					if (planModel.isTRValidated()) {
						setTRValue(String.valueOf(planModel.getSumTR()));
					}
					focusedView=txtSumTR;
				}
			}else if (v.getId()==txtSumCIR.getId()) {
				if (!hasFocus) {
					validateCIR();
				}else if (hasFocus) {
					if (planModel.isCIRValidated()) {
						setCIRValue(String.valueOf(planModel.getSumCIR()));
					}
					focusedView=txtSumCIR;
				}
			}
		}
}
