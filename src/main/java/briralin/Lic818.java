/*
 * Drives a pension-plan quote form: it builds a Model from database table names, then PlanValue
 * defaults, a Validator and a Calculation that share that Model. The form fills its spinners and
 * pushes each selection into the model. Each sum field is checked when it loses focus. Editing a
 * sum field clears its validated flag in the model, and validation sets the flag again, so the
 * flags always describe the latest accepted values. Back and Preview both call goBack, which packs
 * the form and the calculator's premiums into a MediumRes and finishes only when all four flags
 * hold and the sum assured is not zero.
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
 * The activity is the listener for focus, spinner, click and touch events on several views, and
 * each callback picks its branch by comparing view ids.
 */
public class Lic818 extends Activity implements View.OnFocusChangeListener,
		AdapterView.OnItemSelectedListener, View.OnTouchListener, View.OnClickListener,
		TextView.OnEditorActionListener {
	private Spinner spinnerAge;

	private Spinner spinnerTerm, spinnerMode, spinnerPWB;

	private Spinner spinnerAPYear, spinnerPPT;

	private CheckBox chkContinuation;

	private EditText txtSumAssured, txtBonus;

	private EditText txtComm_amnt;

	private Spinner spinnerPreCount;

	private Spinner spinnerAnn_Option;
	
	private Spinner spinnerAnn_mode;

	private EditText txtSumDAB, txtSumTR, txtSumCIR;

	private String[] arrAge;
	
	private EditText txtName;

	TextView plan_tv;

	private PlnaDefValues defVal;

	private static MixCalc calculator;

	private static ArrayList<String> myPlanArray,myPlanNoArray;

	private Model planModel;

	private Validator validator;

	private Calculation premiumCalculator;

	private ImageView img_info;

	private EditText txtFab;

	/**
	 * Last sum assured that passed validation, or -1 before any did; an unchanged sum skips the
	 * validator.
	 */
	private long oldSumAssured = -1;

	private int oldTerm = -1;

	/**
	 * Term last pushed into the model by the term spinner.
	 */
	private int term = 0;

	private long oldSumDab = -1;

	private long oldSumTR = -1;

	private long oldSumCIR = -1;

	private static ProgressDialog myPd_ring = null;

	protected boolean isSumInitlized;

	private String mode;

	/**
	 * Mode last applied to the term list; the empty start value never matches a spinner item.
	 */
	private String oldMode = "";

	/**
	 * Cached parse of the sum-assured text; Long.MIN_VALUE marks it stale, and MyTextWatcher
	 * resets it on every edit.
	 */
	private long sumAssured = Long.MIN_VALUE;

	private int plan = 0;

	private Button btnBack, btnPreview;
	
	private Button planDetails;
	
	private View focusedView;

	private Bundle bundle;

	private ArrayList<MediumRes> premiumData;

	/**
	 * Fraction of a year one installment covers, set by setModeYears and passed to the model.
	 */
	private double years = 1;
	
	/* Premium Mode Factor */
	private int modeFactor = 1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_pension);

		/* Bundle */
		bundle = getIntent().getBundleExtra("bundle");

		/* My Plan */
		plan_tv = (TextView) findViewById(R.id.plan_no_txtv);
		plan_tv.setText("818 (New Jeevan Nidhi)");
		plan = 818;
		myPlanArray = new ArrayList<String>();
		myPlanNoArray = new ArrayList<String>();
		
		myPlanArray.add("818 (New Jeevan Nidhi)");
		myPlanNoArray.add("818");
	
		/* Model Creation Start */

		String BPTableName = "RATES_PEN", CIRTableName = "CRITICAL", TRTableName = "TR", PWBTableName = "CRITICAL_PWB", riderDefTableName = "SLRIDERMAS", planDefTableName = "PLANS", sumRebateTableName = "REBATE";
		// The app's default SQLite database folder, where the tables named above are read.
		String dbPath = "/data/data/" + getPackageName() + "/databases/";

		// The order matters: PlanValue, Validator and Calculation all take this model, and the
		// last two also take defVal.
		planModel = new Model(BPTableName, CIRTableName, TRTableName,
				PWBTableName, riderDefTableName, planDefTableName,
				sumRebateTableName, dbPath, plan);

		defVal = new PlanValue(getApplicationContext(), dbPath,
				planModel);

		validator = new Validator(getApplicationContext(), planModel,
				defVal);

		premiumCalculator = new Calculation(getApplicationContext(),
				defVal, planModel, validator);

		/* Model Creation End */

		initArrays();

		initFields();

		addListeners();
		
		// Runs after initFields, because it selects an item in the age spinner's adapter.
		enableDisabeAge(bundle);
		
		// The method reads the bundle field set above, not its parameter; here both are the same
		// object.
		enableDisableButton(bundle);
	}

	/** Initialising arrays */
	private void initArrays() {

		int minAge = defVal.getAgeMin();
		int maxAge = defVal.getAgeMax();
		// Bounds are inclusive; for example, a minimum of 18 and a maximum of 65 give 48 entries,
		// "18" to "65".
		arrAge = new String[maxAge - minAge + 1];
		int j = 0;
		for (int i = minAge; i <= maxAge; i++, j++) {
			arrAge[j] = String.valueOf(i);
		}
	}

	/** Initiate fields and all required objects **/
	private void initFields() {

		img_info = (ImageView) findViewById(R.id.info_imageView);

		chkContinuation = (CheckBox) findViewById(R.id.conti_cb);

		spinnerAge = (Spinner) findViewById(R.id.age_spinner);

		spinnerTerm = (Spinner) findViewById(R.id.term_spinner);

		spinnerPPT = (Spinner) findViewById(R.id.ppt_spinner);

		spinnerPreCount = (Spinner) findViewById(R.id.nop_spin);

		spinnerMode = (Spinner) findViewById(R.id.mode_spinner);

		spinnerAPYear = (Spinner) findViewById(R.id.year_spin);
		
		spinnerAnn_Option = (Spinner) findViewById(R.id.annuity_option_spin);

		spinnerAnn_mode = (Spinner) findViewById(R.id.annuity_mode_spin);
		
		spinnerPWB = (Spinner) findViewById(R.id.pwb_cir_spinner);

		planDetails = (Button) findViewById(R.id.button2);

		planDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(Lic818.this, PlanDetails.class);
				in.putExtra("plan", 818);
				startActivity(in);
			}
		});

		// Only age and mode get adapters here; the term and PPT spinners get theirs from
		// initTermSpinner and initPPTSpinner once selections arrive.
		ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, arrAge);

		adapterAge
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> adapterMode = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, defVal
						.getPlanModes());

		adapterMode
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerAge.setAdapter(adapterAge);

		spinnerMode.setAdapter(adapterMode);

		/*
		 * Text Views or Edit Text
		 */

		txtName = (EditText) findViewById(R.id.name_etxt);
		
		txtSumAssured = (EditText) findViewById(R.id.sum_etxt);

		txtSumDAB = (EditText) findViewById(R.id.dab_etxt);
		txtSumDAB.setTextColor(Color.BLACK);

		txtSumCIR = (EditText) findViewById(R.id.cir_etxt);
		txtSumCIR.setTextColor(Color.BLACK);

		txtSumTR = (EditText) findViewById(R.id.tr_etxt);
		txtSumTR.setTextColor(Color.BLACK);

		txtBonus = (EditText) findViewById(R.id.bonus_etxt);
		// Bonus and FAB start at "0", so getBonus and getFAB return 0 before defaults are
		// computed.
		txtBonus.setText("0");

		txtFab = (EditText) findViewById(R.id.fab_etxt);
		txtFab.setText("0");

		txtComm_amnt = (EditText) findViewById(R.id.com_etxt);
		// Default commutation amount, read back through getComm_amnt.
		txtComm_amnt.setText("33.3");

		// A non-focusable checkbox does not take focus from a sum field when tapped.
		chkContinuation.setFocusable(false);
		chkContinuation.setFocusableInTouchMode(false);

		btnBack = (Button) findViewById(R.id.button1);
		btnPreview = (Button) findViewById(R.id.preview_btn);
		
	}

	/**
	 * Adding listener to fields
	 */
	private void addListeners() {

		// Each sum field gets its own watcher, which remembers the view it serves.
		txtSumAssured.addTextChangedListener(new MyTextWatcher(txtSumAssured));

		txtSumDAB.addTextChangedListener(new MyTextWatcher(txtSumDAB));

		txtSumTR.addTextChangedListener(new MyTextWatcher(txtSumTR));

		txtSumCIR.addTextChangedListener(new MyTextWatcher(txtSumCIR));

		// The term spinner reports nothing until initTermSpinner gives it an adapter. A mode
		// selection made before then skips the mode-dependent setup.
		spinnerTerm.setOnItemSelectedListener(this);
		spinnerMode.setOnItemSelectedListener(this);
		spinnerAPYear.setOnItemSelectedListener(this);
		spinnerPreCount.setOnItemSelectedListener(this);
		spinnerPWB.setOnItemSelectedListener(this);
		
		spinnerAge.setOnItemSelectedListener(this);
		spinnerAnn_mode.setOnItemSelectedListener(this);
		spinnerAnn_Option.setOnItemSelectedListener(this);

		// Losing focus on any of these fields runs that field's validation in onFocusChange.
		txtSumAssured.setOnFocusChangeListener(this);
		txtSumDAB.setOnFocusChangeListener(this);
		txtSumTR.setOnFocusChangeListener(this);
		txtSumCIR.setOnFocusChangeListener(this);
		
		btnBack.setOnClickListener(this);
		
		chkContinuation.setOnClickListener(this);
		
		btnPreview.setOnClickListener(this);

		// Touch listeners only recolor the buttons; clicks go through onClick.
		btnBack.setOnTouchListener(this);
		btnPreview.setOnTouchListener(this);
	}

	/**
	 * When back clicked
	 */
	private void goBack() {
		// Clearing focus fires onFocusChange(false), so a pending edit is validated before the
		// flags are read. When no field has had focus, the sum assured is validated directly.
		if (focusedView != null)
			focusedView.clearFocus();
		else
			onFocusChange(txtSumAssured, false);

		planModel.setPpt(getPpt());

		Intent data = new Intent();

		Bundle bundleData = new Bundle();


		MediumRes bimData = new MediumRes();


		// If any flag is false, nothing is returned and the form stays open; the failed validator
		// has already posted a focus request to its field.
		if (planModel.isSAValidated() && planModel.isDABValidated()
				&& planModel.isTRValidated() && planModel.isCIRValidated()) {
			
		
			planModel.setSumAssured(getSumAssured());
			planModel.setSumDAB(getDABSum());
			planModel.setSumCIR(getCIRSum());
			planModel.setSumTR(getTRSum());
			
			if(getSumAssured() != 0)
			{
			
			// A CIR sum below the plan minimum resets the calculator before initBundle reads its
			// premiums.
			if(getCIRSum() < defVal.getCIRMin())
			{
				premiumCalculator.resetPremiumCalculator();
			}
			
			initBundle(bimData);

			bundleData.putSerializable("bim", bimData);
			data.putExtra("bundle", bundleData);
			// The result goes back with the RESULT_CANCELED code and the MediumRes stored under
			// "bim" inside "bundle".
			setResult(RESULT_CANCELED, data);
			finish();
			
		} 
			else {
			Toast.makeText(getApplicationContext(),
					"Sum Assured Value Should Not be Zero.",
					Toast.LENGTH_SHORT).show();
		}

		} 
	}
	/**
	 * @param bimData
	 */
	private void initBundle(MediumRes bimData) {
		bimData.setName(getName());
		bimData.setStrDate(getDate());
		bimData.setAge(getAge());
		bimData.setPlan(getPlan());
		bimData.setTerm(getTerm());
		bimData.setPpt(getPpt());
		bimData.setMode(getMode());
		bimData.setAnnuity_mode(getAnnuityMode());
		bimData.setAnnuity_option(getAnnuityOption());
		bimData.setCommutation_amnt(getComm_amnt());
		// The int cast keeps the low 32 bits, so a sum above 2,147,483,647 would not survive as
		// entered.
		bimData.setSumAssured((int)getSumAssured());
		bimData.setBasicPremium(premiumCalculator.getBasicPremium());
		// Math.round rounds the rider premium to the nearest whole number before the cast.
		bimData.setRiderPremium((int) Math.round(premiumCalculator.getRiderPremium()));
		bimData.setTotalPremium(premiumCalculator.getTotalPremium());
		bimData.setSubYearPremium(premiumCalculator.getSubYearPremium());
		bimData.setBonus(getBonus());
		bimData.setFab(getFAB());
		bimData.setSumDAB((int) planModel.getSumDAB());
		bimData.setSumTR((int) planModel.getSumTR());
		// Installments per year from setModeYears; it stays 1 if no known mode was applied.
		bimData.setModeFactor(modeFactor);
		bimData.setDabPremium((int) CustomMath.round(premiumCalculator.getPremiumDAB(),0));
	}

	/**
	 * Initialise PPT Spinner
	 */
	private void initPPTSpinner() {

		// The term has already been pushed into the model when this runs, so defVal recomputes the
		// PPT list before getPpt reads it.
		defVal.setPpt();

		String[] arrPPT = defVal.getPpt();

		ArrayAdapter<String> adapterPPT = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrPPT);

		adapterPPT
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerPPT.setAdapter(adapterPPT);
	}

	/**
	 * Initialise Term Spinner
	 */
	private void initTermSpinner() {

		// The model needs the current mode before defVal recomputes the term list.
		planModel.setMode(getMode());

		defVal.setTerms();

		String[] arrTerm = defVal.getTerms();

		ArrayAdapter<String> adapterTerm = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, arrTerm);

		adapterTerm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// The new adapter's selection arrives in onItemSelected, which pushes the term and
		// rebuilds the PPT, bonus and FAB values.
		spinnerTerm.setAdapter(adapterTerm);

	}


	/**
	 * Set Year According to mode
	 */
	private void setModeYears() {

		// This local shadows the mode field and is read from the spinner directly.
		String mode = spinnerMode.getSelectedItem().toString();

		// years is the fraction of a year one installment covers; modeFactor is installments per
		// year. For example, Quarterly gives 0.25 and 4, and Monthly gives 1/12 ≈ 0.0833 and 12.
		// Single is paid once, like Yearly. Any other mode text keeps the previous values.
		if (mode.equalsIgnoreCase("Yearly") || mode.equalsIgnoreCase("Single")) {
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

		// The model gets the installment fraction even when the mode text matched no branch.
		planModel.setModeYears(years);

	}

	/**
	 * Controls age and name
	 * @param bundle
	 */
	private void enableDisabeAge(Bundle bundle)
	{
		// PLAN_ADDED means age and name come from the bundle and are locked on the form.
		boolean isEnabled = bundle.getBoolean("PLAN_ADDED");
		
		if (isEnabled) {
			try {
				int age = bundle.getInt("AGE");
				
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerAge.getAdapter();
				
				// ArrayAdapter.getPosition returns -1 when the age is not in the generated range.
				int pos = adapter.getPosition(String.valueOf(age));
				
				spinnerAge.setSelection(pos);
				
				txtName.setText(bundle.getString("NAME"));

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Without PLAN_ADDED, age and name stay editable.
		spinnerAge.setEnabled(!isEnabled);
		txtName.setEnabled(!isEnabled);
		txtName.setFocusable(!isEnabled);
		txtName.setFocusableInTouchMode(!isEnabled);
	}
	
	/**
	 * Control Button
	 * @param extras
	 */
	private void enableDisableButton(Bundle extras)	{
		
		// PLAN_SPECIFIC swaps Back for Preview; both buttons lead to the same onClick path.
		boolean isEnabled = bundle.getBoolean("PLAN_SPECIFIC");
		
		if(isEnabled)
		{
			btnBack.setVisibility(View.GONE);
			
			btnPreview.setVisibility(View.VISIBLE);

		}
	}
	/**
	 * 
	 * @param isEnabled
	 */
	private void enableDisableCIR(boolean isEnabled) {
		
		// Focusability is switched with enabled state, so a disabled field cannot receive focus,
		// and one that loses focusability loses its focus.
		txtSumCIR.setEnabled(isEnabled);
		txtSumCIR.setFocusable(isEnabled);
		txtSumCIR.setFocusableInTouchMode(isEnabled);
	}

	/**
	 * 
	 * @param isEnabled
	 */
	private void enableDisableTR(boolean isEnabled) {
		txtSumTR.setEnabled(isEnabled);
		txtSumTR.setFocusable(isEnabled);
		txtSumTR.setFocusableInTouchMode(isEnabled);
	}

	/**
	 * 
	 * @param isEnabled
	 */
	private void enableDisableDAB(boolean isEnabled) {
		
		txtSumDAB.setEnabled(isEnabled);
		txtSumDAB.setFocusable(isEnabled);
		txtSumDAB.setFocusableInTouchMode(isEnabled);
	}

	/**
	 * Advance premium controls are only available for yearly and half yearly modes
	 */
	private void enableDisableAdvPre() {

		String mode = getMode();
		
		// Unlike setModeYears, this comparison is exact-case, so the spinner text must read
		// "YEARLY" or "HALF YEARLY".
		if ((mode.equals("YEARLY") || mode.equals("HALF YEARLY"))) {

			spinnerAPYear.setEnabled(true);

			spinnerPreCount.setEnabled(true);

			chkContinuation.setEnabled(true);
			
			// Entering an eligible mode resets the advance premium count to 0.
			planModel.setAdvPreCount(0);

		} else {

			spinnerAPYear.setEnabled(false);

			spinnerPreCount.setEnabled(false);

			chkContinuation.setEnabled(false);

		}

	}

	/**
	 * 
	 * @return current date as day/month/year
	 */
	public String getDate() {
		Calendar cal = GregorianCalendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1. The parts are not zero-padded, so the fifth
		// day of the third month gives "5/3/" followed by the year.
		String date = cal.get(Calendar.DATE) + "/"
		+ (cal.get(Calendar.MONTH) + 1)+"/" +
		cal.get(Calendar.YEAR);
		return date;
	}

	/**
	 * 
	 */
	private void validateSumAssured() {
		long sum = getSumAssured();
		
		// The validator runs only for a changed sum and only once the term spinner has a
		// selection.
		if (oldSumAssured != sum && spinnerTerm.getSelectedItem() != null) {

			validator.validateSumAssured(sum);

			if (!planModel.isSAValidated()) {
				// The focus request is posted, so it runs after the focus change that triggered
				// this check has finished.
				txtSumAssured.post(new Runnable() {
					@Override
					public void run() {
						txtSumAssured.requestFocus();

					}

				});
			} 
			
			else {
				
				if (getSumAssured() < defVal.getTRMin()) {	
					enableDisableTR(false);
				}

				// Single mode takes no riders, so all three rider sums are zeroed and locked.
				if (getMode().equalsIgnoreCase("single")) {

					enableDisableDAB(false);
					setDABValue("0");

					enableDisableTR(false);
					setTRValue("0");

					enableDisableCIR(false);
					setCIRValue("0");

				} else {

					enableDisableDAB(planModel.isEnableDAB());
					enableDisableTR(planModel.isEnableTR());
					enableDisableCIR(planModel.isEnableCIR());

				}

				// The model's FAB column depends on the accepted sum, and setFABValue below reads
				// the new value.
				planModel.setFABColumn(sum);

				// A newly accepted sum assured checks the rider sums entered again.
				if(txtSumDAB.isEnabled() && getDABSum() != 0) validateDAB(); else planModel.setDABValidated(true);
				if(txtSumTR.isEnabled() && getTRSum() != 0) validateTR(); else planModel.setTRValidated(true);
				if(txtSumCIR.isEnabled() && getCIRSum() != 0) validateCIR(); else planModel.setCIRValidated(true);
				setFABValue();

				oldSumAssured = sum;
			}
		}

		else if (oldSumAssured == sum) {
			planModel.setSAValidated(true);
		}

	}

	/**
	 * 
	 */
	private void ValidateSingleSumAssured() {

		long sum = getSumAssured();
		
		if (oldSumAssured != sum && spinnerTerm.getSelectedItem() != null) {

			// The single-mode minimum is a fixed 150000 here, not a validator rule. For example,
			// 100000 shows the toast and returns focus, while 150000 passes.
			if(sum < 150000)
			{
				Toast.makeText(getApplicationContext(), "Minimum Sum Assured is 1,50,000 for Single Mode.",
						Toast.LENGTH_SHORT)
						.show();

				txtSumAssured.post(new Runnable() {
					@Override
					public void run() {

						txtSumAssured.requestFocus();

					}
				});
			}

			else {

				enableDisableDAB(false);
				setDABValue("0");

				enableDisableTR(false);
				setTRValue("0");

				enableDisableCIR(false);
				setCIRValue("0");

				// A passing single-mode sum marks all four flags valid at once, because every
				// rider has just been set to 0.
				planModel.setFABColumn(sum);

				planModel.setSAValidated(true);
				planModel.setDABValidated(true);
				planModel.setTRValidated(true);
				planModel.setCIRValidated(true);

				setFABValue();

				oldSumAssured = sum;
			}
		}

		else if (oldSumAssured == sum) {
			planModel.setSAValidated(true);
		}

	}	

	/**
	 * 
	 */
	private void setBonusValue() {
		// Defaults are reset, then read back into the bonus field, which getBonus parses later.
		defVal.resetBonus();

		int bVal = defVal.getBonus();

		txtBonus.setText(String.valueOf(bVal));
	}

	private void setFABValue() {
		// Runs after a term change or an accepted sum, so the shown FAB follows the current model.
		defVal.resetFab();

		int fabVal = defVal.getFab();

		txtFab.setText(String.valueOf(fabVal));
	}

	/**
	 * 
	 */
	private void validateAge() {

		// The validator may change which riders are enabled for this age.
		validator.validateAge(getAge());

		// Setting a focused field non-focusable makes it lose focus, which would run its
		// validation in onFocusChange. Saving and restoring each flag keeps the result validateAge
		// produced.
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

	/**
	 * 
	 */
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
		
		// A zero CIR sum resets the PWB spinner to its first item, because onItemSelected accepts
		// "YES" there only with a CIR sum.
		if(sum == 0)
		{
			spinnerPWB.setSelection(0);
		}
		
		
	}

	/**
	 * 
	 */
	private void validateDAB() {
		long sum = getDABSum();

		validator.validateDAB(sum);

		// On failure, the flag stays false and focus is posted back to the DAB field.
		if (!planModel.isDABValidated()) {
			txtSumDAB.post(new Runnable() {

				@Override
				public void run() {
					txtSumDAB.requestFocus();
				}

			});
		} 
		
		else if (oldSumDab != sum && planModel.isDABValidated()) {
			oldSumDab = sum;
		}

	}

	/**
	 * 
	 */
	private void validateTR() {
		long sum = getTRSum();
		
		validator.validateTR(sum);

		// On failure, the flag stays false and focus is posted back to the TR field.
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
		// Age items come from initArrays and are always numeric text.
		return Integer.parseInt(spinnerAge.getSelectedItem().toString());
	}

	public String getAnnuityMode() {
		return spinnerAnn_mode.getSelectedItem().toString();
	}
	public String getAnnuityOption() {
		return spinnerAnn_Option.getSelectedItem().toString();
	}
	
	private double getComm_amnt() {
		
		double comm_amnt = 0;
		
		try {
			// Empty or non-numeric text leaves the amount at 0.
			comm_amnt = Double.parseDouble(txtComm_amnt.getText().toString());
		} catch (Exception e) {
		}
		
		return comm_amnt;
	}

	private String getName() {
		String name = "";
		
		if(txtName.getText()!=null)
			name =  txtName.getText().toString();
		
		return name;
	}
	
	private long getSumAssured() {
		// The text is parsed once per edit. Empty or non-numeric text caches 0 until MyTextWatcher
		// marks the cache stale, so onClick then shows its toast.
		if (sumAssured == Long.MIN_VALUE) {
			try {
				sumAssured = Long.parseLong(
						txtSumAssured.getText().toString());
			} catch (Exception e) {
				sumAssured = 0;
			}
		}

		return sumAssured;
	}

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
			fab = Integer.parseInt(
					txtFab.getText().toString());
		} catch (Exception e) {
		}
		return fab;
	}

	/**
	 * Empty text reads as 0, which validateSumAssured treats as no rider.
	 */
	private long getDABSum() {
		long sum = 0;
		try {
			sum = Long.parseLong(
					txtSumDAB.getText().toString());
		} catch (Exception e) {
		}
		return sum;
	}

	private long getTRSum() {
		long sum = 0;
		try {
			sum = Long.parseLong(
					txtSumTR.getText().toString());
		} catch (Exception e) {
		}
		return sum;
	}
	
	private long getCIRSum() {

		long sum = 0;
		try {
			sum = Long.parseLong(
					txtSumCIR.getText().toString());
		} catch (Exception e) {
		}
		return sum;
		
	}

	private int getPpt() {
		return Integer.parseInt(spinnerPPT.getSelectedItem().toString());
	}

	private int getTerm() {
		return Integer.parseInt(spinnerTerm.getSelectedItem().toString());
	}

	private void setDABValue(String sum) {
		// Only the text changes here; unlike the TR and CIR setters, the model's DAB sum is not
		// updated.
		txtSumDAB.setText(sum);
	}

	private void setTRValue(String sum) {
		txtSumTR.setText(sum);
		// The text set above is parsed back and pushed into the model.
		planModel.setSumTR(getTRSum());
	}

	private void setCIRValue(String sum) {
		txtSumCIR.setText(sum);
		planModel.setSumCIR(getCIRSum());
	}

	/*********************************************************************
	** Event Listeners **
	********************************************************************/

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

		// Sum assured uses the fixed single-mode check when the model's mode is single; otherwise
		// it uses the validator.
		if (view.getId() == txtSumAssured.getId()) {

			if (!hasFocus) {

				if(planModel.getMode().equalsIgnoreCase("SINGLE"))				
					this.ValidateSingleSumAssured();

				else
					validateSumAssured();

			} else if (hasFocus)
				focusedView = txtSumAssured;

		} else if (view.getId() == txtSumDAB.getId()) {
			if (!hasFocus) {

				this.validateDAB();

			} else if (hasFocus) {
				// Rewriting the text fires MyTextWatcher, which clears the flag unless the value
				// is "0", so the field is checked again when it loses focus.
				if (planModel.isDABValidated())
					setDABValue(String.valueOf(planModel.getSumDAB()));

				focusedView = txtSumDAB;
			}

		}

		else if (view.getId() == txtSumTR.getId()) {
			if (!hasFocus) {
				

				this.validateTR();
			} else if (hasFocus) {
				// The same rewrite as for DAB; setTRValue also stores the parsed sum in the model.
				if (planModel.isTRValidated())
					setTRValue(String.valueOf(planModel.getSumTR()));

				focusedView = txtSumTR;

			}

		}  
		
		else if (view.getId() == txtSumCIR.getId()) {
			if (!hasFocus) {

				this.validateCIR();
			} else if (hasFocus) {
				// The same rewrite as for DAB; setCIRValue also stores the parsed sum in the
				// model.
				if (planModel.isCIRValidated())
					setCIRValue(String.valueOf(planModel.getSumCIR()));

				focusedView = txtSumCIR;

			}

		}

	}

	@Override
	public void onItemSelected(AdapterView<?> view, View arg1, int position,
			long arg3) {
		
		if (view.getId() == spinnerMode.getId()) {

			mode = getMode();
			
			planModel.setMode(mode);
			
			// This compares references. The adapter returns the same String object for the same
			// item, so reselecting the current mode skips the rebuild.
			if (oldMode != mode
					&& spinnerTerm.getSelectedItem() != null) {
				
				this.setModeYears();

				this.enableDisableAdvPre();

				initTermSpinner();

				oldMode = mode;

			}
			if (mode.equalsIgnoreCase("Single")) {

				setDABValue("0");

			}
		} 
		
		else if (view.getId() == spinnerTerm.getId()) {
			
			// Term changes push the term first, because the PPT, bonus and FAB rebuilds read the
			// model.
			term = getTerm();
			
			planModel.setTerm(term);
			
			this.initPPTSpinner();

			this.setBonusValue();

			this.setFABValue();
			
			// enable disable TR and CIR
			
			if (validator.isTRApplicable()) {
				enableDisableTR(true);
				// Clearing focus from the sum-assured field runs its validation against the new
				// term.
				txtSumAssured.clearFocus();

			} else {
				// The text is set to "0" before the flag is set to true; the watcher ignores "0",
				// so the flag stays true.
				txtSumTR.setText("0");
				planModel.setTRValidated(true);
				enableDisableTR(false);
				
			}
			
			if(validator.isCIRApplicable())
			{
				
				enableDisableCIR(true);

			}
			else
			{
				txtSumCIR.setText("0");				
				planModel.setCIRValidated(true);
				enableDisableCIR(false);
				
			}
			
			if (oldTerm != term) {			
				
				oldTerm = term;
			}
		} 
		else if (view.getId() == spinnerPWB.getId()) {

			boolean isTaken = false;
			
			// "YES" needs a non-zero CIR sum. Without one, the spinner goes back to item 0 and PWB
			// is recorded as not taken.
			if(spinnerPWB.getSelectedItem().toString().equalsIgnoreCase("YES"))
			{
				isTaken = true;
				
				if(getCIRSum() == 0)
				{
					isTaken = false;
					// This reselection fires onItemSelected again for item 0.
					spinnerPWB.setSelection(0);
				}

			}

			planModel.setChkPWBSelected(isTaken);
			
		} else if (view.getId() == spinnerAge.getId()) {

			// The age reaches the model before validation and the term rebuild, which both read
			// it.
			planModel.setAge(getAge());

			this.validateAge();

			this.initTermSpinner();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	public void onClick(View view) {
		
		if (view.getId() == btnBack.getId() || view.getId() == btnPreview.getId()) {
			
			// Zero, negative, empty or unparsable sums stop here with a toast.
			if(getSumAssured() > 0)
				goBack();
			
			else
				Toast.makeText(getApplicationContext(), "Please Enter Correct Details !", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		if (view.getId() == btnBack.getId()) {
			
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				btnBack.setTextColor(Color.RED);
			
			else if (event.getAction() == MotionEvent.ACTION_UP)
				btnBack.setTextColor(Color.BLACK);
		} 
		
		else if (view.getId() == btnPreview.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				btnPreview.setTextColor(Color.RED);
			
			else if (event.getAction() == MotionEvent.ACTION_UP)
				btnPreview.setTextColor(Color.BLACK);
		}
		
		// Returning false leaves the event unconsumed, so the button's click still reaches
		// onClick.
		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	/**
	 * Every edit clears the matching validated flag. Rider text of exactly "0" keeps the flag,
	 * which lets code that zeroes a rider leave it valid.
	 */
	class MyTextWatcher implements TextWatcher {

		private View view;

		public MyTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void afterTextChanged(final Editable s) {

			if (view.getId() == txtSumAssured.getId()) {

				planModel.setSAValidated(false);
				// Marks the cached sum stale, so the next getSumAssured parses the new text.
				sumAssured = Long.MIN_VALUE;
				isSumInitlized = true;

			} else if (view.getId() == txtSumDAB.getId()) {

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
