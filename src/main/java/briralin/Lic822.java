/*
 * An Android form for plan 822 collects age, term, premium paying term, mode, sum assured and
 * rider sums. It checks them through a Validator against the plan defaults from the app's
 * database, and returns the figures to the calling screen. onCreate builds Model, PlanValue,
 * Validator and Calculation in that order, because each later object takes the earlier ones; it
 * then fills the spinners and registers listeners. Choosing an age rebuilds the term list,
 * choosing a term rebuilds the PPT list and resets bonus and FAB, and leaving a sum field
 * validates it, which sets flags on the shared Model. The back or preview button checks those
 * flags, packs values and premiums into a MediumRes, puts it in the result Intent and finishes.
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

public class Lic822 extends Activity implements View.OnFocusChangeListener,
		AdapterView.OnItemSelectedListener, View.OnTouchListener, View.OnClickListener,
		TextView.OnEditorActionListener {

	private static ProgressDialog myPd_ring = null;
	private View focusedView;
	private EditText txtName;
	private EditText txtSumDAB;
	private EditText txtSumCIR;
	private EditText txtSumTR;
	private EditText txtSumAssured;
	private Button btnBack;
	private Button btnPreview;

	private EditText txtBonus;
	private EditText txtFab;

	private Spinner spinnerAge;
	private Spinner spinnerPWB;
	private Spinner spinnerPPT;
	private Spinner spinnerAPYear;
	private CheckBox chkContinuation;

	private Spinner spinnerPreCount;
	private Spinner spinnerMode;

	private Spinner spinnerTerm;
	protected boolean isSumInitlized;

	/**
	 * Last sum assured that passed validation, or -1 before any has. validateSumAssured skips the
	 * validator when the typed sum equals it.
	 */
	private long oldSumAssured = -1;

	private int oldTerm = -1;

	private String mode;

	private int term = 0;
	/**
	 * The last accepted DAB, TR and CIR sums, each starting at -1. They are updated only after a
	 * successful validation.
	 */
	private long oldSumDab = -1;
	private long oldSumTR = -1;
	private long oldSumCIR = -1;
	private String oldMode = "";

	private Bundle bundle;

	private Model planModel;
	/**
	 * Cached parsed sum assured, filled lazily by getSumAssured and reset by the text watcher.
	 */
	private long sumAssured = Long.MIN_VALUE;
	/**
	 * Fraction of a year covered by one instalment, passed to the model by setModeYears.
	 */
	private double years = 1;
	/**
	 * Instalments per year for the selected mode, copied into the MediumRes.
	 */
	private int modeFactor = 1;
	private ImageView img_info;

	private Button planDetails;

	private String[] arrAge;
	TextView plan_tv;

	/**
	 * Filled in onCreate with a single entry each: the plan label and its number.
	 */
	private static ArrayList<String> myPlanArray, myPlanNoArray;

	private int plan;
	private PlnaDefValues defVal;
	private Validator validator;
	private Calculation premiumCalculator;
	private static MixCalc calculator;

	private ArrayList<MediumRes> premiumData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.form_common);

		// This Bundle is read again at the end of onCreate for the PLAN_ADDED, AGE, NAME and
		// PLAN_SPECIFIC keys.
		bundle = getIntent().getBundleExtra("bundle");

		plan_tv = (TextView) findViewById(R.id.plan_no_txtv);
		plan_tv.setText("822 (Anmol Jeevan -II)");
		plan = 822;

		myPlanArray = new ArrayList<String>();
			
		myPlanNoArray = new ArrayList<String>();
		
		myPlanArray.add("822 (Anmol Jeevan -II)");
		
		myPlanNoArray.add("822");
		
		String BPTableName = "RATES_TERM";
		String CIRTableName = "CRITICAL";
		String TRTableName = "TR";
		String PWBTableName = "CRITICAL_PWB";
		String riderDefTableName = "SLRIDERMAS";
		String planDefTableName = "PLANS";
		String sumRebateTableName = "REBATE";

		// The same database directory goes to both Model and PlanValue, so both read tables from
		// one location.
		String dbPath = "/data/data/" + this.getPackageName() + "/databases/";

		// The Model gets the table names and plan 822. It then becomes the shared state that
		// PlanValue, Validator and Calculation all read and write.
		planModel = new Model(BPTableName, CIRTableName, TRTableName,
				PWBTableName, riderDefTableName, planDefTableName,
				sumRebateTableName, dbPath, plan);

		defVal = new PlanValue(getApplicationContext(), dbPath, planModel);
		validator = new Validator(getApplicationContext(), planModel, defVal);
		premiumCalculator = new Calculation(getApplicationContext(), defVal,
				planModel, validator);

		// initArrays must run before initFields, because the age adapter is built from arrAge.
		initArrays();
		initFields();
		addListeners();

		// These two run last because they select an item in the already populated age spinner and
		// hide buttons found in initFields.
		enableDisabeAge(bundle);
		enableDisableButton(bundle);
	}

	/**
	 * Builds the age labels from the plan's inclusive range. For example, min 18 and max 20 give a
	 * length of 20 - 18 + 1 = 3 and the entries "18", "19", "20".
	 */
	private void initArrays() {
		int minAge = defVal.getAgeMin();
		int maxAge = defVal.getAgeMax();
		int index = 0;

		arrAge = new String[maxAge - minAge + 1];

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
		spinnerPWB = (Spinner) findViewById(R.id.pwb_cir_spinner);
		spinnerPWB.setEnabled(false);

		planDetails = (Button) findViewById(R.id.button2);

		// Opens the plan details screen with the plan number 822 as the "plan" extra.
		planDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(Lic822.this, PlanDetails.class);
				in.putExtra("plan", 822);
				startActivity(in);
			}
		});

		ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrAge);
		adapterAge
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> adapterMode = new ArrayAdapter<String>(this,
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

		// Bonus and FAB show "0" until a term selection replaces them with plan defaults.
		txtBonus.setText("0");

		txtFab = (EditText) findViewById(R.id.fab_etxt);

		txtFab.setText("0");

		// The checkbox never takes focus, so tapping it leaves focus on the current field.
		chkContinuation.setFocusable(false);
		chkContinuation.setFocusableInTouchMode(false);

		btnBack = (Button) findViewById(R.id.button1);
		btnPreview = (Button) findViewById(R.id.preview_btn);

	}

	private void addListeners() {

		// Each sum field gets its own watcher instance, which remembers its field so
		// afterTextChanged knows which flag to clear.
		txtSumAssured.addTextChangedListener(new MyTextWatcher(txtSumAssured));
		txtSumDAB.addTextChangedListener(new MyTextWatcher(txtSumDAB));
		txtSumTR.addTextChangedListener(new MyTextWatcher(txtSumTR));
		txtSumCIR.addTextChangedListener(new MyTextWatcher(txtSumCIR));

		spinnerTerm.setOnItemSelectedListener(this);
		spinnerMode.setOnItemSelectedListener(this);
		spinnerAPYear.setOnItemSelectedListener(this);
		spinnerPreCount.setOnItemSelectedListener(this);
		spinnerAge.setOnItemSelectedListener(this);

		// Only sum assured and DAB get the focus listener. TR and CIR are validated from
		// validateSumAssured instead.
		txtSumAssured.setOnFocusChangeListener(this);
		txtSumDAB.setOnFocusChangeListener(this);

		btnBack.setOnClickListener(this);
		btnPreview.setOnClickListener(this);

		btnBack.setOnTouchListener(this);
		btnPreview.setOnTouchListener(this);

		chkContinuation.setOnClickListener(this);

	}

	class MyTextWatcher implements TextWatcher {
		private View view;

		public MyTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Editing sum assured clears its validated flag and the cached value, so the next
			// getSumAssured reparses the text.
			if (view.getId() == txtSumAssured.getId()) {
				planModel.setSAValidated(false);
				sumAssured = Long.MIN_VALUE;
				isSumInitlized = true;
			} else if (view.getId() == txtSumDAB.getId()) {
				// A rider field that reads exactly "0" keeps its current flag. Zero riders are
				// accepted without validation elsewhere, for example when the code itself writes
				// "0" into a field.
				if (!txtSumDAB.getText().toString().equals("0"))
					planModel.setDABValidated(false);
			} else if (view.getId() == txtSumTR.getId()) {
				if (!txtSumTR.getText().toString().equals("0"))
					planModel.setTRValidated(false);
			} else if (view.getId() == txtSumCIR.getId())
				if (!txtSumCIR.getText().toString().equals("0"))
					planModel.setCIRValidated(false);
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
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false lets the default editor action handling proceed.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Back and Preview share one path. Empty or non-numeric sum text parses to 0, which shows
		// the toast instead of calling goBack.
		if (v.getId() == btnBack.getId() || v.getId() == btnPreview.getId()) {
			if (getSumAssured() > 0)
				goBack();
			else
				Toast.makeText(getApplicationContext(),
						"Please Enter Correct Details !", Toast.LENGTH_SHORT)
						.show();
		}

		else if (v.getId() == chkContinuation.getId()) {
			// The checkbox state is mirrored straight into the model's advance premium
			// continuation flag.
			if (chkContinuation.isChecked()) {
				planModel.setAdvPreContinuation(true);

			} else {
				planModel.setAdvPreContinuation(false);

			}
		}

	}

	private void goBack() {
		// Clearing focus fires onFocusChange with hasFocus false, so the focused field is
		// validated before the flags below are read. If no field has taken focus, sum assured
		// validation is called directly.
		if (focusedView != null)
			focusedView.clearFocus();
		else
			onFocusChange(txtSumAssured, false);
		// PPT is written to the model before the check, whether or not the values pass.
		planModel.setPpt(getPpt());
		Intent result = new Intent();
		Bundle rBundle = new Bundle();

		MediumRes bimData = new MediumRes();

		// All of these must hold to return data: sum assured, age and riders validated, and both
		// age and sum nonzero. Otherwise the screen stays open with a toast.
		if (planModel.isSAValidated() && planModel.isAgeValidated()
				&& planModel.isDABValidated() && planModel.isTRValidated() && planModel.isCIRValidated()
				&& getAge() != 0 && getSumAssured() != 0) {

			// Rider sums are copied to the model only once every flag passes.
			planModel.setSumDAB(getDABSum());
			planModel.setSumCIR(getCIRSum());
			planModel.setSumTR(getTRSum());

			// With a CIR sum below the plan minimum, the calculator is reset before initBundle
			// reads its premiums.
			if (getCIRSum() < defVal.getCIRMin())
				premiumCalculator.resetPremiumCalculator();

			initBundle(bimData);

			// The caller finds the MediumRes under key "bim" inside the Bundle stored as the
			// "bundle" extra.
			rBundle.putSerializable("bim", bimData);

			result.putExtra("bundle", rBundle);
			setResult(RESULT_CANCELED, result);
			finish();

		} else
			Toast.makeText(getApplicationContext(),
					"Some values are Invalid.Enter right values.",
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Copies form values and the calculator's current premiums into the MediumRes. It assumes
	 * validation has passed and rider sums are already on the model.
	 */
	private void initBundle(MediumRes bimData) {

		bimData.setName(getName());
		bimData.setStrDate(getDate());
		bimData.setAge(getAge());
		bimData.setPlan(getPlan());
		bimData.setTerm(getTerm());
		bimData.setPpt(getPpt());
		bimData.setMode(getMode());

		bimData.setSumAssured((int) getSumAssured());
		bimData.setBasicPremium(premiumCalculator.getBasicPremium());
		// Rider premium is rounded half up to a whole number, so 123.5 becomes 124.
		bimData.setRiderPremium((int) Math.round(premiumCalculator
				.getRiderPremium()));

		bimData.setTotalPremium(premiumCalculator.getTotalPremium());
		bimData.setBonus(getBonus());

		bimData.setFab(getFAB());

		bimData.setSumDAB((int) planModel.getSumDAB());
		bimData.setSumTR((int) planModel.getSumTR());
		bimData.setModeFactor(modeFactor);
		// The DAB premium is rounded to zero decimal places with CustomMath.round before the int
		// cast.
		bimData.setDabPremium((int) CustomMath.round(
				premiumCalculator.getPremiumDAB(), 0));

	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// The pressed button's text is red while the finger is down and black on release.
		// Returning false lets the click event still fire.
		if (v.getId() == btnBack.getId()) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				btnBack.setTextColor(Color.RED);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				btnBack.setTextColor(Color.BLACK);
			}
		}

		else if (v.getId() == btnPreview.getId()) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				btnPreview.setTextColor(Color.RED);
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				btnPreview.setTextColor(Color.BLACK);
			}
		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
		if (parent.getId() == spinnerMode.getId()) {
			mode = getMode();
			
			planModel.setMode(mode);

			// Mode years and advance premium settings are only updated once the term spinner has a
			// selection.
			if (oldMode != mode
					&& spinnerTerm.getSelectedItem() != null) {
				setModeYears();
				
				enableDisableAdvPre();
				
				oldMode = mode;
				
			}
		} else if (parent.getId() == spinnerTerm.getId()) {
			// A new term is stored on the model first, since the PPT list, bonus, FAB and rider
			// applicability below are all derived from the plan defaults afterwards.
			term = getTerm();
			planModel.setTerm(term);

			initPPTSpinner();

			setBonusValue();
			setFABValue();

			// A rider that cannot be taken for this term gets "0" and a true flag, so goBack's
			// all-flags check is not blocked by it. The "0" text also stops the watcher from
			// clearing that flag.
			if (validator.isTRApplicable()) {
				enableDisableTR(true);
				txtSumAssured.clearFocus();
			} else {
				txtSumTR.setText("0");
				planModel.setTRValidated(true);
				enableDisableTR(false);
			}

			if (validator.isCIRApplicable())
				enableDisableCIR(true);
			else {
				txtSumCIR.setText("0");
				planModel.setCIRValidated(true);
				enableDisableCIR(false);
			}

			if (oldTerm != term) {

				oldTerm = term;

			}
		}

		else if (parent.getId() == spinnerPWB.getId()) {

			boolean isTaken = false;
			// PWB "YES" is kept only with a nonzero CIR sum; otherwise the spinner goes back to
			// its first item and PWB is not taken.
			if (spinnerPWB.getSelectedItem().toString()
					.equalsIgnoreCase("YES")) {
				isTaken = true;
				if (getCIRSum() == 0) {
					isTaken = false;
					spinnerPWB.setSelection(0);
				}
			}
			planModel.setChkPWBSelected(isTaken);
		} else if (parent.getId() == spinnerAge.getId()) {

			// Age is stored and validated before the term spinner is rebuilt with defaults for
			// that age.
			planModel.setAge(getAge());
			validateAge();
			initTermSpinner();

		}
	}

	private void initPPTSpinner() {

		// setPpt recomputes the PPT choices before getPpt reads them.
		defVal.setPpt();
		String[] arrPPT = defVal.getPpt();
		ArrayAdapter<String> adapterPPT = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrPPT);
		adapterPPT
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPPT.setAdapter(adapterPPT);

	}

	private void initTermSpinner() {

		// The current mode is put on the model before setTerms rebuilds the term choices.
		planModel.setMode(getMode());

		defVal.setTerms();
		String[] arrTerm = defVal.getTerms();
		ArrayAdapter<String> adapterTerm = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrTerm);
		adapterTerm
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTerm.setAdapter(adapterTerm);
	}

	/**
	 * Maps the mode label, ignoring case, to instalment length and count. For example, "Quarterly"
	 * gives years 0.25 and modeFactor 4, and any monthly variant gives 1/12 and 12. An unlisted
	 * label keeps the previous values.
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
			years = 1.0 / 12;
			modeFactor = 12;
		} else if (mode.equalsIgnoreCase("Monthly ECS")) {
			years = 1.0 / 12;
			modeFactor = 12;
		} else if (mode.equalsIgnoreCase("SSS")) {
			years = 1.0 / 12;
			modeFactor = 12;
		}

		planModel.setModeYears(years);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == txtSumAssured.getId()) {
			// Sum assured is validated on focus loss only after age has been validated; otherwise
			// leaving the field does nothing.
			if (!hasFocus && planModel.isAgeValidated())
				validateSumAssured();
			else if (hasFocus)
				focusedView = txtSumAssured;

		} else if (v.getId() == txtSumDAB.getId()) {
			if (!hasFocus) {

				validateDAB();

			} else if (hasFocus) {
				// When the DAB field regains focus after validating, it is refilled from the
				// model's DAB sum.
				if (planModel.isDABValidated())
					setDABValue(String.valueOf(planModel.getSumDAB()));

				focusedView = txtSumDAB;
			}
		} else if (v.getId() == txtSumTR.getId()) {
			if (!hasFocus) {

				validateTR();

			} else if (hasFocus) {
				if (planModel.isTRValidated())
					setTRValue(String.valueOf(planModel.getSumTR()));

				focusedView = txtSumTR;
			}
		} else if (v.getId() == txtSumCIR.getId()) {
			if (!hasFocus) {
				validateCIR();

			}

			else if (hasFocus) {
				if (planModel.isCIRValidated())
					setCIRValue(String.valueOf(planModel.getSumCIR()));

				focusedView = txtSumCIR;
			}
		}
	}

	private void validateSumAssured() {
		long sum = getSumAssured();

		// Runs the validator only when the sum changed and a term is selected. If the user retypes
		// the accepted 100000, the watcher clears the flag, but here sum equals oldSumAssured, so
		// the flag is restored without revalidating.
		if (oldSumAssured != sum
				&& (spinnerTerm.getSelectedItem() != null)) {
			validator.validateSumAssured(sum);

			if (!planModel.isSAValidated()) {
				// Focus is requested through post so it returns to the field after the current
				// focus change has finished.
				txtSumAssured.post(new Runnable() {

					@Override
					public void run() {
						txtSumAssured.requestFocus();
					}
				});
			} else {

				if (getSumAssured() < defVal.getTRMin())
					enableDisableTR(false);

				// set DAB
				enableDisableDAB(planModel.isEnableDAB());

				enableDisableTR(planModel.isEnableTR());

				enableDisableCIR(planModel.isEnableCIR());

				// The FAB column is chosen from the accepted sum before setFABValue reads the new
				// FAB.
				planModel.setFABColumn(sum);

				// Once the sum assured is accepted, the rider sums entered are checked again.
				if(txtSumDAB.isEnabled() && getDABSum() != 0) validateDAB(); else planModel.setDABValidated(true);
				if(txtSumTR.isEnabled() && getTRSum() != 0) validateTR(); else planModel.setTRValidated(true);
				if(txtSumCIR.isEnabled() && getCIRSum() != 0) validateCIR(); else planModel.setCIRValidated(true);

				setFABValue();
				// Stored only on success, so a rejected sum is validated again on the next focus
				// loss.
				oldSumAssured = sum;
			}
		} else if (oldSumAssured == sum)
			planModel.setSAValidated(true);

	}

	private void setBonusValue() {
		// resetBonus must run before getBonus so the value matches the current term; setFABValue
		// follows the same order.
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

		validator.validateAge(getAge());

		// Each rider's validated flag is read before its field is enabled or disabled, and written
		// back afterwards.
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
		} else {

			if (oldSumCIR != sum && planModel.isCIRValidated()) {
				oldSumCIR = sum;
			}
		}

		// A zero CIR sum also resets PWB to its first item, in line with the PWB rule in
		// onItemSelected.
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
		} else {
			if (oldSumDab != sum && planModel.isDABValidated()) {
				oldSumDab = sum;

			}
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
		} else {
			if (oldSumTR != sum && planModel.isTRValidated()) {
				oldSumTR = sum;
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

	public int getAge() {
		// Spinner items are the strings from initArrays, so they parse as integers.
		return Integer.parseInt(spinnerAge.getSelectedItem().toString());
	}

	private String getName() {
		String name = "";

		if (txtName.getText() != null) {
			name = txtName.getText().toString();
		}

		return name;
	}

	private long getSumAssured() {

		// Long.MIN_VALUE marks the cached value as stale after a text change
		if (sumAssured == Long.MIN_VALUE)
			try {
				sumAssured = Long.parseLong(txtSumAssured.getText().toString());
			} catch (Exception e) {
				sumAssured = 0;
			}

		return sumAssured;
	}

	private int getBonus() {
		int bonus = 0;

		try {
			// Unparseable bonus text yields 0; getFAB and the rider getters treat bad input the
			// same way.
			bonus = Integer.parseInt(txtBonus.getText().toString());
		} catch (Exception ex) {

		}

		return bonus;
	}

	private int getFAB() {
		int fab = 0;

		try {
			fab = Integer.parseInt(txtFab.getText().toString());
		} catch (Exception ex) {

		}

		return fab;
	}

	private long getDABSum() {
		long sum = 0;

		try {
			sum = Long.parseLong(txtSumDAB.getText().toString());
		} catch (Exception ex) {

		}

		return sum;
	}

	private long getTRSum() {
		long sum = 0;

		try {
			sum = Long.parseLong(txtSumTR.getText().toString());
		} catch (Exception ex) {

		}

		return sum;
	}

	private long getCIRSum() {
		long sum = 0;

		try {
			sum = Long.parseLong(txtSumCIR.getText().toString());
		} catch (Exception ex) {

		}
		return sum;
	}

	private int getPpt() {
		return Integer.parseInt(spinnerPPT.getSelectedItem().toString());
	}

	private int getTerm() {
		return Integer.parseInt(spinnerTerm.getSelectedItem().toString());
	}

	public String getDate() {

		Calendar cal = GregorianCalendar.getInstance();

		// Calendar.MONTH counts from 0, so 1 is added. There is no zero padding, so day 5 of the
		// third month prints as "5/3/" followed by the year.
		String date = cal.get(Calendar.DATE) + "/"
				+ (cal.get(Calendar.MONTH) + 1) + "/"
				+ cal.get(Calendar.YEAR);

		return date;
	}

	private void setDABValue(String sum) {
		txtSumDAB.setText(sum);

	}

	private void setTRValue(String sum) {
		txtSumTR.setText("0");
		planModel.setSumTR(0L);
	}

	private void setCIRValue(String sum) {
		txtSumCIR.setText("0");
		planModel.setSumCIR(0L);
	}

	private void enableDisableCIR(boolean isEnabled) {

                txtSumCIR.setEnabled(false);
		txtSumCIR.setFocusable(false);
		txtSumCIR.setFocusableInTouchMode(false);
	}

	private void enableDisableTR(boolean isEnabled) {

                txtSumTR.setEnabled(false);
		txtSumTR.setFocusable(false);
		txtSumTR.setFocusableInTouchMode(false);
	}

	private void enableDisableDAB(boolean isEnabled) {
		// Enabled state and both focusable flags change together, so a disabled field cannot be
		// reached by touch or keyboard.
		txtSumDAB.setEnabled(isEnabled);
		txtSumDAB.setFocusable(isEnabled);
		txtSumDAB.setFocusableInTouchMode(isEnabled);

	}

	private void enableDisableAdvPre() {

		String mode = getMode();

		// Matches only the exact uppercase labels. When enabled, the advance premium count on the
		// model is reset to 0.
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

	private void enableDisabeAge(Bundle bundle) {
		// With PLAN_ADDED true, age and name come from the bundle and both fields are locked. Any
		// exception while presetting them is printed, and the fields are still locked.
		boolean isEnabled = bundle.getBoolean("PLAN_ADDED");

		if (isEnabled) {
			try {
				int age = bundle.getInt("AGE");
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerAge
						.getAdapter();

				int pos = adapter.getPosition(String.valueOf(age));
				spinnerAge.setSelection(pos);

				txtName.setText(bundle.getString("NAME"));

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		spinnerAge.setEnabled(!isEnabled);
		txtName.setEnabled(!isEnabled);
		txtName.setFocusable(!isEnabled);
		txtName.setFocusableInTouchMode(!isEnabled);
	}

	private void enableDisableButton(Bundle bundle) {
		// With PLAN_SPECIFIC true, Back is hidden and Preview shown. Both buttons run the same
		// onClick path.
		boolean isEnabled = bundle.getBoolean("PLAN_SPECIFIC");

		if (isEnabled) {
			btnBack.setVisibility(View.GONE);
			btnPreview.setVisibility(View.VISIBLE);
		}

	}

}
