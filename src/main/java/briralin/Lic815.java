/*
 * Drives the data-entry form for plan 815: it collects age, term, premium paying term, mode and
 * sum assured plus rider sums, and returns them with computed premiums to the calling activity.
 * onCreate builds one Model and hands it to PlanValue, Validator and Calculation, so values pushed
 * into the model are what those three read. Spinner selections form a chain: age rebuilds the term
 * list, and term rebuilds the PPT list. Leaving a sum field validates it. Text edits clear the
 * matching validated flag. Back or Preview re-runs validation, then packs everything into a
 * MediumRes result.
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
 * Acts as its own listener for spinners, focus, touch and clicks; each callback tells its source
 * apart by comparing view ids.
 */
public class Lic815 extends Activity implements
		View.OnFocusChangeListener, AdapterView.OnItemSelectedListener,
		View.OnTouchListener, View.OnClickListener, TextView.OnEditorActionListener {

	private Spinner spinnerAge, spinnerPPT, spinnerTerm, spinnerPreCount,
			spinnerMode, spinnerAPYear, spinnerPWB, spinnerStlmnt;
	private EditText txtName, txtSumAssured, txtSumDAB, txtSumCIR, txtSumTR,
			txtBonus, txtFab;
	private CheckBox chkContinuation;
	private ImageView img_info;
	private Button btnBack, btnPreview, planDetails;
	private String[] arrAge;
	private Bundle bundle;

	/**
	 * Holds the last of the four sum fields to gain focus, so goBack can clear its focus and force
	 * that field's blur-time validation.
	 */
	private View focusedView;
	/**
	 * Remember the last sums that passed validation; -1 marks that none has passed yet.
	 */
	private long oldSumAssured = -1, oldSumDab = -1, oldSumTR = -1,
			oldSumCIR = -1;
	private int term = 0, oldTerm = -1;
	private String mode, oldMode = "";
	/**
	 * years is the fraction of a year one instalment covers and modeFactor is the number of
	 * instalments per year, e.g. Quarterly gives 0.25 and 4.
	 */
	private double years = 1;
	private int modeFactor = 1;

	private Model planModel;
	private PlnaDefValues defVal;
	private Validator validator;
	private Calculation premiumCalculator;

	private ArrayList<MediumRes> premiumData;

	private int plan;
	private static MixCalc calculator;
	private static ProgressDialog myPd_ring = null;
	TextView plan_tv;
	private static ArrayList<String> myPlanArray;
	private static ArrayList<String> myPlanNoArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);
		bundle = getIntent().getBundleExtra("bundle");

		plan_tv = (TextView) findViewById(R.id.plan_no_txtv);
		plan_tv.setText("815 (New Jeevan Anand)");
		plan = 815;

		// The static plan lists are rebuilt on every onCreate and hold this single plan.
		myPlanArray = new ArrayList<String>();
		myPlanNoArray = new ArrayList<String>();
		myPlanArray.add("815 (New Jeevan Anand)");
		myPlanNoArray.add("815");

		String BPTableName = "RATES_ENDW";
		String CIRTableName = "CRITICAL";
		String TRTableName = "TR";
		String PWBTableName = "CRITICAL_PWB";
		String riderDefTableName = "SLRIDERMAS";
		String planDefTableName = "PLANS";
		String sumRebateTableName = "REBATE";

		// Database path under the app's private data directory, built from the package name and
		// shared by Model and PlanValue.
		String dbPath = "/data/data/" + getPackageName() + "/databases/";

		// This one model is the shared state: PlanValue, Validator and Calculation all receive it
		// and read what the activity writes into it.
		planModel = new Model(BPTableName, CIRTableName, TRTableName,
				PWBTableName, riderDefTableName, planDefTableName,
				sumRebateTableName, dbPath, plan);

		defVal = new PlanValue(getApplicationContext(), dbPath, planModel);

		validator = new Validator(getApplicationContext(), planModel, defVal);
		premiumCalculator = new Calculation(getApplicationContext(), defVal,
				planModel,validator);
		// Order matters: initArrays needs defVal's age range, initFields needs arrAge,
		// addListeners needs the views, and enableDisabeAge needs the age adapter in place.
		initArrays();
		initFields();
		addListeners();
		// The intent must carry a "bundle" extra, because both calls read it without a null check.
		enableDisabeAge(bundle);
		enableDisableButton(bundle);
	}

	/**
	 * Fills the age choices with every whole age from min to max inclusive, e.g. min 18 and max 20
	 * give "18", "19", "20".
	 */
	private void initArrays() {
		int minAge = defVal.getAgeMin(), maxAge = defVal.getAgeMax();
		int index = 0;
		arrAge = new String[(maxAge - minAge + 1)];

		for (int i = minAge; i <= maxAge; i++) {
			arrAge[index++] = String.valueOf(i);
		}
	}

	protected boolean isSumInitlized;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initFields() {
		img_info = (ImageView) findViewById(R.id.info_imageView);
		chkContinuation = (CheckBox) findViewById(R.id.conti_cb);
		spinnerAge = (Spinner) findViewById(R.id.age_spinner);
		spinnerTerm = (Spinner) findViewById(R.id.term_spinner);
		spinnerPPT = (Spinner) findViewById(R.id.ppt_spinner);
		spinnerPreCount = (Spinner) findViewById(R.id.nop_spin);
		spinnerMode = (Spinner) findViewById(R.id.mode_spinner);
		spinnerAPYear = (Spinner) findViewById(R.id.year_spin);
		spinnerPWB = (Spinner) findViewById(R.id.pwb_cir_spinner);
		spinnerStlmnt = (Spinner) findViewById(R.id.stlmnt_spinner);
		// Plan details opens a separate screen for plan 815 and does not touch the form state.
		planDetails = (Button) findViewById(R.id.button2);
		planDetails.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent(Lic815.this, PlanDetails.class);
				in.putExtra("plan", 815);
				startActivity(in);

			}
		});
		// Only age and mode get adapters here; term and PPT are filled later, when age and then
		// term are selected.
		ArrayAdapter adapterAge = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, arrAge);
		adapterAge
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter adapterMode = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, defVal.getPlanModes());
		adapterMode
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerAge.setAdapter(adapterAge);
		spinnerMode.setAdapter(adapterMode);

		txtName = (EditText) findViewById(R.id.name_etxt);
		txtSumAssured = (EditText) findViewById(R.id.sum_etxt);
		txtSumDAB = (EditText) findViewById(R.id.dab_etxt);
		txtSumDAB.setTextColor(Color.BLACK);
		txtSumCIR = (EditText) findViewById(R.id.cir_etxt);
		txtSumCIR.setTextColor(Color.BLACK);
		txtSumTR = (EditText) findViewById(R.id.tr_etxt);
		txtSumTR.setTextColor(Color.BLACK);
		txtBonus = (EditText) findViewById(R.id.bonus_etxt);
		// Bonus and FAB start at "0" so their getters parse a number before any value is computed.
		txtBonus.setText("0");
		txtFab = (EditText) findViewById(R.id.fab_etxt);
		txtFab.setText("0");

		// The checkbox cannot take focus, so tapping it does not pull focus off a sum field and
		// trigger that field's validation.
		chkContinuation.setFocusable(false);
		chkContinuation.setFocusableInTouchMode(false);

		btnBack = (Button) findViewById(R.id.button1);
		btnPreview = (Button) findViewById(R.id.preview_btn);
	}

	private void addListeners() {
		// Each watcher is bound to one field and only clears that field's validated flag or cached
		// value.
		txtSumAssured.addTextChangedListener(new MyTextWatcher(txtSumAssured));
		txtSumDAB.addTextChangedListener(new MyTextWatcher(txtSumDAB));
		txtSumTR.addTextChangedListener(new MyTextWatcher(txtSumTR));
		txtSumCIR.addTextChangedListener(new MyTextWatcher(txtSumCIR));

		// The PPT spinner gets no listener; its value is read directly when needed.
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

		img_info.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnPreview.setOnClickListener(this);

		btnBack.setOnTouchListener(this);
		btnPreview.setOnTouchListener(this);
		chkContinuation.setOnClickListener(this);
	}

	private void goBack() {
		// Clearing focus fires onFocusChange for the focused field, which validates it; with
		// nothing focused, a blur of sum assured is simulated so sum assured is still checked.
		if (focusedView != null)
			focusedView.clearFocus();
		else
			onFocusChange(txtSumAssured, false);
		// PPT is pushed to the model here because no listener on its spinner does it.
		planModel.setPpt(getPpt());

		Intent data = new Intent();
		Bundle bundleData = new Bundle();

		MediumRes bimData = new MediumRes();

		// The result is returned only when sum assured, age and riders are validated and sum
		// assured and age are non-zero. Otherwise only a toast is shown and the activity stays
		// open.
		if (planModel.isSAValidated() && planModel.isAgeValidated()
				&& planModel.isDABValidated() && planModel.isTRValidated() && planModel.isCIRValidated()
				&& getAge() != 0 && getSumAssured() != 0) {
			planModel.setSumDAB(getDABSum());
			planModel.setSumCIR(getCIRSum());
			planModel.setSumTR(getTRSum());

			// The reset runs before initBundle so the premiums read there reflect a CIR sum below
			// the plan minimum.
			if (getCIRSum() < defVal.getCIRMin()) {
				premiumCalculator.resetPremiumCalculator();
			}

			initBundle(bimData);

			bundleData.putSerializable("bim", bimData);
			data.putExtra("bundle", bundleData);
			// The caller gets the data through the "bim" extra, not through the code.
			setResult(RESULT_CANCELED, data);
			finish();
		} else
			Toast.makeText(getApplicationContext(),
					"Some values are Invalid.Enter right values.",
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Reads premiums from premiumCalculator as they stand, so the sums must already be set in the
	 * model, as goBack does first.
	 */
	private void initBundle(MediumRes bimData) {
		planModel.setSumDAB(getDABSum());

		bimData.setName(getName());
		bimData.setStrDate(getDate());

		bimData.setAge(getAge());
		bimData.setPlan(getPlan());
		bimData.setTerm(getTerm());
		bimData.setPpt(getPpt());
		bimData.setMode(getMode());
		bimData.setSumAssured((int) getSumAssured());
		bimData.setBasicPremium(premiumCalculator.getBasicPremium());
		// Rider premium is rounded to the nearest whole number, e.g. 123.5 becomes 124.
		bimData.setRiderPremium((int) Math.round(premiumCalculator
				.getRiderPremium()));
		bimData.setTotalPremium(premiumCalculator.getTotalPremium());
		bimData.setSubYearPremium(premiumCalculator.getSubYearPremium());
		bimData.setAdvPreContinuation(planModel.isAdvPreContinuation());
		bimData.setAdvPreYr(planModel.getAdvPreYear());
		bimData.setAdvPreCount(planModel.getAdvPreCount());
		bimData.setBonus(getBonus());
		bimData.setFab(getFAB());
		bimData.setStlmntYr(getStlmntYr());
		bimData.setSumDAB((int) planModel.getSumDAB());
		bimData.setSumTR((int) planModel.getSumTR());
		// modeFactor stays 1 unless setModeYears has run for a recognised mode.
		bimData.setModeFactor(modeFactor);
		bimData.setDabPremium((int) CustomMath.round(
				premiumCalculator.getPremiumDAB(), 0));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initPPTSpinner() {
		// PPT options are computed from the model's current term, so the term must be set before
		// this call.
		defVal.setPpt();
		String[] arrPPT = defVal.getPpt();

		ArrayAdapter adapterPPT = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, arrPPT);

		adapterPPT
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPPT.setAdapter(adapterPPT);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initTermSpinner() {
		// The mode is pushed before setTerms so the term list is computed with the current mode
		// and age.
		planModel.setMode(getMode());
		defVal.setTerms();
		String[] arrTerm = defVal.getTerms();

		ArrayAdapter adapterTerm = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, arrTerm);
		adapterTerm
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerTerm.setAdapter(adapterTerm);
	}

	/**
	 * An unmatched mode string leaves years and modeFactor at their previous values; all three
	 * monthly variants give 1/12 and 12.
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

	@SuppressWarnings("unchecked")
	private void enableDisabeAge(Bundle bundle) {
		// When PLAN_ADDED is set, age and name come from the bundle and are then locked so they
		// cannot be edited.
		boolean isEnabled = bundle.getBoolean("PLAN_ADDED");

		if (isEnabled) {
			try {
				int age = bundle.getInt("AGE");
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerAge.getAdapter();
				// The age is matched by its string form against the adapter entries.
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

	private void enableDisableButton(Bundle bundle2) {
		// PLAN_SPECIFIC swaps Back for Preview; both buttons lead to goBack through onClick.
		boolean isEnabled = bundle.getBoolean("PLAN_SPECIFIC");

		if (isEnabled) {
			btnBack.setVisibility(View.GONE);
			btnPreview.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Focusability is toggled with enabled, so a disabled rider field cannot gain focus and run
	 * its validation.
	 */
	private void enableDisableCIR(boolean isEnabled) {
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

		// Advance premium inputs are enabled only for these two exact mode strings, and the
		// advance premium count is reset to 0 whenever they are enabled.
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
		// Calendar.MONTH is zero-based, hence the +1; parts are not zero-padded, e.g. day 5 of
		// month index 2 gives "5/3/" followed by the year.
		String date = cal.get(Calendar.DATE) + "/"
				+ (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
		return date;
	}

	private void validateSumAssured() {
		long sum = getSumAssured();

		// Validation runs only when the sum differs from the last validated one and a term has
		// been chosen, since the sum limits depend on the term.
		if (oldSumAssured != sum && spinnerTerm.getSelectedItem() != null) {
			validator.validateSumAssured(sum);

			if (!planModel.isSAValidated()) {
				// Focus is requested through post so it runs after the current focus change has
				// finished, sending the user back to the rejected field.
				txtSumAssured.post(new Runnable() {
					@Override
					public void run() {
						txtSumAssured.requestFocus();
					}
				});
			} else {
				if (getSumAssured() < defVal.getTRMin()) {
					enableDisableTR(false);
				}

				enableDisableDAB(planModel.isEnableDAB());
				enableDisableTR(planModel.isEnableTR());
				enableDisableCIR(planModel.isEnableCIR());

				// A zero sum or a disabled field counts as a validated rider; otherwise each
				// nonzero enabled rider is rechecked against the new sum assured.
				planModel.setFABColumn(sum);
				if(txtSumDAB.isEnabled() && getDABSum() != 0) validateDAB(); else planModel.setDABValidated(true);
				if(txtSumTR.isEnabled() && getTRSum() != 0) validateTR(); else planModel.setTRValidated(true);
				if(txtSumCIR.isEnabled() && getCIRSum() != 0) validateCIR(); else planModel.setCIRValidated(true);

				setFABValue();

				// The sum is recorded only on success, so a rejected sum is checked again on the
				// next blur.
				oldSumAssured = sum;
			}
		} else if (oldSumAssured == sum) {
			// The watcher clears the flag on every edit, so retyping the same accepted sum
			// restores it here without validating again.
			planModel.setSAValidated(true);
		}
	}

	private void setBonusValue() {
		// Bonus is recomputed from the model's current state and shown as a whole number.
		defVal.resetBonus();
		int bVal = defVal.getBonus();

		txtBonus.setText(String.valueOf(bVal));
	}

	private void setFABValue() {
		// FAB is recomputed after setFABColumn has set the model's column from the sum assured.
		defVal.resetFab();
		int fabVal = defVal.getFab();

		txtFab.setText(String.valueOf(fabVal));
	}

	private void validateAge() {
		validator.validateAge(getAge());

		// Each rider's flag is read before its field is toggled and written back afterwards, so
		// enabling or disabling a field leaves the stored validation result as it was.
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

		if (!planModel.isCIRValidated()) {
			txtSumCIR.post(new Runnable() {
				@Override
				public void run() {
					txtSumCIR.requestFocus();
				}
			});
		} else if (oldSumCIR != sum && planModel.isCIRValidated()) {
			oldSumCIR = sum;
		}

		// A zero CIR sum moves the PWB spinner back to its first item, because PWB needs a CIR
		// sum.
		if (sum == 0)
			spinnerPWB.setSelection(0);
	}

	private void validateDAB() {
		long sum = getDABSum();

		validator.validateDAB(sum);

		if (!planModel.isDABValidated()) {
			txtSumDAB.post(new Runnable() {
				@Override
				public void run() {
					txtSumDAB.requestFocus();
				}
			});
		} else if (oldSumDab != sum && planModel.isDABValidated()) {
			oldSumDab = sum;
		}
	}

	private void validateTR() {
		long sum = getTRSum();

		validator.validateTR(sum);

		if (!planModel.isTRValidated()) {
			txtSumTR.post(new Runnable() {
				@Override
				public void run() {
					txtSumTR.requestFocus();
				}
			});
		} else if (oldSumTR != sum && planModel.isTRValidated()) {
			oldSumTR = sum;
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

	public int getAge() {
		// Parses the selected age text; the spinner must have a selection or this throws.
		return Integer.parseInt(spinnerAge.getSelectedItem().toString());
	}

	private String getName() {
		String name = "";

		if (txtName.getText() != null)
			name = txtName.getText().toString();

		return name;
	}

	/**
	 * Long.MIN_VALUE marks the cached sum assured as stale; the watcher resets it to this on every
	 * edit.
	 */
	private long sumAssured = Long.MIN_VALUE;

	private long getSumAssured() {
		if (sumAssured == Long.MIN_VALUE) {
			try {
				// Empty or non-numeric text caches 0, which stays until the text changes again.
				sumAssured = Long.parseLong(txtSumAssured.getText().toString());
			} catch (Exception e) {
				sumAssured = 0;
			}
		}
		return sumAssured;
	}

	/**
	 * Bonus, FAB and the rider getters fall back to 0 when the text is empty or not a number.
	 */
	private int getBonus() {
		int bonus = 0;

		try {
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

	/**
	 * PPT, term and settlement year are parsed from the selected spinner text, so each spinner
	 * must already have a selection.
	 */
	private int getPpt() {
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
		return false;
	}

	@Override
	public void onClick(View view) {
		// Both buttons need a positive sum assured before goBack is tried; with zero, including
		// empty or unparsable text, only a toast appears.
		if (view.getId() == btnBack.getId() || view.getId() == btnPreview.getId()) {
			if (getSumAssured() > 0)
				goBack();
			else
				Toast.makeText(getApplicationContext(),
						"Please Enter Correct Details !", Toast.LENGTH_SHORT)
						.show();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Button text turns red while pressed and black on release; returning false lets the click
		// still be delivered.
		if (view.getId() == btnBack.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setTextColor(Color.RED);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setTextColor(Color.BLACK);
			}
		} else if (view.getId() == btnPreview.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				btnPreview.setTextColor(Color.RED);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				btnPreview.setTextColor(Color.BLACK);
			}
		}

		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View itemView,
			int position, long id) {
		if (parent.getId() == spinnerMode.getId()) {
			mode = getMode();

			planModel.setMode(mode);

			// Mode-dependent values are recomputed only when a term already exists, because the
			// mode list is set up before any term is chosen.
			if (oldMode != mode && spinnerTerm.getSelectedItem() != null) {
				setModeYears();
				enableDisableAdvPre();

				oldMode = mode;
			}
		} else if (parent.getId() == spinnerTerm.getId()) {
			term = getTerm();
			planModel.setTerm(term);

			// Choosing a term rebuilds the PPT choices and recomputes bonus and FAB for that term.
			initPPTSpinner();

			setBonusValue();
			setFABValue();

			if (validator.isTRApplicable()) {
				enableDisableTR(true);
				txtSumAssured.clearFocus();
			} else {
				// An inapplicable rider is zeroed and marked validated; the watcher ignores the
				// text "0", so the flag stays true.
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
		} else if (parent.getId() == spinnerPWB.getId()) {
			boolean isTaken = false;
			// Choosing YES with no CIR sum is refused: the spinner goes back to its first item and
			// PWB is stored as not taken.
			if (spinnerPWB.getSelectedItem().toString()
					.equalsIgnoreCase("YES")) {
				isTaken = true;

				// PWB cannot be taken without a CIR sum
				if (getCIRSum() == 0) {
					isTaken = false;
					spinnerPWB.setSelection(0);
				}
			}

			planModel.setChkPWBSelected(isTaken);
		} else if (parent.getId() == spinnerAge.getId()) {
			// The age goes into the model before validation and before the term list is rebuilt
			// from it.
			planModel.setAge(getAge());

			validateAge();
			initTermSpinner();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (view.getId() == txtSumAssured.getId()) {
			// Sum assured is validated on blur only once the age has been validated.
			if (!hasFocus && planModel.isAgeValidated()) {
				validateSumAssured();
			} else if (hasFocus) {
				focusedView = txtSumAssured;
			}
		} else if (view.getId() == txtSumDAB.getId()) {
			if (!hasFocus) {
				validateDAB();
			} else if (hasFocus) {
				// On focus, a validated rider field is refilled with the sum stored in the model,
				// replacing its current text.
				if (planModel.isDABValidated())
					setDABValue(String.valueOf(planModel.getSumDAB()));
				focusedView = txtSumDAB;
			}
		} else if (view.getId() == txtSumTR.getId()) {
			if (!hasFocus) {
				validateTR();
			} else if (hasFocus) {
				if (planModel.isTRValidated())
					setTRValue(String.valueOf(planModel.getSumTR()));
				focusedView = txtSumTR;
			}
		} else if (view.getId() == txtSumCIR.getId()) {
			if (!hasFocus) {
				validateCIR();
			} else if (hasFocus) {
				if (planModel.isCIRValidated())
					setCIRValue(String.valueOf(planModel.getSumCIR()));
				focusedView = txtSumCIR;
			}
		}
	}

	/**
	 * Each watcher remembers the one field it was attached to, and edits to that field mark it
	 * unvalidated.
	 */
	class MyTextWatcher implements TextWatcher {
		private View view;

		public MyTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (view.getId() == txtSumAssured.getId()) {
				planModel.setSAValidated(false);
				// Editing sum assured also makes the cached value stale, so getSumAssured parses
				// the text again.
				sumAssured = Long.MIN_VALUE;
				isSumInitlized = true;
			} else if (view.getId() == txtSumDAB.getId()) {
				// The text "0" does not clear a rider's flag, so zeroing a rider from code keeps
				// it validated.
				if (!txtSumDAB.getText().toString().equals("0")) {
					planModel.setDABValidated(false);
				}
			} else if (view.getId() == txtSumTR.getId()) {
				if (!txtSumTR.getText().toString().equals("0")) {
					planModel.setTRValidated(false);
				}
			} else if (view.getId() == txtSumCIR.getId()) {
				if (!txtSumCIR.getText().toString().equals("0")) {
					planModel.setCIRValidated(false);
				}
			}
		}

	}
}
