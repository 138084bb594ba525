/*
 * Android form screen for plan 826 that collects age, payment mode, term and sum assured plus
 * rider sums, validates them against plan defaults read from database tables, and hands a filled
 * MediumRes back to the calling screen. onCreate builds Model, PlanValue, Validator and
 * Calculation in that order because each constructor takes the ones built before it, then fills
 * the spinners and wires the listeners. Spinner selections and focus loss drive validation:
 * choosing an age validates it and rebuilds the term list, choosing a term switches riders on or
 * off, and leaving a sum field validates that sum. Validation flags are shared through planModel:
 * the text watchers clear them on edits and the Validator calls set them. The back and preview
 * buttons both lead to goBack, which finishes with a result only when every flag holds.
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

import util.CustomMath;

/**
 * The activity itself is the listener for spinner selections, focus changes, clicks, touches and
 * editor actions, so each handler tells the source view apart by comparing view ids.
 */
public class Lic826 extends Activity implements View.OnFocusChangeListener,
		AdapterView.OnItemSelectedListener, View.OnTouchListener, View.OnClickListener,
		TextView.OnEditorActionListener {

	private String[] arrAge;
	private String mode;
	private EditText txtName, txtSumAssured;
	private EditText txtBonus;
	private EditText txtFab;
	private Button btnBack;
	private static ProgressDialog myPd_ring = null;
	private Model planModel;
	private PlnaDefValues defVal;
	private Validator validator;
	private View focusedView;
	private Button planDetails;

	protected boolean isSumInitlized;

	private static MixCalc calculator;

	private Spinner spinnerAge, spinnerMode, spinnerAPYear, spinnerStlmnt,
			spinnerPPT, spinnerPreCount, spinnerPWB;
	private Spinner spinnerTerm;

	private Bundle bundle;

	private Button btnPreview;
	private Calculation premiumCalculator;
	private ArrayList<MediumRes> premiumData;
	/**
	 * Static, so shared by every instance of this screen; onCreate replaces both lists each time
	 * it runs.
	 */
	private static ArrayList<String> myPlanArray, myPlanNoArray;

	private int plan;

	private EditText txtSumDAB;
	private EditText txtSumTR;
	private EditText txtSumCIR;
	/**
	 * The old* fields hold the last value that passed validation, with -1 or an empty string
	 * meaning none yet, so an unchanged value is not validated again.
	 */
	private long oldSumAssured = -1;
	private int oldTerm = -1;
	private int term = 0;
	private EditText loyality;
	private TextView plan_tv;
	private long oldSumDab = -1, oldSumTR = -1, oldSumCIR = -1;
	private String oldMode = "";
	/**
	 * Cache for the parsed sum assured; Long.MIN_VALUE means the text has not been parsed since
	 * the last edit, and the text watcher sets it back to this sentinel.
	 */
	private long sumAssured = Long.MIN_VALUE;
	/**
	 * years is the fraction of a year covered by one instalment and modeFactor the number of
	 * instalments per year; both start at the yearly values 1 and 1.
	 */
	private double years = 1;
	private int modeFactor=1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loyality_form);
		// The caller must supply this "bundle" extra, because enableDisabeAge and
		// enableDisableButton call getBoolean on it and would throw on null.
		bundle = getIntent().getBundleExtra("bundle");
		plan_tv = (TextView) findViewById(R.id.plan_no_txtv);

		plan_tv.setText("826 (JEEVAN SHAGUN) ");
		plan = 826;
		Lic826.myPlanArray = new ArrayList<String>();
		Lic826.myPlanNoArray = new ArrayList<String>();
		Lic826.myPlanArray.add("826 (JEEVAN SHAGUN) ");
		Lic826.myPlanNoArray.add("826");

		String BPTableName = " RATES_SINGLE";
		String CIRTableName = "CRITICAL";
		String TRTableName = "TRNBN";
		String PWBTableName = "CRITICAL_PWB";

		String riderDefTableName = "SLRIDERMAS";
		String planDefTableName = "PLANS";
		String sumRebateTableName = "REBATE";

		// Databases directory under the app's private data folder; Model and PlanValue both read
		// their tables from here.
		String dbPath = "/data/data/" + getPackageName() + "/databases/";

		planModel = new Model(BPTableName, CIRTableName, TRTableName,
				PWBTableName, riderDefTableName, planDefTableName,
				sumRebateTableName, dbPath, plan);
		defVal = new PlanValue(getApplicationContext(), dbPath, planModel);
		validator = new Validator(getApplicationContext(), planModel, defVal);
		premiumCalculator = new Calculation(getApplicationContext(), defVal,
				planModel, validator);

		// initArrays must come before initFields, whose age adapter uses arrAge, and initFields
		// must come before addListeners, which attaches listeners to the views it finds.
		initArrays();
		initFields();
		addListeners();
		enableDisabeAge(bundle);

		enableDisableButton(bundle);
	}

	/**
	 * Fills arrAge with every age from the plan minimum to the maximum inclusive as strings; for
	 * example a minimum of 18 and a maximum of 20 gives "18", "19", "20".
	 */
	private void initArrays() {

		int minAge = defVal.getAgeMin();
		int maxAge = defVal.getAgeMax();

		int index = 0;
		this.arrAge = new String[maxAge - minAge + 1];
		for (int i = minAge; i <= maxAge; i++) {
			this.arrAge[index++] = String.valueOf(i);
		}
	}

	private void initFields() {

		spinnerAge = (Spinner) findViewById(R.id.age_spinner);
		spinnerTerm = (Spinner) findViewById(R.id.term_spinner);
		spinnerPPT = (Spinner) findViewById(R.id.ppt_spinner);
		spinnerPreCount = (Spinner) findViewById(R.id.nop_spin);
		spinnerMode = (Spinner) findViewById(R.id.mode_spinner);
		spinnerAPYear = (Spinner) findViewById(R.id.year_spin);
		spinnerPWB = (Spinner) findViewById(R.id.pwb_cir_spinner);
		spinnerStlmnt = (Spinner) findViewById(R.id.stlmnt_spinner);
		planDetails = (Button) findViewById(R.id.button2);


		// Opens the PlanDetails screen, passing this plan's number 826 as the "plan" extra.
		planDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent in = new Intent(Lic826.this, PlanDetails.class);
				in.putExtra("plan", 826);
				startActivity(in);
			}
		});

		ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, this.arrAge);
		adapterAge
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> adapterMode = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				this.defVal.getPlanModes());
		adapterMode
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		initPPTSpinner();

		spinnerAge.setAdapter(adapterAge);
		spinnerMode.setAdapter(adapterMode);

		// Puts the first mode into the model straight away, so the model holds a mode before the
		// mode spinner reports any selection.
		planModel.setMode(this.defVal.getPlanModes()[0]);

		txtName = (EditText) findViewById(R.id.name_etxt);
		txtSumAssured = (EditText) findViewById(R.id.sum_etxt);
		
		// Rider and result fields start at "0"; the text watcher does not clear a rider's
		// validated flag when its text is exactly "0".
		loyality = (EditText) findViewById(R.id.Loyality_etxt);
		loyality.setTextColor(Color.BLACK);
		loyality.setText("0");
		
		txtSumDAB = (EditText) findViewById(R.id.dab_etxt);
		txtSumDAB.setTextColor(Color.BLACK);
		txtSumDAB.setText("0");

		txtSumCIR = (EditText) findViewById(R.id.cir_etxt);
		txtSumCIR.setTextColor(Color.BLACK);

		txtSumTR = (EditText) findViewById(R.id.tr_etxt);
		txtSumTR.setTextColor(Color.BLACK);
		txtBonus = (EditText) findViewById(R.id.bonus_etxt);
		txtBonus.setText("0");
		txtFab = (EditText) findViewById(R.id.fab_etxt);
		txtFab.setText("0");

		btnBack = (Button) findViewById(R.id.button1);
		btnPreview = (Button) findViewById(R.id.preview_btn);

	}

	private void addListeners() {

		txtSumAssured.addTextChangedListener(new MyTextWatcher(txtSumAssured));
		this.txtSumDAB.addTextChangedListener(new MyTextWatcher(txtSumDAB));
		this.txtSumTR.addTextChangedListener(new MyTextWatcher(txtSumTR));
		this.txtSumCIR.addTextChangedListener(new MyTextWatcher(txtSumCIR));

		spinnerTerm.setOnItemSelectedListener(this);
		spinnerMode.setOnItemSelectedListener(this);
		spinnerAPYear.setOnItemSelectedListener(this);
		spinnerPreCount.setOnItemSelectedListener(this);
		spinnerPWB.setOnItemSelectedListener(this);
		spinnerAge.setOnItemSelectedListener(this);
		spinnerStlmnt.setOnItemSelectedListener(this);

		txtSumAssured.setOnFocusChangeListener(this);
		this.txtSumDAB.setOnFocusChangeListener(this);
		this.txtSumTR.setOnFocusChangeListener(this);
		this.txtSumCIR.setOnFocusChangeListener(this);

		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnPreview.setOnClickListener(this);
		btnPreview.setOnTouchListener(this);

	}

	/**
	 * Clearing the focused field fires onFocusChange with hasFocus false, which runs that field's
	 * validation before the flags are checked; if no field ever took focus, the sum assured
	 * loss-of-focus handler is called directly instead.
	 */
	private void goBack() {

		if (focusedView != null)
			this.focusedView.clearFocus();
		else
			onFocusChange(txtSumAssured, false);
		this.planModel.setPpt(getPpt());

		Intent data = new Intent();
		Bundle bundleData = new Bundle();

		MediumRes bimData = new MediumRes();

		// A result goes back only when all five validation flags hold and both age and sum assured
		// are non-zero; otherwise a toast is shown and the screen stays open.
		if (planModel.isSAValidated() && planModel.isAgeValidated()
				&& planModel.isDABValidated() && planModel.isTRValidated() && planModel.isCIRValidated()
				&& getAge() != 0 && getSumAssured() != 0) {

			planModel.setSumDAB(getDABSum());
			planModel.setSumCIR(getCIRSum());
			planModel.setSumTR(getTRSum());

			// A CIR sum below the plan's CIR minimum resets the premium calculator before
			// initBundle reads its premiums.
			if (getCIRSum() < defVal.getCIRMin()) {
				this.premiumCalculator.resetPremiumCalculator();
			}
			initBundle(bimData);

			bundleData.putSerializable("bim", bimData);

			data.putExtra("bundle", bundleData);
			// The result goes out with RESULT_CANCELED as its code; the caller finds the MediumRes
			// under key "bim" inside the "bundle" extra.
			setResult(Activity.RESULT_CANCELED, data);
			finish();

		} else {
			Toast.makeText(getApplicationContext(),
					"Some values are Invalid.Enter right values.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies the form values and the calculator's premiums into bimData; the bonus is always 0 and
	 * the tax comes from getTax.
	 */
	private void initBundle(MediumRes bimData) {
		
		// The model's CIR and DAB sums are zeroed here, after goBack has stored the form values
		// into them.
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
		// The cast to int wraps any sum assured above Integer.MAX_VALUE.
		bimData.setSumAssured((int) getSumAssured());
		bimData.setBasicPremium(this.premiumCalculator.getBasicPremium());
		// The rider premium is rounded to the nearest whole number before narrowing, so 152.5
		// becomes 153.
		bimData.setRiderPremium((int) Math.round(this.premiumCalculator.getRiderPremium()));
		bimData.setTotalPremium(this.premiumCalculator.getTotalPremium());

		bimData.setSubYearPremium(premiumCalculator.getSubYearPremium());
		bimData.setAdvPreContinuation(planModel.isAdvPreContinuation());
		bimData.setAdvPreYr(planModel.getAdvPreYear());
		bimData.setAdvPreCount(planModel.getAdvPreCount());
		bimData.setBonus(0);

		bimData.setFab(this.defVal.getFab());

		bimData.setStlmntYr(this.getStlmntYr());
		bimData.setSumDAB((int) planModel.getSumDAB());
		bimData.setSumTR((int) planModel.getSumTR());

		// Tax is set through a static setter, so the value is shared by every MediumRes rather
		// than stored in bimData.
		MediumRes.setTax(this.getTax());
		bimData.setModeFactor(this.modeFactor);

		bimData.setDabAgeMax(defVal.getDABAgeMax());
		bimData.setDabAgeMin(defVal.getDABAgeMin());
		bimData.setCirAgeMax(defVal.getCIRAgeMax());
		bimData.setCirAgeMin(defVal.getCIRAgeMin());
		bimData.setTrAgeMax(defVal.getTRAgeMax());
		bimData.setTrAgeMin(defVal.getTRAgeMin());
		
		bimData.setDabPremium((int)CustomMath.round(premiumCalculator.getPremiumDAB(),0));
	}

	/**
	 * Premium paying term offers the single value "1", and the same array is pushed into defVal so
	 * both agree.
	 */
	private void initPPTSpinner() {
		String[] arrPPT = { "1" };
		this.defVal.setPpt(arrPPT);
		ArrayAdapter<String> adapterPPT = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrPPT);
		adapterPPT
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerPPT.setAdapter(adapterPPT);
	}

	/**
	 * Runs after each age selection, once planModel holds the new age, so the term list is
	 * recomputed for that age.
	 */
	private void initTermSpinner() {

		this.defVal.setTerms();
		String[] arrTerm = this.defVal.getTerms();
		ArrayAdapter<String> adapterTerm = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrTerm);
		adapterTerm
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerTerm.setAdapter(adapterTerm);

	}

	/**
	 * Maps the mode label, ignoring case, to a fraction of a year and instalments per year; for
	 * example "Quarterly" gives 0.25 and 4, and "Monthly ECS" and "SSS" are treated the same as
	 * "Monthly". An unknown label leaves the previous values in place.
	 */
	private void setModeYears() {

		String mode = spinnerMode.getSelectedItem().toString();

		if (mode.equalsIgnoreCase("Yearly")) {

			this.years = 1;
			modeFactor = 1;

		} else if (mode.equalsIgnoreCase("Half Yearly")) {

			this.years = 0.5;
			modeFactor = 2;

		} else if (mode.equalsIgnoreCase("Quarterly")) {

			this.years = 0.25;
			modeFactor = 4;

		} else if (mode.equalsIgnoreCase("Monthly")) {

			this.years = 1 / 12.0;
			modeFactor = 12;

		} else if (mode.equalsIgnoreCase("Monthly ECS")) {

			this.years = 1 / 12.0;
			modeFactor = 12;

		} else if (mode.equalsIgnoreCase("SSS")) {

			this.years = 1 / 12.0;
			modeFactor = 12;

		}
		this.planModel.setModeYears(this.years);

	}

	/**
	 * When PLAN_ADDED is set, age and name come from the caller and both fields are locked; the
	 * age is matched by its string form in the age adapter.
	 */
	private void enableDisabeAge(Bundle bundle) {
		boolean b = bundle.getBoolean("PLAN_ADDED");
		if (b) {
			try {
				int age = bundle.getInt("AGE");
				ArrayAdapter adp = (ArrayAdapter) spinnerAge.getAdapter();
				int pos = adp.getPosition(String.valueOf(age));
				spinnerAge.setSelection(pos);
				txtName.setText(bundle.getString("NAME"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		spinnerAge.setEnabled(!b);
		txtName.setEnabled(!b);
		txtName.setFocusable(!b);
		txtName.setFocusableInTouchMode(!b);
	}

	/**
	 * Reads the bundle field rather than the parameter; onCreate passes that same object.
	 * PLAN_SPECIFIC swaps the back button for preview, and both buttons reach goBack.
	 */
	private void enableDisableButton(Bundle extras) {
		boolean b = bundle.getBoolean("PLAN_SPECIFIC");
		if (b) {

			btnBack.setVisibility(View.GONE);
			btnPreview.setVisibility(View.VISIBLE);
		}

	}

	private void enableDisableCIR(boolean b) {

		this.txtSumCIR.setEnabled(false);
		this.txtSumCIR.setFocusable(false);
		this.txtSumCIR.setFocusableInTouchMode(false);

	}

	/**
	 * Enabled state and both focus modes change together, so a disabled field cannot take focus by
	 * touch or by keys.
	 */
	private void enableDisableTR(boolean b) {

		this.txtSumTR.setEnabled(b);
		this.txtSumTR.setFocusable(b);
		this.txtSumTR.setFocusableInTouchMode(b);

	}

	private void enableDisableDAB(boolean b) {

		this.txtSumDAB.setEnabled(false);
		this.txtSumDAB.setFocusable(false);
		this.txtSumDAB.setFocusableInTouchMode(false);

	}

	/**
	 * Builds day/month/year without zero padding; the month gets one added because Calendar.MONTH
	 * counts from zero, so the fifth of March gives "5/3/" followed by the year.
	 */
	public String getDate() {
		String date = "";
		Calendar cal = GregorianCalendar.getInstance();
		date = (cal.get(Calendar.DATE)) + "/" + (cal.get(Calendar.MONTH) + 1)
				+ "/" + (cal.get(Calendar.YEAR));
		return date;
	}

	/**
	 * Does work only when the sum differs from the last valid one and a term is selected; an
	 * unchanged sum just marks SA valid again, since any edit cleared that flag even if the text
	 * came back to the same value.
	 */
	private void validateSumAssured() {
		long sum = getSumAssured();
		if (oldSumAssured != sum) {

			if (spinnerTerm.getSelectedItem() != null) {

				this.validator.validateSumAssured(sum);

				if (!planModel.isSAValidated()) {
					// Focus is requested in a posted Runnable so it takes effect after the current
					// focus change has finished.
					txtSumAssured.post(new Runnable() {
						public void run() {
							txtSumAssured.requestFocus();
						}
					});
				} else {

					// The model's enable flag on the following lines sets TR's state again, so it
					// decides the final state.
					if (getSumAssured() < defVal.getTRMin()) {
						enableDisableTR(false);
					}

					enableDisableDAB(planModel.isEnableDAB());
					enableDisableTR(planModel.isEnableTR());
					enableDisableCIR(planModel.isEnableCIR());

					this.planModel.setFABColumn(sum);

					// A rider whose field is disabled or holds 0 counts as valid without calling
					// the validator.
					if(this.txtSumDAB.isEnabled() && getDABSum() != 0) this.validateDAB(); else this.planModel.setDABValidated(true);
					if(this.txtSumTR.isEnabled() && getTRSum() != 0) this.validateTR(); else this.planModel.setTRValidated(true);
					if(this.txtSumCIR.isEnabled() && getCIRSum() != 0) this.validateCIR(); else this.planModel.setCIRValidated(true);

					setFABValue();
					oldSumAssured = sum;
				}
			}
		} else {
			if (oldSumAssured == sum) {
				planModel.setSAValidated(true);
			}
		}

	}

	private void setBonusValue() {

		this.defVal.resetBonus();
		int bVal = this.defVal.getBonus();
		txtBonus.setText(String.valueOf(bVal));
	}

	private void setFABValue() {

		this.defVal.resetFab();
		int fabVal = this.defVal.getFab();
		txtFab.setText(String.valueOf(fabVal));

	}

	/**
	 * Validates the age, then keeps each rider's validated flag as it was before that rider
	 * field's enable state changes.
	 */
	private void validateAge() {

		this.validator.validateAge(getAge());

		boolean validated = planModel.isDABValidated();
		this.enableDisableDAB(planModel.isEnableDAB());
		planModel.setDABValidated(validated);

		validated = planModel.isTRValidated();
		this.enableDisableTR(planModel.isEnableTR());
		planModel.setTRValidated(validated);

		validated = planModel.isCIRValidated();
		this.enableDisableCIR(planModel.isEnableCIR());
		planModel.setCIRValidated(validated);

	}

	/**
	 * On failure focus is pulled back to the CIR field; a valid, changed sum becomes the new
	 * oldSumCIR.
	 */
	private void validateCIR() {

		long sum = getCIRSum();
		this.validator.validateCIR(sum);

		if (!planModel.isCIRValidated()) {

			txtSumCIR.post(new Runnable() {
				public void run() {
					txtSumCIR.requestFocus();
				}
			});

		} else if (oldSumCIR != sum) {
			if (planModel.isCIRValidated()) {
				this.oldSumCIR = sum;
			}

		}
		// With no CIR sum the PWB spinner goes back to its first entry, matching the PWB handler,
		// which refuses YES while the CIR sum is 0.
		if (sum == 0) {
			this.spinnerPWB.setSelection(0);
		}

	}

	/**
	 * Same pattern as validateCIR for the DAB sum: refocus on failure, remember the sum on
	 * success.
	 */
	private void validateDAB() {

		long sum = getDABSum();

		validator.validateDAB(sum);

		if (!planModel.isDABValidated()) {

			txtSumDAB.post(new Runnable() {
				public void run() {
					txtSumDAB.requestFocus();
				}
			});

		} else if (oldSumDab != sum) {

			if (planModel.isDABValidated()) {
				this.oldSumDab = sum;
			}

		}
	}

	/**
	 * Same pattern for the TR sum.
	 */
	private void validateTR() {

		long sum = getTRSum();
		validator.validateTR(sum);

		if (!planModel.isTRValidated()) {

			txtSumTR.post(new Runnable() {
				public void run() {
					txtSumTR.requestFocus();
				}
			});

		} else if (oldSumTR != sum) {

			if (planModel.isTRValidated()) {
				this.oldSumTR = sum;
			}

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

	/**
	 * Parses the selected age; the age entries are built from integers in initArrays.
	 */
	public int getAge() {
		return Integer.parseInt(spinnerAge.getSelectedItem()
				.toString());
	}

	/**
	 * Looks the name field up by id again instead of using txtName; both refer to the same view.
	 */
	private String getName() {
		String Name = "";
		EditText ed_name = (EditText) findViewById(R.id.name_etxt);
		if (ed_name.getText() != null) {

			Name = ed_name.getText().toString();
		}
		return Name;
	}
	/**
	 * Empty or non-numeric loyalty text gives 0.
	 */
	private int getLoyality() {
		int Loyality = 0;
		EditText loyality = (EditText) findViewById(R.id.Loyality_etxt);
		try{
		 Loyality = Integer.parseInt(loyality.getText().toString());
		}
		catch(Exception e){
		}
		return Loyality;
	}

	/**
	 * Parses the text at most once per edit; blank or non-numeric text gives 0, and that 0 stays
	 * cached until the next edit resets the sentinel.
	 */
	private long getSumAssured() {
		if (this.sumAssured == Long.MIN_VALUE) {
			try{
			this.sumAssured = Long.parseLong(txtSumAssured.getText().toString());
			} catch (Exception e) {
				this.sumAssured = 0;
			}
		}
		return this.sumAssured;

	}

	/**
	 * The three rider getters return 0 for empty or non-numeric text, so a blank rider field
	 * counts as no rider.
	 */
	private long getDABSum() {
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
		return Integer.parseInt(spinnerPPT.getSelectedItem()
				.toString());
	}

	private int getTerm() {

		return Integer.parseInt(spinnerTerm.getSelectedItem()
				.toString());

	}

	private int getStlmntYr() {

		return Integer.parseInt(spinnerStlmnt.getSelectedItem()
				.toString());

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

	/**
	 * Any edit to sum assured marks it unvalidated and drops the cached value; an edit to a rider
	 * sum clears that rider's flag unless the new text is exactly "0".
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
				sumAssured = Long.MIN_VALUE;
				isSumInitlized = true;

			} else {
				
				if (view.getId() == txtSumDAB.getId()) {

					if (!(txtSumDAB.getText().toString().equals("0"))) {
						planModel.setDABValidated(false);
					}

				} else if (view.getId() == txtSumTR.getId()) {

					if (!(txtSumTR.getText().toString().equals("0"))) {
						planModel.setTRValidated(false);
					}

				} else if (view.getId() == txtSumCIR.getId()) {
					if (!(txtSumCIR.getText().toString().equals("0"))) {
						planModel.setCIRValidated(false);
					}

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

	/**
	 * Returning false leaves editor actions to the default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	/**
	 * Both buttons require a positive sum assured first; blank text parses to 0 and shows the
	 * toast instead of calling goBack.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == btnBack.getId() || v.getId() == btnPreview.getId()) {

			if (getSumAssured() > 0) {
				goBack();
			} else {
				Toast.makeText(getApplicationContext(),
						"Please Enter Correct Details !", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	/**
	 * Turns the button text red on press and black on release; returning false lets the click
	 * still be delivered to onClick.
	 */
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

		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		if (arg0.getId() == spinnerMode.getId()) {

			this.mode = getMode();
			this.planModel.setMode(mode);

			// Mode years are computed only once the term spinner has a selection.
			if (oldMode != mode) {
				if (spinnerTerm.getSelectedItem() != null) {
					setModeYears();
					oldMode = mode;

				}
			}

		} else if (arg0.getId() == spinnerTerm.getId()) {

			// A new term refreshes bonus and FAB values, then asks the validator which riders
			// apply; a rider that does not apply is set to "0", marked valid and disabled.
			this.term = getTerm();
			planModel.setTerm(term);
			setBonusValue();
			setFABValue();
			if (this.validator.isTRApplicable()) {
				enableDisableTR(true);
				this.txtSumAssured.clearFocus();
			} else {
				this.txtSumTR.setText("0");
				this.planModel.setTRValidated(true);
				enableDisableTR(false);
			}

			if (this.validator.isCIRApplicable()) {
				enableDisableCIR(true);
			} else {
				this.txtSumCIR.setText("0");
				this.planModel.setCIRValidated(true);
				enableDisableCIR(false);
			}

			if (oldTerm != term) {
				this.oldTerm = term;
			}

		} else if (arg0.getId() == spinnerPWB.getId()) {

			// YES is kept only when a CIR sum is entered; otherwise the spinner returns to its
			// first entry and the model stores false.
			boolean isTaken = false;
			if (spinnerPWB.getSelectedItem().toString()
					.equalsIgnoreCase("YES")) {
				isTaken = true;

				if (getCIRSum() == 0) {
					isTaken = false;
					spinnerPWB.setSelection(0);
				}

			}
			planModel.setChkPWBSelected(isTaken);
		} else if (arg0.getId() == spinnerAge.getId()) {

			// The age goes into the model before validation and before the term list is rebuilt,
			// because both read it from there.
			planModel.setAge(getAge());

			this.validateAge();

			initTermSpinner();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Losing focus validates the field, and sum assured is validated only once the age is valid;
	 * gaining focus records the field in focusedView for goBack and, if the sum is valid, rewrites
	 * the text from the model's stored value.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == txtSumAssured.getId()) {

			if (!hasFocus && planModel.isAgeValidated()) {
				validateSumAssured();

			} else if (hasFocus) {
				this.focusedView = txtSumAssured;

			}
		} else if (v.getId() == txtSumDAB.getId()) {

			if (!hasFocus) {

				validateDAB();

			} else if (hasFocus) {

				if (planModel.isDABValidated())
					this.setDABValue(String.valueOf(planModel.getSumDAB()));

				if (planModel.isDABValidated())
					this.setDABValue(String.valueOf(planModel.getSumDAB()));
				this.focusedView = txtSumDAB;
			}

		} else if (v.getId() == txtSumTR.getId()) {

			if (!hasFocus) {

				validateTR();

			} else if (hasFocus) {

				if (planModel.isTRValidated())
					this.setTRValue(String.valueOf(planModel.getSumTR()));

				this.focusedView = txtSumTR;
			}

		} else if (v.getId() == txtSumCIR.getId()) {

			if (!hasFocus) {

				validateCIR(); 

			} else if (hasFocus) {

				if (planModel.isCIRValidated())
					this.setCIRValue(String.valueOf(planModel.getSumCIR()));

				this.focusedView = txtSumCIR;
			}

		}

	}

}
