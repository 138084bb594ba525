/*
 * A data-entry form for plan 831 that gathers age, term, premium-paying term, mode, sum assured
 * and settlement year, and turns them into a premium result handed back to the calling screen.
 * onCreate builds one Model and then PlanValue, Validator and Calculation, each taking the earlier
 * ones, so all of them share that model's state. The activity itself listens to its spinners,
 * clicks, focus and touch, and each listener pushes its change into the model. A picked age
 * rebuilds the term list; a picked term refreshes bonus and FAB and rebuilds the PPT list; a
 * picked mode sets the instalment fraction and rebuilds the term list. On back or preview, goBack
 * validates and packs the computed premiums into a MediumRes.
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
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

public class Lic831 extends Activity implements
		OnFocusChangeListener, OnItemSelectedListener,
		OnTouchListener, OnClickListener, OnEditorActionListener {

	/**
	 * Watches the sum-assured field only. Each edit marks the sum as unvalidated and drops the
	 * cached value, so the next getSumAssured call re-reads the text. It then pushes the new sum
	 * into the model's FAB column.
	 */
	class MyTextWatcher implements TextWatcher {

		private View view;

		public MyTextWatcher(View view) {
			this.view = view;
		}

		public void afterTextChanged(Editable s) {
			if (this.view.getId() == txtSumAssured.getId()) {

				planModel.setSAValidated(false);
				// Without this reset, getSumAssured would keep returning the sum parsed before the
				// edit.
				sumAssured = Long.MIN_VALUE;
				isSumInitlized = true;
				planModel.setFABColumn(getSumAssured());
				// The FAB default is recalculated only for terms of 15 or more; with a shorter
				// term, txtFab keeps its current text.
				if (getTerm() >= 15) {
					setFABValue();
				}

			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	private static MixCalc calculator;

	private Validator validator;

	private Calculation premiumCalculator;

	private Model planModel;

	private ImageView img_info;

	private String[] arrAge;

	private int plan;

	private static ArrayList<String> myPlanArray;

	private static ArrayList<String> myPlanNoArray;

	private Bundle bundle;

	private TextView plan_tv;

	/**
	 * validateSumAssured compares this with the current sum: when they differ it runs the
	 * validator, and when they match it marks the sum valid without re-checking.
	 */
	private long oldSumAssured = -1;

	private int oldTerm = -1;

	private int term = 0;

	private String mode;

	private String oldMode = "";

	private Button btnBack, btnPreview;

	private CheckBox chkContinuation;

	private EditText txtName, txtSumAssured, txtBonus, txtFab;

	private Spinner spinnerAge, spinnerTerm, spinnerPPT, spinnerMode,
			spinnerPreCount, spinnerAPYear, spinnerStlmnt;

	/**
	 * Long.MIN_VALUE means "not parsed yet". getSumAssured fills this in and stores 0 when the
	 * text cannot be parsed.
	 */
	private long sumAssured = Long.MIN_VALUE;

	// fraction of a year covered by one premium instalment
	private double years = 1.0;

	/**
	 * This is set when the sum field gains focus. goBack clears that focus so that onFocusChange
	 * runs the sum validation.
	 */
	private View focusedView;

	protected boolean isSumInitlized;

	private Button planDetails;

	private TableLayout rider_tl;

	private static ProgressDialog myPd_ring = null;

	private ArrayList<MediumRes> premiumData;

	/**
	 * Number of instalments per year (1, 2, 4 or 12), set together with years in setModeYears and
	 * copied into MediumRes.
	 */
	private int modeFactor = 1;

	private PlnaDefValues defValues;

	EditText fabEditText;
	TextView fabTextview;

	EditText bonusEditText;
	TextView bonusTextview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);

		bundle = getIntent().getBundleExtra("bundle");
		plan_tv = (TextView) findViewById(R.id.plan_no_txtv);
		plan_tv.setText("831 (Jeevan Sangam Single Premium  Plan)");
		plan = 831;

		myPlanArray = new ArrayList<String>();
		myPlanNoArray = new ArrayList<String>();

		myPlanArray.add("831 (Jeevan Sangam Single Premium  Plan)");
		myPlanNoArray.add("831");

		String BPTableName = "RATES_ENDW";
		String CIRTableName = "CRITICAL";
		String TRTableName = "TR";
		String PWBTableName = "CRITICAL_PWB";
		String riderDefTableName = "SLRIDERMAS";
		String planDefTableName = "PLANS";
		String sumRebateTableName = "REBATE";
		// The app's private databases folder, built from the package name and handed to Model and
		// PlanValue.
		String dbPath = "/data/data/" + getPackageName() + "/databases/";

		planModel = new Model(BPTableName, CIRTableName, TRTableName,
				PWBTableName, riderDefTableName, planDefTableName,
				sumRebateTableName, dbPath, plan);

		defValues = new PlanValue(getApplicationContext(), dbPath, planModel);
		validator = new Validator(getApplicationContext(), planModel,
				defValues);
		premiumCalculator = new Calculation(getApplicationContext(), defValues,
				planModel, validator);

		initArrays();

		initFields();

		addListeners();

		enableDisabeAge(bundle);
		enableDisableButton(bundle);

	}

	/**
	 * Builds the age strings from the minimum to the maximum, both included; for example, minimum
	 * 18 and maximum 20 give {"18","19","20"}. If the maximum is below the minimum, the array size
	 * is negative and Java throws NegativeArraySizeException.
	 */
	private void initArrays() {
		int minAge = defValues.getAgeMin();
		int maxAge = defValues.getAgeMax();

		// Age Array
		arrAge = new String[maxAge - minAge + 1];
		for (int i = minAge, j = 0; j < arrAge.length; i++, j++) {
			arrAge[j] = String.valueOf(i);
		}
	}

	private void initFields() {

		img_info = (ImageView) findViewById(R.id.info_imageView);
		chkContinuation = (CheckBox) findViewById(R.id.conti_cb);

		// Initialize Spinner
		spinnerAge = (Spinner) findViewById(R.id.age_spinner);

		spinnerTerm = (Spinner) findViewById(R.id.term_spinner);
		spinnerPPT = (Spinner) findViewById(R.id.ppt_spinner);
		spinnerPreCount = (Spinner) findViewById(R.id.nop_spin);
		spinnerMode = (Spinner) findViewById(R.id.mode_spinner);
		spinnerAPYear = (Spinner) findViewById(R.id.year_spin);
		spinnerStlmnt = (Spinner) findViewById(R.id.stlmnt_spinner);

		bonusTextview = (TextView) findViewById(R.id.bonus_txtV);
		fabTextview = (TextView) findViewById(R.id.fab_txtV);

		fabEditText = (EditText) findViewById(R.id.fab_etxt);

		planDetails = (Button) findViewById(R.id.button2);

		// Only the view is hidden; txtFab still holds a value, which getFAB reads and initBundle
		// returns.
		fabTextview.setVisibility(EditText.GONE);
		fabEditText.setVisibility(EditText.GONE);

		bonusTextview.setText("Loyality");

		planDetails.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(Lic831.this, PlanDetails.class);
				in.putExtra("plan", 831);
				startActivity(in);
			}
		});

		ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrAge);
		adapterAge
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> adapterMode = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, defValues.getPlanModes());
		adapterMode
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerAge.setAdapter(adapterAge);

		spinnerMode.setAdapter(adapterMode);

		txtName = (EditText) findViewById(R.id.name_etxt);
		txtSumAssured = (EditText) findViewById(R.id.sum_etxt);

		txtBonus = (EditText) findViewById(R.id.bonus_etxt);
		// Starting at "0" lets getBonus and getFAB parse a number before any term has been chosen.
		txtBonus.setText("0");

		txtFab = (EditText) findViewById(R.id.fab_etxt);
		txtFab.setText("0");

		rider_tl = (TableLayout) findViewById(R.id.rider_tl);
		// Riders are not offered here, and initBundle sets the rider sums to zero to match.
		rider_tl.setVisibility(TableLayout.GONE);

		// Because the checkbox cannot take focus, tapping it leaves focus on the sum field instead
		// of firing that field's focus-loss validation.
		chkContinuation.setFocusable(false);
		chkContinuation.setFocusableInTouchMode(false);

		btnPreview = (Button) findViewById(R.id.preview_btn);
		btnBack = (Button) findViewById(R.id.button1);

	}

	/**
	 * The age, term and mode spinners have handling in onItemSelected; selections on the
	 * advance-year, premium-count and settlement spinners reach it but match no branch.
	 */
	private void addListeners() {
		txtSumAssured.addTextChangedListener(new MyTextWatcher(txtSumAssured));

		spinnerTerm.setOnItemSelectedListener(this);
		spinnerMode.setOnItemSelectedListener(this);
		spinnerAPYear.setOnItemSelectedListener(this);
		spinnerPreCount.setOnItemSelectedListener(this);
		spinnerAge.setOnItemSelectedListener(this);
		spinnerStlmnt.setOnItemSelectedListener(this);
		chkContinuation.setOnClickListener(this);
		txtSumAssured.setOnFocusChangeListener(this);
		img_info.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnPreview.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnPreview.setOnTouchListener(this);
	}

	// method to get back for final data
	private void goBack() {

		// Clearing focus fires onFocusChange(false), which validates the sum. If the field never
		// had focus, the handler is called directly so validation still happens before the check
		// below.
		if (focusedView != null)
			focusedView.clearFocus();
		else
			onFocusChange(txtSumAssured, false);

		// The PPT must be in the model before the premium calculator is reset and read.
		planModel.setPpt(getPpt());
		Intent data = new Intent();
		Bundle bundleData = new Bundle();
		MediumRes bimData = new MediumRes();

		// All three checks must pass: the sum was validated, the age was validated, and the parsed
		// sum is nonzero.
		if (planModel.isSAValidated() && planModel.isAgeValidated()
				&& (getSumAssured() != 0)) {
			premiumCalculator.resetPremiumCalculator();
			initBundle(bimData);
			bundleData.putSerializable("bim", bimData);
			data.putExtra("bundle", bundleData);
			// Returns with RESULT_CANCELED; the MediumRes travels under "bim" inside the bundle
			// stored as "bundle".
			setResult(Activity.RESULT_CANCELED, data);
			finish();
		} else {
			Toast.makeText(getApplicationContext(),
					"Some values are Invalid.Enter right values.",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Zeroes the CIR, DAB and TR rider sums first, so the DAB and TR sums copied below are 0. The
	 * premium figures are read from the calculator, which goBack has just reset.
	 */
	private void initBundle(MediumRes bimData) {
		planModel.setSumCIR(0L);
		planModel.setSumDAB(0L);
		planModel.setSumTR(0L);
		bimData.setName(getName());
		bimData.setStrDate(getDate());
		bimData.setAge(getAge());
		bimData.setPlan(getPlan());
		bimData.setTerm(getTerm());
		bimData.setPpt(getPpt());
		bimData.setMode(getMode());
		// The int cast keeps the low 32 bits, so a sum above 2147483647 wraps around.
		bimData.setSumAssured((int) getSumAssured());
		bimData.setBasicPremium(premiumCalculator.getBasicPremium());
		// Rounded to the nearest whole unit before the cast; for example, 1234.5 becomes 1235.
		bimData.setSecondPremium((int) Math.round(premiumCalculator
				.getSecondPremium()));
		bimData.setRiderPremium((int) Math.round(premiumCalculator
				.getRiderPremium()));
		bimData.setTotalPremium(premiumCalculator.getTotalPremium());
		bimData.setLoyality(getBonus());
		bimData.setFab(getFAB());
		bimData.setStlmntYr(getStlmntYr());
		bimData.setSumDAB((int) planModel.getSumDAB());
		bimData.setSumTR((int) planModel.getSumTR());
		bimData.setModeFactor(modeFactor);

		bimData.setDabPremium((int) CustomMath.round(
				premiumCalculator.getPremiumDAB(), 0));

	}

	/**
	 * Regenerates the PPT choices from the plan defaults after the term has been stored in the
	 * model; setting a new adapter replaces the current selection.
	 */
	private void initPPTSpinner() {
		defValues.setPpt();
		String[] arrPPT = defValues.getPpt();
		ArrayAdapter<String> adapterPPT = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrPPT);
		adapterPPT
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPPT.setAdapter(adapterPPT);
	}

	/**
	 * The mode goes into the model before setTerms so that the term list matches the current mode
	 * as well as the age.
	 */
	private void initTermSpinner() {
		planModel.setMode(getMode());
		defValues.setTerms();
		String[] arrTerm = defValues.getTerms();
		ArrayAdapter<String> adapterTerm = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrTerm);
		adapterTerm
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTerm.setAdapter(adapterTerm);
	}

	/**
	 * For example, Quarterly gives years 0.25 and modeFactor 4, and all three monthly variants
	 * give 1/12 and 12. A mode text that matches no branch keeps the previous values but is still
	 * pushed to the model.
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
			this.years = 0.0833333333333333333;
			modeFactor = 12;
		} else if (mode.equalsIgnoreCase("Monthly ECS")) {
			this.years = 0.0833333333333333333;
			modeFactor = 12;
		} else if (mode.equalsIgnoreCase("SSS")) {
			this.years = 0.0833333333333333333;
			modeFactor = 12;
		}
		planModel.setModeYears(this.years);
	}

	/**
	 * When PLAN_ADDED is true, age and name are prefilled from the bundle and locked; otherwise
	 * both stay editable. A failure while prefilling only prints a stack trace, and the locking
	 * still happens.
	 */
	private void enableDisabeAge(Bundle bundle) {
		boolean isEnabled = bundle.getBoolean("PLAN_ADDED");

		if (isEnabled) {
			try {
				int age = bundle.getInt("AGE");
				int pos = 0;
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerAge
						.getAdapter();
				pos = adapter.getPosition(String.valueOf(age));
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

	/**
	 * When PLAN_SPECIFIC is true, Back is hidden and Preview shown; otherwise both keep their
	 * layout visibility.
	 */
	private void enableDisableButton(Bundle extras) {
		boolean isEnabled = bundle.getBoolean("PLAN_SPECIFIC");

		if (isEnabled) {
			btnBack.setVisibility(Button.GONE);
			btnPreview.setVisibility(Button.VISIBLE);
		}

	}

	/**
	 * Matches the exact texts "YEARLY" and "HALF YEARLY". Enabling also resets the model's
	 * advance-premium count to 0; disabling leaves that count unchanged.
	 */
	private void enableDisableAdvPre() {
		String mode = getMode();
		if (mode.equals("YEARLY")
				|| mode.equals("HALF YEARLY")) {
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

	/**
	 * Builds day/month/year without zero padding. Calendar.MONTH starts at 0, hence the +1, so day
	 * 5 of the third month gives "5/3/" followed by the year.
	 */
	public String getDate() {
		Calendar cal = GregorianCalendar.getInstance();
		String date = cal.get(Calendar.DATE) + "/" + (cal.get(Calendar.MONTH) + 1)
				+ "/" + cal.get(Calendar.YEAR);
		return date;
	}

	// method to validate sumassured value
	private void validateSumAssured() {

		// Validation runs only when the sum has changed and a term is selected, because the
		// validator's rules depend on the term. A changed sum with no term selected is left as it
		// is.
		long sum = getSumAssured();

		if ((oldSumAssured != sum) && (spinnerTerm.getSelectedItem() != null)) {
			validator.validateSumAssured(sum);

			// Setting Focus to SumAssured TextBox
			if (!planModel.isSAValidated()) {
				// Posting defers the focus request until the current focus change has finished, so
				// the invalid field gets focus back.
				txtSumAssured.post(new Runnable() {
					public void run() {
						txtSumAssured.requestFocus();
					}
				});
			}
		} else if (oldSumAssured == sum) {
			planModel.setSAValidated(true);
		}

	}

	// method to set bonus value
	private void setBonusValue() {
		// The bonus is recalculated from the model's current term before it is read.
		defValues.resetBonus();
		int bVal = defValues.getBonus();
		txtBonus.setText(String.valueOf(bVal));
	}

	private void setFABValue() {
		defValues.resetFab();
		int fabVal = defValues.getFab();
		txtFab.setText(String.valueOf(fabVal));
	}

	// method to validate age value
	private void validateAge() {
		validator.validateAge(getAge());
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

		// Parses the selected age string; this throws if nothing is selected.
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
	 * Parses lazily, turns empty or non-numeric text into 0, and caches the result until the text
	 * watcher resets it to the sentinel.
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
	 * Any parse failure, such as empty text, leaves 0.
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

	/**
	 * These spinner getters parse the selected item directly and throw if it is missing or not
	 * numeric.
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

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Returning false leaves the editor action to the default handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Back and Preview both go through goBack; a sum of zero, including one from unparseable
		// text, is refused with a toast.
		if (v.getId() == btnBack.getId() || v.getId() == btnPreview.getId()) {
			if (getSumAssured() > 0) {
				goBack();
			} else
				Toast.makeText(getApplicationContext(),
						"Please Enter Correct Details !", Toast.LENGTH_SHORT)
						.show();
		}

		else if (v.getId() == chkContinuation.getId()) {
			if (chkContinuation.isChecked()) {
				planModel.setAdvPreContinuation(true);
			} else {
				planModel.setAdvPreContinuation(false);
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The text turns red while pressed and black on release. Returning false lets the touch go
		// on to the click listener.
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
			mode = getMode();
			planModel.setMode(mode);
			// At startup the term spinner has no adapter, so this branch is skipped until the age
			// branch has filled the term list.
			if ((oldMode != mode) && (spinnerTerm.getSelectedItem() != null)) {

				setModeYears();
				enableDisableAdvPre();
				oldMode = mode;
				initTermSpinner();

			}
		} else if (arg0.getId() == spinnerTerm.getId()) {
			term = getTerm();
			planModel.setTerm(term);
			// Each term selection refreshes bonus and FAB from the new term and rebuilds the PPT
			// list, which depends on that term.
			setBonusValue();
			setFABValue();

			initPPTSpinner();

			if (this.oldTerm != term) {

				this.oldTerm = term;

			}
		} else if (arg0.getId() == spinnerAge.getId()) {
			// The term list is rebuilt after the age is stored and validated, because the allowed
			// terms depend on the age.
			planModel.setAge(getAge());
			validateAge();
			initTermSpinner();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == txtSumAssured.getId()) {
			// The sum is validated on focus loss only after the age has passed validation; gaining
			// focus just records the field for goBack.
			if (!hasFocus && planModel.isAgeValidated()) {

				validateSumAssured();

			} else if (hasFocus) {

				focusedView = txtSumAssured;

			}
		}
	}

}
