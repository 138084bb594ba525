/*
 * An Android screen that collects quote inputs for plan 820 and hands the priced result back to
 * the activity that started it. The inputs are age, term, payment mode, premium-paying term, a sum
 * assured and sums for the DAB, TR and CIR riders. onCreate builds a Model over local database
 * tables, then a PlnaDefValues default-value source, a Validator and a Calculation, each taking
 * the ones before it. Spinner selections cascade: age rebuilds the term list, and term rebuilds
 * the PPT list and the bonus and FAB values. Text edits mark a field unvalidated, and losing focus
 * runs its validation, which refocuses the field on failure. goBack re-checks every validation
 * flag before packing a MediumRes into the result intent and finishing.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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

import util.CustomMath;

/**
 * One instance serves as the focus, item-selection, touch and click listener for its own views, so
 * each callback branches on the id of the view that fired.
 */
public class Lic820 extends Activity implements View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, View.OnClickListener,TextView.OnEditorActionListener {

	private ImageView img_info;
	private Spinner spinnerTerm;
	private Spinner spinnerAge;
	private Spinner spinnerMode;
	private Spinner spinnerPPT;
	private Spinner spinnerPWB;
	private Spinner spinnerStlmnt;
	private CheckBox chkContinuation;
	private EditText txtSumAssured;
	private EditText txtSumDAB;
	private EditText txtSumCIR;
	private EditText txtSumTR;
	private EditText txtName;
	private EditText txtBonus;
	private EditText txtFab;
	/**
	 * The last sum field to gain focus; goBack clears its focus so that field's pending validation
	 * runs before the flags are read.
	 */
	private View focusedView;

	protected boolean isSumInitlized;
	/**
	 * Age labels from the plan minimum to its maximum inclusive; filled by initArrays and needed
	 * by initFields for the age adapter.
	 */
	private String[] arrAge;
	// to store premium details and values.
	private Calculation premiumCalculator;
	// to store the plan model
	private Model planModel;
	// to get validations applied on plan data
	private Validator validator;
	// bundle to get passed value from another activity.
	private Bundle bundle;
	// plan number
	private int plan;

	// calculator object.
	private static MixCalc calculator;
	/**
	 * Display label and plan number are refilled on every onCreate; being static, they are shared
	 * by all instances.
	 */
	private static ArrayList<String> myPlanArray;
	private static ArrayList<String> myPlanNoArray;
	private static ProgressDialog myPd_ring = null;

	/**
	 * The last accepted sums and term, with -1 meaning nothing accepted yet; a sum equal to its
	 * old value skips revalidation.
	 */
	private long oldSumAssured = -1;
	private int oldTerm = -1;
	private int term = 0;
	private long oldSumDab = -1;
	private long oldSumTR = -1;
	private long oldSumCIR = -1;
	/**
	 * The mode last applied by setModeYears; it starts empty, so the first mode selection with a
	 * term present applies mode factors.
	 */
	private String oldMode ="";

	/**
	 * Cached parse of the sum assured field: Long.MIN_VALUE means "not parsed yet", the text
	 * watcher resets it on every edit, and getSumAssured refills it.
	 */
	private long sumAssured = Long.MIN_VALUE;
	// to get default values
	private PlnaDefValues defVal;
	/**
	 * years is the fraction of a year per instalment and modeFactor is the number of instalments
	 * per year; for example, Quarterly gives 0.25 and 4.
	 */
	private double years = 1;
	private int modeFactor = 1;
	private Spinner spinnerPreCount;
	private Spinner spinnerAPYear;

	TextView plan_tv;
	private String mode;

	private Button btnBack,btnPreview;
	private Button planDetails;

	private ArrayList<MediumRes> premiumData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);

		// Extras from the caller; enableDisabeAge and enableDisableButton read the PLAN_ADDED and
		// PLAN_SPECIFIC flags from it.
		bundle = getIntent().getBundleExtra("bundle");
		plan_tv=(TextView)findViewById(R.id.plan_no_txtv);
		plan_tv.setText("820 (New Money Back-20Year)");
		plan=820;

		myPlanArray=new ArrayList<String>();
		myPlanNoArray=new ArrayList<String>();
		myPlanArray.add("820 (New Money Back-20Year)");
		myPlanNoArray.add("820");
		String BPTableName = "RATES_MB";
		String CIRTableName = "CRITICAL";
		String TRTableName = "TR";
		String PWBTableName = "CRITICAL_PWB";
		String riderDefTableName = "SLRIDERMAS";
		String planDefTableName = "PLANS";
		String sumRebateTableName = "REBATE";
		// The app's private databases directory, shared by Model and PlanValue.
		String dbPath = "/data/data/"+ getPackageName() + "/databases/";
		planModel = new Model(BPTableName, CIRTableName, TRTableName,PWBTableName, riderDefTableName, planDefTableName,sumRebateTableName, dbPath, plan);

		// Construction order matters: the defaults need the model, the validator needs both, and
		// the calculator needs all three.
		defVal = new PlanValue(getApplicationContext(),dbPath,planModel);

		validator = new Validator(getApplicationContext(), planModel,defVal);
		// initialize the premium calculator
		premiumCalculator = new Calculation(getApplicationContext(),defVal, planModel, validator);

		// initArrays must precede initFields because the age adapter uses arrAge; initFields must
		// precede addListeners, which attach to the views it finds; and age preselection needs the
		// age adapter already set.
		initArrays();
		initFields();
		addListeners();
		enableDisabeAge(bundle);
		enableDisableButton(bundle);
	}

	private void initArrays() {


		int minAge = defVal.getAgeMin();
		int maxAge = defVal.getAgeMax();

		// array of string containing age.
		arrAge = new String[(maxAge - minAge) + 1];
		// For example, a minimum of 18 and a maximum of 50 give 33 entries, "18" through "50"; if
		// the maximum is below the minimum, the array size is negative and construction throws.
		int pos = 0;
		for (int i = minAge; i <= maxAge; i++) {
			arrAge[pos++] = String.valueOf(i);
		}

	}

	private void addListeners() {
		// add text watcher to text fields.
		txtSumAssured.addTextChangedListener(new MyTextWatcher(txtSumAssured));
		txtSumDAB.addTextChangedListener(new MyTextWatcher(txtSumDAB));
		txtSumTR.addTextChangedListener(new MyTextWatcher(txtSumTR));
		txtSumCIR.addTextChangedListener(new MyTextWatcher(txtSumCIR));

		// add item selected listeners to spinners
		spinnerTerm.setOnItemSelectedListener(this);
		spinnerMode.setOnItemSelectedListener(this);
		spinnerAPYear.setOnItemSelectedListener(this);
		spinnerPreCount.setOnItemSelectedListener(this);
		spinnerPWB.setOnItemSelectedListener(this);
		spinnerAge.setOnItemSelectedListener(this);
		spinnerStlmnt.setOnItemSelectedListener(this);

		// add focus change listeners to text fields.
		txtSumAssured.setOnFocusChangeListener(this);
		txtSumDAB.setOnFocusChangeListener(this);
		txtSumTR.setOnFocusChangeListener(this);
		txtSumCIR.setOnFocusChangeListener(this);

		// add on click and touch listeners to buttons
		btnBack.setOnClickListener(this);
		btnPreview.setOnClickListener(this);
		// The touch handlers only recolor the buttons and return false, so the click still reaches
		// onClick.
		btnBack.setOnTouchListener(this);
		btnPreview.setOnTouchListener(this);
		// add on click listener to checkbox.
		chkContinuation.setOnClickListener(this);

	}

	private void initFields() {
		img_info = (ImageView) findViewById(R.id.info_imageView);
		chkContinuation = (CheckBox) findViewById(R.id.conti_cb);

		// initialize the spinners.

		spinnerAge = (Spinner) findViewById(R.id.age_spinner);
		spinnerTerm = (Spinner) findViewById(R.id.term_spinner);
		spinnerPPT = (Spinner) findViewById(R.id.ppt_spinner);
		spinnerPreCount = (Spinner) findViewById(R.id.nop_spin);
		spinnerMode = (Spinner) findViewById(R.id.mode_spinner);
		spinnerAPYear = (Spinner) findViewById(R.id.year_spin);
		spinnerPWB = (Spinner) findViewById(R.id.pwb_cir_spinner);
		spinnerStlmnt = (Spinner) findViewById(R.id.stlmnt_spinner);

		// Opens the PlanDetails screen with plan number 820 as the "plan" extra.
		planDetails=(Button)findViewById(R.id.button2);
		planDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(Lic820.this,PlanDetails.class);
				in.putExtra("plan", 820);
				startActivity(in);
			}
		});

		ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrAge);
		adapterAge.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> adapterMode = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, defVal.getPlanModes());
		adapterMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerAge.setAdapter(adapterAge);
		spinnerMode.setAdapter(adapterMode);

		// initialize the edittexts
		txtName = (EditText) findViewById(R.id.name_etxt);
		txtSumAssured = (EditText) findViewById(R.id.sum_etxt);
		txtSumDAB = (EditText) findViewById(R.id.dab_etxt);
		txtSumDAB.setTextColor(Color.BLACK);
		txtSumCIR = (EditText) findViewById(R.id.cir_etxt);
		txtSumCIR.setTextColor(Color.BLACK);
		txtSumTR = (EditText) findViewById(R.id.tr_etxt);
		txtSumTR.setTextColor(Color.BLACK);
		txtBonus = (EditText) findViewById(R.id.bonus_etxt);
		// Bonus and FAB start at "0" until a term selection overwrites them through setBonusValue
		// and setFABValue.
		txtBonus.setText("0");
		txtFab = (EditText) findViewById(R.id.fab_etxt);
		txtFab.setText("0");

		// The checkbox cannot take focus, so tapping it does not pull focus from a sum field,
		// whose focus loss would run validation.
		chkContinuation.setFocusable(false);
		chkContinuation.setFocusableInTouchMode(false);

		// initialize the button.
		btnBack = (Button) findViewById(R.id.button1);
		btnPreview = (Button) findViewById(R.id.preview_btn);
	}

	@Override
	public void onClick(View v) {


		// Back and Preview take the same path; enableDisableButton decides which one is visible.
		if (v.getId() == btnBack.getId() || v.getId() == btnPreview.getId()) {

			// An empty or non-numeric sum assured parses to 0, so the toast shows instead of
			// goBack.
			if(getSumAssured()>0){

				goBack();

			}else{

				Toast.makeText(getApplicationContext(), "Please Enter Correct Details !", Toast.LENGTH_SHORT).show();
			}
		
		} 
	}

	private void goBack() {
		// Clearing focus fires onFocusChange(false) on that field and runs its validation; if no
		// field ever had focus, sum assured validation is run directly.
		if (focusedView != null)
			focusedView.clearFocus();
		else
			onFocusChange(txtSumAssured, false);

		// The PPT has no listener, so it is pushed into the model here, just before the result is
		// built.
		planModel.setPpt(getPpt());

		Intent data = new Intent();
		Bundle bundleData = new Bundle();

		MediumRes bimData = new MediumRes();
		// Any failed flag, an age of 0 or a sum assured of 0 keeps the activity open.
		if (!planModel.isSAValidated() || !planModel.isAgeValidated() ||getAge()==0||getSumAssured()==0
				|| !planModel.isDABValidated() || !planModel.isTRValidated() || !planModel.isCIRValidated()) {
			Toast.makeText(getApplicationContext(),
					"Some values are Invalid.Enter right values.", Toast.LENGTH_SHORT)
					.show();
		} else {

			planModel.setSumDAB(getDABSum());
			planModel.setSumCIR(getCIRSum());
			planModel.setSumTR(getTRSum());


			// When the CIR sum is below the plan's CIR minimum, the calculator is reset before
			// initBundle reads premiums from it.
			if((getCIRSum()<defVal.getCIRMin())){
				premiumCalculator.resetPremiumCalculator();
			}

			initBundle(bimData);
			bundleData.putSerializable("bim",bimData);
			data.putExtra("bundle", bundleData);
			// The caller reads the MediumRes under "bim" inside the "bundle" extra.
			setResult(RESULT_CANCELED, data);
			finish();
		}
	}

	private void initBundle(MediumRes bimData) {

		bimData.setName(getName());
		bimData.setStrDate(getDate());
		bimData.setAge(getAge());
		bimData.setPlan(getPlan());
		bimData.setTerm(getTerm());

		bimData.setPpt(getPpt());
		bimData.setMode(getMode());
		// Narrowing to int wraps sums above Integer.MAX_VALUE.
		bimData.setSumAssured((int)getSumAssured());
		bimData.setBasicPremium(premiumCalculator.getBasicPremium());
		// Math.round rounds to the nearest whole number before the int cast; for example, 123.5
		// becomes 124.
		bimData.setRiderPremium((int)Math.round(premiumCalculator.getRiderPremium()));
		bimData.setTotalPremium(premiumCalculator.getTotalPremium());
		bimData.setSecondPremium(premiumCalculator.getSubYearPremium());
		bimData.setBonus(getBonus());
		bimData.setFab(getFAB());

		bimData.setStlmntYr(getStlmntYr());
		bimData.setSumDAB((int)planModel.getSumDAB());
		bimData.setSumTR((int)planModel.getSumTR());

		bimData.setModeFactor(modeFactor);
		bimData.setDabPremium((int)CustomMath.round(premiumCalculator.getPremiumDAB(),0));


	}


	private void initPPTSpinner() {
		// setPpt recomputes the list before getPpt reads it; it runs in the term branch after
		// planModel.setTerm.
		defVal.setPpt();

		String[] arrPPT=defVal.getPpt();

		ArrayAdapter<String> adapterPPT = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrPPT);
		adapterPPT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerPPT.setAdapter(adapterPPT);
	}

	private void initTermSpinner() {

		// The current mode, and from the age branch the age, reach the model before setTerms
		// recomputes the term list.
		planModel.setMode(getMode());

		defVal.setTerms();
		String[] arrTerm=defVal.getTerms();

		ArrayAdapter<String> adapterTerm = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrTerm);
		adapterTerm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerTerm.setAdapter(adapterTerm);
	}



	/**
	 * Marks a field unvalidated on every edit, so goBack refuses until focus-loss validation
	 * passes again.
	 */
	class MyTextWatcher implements TextWatcher {

		private View view;

		public MyTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (view.getId() == txtSumAssured.getId()) {
				planModel.setSAValidated(false);
				// Resets the cache so the next getSumAssured call parses the new text.
				sumAssured = Long.MIN_VALUE;
				isSumInitlized = true;
			} else if (view.getId() == txtSumDAB.getId()) {
				// Text of exactly "0" keeps the rider flag. For example, the term branch writes
				// "0" into an inapplicable TR field and sets its flag true, and this check stops
				// the triggered watcher from clearing it.
				if(!txtSumDAB.getText().toString().equals("0")) {
					planModel.setDABValidated(false);
				}
			} else if (view.getId() == txtSumTR.getId()) {
				if(!txtSumTR.getText().toString().equals("0")) {
					planModel.setTRValidated(false);
				}
			}else if (view.getId() == txtSumCIR.getId()) {
				if(!txtSumCIR.getText().toString().equals("0")) {
					planModel.setCIRValidated(false);
				}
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

	private void setModeYears() {

		// For example, "Half Yearly" gives 0.5 and 2; a mode matching no branch leaves the
		// previous values in place.
		String mode = spinnerMode.getSelectedItem().toString();
		if (mode.equalsIgnoreCase("Yearly")) {
			years = 1;
			modeFactor = 1;
		} else if (mode.equalsIgnoreCase("Half Yearly")) {
			years = 0.5;
			modeFactor = 2;
		} else if (mode.equalsIgnoreCase("Quarterly")) {
			years = 0.25;
			modeFactor = 4;
		} else if (mode.equalsIgnoreCase("Monthly")) {
			// 1/12 of a year per monthly instalment.
			years = 0.08333333333333333;
			modeFactor = 12;
		} else if (mode.equalsIgnoreCase("Monthly ECS")) {
			years = 0.08333333333333333;
			modeFactor = 12;
		} else if (mode.equalsIgnoreCase("SSS")) {
			years = 0.08333333333333333;
			modeFactor = 12;
		}
		planModel.setModeYears(years);
	}

	private void enableDisabeAge(Bundle bundle) {

		// PLAN_ADDED means the caller already fixed age and name, so they are preselected and then
		// locked.
		boolean isEnabled = bundle.getBoolean("PLAN_ADDED");

		if (isEnabled) {
			try {
				int age = bundle.getInt("AGE");
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerAge
						.getAdapter();
				// The age is looked up by its label in the age adapter, which needs initFields to
				// have run.
				int pos = adapter.getPosition(String.valueOf(age));
				spinnerAge.setSelection(pos);
				txtName.setText(bundle.getString("NAME"));

			} catch (Exception e) {
				// A failure is only printed; the locking below still applies.
				e.printStackTrace();
			}
		}
		spinnerAge.setEnabled(!isEnabled);
		txtName.setEnabled(!isEnabled);
		txtName.setFocusable(!isEnabled);
		txtName.setFocusableInTouchMode(!isEnabled);
	}

	private void enableDisableButton(Bundle bundle) {

		// A plan-specific launch swaps Back for Preview; both end in goBack.
		boolean isEnabled = bundle.getBoolean("PLAN_SPECIFIC");

		if (isEnabled) {
			btnBack.setVisibility(View.GONE);
			btnPreview.setVisibility(View.VISIBLE);

		}

	}

	private void enableDisableCIR(boolean isEnabled) {
		// Focusability is switched along with enabled state, so a disabled field cannot gain focus
		// by touch either.
		txtSumCIR.setEnabled(isEnabled);
		txtSumCIR.setFocusable(isEnabled);
		txtSumCIR.setFocusableInTouchMode(isEnabled);
	}

	private void enableDisableTR(boolean isEnabled) {
		txtSumTR.setEnabled(isEnabled);
		txtSumTR.setFocusable(isEnabled);
		txtSumTR.setFocusableInTouchMode(isEnabled);
	}

	private void enableDisableDAB(boolean isEnabled) {
		txtSumDAB.setEnabled(isEnabled);
		txtSumDAB.setFocusable(isEnabled);
		txtSumDAB.setFocusableInTouchMode(isEnabled);
	}

	@Override
	public void onItemSelected(AdapterView<?> view, View itemView, int position,
			long id) {

		if (view.getId() == spinnerMode.getId()) {
			mode=getMode();
			planModel.setMode(mode);
			// Mode factors are recomputed only once the term spinner holds a selection.
			if (oldMode != mode&& spinnerTerm.getSelectedItem()!=null){
				setModeYears();
				oldMode = mode;
			}

		} else if (view.getId() == spinnerTerm.getId()) { // term
			// A term selection rebuilds the PPT list, refreshes bonus and FAB, and settles which
			// riders apply.
			term = getTerm();
			planModel.setTerm(term);
			initPPTSpinner();

			setBonusValue();
			setFABValue();

			if (validator.isTRApplicable()) {
				enableDisableTR(true);
				// If sum assured held focus, clearing it fires its focus-loss validation.
				txtSumAssured.clearFocus();

			} else {
				// An inapplicable rider is zeroed and marked valid, so it cannot block goBack.
				txtSumTR.setText("0");
				planModel.setTRValidated(true);

				enableDisableTR(false);
			}
			if (validator.isCIRApplicable()) {
				enableDisableCIR(true);

			} else {
				txtSumCIR.setText("0");
				planModel.setCIRValidated(true);
				enableDisableCIR(false);
			}

			if (oldTerm != term) {
				oldTerm = term;

			}

		} else if (view.getId() == spinnerPWB.getId()) {
			boolean isTaken = false;
			// "YES" takes effect only with a nonzero CIR sum; otherwise the spinner is reset to
			// its first entry.
			if(spinnerPWB.getSelectedItem().toString().equalsIgnoreCase("YES")){
				isTaken = true;

				if(getCIRSum()==0){
					isTaken = false;
					spinnerPWB.setSelection(0);
				}
			}
			planModel.setChkPWBSelected(isTaken);

		} else if (view.getId() == spinnerAge.getId()) {
			// An age selection updates the model, re-evaluates rider fields and rebuilds the term
			// list in that order.
			planModel.setAge(getAge());
			validateAge();
			initTermSpinner();
		}
	}

	private void setBonusValue() {

		// resetBonus runs before getBonus so the value reflects the term just set.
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
		validator.validateAge(getAge());
		// keep each rider's validation state across enabling or disabling its field
		boolean validated = planModel.isDABValidated();
		enableDisableDAB(planModel.isEnableDAB());
		planModel.setDABValidated(validated);

		validated = planModel.isTRValidated();
		enableDisableTR(planModel.isEnableTR());
		planModel.setTRValidated(validated);

		validated = planModel.isCIRValidated();
		enableDisableCIR(planModel.isEnableCIR());
		planModel.setCIRValidated(validated);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == txtSumAssured.getId()) {
			// Sum assured is validated on focus loss only while the age is valid.
			if (!hasFocus && planModel.isAgeValidated()) {
				validateSumAssured();
			} else if (hasFocus) {
				focusedView = txtSumAssured;
			}
		} else if (v.getId() == txtSumDAB.getId()) {
			if (!hasFocus) {
				validateDAB();
			} else if (hasFocus) {
				// On focus gain, a validated rider field is refilled from the model. For example,
				// a stored DAB of 50000 writes "50000", the watcher clears the flag, and leaving
				// the field runs validateDAB again.
				if (planModel.isDABValidated()) {

					setDABValue(String.valueOf(planModel.getSumDAB()));
				}
				focusedView = txtSumDAB;
			}
		} else if (v.getId() == txtSumTR.getId()) {

			if (!hasFocus) {
				validateTR();
			} else if (hasFocus) {

				if (planModel.isTRValidated()) {

					setTRValue(String.valueOf(planModel.getSumTR()));
				}
				focusedView = txtSumTR;
			}
		} else if (v.getId() == txtSumCIR.getId()) {

			if (!hasFocus) {
				validateCIR();
			} else if (hasFocus) {
				if (planModel.isCIRValidated()) {
					setCIRValue(String.valueOf(planModel.getSumCIR()));
				}
				focusedView = txtSumCIR;
			}
		}

	}

	private void validateSumAssured() {

		long sum = getSumAssured();

		// Runs only when the sum differs from the last accepted one and a term is selected.
		if(oldSumAssured != sum&& spinnerTerm.getSelectedItem()!=null){
			// validate sum
			validator.validateSumAssured(sum);

			if (!(planModel.isSAValidated())) {


				// requestFocus is posted so it runs after the current focus change completes.
				txtSumAssured.post(new Runnable() {

					@Override
					public void run() {
						txtSumAssured.requestFocus();
					}
				});

			} else {
				if(getSumAssured()<defVal.getTRMin()){
					enableDisableTR(false);
				}
				enableDisableDAB(planModel.isEnableDAB());
				enableDisableTR(planModel.isEnableTR());
				enableDisableCIR(planModel.isEnableCIR());
				// The FAB column follows the accepted sum, and setFABValue then shows the matching
				// value.
				planModel.setFABColumn(sum);

				// An accepted sum assured checks the rider sums entered again.
				if(txtSumDAB.isEnabled() && getDABSum() != 0) validateDAB(); else planModel.setDABValidated(true);
				if(txtSumTR.isEnabled() && getTRSum() != 0) validateTR(); else planModel.setTRValidated(true);
				if(txtSumCIR.isEnabled() && getCIRSum() != 0) validateCIR(); else planModel.setCIRValidated(true);
				setFABValue();
				// Stored only after acceptance, so a rejected sum is checked again next time.
				oldSumAssured=sum;
			}

		}else if(oldSumAssured==sum){
			planModel.setSAValidated(true);
		}

	}

	private void validateDAB() {

			long sum = getDABSum();
			validator.validateDAB(sum);

			if (!(planModel.isDABValidated())) {

				txtSumDAB.post(new Runnable() {

					@Override
					public void run() {
						txtSumDAB.requestFocus();
					}
				});
			}else{

				// Records the accepted DAB sum.
				if (oldSumDab != sum && planModel.isDABValidated()) {

					oldSumDab=sum;

				}}

	}

	private void validateTR() {

		long sum = getTRSum();
		validator.validateTR(sum);

		if (!(planModel.isTRValidated())) {

			txtSumTR.post(new Runnable() {

				@Override
				public void run() {
					txtSumTR.requestFocus();
				}
			});

		} else {
			if (oldSumTR != sum && planModel.isTRValidated()) {
				oldSumTR = sum;
			}
		}

	}

	private void validateCIR() {

		long sum = getCIRSum();
		validator.validateCIR(sum);

		if (!(planModel.isCIRValidated())) {
			txtSumCIR.post(new Runnable() {

				@Override
				public void run() {
					txtSumCIR.requestFocus();
				}
			});

		} else if (oldSumCIR != sum && planModel.isCIRValidated()) {

			oldSumCIR = sum;
		}

		// A zero CIR sum also resets PWB to its first entry, matching the PWB branch of
		// onItemSelected.
		if(sum==0){
			spinnerPWB.setSelection(0);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == btnBack.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setTextColor(Color.RED);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setTextColor(Color.BLACK);
			}
		} else if (v.getId() == btnPreview.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnPreview.setTextColor(Color.RED);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				btnPreview.setTextColor(Color.BLACK);
			}
		}

		// Returning false lets the click listener run after the recolor.
		return false;
	}

	public String getDate() {
		Calendar cal = GregorianCalendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; there is no zero padding, so the 5th of
		// March prints as 5/3/ followed by the year.
		String date = cal.get(Calendar.DATE) + "/"
				+ (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
		return date;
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

	public int getAge() {
		// The labels come from arrAge and are always numeric.
		return Integer.parseInt(spinnerAge.getSelectedItem().toString());
	}

	private String getName() {
		String name = "";
		if (txtName.getText() != null) {
			name=txtName.getText().toString();			
		}

		return name;
	}

	private long getSumAssured() {
		if(sumAssured==Long.MIN_VALUE){
			try {
				// Parses only when the cache is empty; edits reset the cache through the watcher.
				sumAssured = Long.parseLong(txtSumAssured.getText().toString());
			} catch (Exception e) {
				// Any parse failure, such as empty text, non-digits or overflow, caches 0 until
				// the next edit.
				sumAssured = 0;
			}
		}
		return sumAssured;
	}

	private int getBonus() {
		int bonus = 0;
		try {
			// Unparsable text leaves the value at 0.
			bonus = Integer.parseInt(txtBonus.getText().toString());
		} catch (Exception e) {
		}
		return bonus;
	}

	private int getFAB() {
		int fab = 0;
		try {
			fab = Integer.parseInt(txtFab.getText().toString());
		} catch (Exception e) {
		}
		return fab;
	}

	private long getDABSum() {
		long sum = 0;
		try {
			// An empty field reads as 0, which the rest of the code treats as "rider not taken".
			sum = Long.parseLong(txtSumDAB.getText().toString());
		} catch (Exception e) {
		}

		return sum;
	}

	private long getTRSum() {
		long sum = 0;
		try {
			sum = Long.parseLong(txtSumTR.getText().toString());
		} catch (Exception e) {
		}

		return sum;
	}

	private long getCIRSum() {
		long sum = 0;

		try {
			sum = Long.parseLong(txtSumCIR.getText().toString());
		} catch (Exception e) {
		}

		return sum;
	}

	private int getPpt() {

		// Needs a selection; getSelectedItem returns null when there is none.
		return Integer.parseInt(spinnerPPT.getSelectedItem().toString());
	}

	private int getTerm() {
		return Integer.parseInt(spinnerTerm.getSelectedItem().toString());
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

	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		// Returning false leaves the editor action to default handling.
		return false;
	}

}
