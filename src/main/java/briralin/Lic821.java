/*
 * Builds the premium-quote form for plan 821. onCreate ties a Model, PlanValue defaults, a
 * Validator and a Calculation to one set of table names and the app database path, fills the age
 * and mode spinners, and makes this activity the listener for most fields. Choosing an age
 * validates it and rebuilds the term spinner; choosing a term rebuilds the PPT spinner, refreshes
 * bonus and FAB and turns the TR and CIR fields on or off. Text watchers clear a sum's validation
 * flag on each edit, and leaving the field runs its validator again. The back or preview button
 * checks every flag and, when they all hold, returns a MediumRes and finishes.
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

public class Lic821 extends Activity implements View.OnFocusChangeListener,
		AdapterView.OnItemSelectedListener, View.OnTouchListener, View.OnClickListener,
		TextView.OnEditorActionListener {
	
	private static MixCalc calculator;
	/**
	 * Rebuilt in onCreate with the single plan-821 entry; myPlanNoArray holds the matching plan
	 * number.
	 */
	private static ArrayList<String> myPlanArray;
	private static ArrayList<String> myPlanNoArray;
	private static ProgressDialog myPd_ring = null;

	
	private CheckBox chkContinuation;
	private Button btnBack;
	private Button btnPreview;
	private ImageView img_info;
	/**
	 * Set true by the sum-assured text watcher whenever that text changes.
	 */
	protected boolean isSumInitlized;
	TextView plan_tv;

	private Spinner spinnerAge;
	private Spinner spinnerTerm;
	private Spinner spinnerPPT;
	private Spinner spinnerStlmnt;
	private Spinner spinnerPreCount;
	private Spinner spinnerAPYear;
	private Spinner spinnerPWB;
	private Spinner spinnerMode;
	private EditText txtName;
	private EditText txtSumAssured;
	private EditText txtBonus;
	private EditText txtFab;
	private EditText txtSumDAB;
	private EditText txtSumCIR;
	private EditText txtSumTR;
	private PlnaDefValues defVal;
	private Model planModel;
	private Validator validator;
	private Calculation premiumCalculator;
	private String[] arrAge;
	
	private int plan;
	/**
	 * Last accepted sum assured; -1 means none yet. validateSumAssured skips re-validation while
	 * the parsed sum still equals it.
	 */
	private long oldSumAssured = -1;
	private int oldTerm = -1;
	private int term = 0;
	/**
	 * Last rider sums that passed validation, each starting at -1 until one is accepted.
	 */
	private long oldSumDab = -1;
	private long oldSumTR = -1;
	private long oldSumCIR = -1;
	private String mode;
	/**
	 * Starts empty so the first mode selection with a term present runs setModeYears and
	 * enableDisableAdvPre.
	 */
	private String oldMode = "";
	private Bundle bundle;
	/**
	 * Last sum field that gained focus. goBack clears its focus so that field's blur validation
	 * runs before the flags are checked.
	 */
	private View focusedView;

	// Long.MIN_VALUE marks the cached sum assured as not yet parsed
	private long sumAssured = Long.MIN_VALUE;
	/**
	 * Premium period as a fraction of a year and instalments per year; the defaults match Yearly
	 * until setModeYears runs.
	 */
	private double years = 1;
	private int modeFactor = 1;
	private ArrayList<MediumRes> premiumData;
	private Button planDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);		
		// Options from the launching screen, read later by enableDisabeAge and
		// enableDisableButton.
		bundle = getIntent().getBundleExtra("bundle");
		
		plan_tv = (TextView) findViewById(R.id.plan_no_txtv);
		plan_tv.setText("821 (New Money Back-25Year)");
		plan = 821;
		myPlanArray = new ArrayList<String>();
		myPlanNoArray = new ArrayList<String>();
		myPlanArray.add("821 (New Money Back-25Year)");
		myPlanNoArray.add("821");
		
		String BPTableName = "RATES_MB";
		String CIRTableName = "CRITICAL";
		String TRTableName = "TR";
		String PWBTableName = "CRITICAL_PWB";
		String riderDefTableName = "SLRIDERMAS";
		String planDefTableName = "PLANS";
		String sumRebateTableName = "REBATE";

		String dbPath = "/data/data/" + getPackageName() + "/databases/";

		// The model holds the table names, database path and plan number that PlanValue, Validator
		// and Calculation then share.
		planModel = new Model(BPTableName, CIRTableName, TRTableName,
				PWBTableName, riderDefTableName, planDefTableName,
				sumRebateTableName, dbPath, plan);

		defVal = new PlanValue(getApplicationContext(), dbPath, planModel);

		validator = new Validator(getApplicationContext(), planModel, defVal);
		premiumCalculator = new Calculation(getApplicationContext(), defVal,
				planModel, validator);

		// Order matters: initFields builds the age adapter from arrAge, and addListeners needs the
		// views that initFields looks up.
		initArrays();
		initFields();
		addListeners();
		enableDisabeAge(bundle);
		enableDisableButton(bundle);
	}

	/**
	 * Fills arrAge with every whole age from defVal's minimum to its maximum, inclusive; with a
	 * minimum of 18 and a maximum of 50 it holds 33 strings from "18" to "50".
	 */
	private void initArrays() {
		int minAge = defVal.getAgeMin();
		int maxAge = defVal.getAgeMax();
		int index = 0;
		arrAge = new String[(maxAge - minAge) + 1];
		for (int i = minAge; i <= maxAge; i++) {
			arrAge[index++] = String.valueOf(i);
		}
	}
	
	private void initFields() {
		
		img_info = (ImageView) findViewById(R.id.info_imageView);
		chkContinuation = (CheckBox) findViewById(R.id.conti_cb);
		spinnerAge = (Spinner) findViewById(R.id.age_spinner);
		spinnerTerm = (Spinner) findViewById(R.id.term_spinner);
		spinnerPPT = (Spinner) findViewById(R.id.ppt_spinner);
		spinnerPreCount = (Spinner) findViewById(R.id.nop_spin);
		spinnerMode = (Spinner) findViewById(R.id.mode_spinner);
		spinnerAPYear = (Spinner) findViewById(R.id.year_spin);
		spinnerStlmnt = (Spinner) findViewById(R.id.stlmnt_spinner);
		spinnerPWB = (Spinner) findViewById(R.id.pwb_cir_spinner);
		// The PWB spinner starts disabled, and this class registers no selection listener on it.
		spinnerPWB.setEnabled(false);
		
		planDetails = (Button) findViewById(R.id.button2);
		// Opens the plan details screen, passing 821 under the "plan" extra.
		planDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(Lic821.this, com.selnonor.pt.PlanDetails.class);
				in.putExtra("plan", 821);
				startActivity(in);
			}
		});
		
		// Creating Adapters
		ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, arrAge);
		adapterAge.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		ArrayAdapter<String> adapterMode = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, defVal.getPlanModes());
		adapterMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Adding Adapters
		spinnerAge.setAdapter(adapterAge);
		spinnerMode.setAdapter(adapterMode);		
		// Edit Text
		
		txtName = (EditText) findViewById(R.id.name_etxt);
		txtSumAssured = (EditText) findViewById(R.id.sum_etxt);
		txtSumDAB = (EditText) findViewById(R.id.dab_etxt);
		txtSumDAB.setTextColor(Color.BLACK);
		txtSumCIR = (EditText) findViewById(R.id.cir_etxt);
		txtSumCIR.setTextColor(Color.BLACK);
		txtSumTR = (EditText) findViewById(R.id.tr_etxt);
		txtSumTR.setTextColor(Color.BLACK);
		txtBonus = (EditText) findViewById(R.id.bonus_etxt);
		// Bonus and FAB show 0 until a term is chosen and setBonusValue and setFABValue fill them.
		txtBonus.setText("0");
		txtFab = (EditText) findViewById(R.id.fab_etxt);
		txtFab.setText("0");
		// With the checkbox unable to take focus, a tap on it leaves focus, and so any pending
		// blur validation, on the current sum field.
		chkContinuation.setFocusable(false);
		chkContinuation.setFocusableInTouchMode(false);
		
		// Button
		
		btnBack = (Button) findViewById(R.id.button1);
		btnPreview = (Button) findViewById(R.id.preview_btn);
	}
	
	/**
	 * Adds Click and Focus Listener to Fields
	 */
	private void addListeners() {
		
		// Each watcher is bound to one sum field and clears that field's validation flag whenever
		// its text changes.
		txtSumAssured.addTextChangedListener(new MyTextWatcher(txtSumAssured));
		txtSumDAB.addTextChangedListener(new MyTextWatcher(txtSumDAB));
		txtSumTR.addTextChangedListener(new MyTextWatcher(txtSumTR));
		txtSumCIR.addTextChangedListener(new MyTextWatcher(txtSumCIR));
		
		spinnerTerm.setOnItemSelectedListener(this);
		spinnerMode.setOnItemSelectedListener(this);
		spinnerAPYear.setOnItemSelectedListener(this);
		spinnerPreCount.setOnItemSelectedListener(this);
		spinnerAge.setOnItemSelectedListener(this);
		spinnerStlmnt.setOnItemSelectedListener(this);
		txtSumAssured.setOnFocusChangeListener(this);
		txtSumDAB.setOnFocusChangeListener(this);
		txtSumTR.setOnFocusChangeListener(this);
		txtSumCIR.setOnFocusChangeListener(this);
		img_info.setOnClickListener(this);
		
		btnBack.setOnClickListener(this);
		btnPreview.setOnClickListener(this);
		
		// Touch listeners only recolor the buttons; the click listeners still do the work.
		btnBack.setOnTouchListener(this);
		btnPreview.setOnTouchListener(this);
		chkContinuation.setOnClickListener(this);
	}
	
	private void goBack() {
		// Clearing focus fires onFocusChange(false) on that field, which runs its validator. If no
		// sum field ever took focus, the sum-assured blur branch is called directly.
		if (focusedView != null)
			focusedView.clearFocus();
		else
			onFocusChange(txtSumAssured, false);
		// The PPT is stored in the model before the checks, so the calculator sees the current
		// spinner value.
		planModel.setPpt(getPpt());
		Intent data = new Intent();
		Bundle bundleData=new Bundle();
		MediumRes bimData=new MediumRes();
		// The result is returned only when sum assured, age and riders are validated and
		// sum assured and age are non-zero. Otherwise the screen stays open with a toast.
		if (planModel.isSAValidated() && planModel.isAgeValidated()
				&& planModel.isDABValidated() && planModel.isTRValidated() && planModel.isCIRValidated()
				&& getAge() != 0 && getSumAssured() != 0) {
			// Rider sums are copied from the text fields into the model before the result is
			// built; initBundle reads DAB and TR back from the model.
			planModel.setSumDAB(getDABSum());
			planModel.setSumCIR(getCIRSum());
			planModel.setSumTR(getTRSum());
			// When the CIR sum is below the plan minimum, the calculator is reset before
			// initBundle reads its premiums.
			if (getCIRSum() < defVal.getCIRMin()) {
				premiumCalculator.resetPremiumCalculator();
			}
			initBundle(bimData);
			bundleData.putSerializable("bim", bimData);

			data.putExtra("bundle", bundleData);
		
			// The data goes under the "bundle" extra, with the MediumRes under "bim".
			setResult(RESULT_CANCELED, data);
			
			finish();
		} else {
			Toast.makeText(
					getApplicationContext(),
					"Some values are Invalid.Enter right values.",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Copies form values and calculator results into the result object. The int casts wrap any sum
	 * above Integer.MAX_VALUE, the rider premium is rounded to the nearest whole unit, and the DAB
	 * premium is rounded to 0 decimal places through CustomMath.
	 */
	private void initBundle(MediumRes bimData) {
		bimData.setName(getName());
		bimData.setStrDate(getDate());
		bimData.setAge(getAge());
		bimData.setPlan(getPlan());
		bimData.setTerm(getTerm());
		bimData.setPpt(getPpt());
		bimData.setMode(getMode());
		 bimData.setSumAssured((int)getSumAssured());
		 bimData.setBasicPremium(premiumCalculator.getBasicPremium());
		 bimData.setRiderPremium((int) Math.round(premiumCalculator.getRiderPremium()));
		bimData.setTotalPremium(premiumCalculator.getTotalPremium());
		bimData.setSecondPremium(premiumCalculator.getSubYearPremium());
		bimData.setBonus(getBonus());
		bimData.setFab(getFAB());		
		
		bimData.setStlmntYr(getStlmntYr());
					bimData.setSumDAB((int)planModel.getSumDAB());
					bimData.setSumTR((int)planModel.getSumTR());
		bimData.setModeFactor(modeFactor);
		bimData.setDabPremium((int) CustomMath.round(premiumCalculator.getPremiumDAB(),0));
	}
	
	private void initPPTSpinner() {
		// Runs right after the term branch of onItemSelected calls planModel.setTerm, so
		// defVal.setPpt works with the new term.
		defVal.setPpt();
		String[] arrPPT = defVal.getPpt();
		ArrayAdapter<String> adapterPPT = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, arrPPT);
		adapterPPT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPPT.setAdapter(adapterPPT);
	}
	
	private void initTermSpinner() {
		// The mode is pushed into the model before defVal.setTerms builds the term list. A new
		// adapter normally makes Android report a selection, which drives the term branch of
		// onItemSelected and so the PPT spinner.
		planModel.setMode(getMode());
		defVal.setTerms();
		String[] arrTerm = defVal.getTerms();
		ArrayAdapter<String> adapterTerm = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, arrTerm);
		adapterTerm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTerm.setAdapter(adapterTerm);
		
	}
	
	/**
	 * Maps the mode text, ignoring case, to a year fraction and an instalment count; Quarterly
	 * gives 0.25 and 4, and both monthly variants and SSS give 1/12 and 12. Unmatched text keeps
	 * the previous values, and the current years value is always pushed to the model.
	 */
	private void setModeYears() {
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
			years = 1 / 12.0;
			modeFactor = 12;
		} else if (mode.equalsIgnoreCase("Monthly ECS")) {
			years = 1 / 12.0;
			modeFactor = 12;
		} else if (mode.equalsIgnoreCase("SSS")) {
			years = 1 / 12.0;
			modeFactor = 12;
		}

		planModel.setModeYears(years);
	}
	
	private void enableDisabeAge(Bundle bundle) {
		// When PLAN_ADDED is set, age and name come from the bundle and both fields are locked;
		// otherwise they stay editable. If restoring them throws, the exception is printed and the
		// lock still applies.
		boolean isEnabled = bundle.getBoolean("PLAN_ADDED");
		if (isEnabled) {
			try {
				int age = bundle.getInt("AGE");
				@SuppressWarnings("unchecked")
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) 
				spinnerAge.getAdapter();
				int pos = adapter.getPosition(String.valueOf(age));
				spinnerAge.setSelection(pos);
				txtName.setText(bundle.getString("NAME"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		spinnerAge.setEnabled(!isEnabled);
		txtName.setEnabled(!isEnabled);
		txtName.setFocusable(!isEnabled);
		txtName.setFocusableInTouchMode(!isEnabled);
	}
	
	private void enableDisableButton(Bundle bundle) {
		// With PLAN_SPECIFIC set, the back button is hidden and preview is shown; both call goBack
		// through onClick.
		boolean isEnabled = bundle.getBoolean("PLAN_SPECIFIC");
		if (isEnabled) {
			btnBack.setVisibility(View.GONE);
			btnPreview.setVisibility(View.VISIBLE);
		}
	}
	
	private void enableDisableCIR(boolean isEnabled) {
		// Enabled and focusable state change together, so a disabled rider field cannot take focus
		// and fire blur validation.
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
	
	private void enableDisableAdvPre() {

		String mode = getMode();
		// Case-sensitive match on upper-case mode text, unlike setModeYears. Enabling the
		// advance-premium controls also resets the advance premium count in the model to 0.
		if (mode.equals("YEARLY") || mode.equals("HALF YEARLY")) {
			spinnerAPYear.setEnabled(true);
			spinnerPreCount.setEnabled(true);
            chkContinuation.setEnabled(true);
            planModel.setAdvPreCount(0);
		} else {
			spinnerAPYear.setEnabled(false);
			spinnerPreCount.setEnabled(false);
            chkContinuation.setEnabled(false);
		}

	}

	
	public String getDate() {
		Calendar cal = GregorianCalendar.getInstance();

		// Day, month and year joined by slashes with no zero padding; 1 is added because Calendar
		// months start at 0.
		String date = cal.get(Calendar.DAY_OF_MONTH) + "/"
				+ (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
		return date;

	}
	private void validateSumAssured() {
		// Runs only when the sum differs from the last accepted one and a term is selected. If the
		// validator rejects it, focus is sent back to the field by a posted Runnable, so the
		// request runs after the current focus change ends.
		long sum = getSumAssured();
		if (oldSumAssured != sum && spinnerTerm.getSelectedItem() != null) {
			validator.validateSumAssured(sum);  
			if (planModel.isSAValidated() == false) {
				txtSumAssured.post(new Runnable(){
					public void run()
					{                  
						txtSumAssured.requestFocus();
					}
				});
			}  
			else
			{
				// On success the rider fields are re-enabled from the model, and each nonzero
				// enabled rider sum is checked again against the new sum assured. A zero or
				// disabled rider is simply marked valid.
				if (getSumAssured() < defVal.getTRMin()) {
					enableDisableTR(false);
				}
				enableDisableDAB(planModel.isEnableDAB());
				enableDisableTR(planModel.isEnableTR());
				enableDisableCIR(planModel.isEnableCIR());
				planModel.setFABColumn(sum);
				if(txtSumDAB.isEnabled() && getDABSum() != 0) validateDAB(); else planModel.setDABValidated(true);
				if(txtSumTR.isEnabled() && getTRSum() != 0) validateTR(); else planModel.setTRValidated(true);
				if(txtSumCIR.isEnabled() && getCIRSum() != 0) validateCIR(); else planModel.setCIRValidated(true);
				setFABValue();
				oldSumAssured = sum;
		}
		}else if(oldSumAssured == sum){
			   planModel.setSAValidated(true);
			  }
	}
	private void setBonusValue() {
		// Bonus and FAB are reset in defVal before being read, so they follow the current model
		// state; goBack returns the field values through getBonus and getFAB.
		defVal.resetBonus();
		int bVal = defVal.getBonus();
		txtBonus.setText(String.valueOf(bVal));
	}
	
	private void setFABValue() {
		defVal.resetFab();
		int fabVal = defVal.getFab();
		txtFab.setText(String.valueOf(fabVal));
	}
	
	
	private void validateAge() {
		// Disabling a focused rider field can take its focus away and fire onFocusChange, which
		// reruns that rider's validation. Each flag is saved before its toggle and restored after,
		// so it keeps the value validateAge left.
		validator.validateAge(getAge());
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
	
	private void validateCIR() {
		long sum = getCIRSum();
		validator.validateCIR(sum);
		// A rejected CIR sum pulls focus back to its field. A zero CIR sum sets the PWB spinner
		// back to its first item, since onItemSelected does not let PWB stay YES without CIR.
		if (planModel.isCIRValidated() == false) {
			txtSumCIR.post(new Runnable(){
				public void run()
				{                  
					txtSumCIR.requestFocus();
				}
			});
		}else  if (oldSumCIR != sum && planModel.isCIRValidated()) {
			oldSumCIR = sum;
		}

		if (sum == 0) {
			spinnerPWB.setSelection(0);
		}
	}
	
	private void validateDAB() {
		long sum = getDABSum();
		validator.validateDAB(sum);
		// Same pattern as validateCIR: a rejected sum pulls focus back, and an accepted new sum
		// becomes oldSumDab.
		if (planModel.isDABValidated() == false) {
			txtSumDAB.post(new Runnable(){
				public void run()
				{                  
					txtSumDAB.requestFocus();
				}
			});
		}else  if (oldSumDab != sum && planModel.isDABValidated()) {
			oldSumDab = sum;
		}
	}
	
	private void validateTR() {
		long sum = getTRSum();
		validator.validateTR(sum);
		// Same pattern for TR: a rejected sum pulls focus back, and an accepted new sum becomes
		// oldSumTR.
		if (planModel.isTRValidated() == false) {
			txtSumTR.post(new Runnable(){
				public void run()
				{                  
					txtSumTR.requestFocus();
				}
			});
		}else  if (oldSumTR != sum && planModel.isTRValidated()) {
			oldSumTR = sum;
		}
	}
	
	// Input Information Getter Methods
	public int getPlan() {
		return plan;
	}
	
	public String getMode() {
		// Returns the mode text exactly as listed by defVal.getPlanModes.
		return spinnerMode.getSelectedItem().toString();
	}
	
	public int getTax() {
		return 10;
	}
	
	public int getAge() {
		// The age spinner holds only the numeric strings from initArrays, so the parse matches
		// that list.
		return Integer.parseInt(spinnerAge.getSelectedItem().toString());
	}

	
	private String getName() {
		String name = "";
		if (txtName.getText() != null)
			name = txtName.getText().toString();
		return name;
	}
	
	private long getSumAssured() {
		// Parses once and caches the result until the text watcher resets it to Long.MIN_VALUE.
		// Empty or non-numeric text caches 0, so "abc" gives 0 until the text changes.
		if (sumAssured == Long.MIN_VALUE) {
			try {
				sumAssured = Long.parseLong(txtSumAssured.getText().toString());
			} catch (Exception e) {
				sumAssured = 0;
			}
		}
		return sumAssured;
	}
	
	private int getBonus() {
		int bonus = 0;
		try {
			// Empty or non-numeric text leaves the default of 0; getFAB below works the same way.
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
		// A blank or non-numeric rider field reads as 0, which validateSumAssured treats as no
		// rider and marks valid.
		long sum = 0;
		try {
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
		// PPT, term and settlement year are parsed from their spinners' selected text.
		return Integer.parseInt(spinnerPPT.getSelectedItem().toString());
	}
	
	private int getTerm() {
		return Integer.parseInt(spinnerTerm.getSelectedItem().toString());
	}
	
	private int getStlmntYr() {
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
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the keyboard action to the default handling.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// Back and preview share this path and need a positive sum assured before goBack runs.
		// Clicks on the info image and the checkbox match neither button and do nothing here.
		if (v.getId() == btnBack.getId() || v.getId() == btnPreview.getId()) {
			if (getSumAssured() > 0) {				
				goBack();
			} else {
				Toast.makeText(getApplicationContext(),
						"Please Enter Correct Details !",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Red while pressed, black on release; returning false lets the click still be delivered.
		if (v.getId() == btnBack.getId()) {
			if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
				btnBack.setTextColor(Color.RED);
			} else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
				btnBack.setTextColor(Color.BLACK);
			}
		} else if (v.getId() == btnPreview.getId()) {
			if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
				btnPreview.setTextColor(Color.RED);
			} else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
				btnPreview.setTextColor(Color.BLACK);
			}
		}
		return false;
	}
	
	/*
	 * *************************** Attribute Change Listeners
	 * *************************************************
	 */
	/**
	 * Called When Item is Selected(from Dropdown) Here its called when user
	 * select Mode, Term, and Age
	 */
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,
			int position, long id) {
		
		// The mode is always stored in the model. Year factors and advance-premium controls are
		// updated only when the mode differs from oldMode and a term is already selected.
		if (adapterView.getId() == spinnerMode.getId()) {
			mode = getMode();
			planModel.setMode(mode);
			if (oldMode != mode && spinnerTerm.getSelectedItem() != null) {
				setModeYears();
				// Disable and Enable Advancepremium
				enableDisableAdvPre();
				oldMode = mode;
			}
		} else if (adapterView.getId() == spinnerTerm.getId()) {
			// A term change rebuilds PPT choices and refreshes bonus and FAB for the new term.
			term = getTerm();
			planModel.setTerm(term);
			
			initPPTSpinner();
			
			setBonusValue();
			setFABValue();

			// A rider that does not apply is forced to "0" and marked valid. The watcher ignores
			// "0", so the flag stays true.
			if (validator.isTRApplicable()) {
				enableDisableTR(true);
				txtSumAssured.clearFocus();
			} else {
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
			
		} else if (adapterView.getId() == spinnerPWB.getId()) {
			// YES is kept only when a CIR sum exists; with zero CIR the spinner goes back to its
			// first item and PWB is recorded as not taken.
			boolean isTaken = false;
			if (spinnerPWB.getSelectedItem().toString().equalsIgnoreCase("YES")) {
				isTaken = true;
				if (getCIRSum() == 0) {
					isTaken = false;
	  				spinnerPWB.setSelection(0);
	  			}
			}
			planModel.setChkPWBSelected(isTaken);
		} else 	if (adapterView.getId() == spinnerAge.getId()) {
			// An age change is validated first, then the term list is rebuilt for it, which in
			// turn updates PPT.
			planModel.setAge(getAge());
			validateAge();
			
				initTermSpinner();
	  				
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		
		// Sum assured is validated on blur only once the age is validated. Gaining focus just
		// records the field in focusedView.
		if (view.getId() == txtSumAssured.getId()) {			
			if (hasFocus == false && planModel.isAgeValidated() != false) {
				validateSumAssured();
			} else if (hasFocus == true) {
				focusedView = txtSumAssured;
			}
		} else if (view.getId() == txtSumDAB.getId()) {
			if (hasFocus == false) {
				validateDAB();
			} else if (hasFocus == true) {			
				// On focus, a validated rider field is refilled with the model's stored sum, and
				// the field is recorded for goBack.
				if (planModel.isDABValidated()) {	
					setDABValue(String.valueOf(planModel.getSumDAB()));
				}
				focusedView = txtSumDAB;
			}
		} else if (view.getId() == txtSumTR.getId()) {
			if (hasFocus == false) {
				validateTR();
			} else if (hasFocus == true) {				
				if (planModel.isTRValidated()) {	
					setTRValue(String.valueOf(planModel.getSumTR()));
				}
				focusedView = txtSumTR;
			}
		} else if (view.getId() == txtSumCIR.getId()) {
			if (hasFocus == false) {
				validateCIR();
			} else if (hasFocus == true) {				
				if (planModel.isCIRValidated()) {
					setCIRValue(String.valueOf(planModel.getSumCIR()));
				}
				focusedView = txtSumCIR;
			}
		}		
	}
	/**
	 * Each watcher is bound to one sum field; afterTextChanged clears that field's validation
	 * flag, and the flag is set again only by its validator on blur.
	 */
	class MyTextWatcher implements TextWatcher {
		
		private View view;
		public MyTextWatcher(View view) {
			this.view = view;
		}
		@Override
		public void afterTextChanged(Editable s) {

			if (view.getId() == txtSumAssured.getId()) {
				// Clearing the cached sumAssured makes the next getSumAssured parse the new text.
				planModel.setSAValidated(false);
				sumAssured = Long.MIN_VALUE;
				isSumInitlized = true;
			} else if (view.getId() == txtSumDAB.getId()) {				
				// Text of exactly "0" keeps the flag, so code that zeroes a rider after marking it
				// valid does not invalidate it.
				if(txtSumDAB.getText().toString().equals("0") == false) {
					planModel.setDABValidated(false);
				}				
			} else if (view.getId() == txtSumTR.getId()) {
				if(txtSumTR.getText().toString().equals("0") == false) {
					planModel.setTRValidated(false);
				}
			} else if (view.getId() == txtSumCIR.getId()) {
				if(txtSumCIR.getText().toString().equals("0") == false) {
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
}
