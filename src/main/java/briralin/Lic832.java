/*
 * Collects and checks the inputs for plan 832: proposer name, child age, term, premium mode, sum
 * assured and DAB, TR and CIR rider sums. It then hands them back to the caller packed in a
 * MediumRes. onCreate builds one Model and passes it to PlanValue, Validator and Calculation, so
 * the validated flags that Validator sets on the model are the ones this activity reads. Choosing
 * an age rebuilds the term spinner. Choosing a term rebuilds PPT, bonus, FAB and which riders are
 * allowed. When a sum field loses focus it is validated, and editing its text clears its flag.
 * Back and Preview both run goBack, which packs the result only when every flag is set.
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

public class Lic832 extends Activity implements View.OnFocusChangeListener,
		AdapterView.OnItemSelectedListener, View.OnTouchListener, View.OnClickListener,
		TextView.OnEditorActionListener {
	private static MixCalc calculator;
	private static ProgressDialog myPd_ring = null;
	private EditText txtName;
	private String mode;

	private Spinner spinnerTerm;
	private Spinner spinnerAge;
	private Spinner spinnerPPT;
	private Spinner spinnerMode;
	private Spinner spinnerPreCount;
	private Spinner spinnerPAge;
	private Spinner spinnerStlmnt;
	private Spinner spinnerAPYear;
	private Spinner spinnerPWB;

	private CheckBox chkContinuation;

	private EditText txtSumAssured;
	private EditText txtSumDAB;
	private EditText txtSumTR;
	private EditText txtSumCIR;
	private EditText txtBonus;
	private EditText txtFab;

	TextView plan_tv;
	private static ArrayList<String> myPlanArray;
	private static ArrayList<String> myPlanNoArray;
	private String[] arrAge;

	private Button btnBack;
	private Button btnPreview;

	private Model planModel;
	private PlnaDefValues defVal;

	/**
	 * The -1 values are sentinels that no entered sum matches, so the first validation of each
	 * field always runs instead of being skipped as unchanged.
	 */
	private long oldSumAssured = -1;
	private int oldTerm = -1;
	private int term = 0;

	private long oldSumDab = -1;
	private long oldSumTR = -1;
	private long oldSumCIR = -1;
	private String oldMode = "";
	/**
	 * Long.MIN_VALUE means the cached sum assured is stale; getSumAssured re-parses the field when
	 * it sees it, and the text watcher puts it back on every edit.
	 */
	private long sumAssured = Long.MIN_VALUE;
	private Validator validator;

	private Bundle bundle;

	private Button planDetails;

	private ArrayList<MediumRes> premiumData;
	private Calculation premiumCalculator;

	/**
	 * Holds the last sum field that gained focus; goBack clears its focus so that field's
	 * loss-of-focus validation runs before the flags are checked.
	 */
	private View focusedView;

	private int plan;
	private ImageView img_info;
	/**
	 * Fraction of a year covered by one instalment of the chosen mode, and below it the number of
	 * instalments per year; both are set together in setModeYears.
	 */
	private double years = 1;

	private int modeFactor = 1;

	/**
	 * Set to true on the first edit of the sum assured field and never set back to false in this
	 * class.
	 */
	protected boolean isSumInitlized;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: initArrays must fill arrAge before initFields builds the age
		// adapter, views must be found before addListeners wires them, and enableDisabeAge looks
		// up positions in that adapter. The launching intent must carry a "bundle" extra, since
		// both enable methods read flags from it directly.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pform);
		bundle = getIntent().getBundleExtra("bundle");
		plan_tv = (TextView) findViewById(R.id.plan_no_txtv);
		plan_tv.setText("832 (New Children's Money Back Plan)");
		plan = 832;

		myPlanArray = new ArrayList<String>();
		myPlanNoArray = new ArrayList<String>();
		myPlanArray.add("832 (New Children's Money Back Plan)");
		myPlanNoArray.add("832");
		/* Define Arguments of all models */
		String BPTableName = "RATES_MB";
		String CIRTableName = "CRITICAL";
		String TRTableName = "TR";
		String PWBTableName = "PWB_832";
		String riderDefTableName = "SLRIDERMAS";
		String planDefTableName = "PLANS";
		String sumRebateTableName = "REBATE";
		// The app's private databases directory, built from the package name; every table named
		// above is read from here.
		String dbPath ="/data/data/" + getPackageName() + "/databases/";

		// Model Instance
		planModel = new Model(BPTableName, CIRTableName, TRTableName,
				PWBTableName, riderDefTableName, planDefTableName,
				sumRebateTableName, dbPath, plan);
		// The defaults, the validator and the calculator all share planModel, so limits, flags and
		// premiums stay consistent with one another.
		defVal = new PlanValue(getApplicationContext(),dbPath, planModel);
		validator = new Validator(getApplicationContext(), planModel, defVal);
		premiumCalculator = new Calculation(getApplicationContext(),defVal, planModel, validator);

		initArrays();
		initFields();
		addListeners();
		enableDisabeAge(bundle);
		enableDisableButton(bundle);

	}

	/**
	 * Builds one string per whole age from the minimum to the maximum, inclusive; for example a
	 * minimum of 0 and a maximum of 12 gives 13 entries, "0" through "12".
	 */
	private void initArrays() {

		int minAge = defVal.getAgeMin();
		int maxAge = defVal.getAgeMax();
		arrAge = new String[(maxAge - minAge) + 1];

		int index = 0;
		String age = null;
		for (int i = minAge; i <= maxAge; i++) {
			age = String.valueOf(i);
			arrAge[index++] = age;
		}
	}

	private void initFields() {

		img_info = (ImageView) findViewById(R.id.info_imageView);

		chkContinuation = (CheckBox) findViewById(R.id.conti_cb);
		spinnerAge = (Spinner) findViewById(R.id.cage_spinner);
		spinnerPAge = (Spinner) findViewById(R.id.age_spinner);
		spinnerTerm = (Spinner) findViewById(R.id.term_spinner);
		spinnerPPT = (Spinner) findViewById(R.id.ppt_spinner);
		spinnerPreCount = (Spinner) findViewById(R.id.nop_spin);
		spinnerMode = (Spinner) findViewById(R.id.mode_spinner);
		spinnerAPYear = (Spinner) findViewById(R.id.year_spin);
		spinnerPWB = (Spinner) findViewById(R.id.pwb_cir_spinner);
		spinnerStlmnt = (Spinner) findViewById(R.id.stlmnt_spinner);
		planDetails = (Button) findViewById(R.id.button2);

		// Has its own listener rather than the activity's onClick, so opening the plan details
		// never goes through the Back/Preview path.
		planDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Lic832.this, PlanDetails.class);
				in.putExtra("plan", 832);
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
		// Bonus and FAB start at "0" so getBonus and getFAB return 0 until a term is chosen and
		// fills them.
		txtBonus.setText("0");
		txtFab = (EditText) findViewById(R.id.fab_etxt);
		txtFab.setText("0");
		// The checkbox can never take keyboard focus, so tapping it does not take focus away from
		// a sum field.
		chkContinuation.setFocusable(false);
		chkContinuation.setFocusableInTouchMode(false);
		btnBack = (Button) findViewById(R.id.button1);
		btnPreview = (Button) findViewById(R.id.preview_btn);

	}

	private void addListeners() {
		// Each watcher knows its own field, so one class can clear the right model flag on every
		// edit.
		txtSumAssured.addTextChangedListener(new MyTextWatcher(txtSumAssured));
		txtSumDAB.addTextChangedListener(new MyTextWatcher(txtSumDAB));
		txtSumTR.addTextChangedListener(new MyTextWatcher(txtSumTR));
		txtSumCIR.addTextChangedListener(new MyTextWatcher(txtSumCIR));
		// The PPT spinner gets no listener; its value is only read through getPpt when results are
		// packed.
		spinnerTerm.setOnItemSelectedListener(this);
		spinnerMode.setOnItemSelectedListener(this);
		spinnerAPYear.setOnItemSelectedListener(this);
		spinnerPreCount.setOnItemSelectedListener(this);
		spinnerPWB.setOnItemSelectedListener(this);
		spinnerAge.setOnItemSelectedListener(this);
		spinnerStlmnt.setOnItemSelectedListener(this);

		// Losing focus on any of these four fields is what triggers its validation.
		txtSumAssured.setOnFocusChangeListener(this);
		txtSumDAB.setOnFocusChangeListener(this);
		txtSumTR.setOnFocusChangeListener(this);
		txtSumCIR.setOnFocusChangeListener(this);

		btnBack.setOnClickListener(this);
		btnPreview.setOnClickListener(this);

		// The touch listeners only recolour the button text; onTouch returns false, so the click
		// is still delivered to onClick.
		btnBack.setOnTouchListener(this);
		btnPreview.setOnTouchListener(this);

		chkContinuation.setOnClickListener(this);
	}

	private void goBack() {
		// Clearing focus fires onFocusChange(false) on the last edited field. If no field was ever
		// focused, the sum assured check is forced by calling the handler directly.
		if (focusedView != null)
			focusedView.clearFocus();
		else
			onFocusChange(txtSumAssured, false);
		planModel.setPpt(getPpt());
		Intent data = new Intent();
		Bundle bundleData = new Bundle();
		MediumRes bimData = new MediumRes();
		// Leaving requires a validated sum assured, age and riders and a non-zero sum.
		if (planModel.isSAValidated() && planModel.isAgeValidated()
				&& planModel.isDABValidated() && planModel.isTRValidated() && planModel.isCIRValidated()
				&& this.getSumAssured() != 0) {
			planModel.setSumDAB(getDABSum());
			planModel.setSumCIR(getCIRSum());
			planModel.setSumTR(getTRSum());
			// When the CIR sum is below the plan's CIR minimum, the calculator is reset before its
			// premiums are copied into the result.
			if (this.getCIRSum() < defVal.getCIRMin()) {
				premiumCalculator.resetPremiumCalculator();
			}
			initBundle(bimData);
			bundleData.putSerializable("bim", bimData);
			data.putExtra("bundle", bundleData);
			// The caller receives the MediumRes under key "bim", inside a Bundle stored as the
			// "bundle" extra, with the result code RESULT_CANCELED.
			setResult(RESULT_CANCELED, data);
			finish();
		} else {
			Toast.makeText(getApplicationContext(),
					"Some values are Invalid.Enter right values.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies the form values and the calculator's premiums into the MediumRes. Sums are narrowed
	 * to int, and the rider premium is rounded by Math.round, so 1234.5 becomes 1235.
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
		bimData.setRiderPremium((int) Math
				.round(premiumCalculator.getRiderPremium()));
		bimData.setTotalPremium(premiumCalculator.getTotalPremium());
		bimData.setSecondPremium(premiumCalculator.getSubYearPremium());
		bimData.setBasicPremiumWithoutTax((int) premiumCalculator
				.getSecondPremium());
		bimData.setBonus(getBonus());
		bimData.setFab(getFAB());
		bimData.setStlmntYr(getStlmntYr());
		bimData.setSumDAB((int) planModel.getSumDAB());
		bimData.setSumTR((int) planModel.getSumTR());
		bimData.setModeFactor(modeFactor);
		bimData.setDabPremium((int) CustomMath.round(
				premiumCalculator.getPremiumDAB(), 0));
	}

	/**
	 * The term spinner must already have a selection; for example, a term of 15 gives a PPT list
	 * holding only "15".
	 */
	private void initPPTSpinner() {
		defVal.setPpt();
		// only one ppt: the same as the selected term
		String[] arrPPT = { spinnerTerm.getSelectedItem().toString() };
		ArrayAdapter<String> adapterPPT = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrPPT);
		adapterPPT
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPPT.setAdapter(adapterPPT);

	}

	/**
	 * The mode is pushed to the model first so the term defaults are built for the current mode.
	 */
	private void initTermSpinner() {
			planModel.setMode(getMode());

			// terms from 1 until the child reaches age 25
			int max = 25 - Integer
					.parseInt(spinnerAge.getSelectedItem().toString());
			// A child aged 5 gives max 20 and terms "1" to "20". Age 25 gives an empty list and
			// any higher age a negative array size, so the age range must stay below 25.
			String[] arrTerm = new String[max];
			for (int i = 1; i <= max; i++) {
				arrTerm[i - 1] = String.valueOf(i);

			}
			defVal.setTerms();
			ArrayAdapter<String> adapterTerm = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, arrTerm);
			adapterTerm
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerTerm.setAdapter(adapterTerm);
			// Selecting the longest term runs the term branch of onItemSelected, which rebuilds
			// PPT, bonus, FAB and rider availability.
			spinnerTerm.setSelection(arrTerm.length - 1);
	}

	/**
	 * Maps the mode text to its yearly fraction; for example, Quarterly gives 0.25 and 4
	 * instalments. The three monthly variants share 1/12 and 12. Any other text leaves the
	 * previous values in place.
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
		}else if(mode.equalsIgnoreCase("Monthly")){
			years=0.08333333333333333;
			modeFactor = 12;
		}else if(mode.equalsIgnoreCase("Monthly ECS")){
			years=0.08333333333333333;
			modeFactor = 12;
		}else if(mode.equalsIgnoreCase("SSS")){
			years=0.08333333333333333;
			modeFactor = 12;
		}
		planModel.setModeYears(years);

	}

	private void enableDisabeAge(Bundle bundle) {

		// When the plan is added to an existing proposal, age and name are preset from the bundle
		// and then locked. Failures while presetting are printed and ignored, so the spinner keeps
		// its default.
		boolean isEnabled = bundle.getBoolean("PLAN_ADDED");

		if (isEnabled) {
			try {
				int age = bundle.getInt("AGE");
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerAge
						.getAdapter();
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
		// Plan-specific launches hide Back and show Preview; either button leads to the same
		// goBack logic.
		boolean isEnabled = bundle.getBoolean("PLAN_SPECIFIC");

		if (isEnabled) {
			btnBack.setVisibility(View.GONE);
			btnPreview.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * These helpers switch enabled state and focusability together, so a disabled rider field
	 * can't be focused and never runs its own validation.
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

	/**
	 * Day and month are not zero-padded, and the month is shifted by one because Calendar months
	 * start at zero.
	 */
	public String getDate() {
		Calendar cal = GregorianCalendar.getInstance();
		String date = cal.get(Calendar.DAY_OF_MONTH) + "/"
				+ (cal.get(Calendar.MONTH) + 1) + "/"
				+ cal.get(Calendar.YEAR);
		return date;
	}

	/**
	 * Validation runs only when the sum differs from the last accepted one and a term is selected.
	 * On failure, the refocus is posted so it runs after the current focus change has finished. On
	 * success, rider fields are enabled per the model, non-zero enabled rider sums are
	 * revalidated, empty or disabled ones are marked valid, FAB is refreshed, and the sum is
	 * remembered.
	 */
	private void validateSumAssured() {
		long sum = getSumAssured();
		if (oldSumAssured != sum && spinnerTerm.getSelectedItem() != null) {

			validator.validateSumAssured(sum);

			if (!planModel.isSAValidated()) {

				txtSumAssured.post(new Runnable() {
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

				// The FAB column is chosen from the sum before setFABValue reads the FAB default.
				planModel.setFABColumn(sum);
				if(txtSumDAB.isEnabled() && getDABSum() != 0) validateDAB(); else planModel.setDABValidated(true);
				if(txtSumTR.isEnabled() && getTRSum() != 0) validateTR(); else planModel.setTRValidated(true);
				if(txtSumCIR.isEnabled() && getCIRSum() != 0) validateCIR(); else planModel.setCIRValidated(true);

				setFABValue();
				oldSumAssured = sum;
			}
		} else if (oldSumAssured == sum)
			planModel.setSAValidated(true);

	}

	/**
	 * Resets the bonus default and then reads it back, so the field shows the value for the
	 * current model state.
	 */
	private void setBonusValue() {
		defVal.resetBonus();
		int bVal = defVal.getBonus();
		txtBonus.setText(String.valueOf(bVal));
	}

	private void setFABValue() {
		defVal.resetFab();
		int fabVal = defVal.getFab();
		txtFab.setText(String.valueOf(fabVal));
	}

	/**
	 * Each rider's flag is captured after age validation and written back after its field is
	 * toggled, so a focus loss caused by disabling a field cannot change that flag.
	 */
	private void validateAge() {

		validator.validateAge(this.getAge());
		boolean validated;

		validated = (planModel.isDABValidated());
		enableDisableDAB(planModel.isEnableDAB());
		planModel.setDABValidated(validated);

		validated = planModel.isTRValidated();
		enableDisableTR(planModel.isEnableTR());
		planModel.setTRValidated(validated);

		validated = planModel.isCIRValidated();
		enableDisableCIR(planModel.isEnableCIR());
		planModel.setCIRValidated(validated);

	}

	/**
	 * Sets the model's CIR flag from the typed sum; on failure, focus is posted back to the field.
	 */
	private void validateCIR() {
		long sum = getCIRSum();

		validator.validateCIR(sum);
		if (!planModel.isCIRValidated()) {
			txtSumCIR.post(new Runnable() {
				public void run() {
					txtSumCIR.requestFocus();
				}
			});
		} else {
			if (oldSumCIR != sum && planModel.isCIRValidated()) {
				oldSumCIR = sum;
			}
		}
		// A CIR sum of zero forces the PWB spinner back to its first entry, since PWB is only
		// allowed with a CIR sum.
		if (sum == 0)
			spinnerPWB.setSelection(0);
	}

	private void validateDAB() {
		long sum = getDABSum();

		validator.validateDAB(sum);
		if (!planModel.isDABValidated()) {

			txtSumDAB.post(new Runnable() {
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

	// =================================== GETTERS =================================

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
		return Integer.parseInt(spinnerAge.getSelectedItem().toString());
	}

	private String getName() {
		String name = "";
		if (txtName.getText() != null) {
			name = txtName.getText().toString();
		}
		return name;
	}

	/**
	 * Parses once and caches until the next edit; empty or non-numeric text gives 0, which is then
	 * also cached.
	 */
	private long getSumAssured() {
		if (sumAssured == Long.MIN_VALUE) {
			try {
				sumAssured = Long.parseLong(txtSumAssured.getText().toString());
			} catch (Exception e) {
				sumAssured = 0;
			}
		}
		return sumAssured;
	}

	/**
	 * Each of these parsers returns 0 for empty or non-numeric text, and a rider sum of 0 is
	 * treated elsewhere as no rider taken.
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
	 * These getters parse the selected spinner text as a number and need a selection to exist.
	 */
	private int getPpt() {
		return Integer.parseInt(this.spinnerPPT.getSelectedItem().toString());
	}

	private int getTerm () {
		return Integer.parseInt(this.spinnerTerm.getSelectedItem().toString());
	}

	private int getStlmntYr() {
		return Integer.parseInt(this.spinnerStlmnt.getSelectedItem().toString());
	}

	// =================================== SETTERS =================================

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

	// ===================================================================================================================================
	class MyTextWatcher implements TextWatcher {

		private View view;

		public MyTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Editing the sum assured clears its flag and drops the cached value, so the next
			// getSumAssured re-parses the field.
			if (view.getId() == txtSumAssured.getId()) {
				planModel.setSAValidated(false);
				sumAssured = Long.MIN_VALUE;
				isSumInitlized = true;
			} else if (view.getId() == txtSumDAB.getId()) {
				// Text of exactly "0" keeps the rider's flag. The term branch writes "0" into TR
				// and CIR and marks them valid, and without this check that written text would
				// undo it.
				if (!txtSumDAB.getText().toString().equals("0")) {
					planModel.setDABValidated(false);
				}
			} else if (view.getId() == txtSumTR.getId()) {
				if (!txtSumTR.getText().toString().equals("0"))
					planModel.setTRValidated(false);
			} else if (view.getId() == txtSumCIR.getId()) {
				if (!txtSumCIR.getText().toString().equals("0"))
					planModel.setCIRValidated(false);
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
	public void onClick(View v) {
		// The continuation checkbox is also registered here, but its id matches neither button, so
		// its clicks do nothing.
		if (v.getId() == btnBack.getId() || v.getId() == btnPreview.getId()) {
			// A sum of 0, including one from an empty or unparsable field, is stopped here with a
			// toast before goBack runs.
			if (this.getSumAssured() > 0) {
				goBack();
			} else {
				Toast.makeText(getApplicationContext(),
						"Please Enter Correct Details !", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = 0;

		if (v.getId() == btnBack.getId()) {
			// The button text turns red on press and black on release.
			action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				btnBack.setTextColor(Color.RED);

			} else if (action == MotionEvent.ACTION_UP) {
				btnBack.setTextColor(Color.BLACK);
			}
		} else if (v.getId() == btnPreview.getId()) {
			action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				btnPreview.setTextColor(Color.RED);

			} else if (action == MotionEvent.ACTION_UP) {
				btnPreview.setTextColor(Color.BLACK);
			}

		}
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == spinnerMode.getId()) {
			// The mode is always pushed to the model; the year fraction is recomputed only once a
			// term exists.
			mode = getMode();
			planModel.setMode(mode);

			if (oldMode != mode && spinnerTerm.getSelectedItem() != null) {
				setModeYears();
				oldMode = mode;
			}

		} else if (parent.getId() == spinnerTerm.getId()) {
			// The term is stored in the model first so that the PPT, bonus, FAB and rider lookups
			// after it use the new term.
			term = getTerm();
			planModel.setTerm(term);
			initPPTSpinner();
			setBonusValue();
			setFABValue();
			if (validator.isTRApplicable()) {
				enableDisableTR(true);
				txtSumAssured.clearFocus();
			}

			else {
				// When TR does not apply to this term, its sum is zeroed and marked valid before
				// the field is disabled, so it never blocks goBack.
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

		}

		else if (parent.getId() == spinnerPWB.getId()) {
			// YES counts only when a CIR sum is entered. For example, YES with a CIR of 0 resets
			// the spinner to its first entry and records PWB as not taken.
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
		} else if (parent.getId() == spinnerAge.getId()) {

			// A new age is validated and then rebuilds the terms, which in turn fires the term
			// branch above.
			planModel.setAge(getAge());

			validateAge();
			initTermSpinner();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (v.getId() == txtSumAssured.getId()) {
			// The sum assured is validated only while the age is valid; when it gains focus it is
			// recorded for goBack.
			if (!hasFocus && planModel.isAgeValidated()) {
				validateSumAssured();
			} else if (hasFocus) {
				focusedView = txtSumAssured;
			}
		} else if (v.getId() == txtSumDAB.getId()) {
			if (!hasFocus) {
				validateDAB();
			} else if (hasFocus) {
				// When a valid rider field gains focus, it is refilled with the sum stored in the
				// model.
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

}
