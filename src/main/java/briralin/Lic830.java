/*
 * Collects the inputs for a plan-830 quote and returns them with computed premiums to the calling
 * screen. The inputs are age, term, premium-paying term, mode, sum assured and the DAB, TR and CIR
 * rider sums. One shared Model is handed to the PlanValue, Validator and Calculation objects, and
 * it holds the selected values and a validated flag per sum. Edits clear a flag, and losing focus
 * runs the matching validation. Choosing an age rebuilds the term list, and choosing a term
 * rebuilds the PPT list and decides which riders apply. Back or Preview ends in goBack, which
 * packs a MediumRes only once all four flags are true.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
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

/**
 * One instance serves as focus, selection, touch and click listener for many views, so every
 * callback dispatches by comparing view ids.
 */
public class Lic830 extends Activity implements OnFocusChangeListener, OnItemSelectedListener, OnTouchListener,
		OnClickListener, OnEditorActionListener {

	private Bundle bundle;
	private TextView plan_tv;
	private int plan;
	private String[] arrAge;
	private Button planDetails, btnBack, btnPreview;
	private EditText txtName, txtSumAssured, txtSumTR, txtSumCIR, txtSumDAB, txtBonus, txtFab;
	private Spinner spinnerStlmnt, spinnerMode, spinnerTerm, spinnerPPT, spinnerAge, spinnerPWB;
	private ImageView img_info;
	private Calculation premiumCalculator;
	private Validator validator;
	/**
	 * Last sum assured that passed validation; -1 makes any first non-negative entry count as a
	 * change.
	 */
	private long oldSumAssured = -1;
	private int oldTerm = -1;
	private int term = 0;
	/**
	 * Last accepted rider sums; each is updated only after its validation succeeds.
	 */
	private long oldSumDab = -1, oldSumTR = -1, oldSumCIR = -1;
	private String oldMode = "";
	private String mode;
	private static MixCalc calculator;
	private ArrayList<MediumRes> premiumData;
	private static ProgressDialog myPd_ring = null;
	// Long.MIN_VALUE means the sum assured has to be parsed again from the text field
	private long sumAssured = Long.MIN_VALUE;
	private static ArrayList<String> myPlanArray, myPlanNoArray;
	/**
	 * Last of the four sum fields to gain focus; goBack clears its focus so that its validation
	 * runs before the result is built.
	 */
	private View focusedView;
	/**
	 * Fraction of a year per instalment, paired with modeFactor as instalments per year; both are
	 * set together by setModeYears.
	 */
	private double years = 1;
	private int modeFactor = 1;
	protected boolean isSumInitlized;
	private Model planModel;
	private PlnaDefValues planDefValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);
		// The caller must supply a Bundle under the "bundle" extra, because enableDisabeAge and
		// enableDisableButton read their flags from it.
		bundle = getIntent().getBundleExtra("bundle");		
		plan_tv = (TextView) findViewById(R.id.plan_no_txtv);
		plan_tv.setText("830 (Limited  Period Endownment)");
		plan = 830;		
		 myPlanArray = new ArrayList<String>();
		 myPlanNoArray =new ArrayList<String>();

		 myPlanArray.add("830 (Limited  Period Endownment)");
		 myPlanNoArray.add("830");
		 
		String BPTableName = "RATES_ENDW";
		String CIRTableName = "CRITICAL";
		String TRTableName = "Rate830";
		String PWBTableName = "CRITICAL_PWB";
		String riderTableName = "SLRIDERMAS";
		String planDefTableName = "PLANS";
		String sumRebateTableName = "REBATE";
		String dbPath = "/data/data/" + getPackageName() + "/databases/";
		
		// The same Model instance is passed to every helper below, so a value set here is what
		// PlanValue, Validator and Calculation read.
		planModel = new Model(BPTableName, CIRTableName, TRTableName, PWBTableName, riderTableName, planDefTableName, sumRebateTableName,dbPath, plan);
		planDefValues= new PlanValue(getApplicationContext(),dbPath,planModel);
		validator = new Validator(getApplicationContext(),planModel,planDefValues);
		premiumCalculator = new Calculation(getApplicationContext(),planDefValues,planModel,validator);
		// The order matters: the age list needs planDefValues, the fields need the age list,
		// listeners need the fields, and the bundle flags need the age adapter.
		initArrays();
		initFields();
		addListeners();
		enableDisabeAge(bundle);
		enableDisableButton(bundle);

	}

	
	/**
	 * Builds one string per whole age from the plan minimum to the maximum inclusive; for example,
	 * 18 to 65 gives 48 entries "18" to "65".
	 */
	private void initArrays() {

		int minAge = planDefValues.getAgeMin();
		int maxAge = planDefValues.getAgeMax();

		arrAge = new String[(maxAge - minAge) + 1];
		int index = 0;
		int i = minAge;
		for (i = minAge; i <= maxAge; i++)
			arrAge[index++] = String.valueOf(i);
	}

	/**
	 * Binds the views and fills only the age and mode spinners; the term and PPT spinners are
	 * filled later from selection callbacks, once an age is chosen.
	 */
	private void initFields() {

		TableRow tr1 = (TableRow) findViewById(R.id.cir_tr1);
		TableRow tr2 = (TableRow) findViewById(R.id.cir_tr2);
		img_info = (ImageView) findViewById(R.id.info_imageView);
		spinnerAge = (Spinner) findViewById(R.id.age_spinner);
		spinnerTerm = (Spinner) findViewById(R.id.term_spinner);
		spinnerPPT = (Spinner) findViewById(R.id.ppt_spinner);
		spinnerMode = (Spinner) findViewById(R.id.mode_spinner);
		spinnerPWB = (Spinner) findViewById(R.id.pwb_cir_spinner);
		spinnerStlmnt = (Spinner) findViewById(R.id.stlmnt_spinner);
		planDetails = (Button) findViewById(R.id.button2);
		planDetails.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent in = new Intent(Lic830.this,PlanDetails.class);
				// The details screen receives the plan number as the int extra "plan".
				in.putExtra("plan", 830);
				startActivity(in);
			}
		});

		ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, arrAge);
		adapterAge.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		ArrayAdapter<String> adapterMode = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, planDefValues.getPlanModes());
		adapterMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAge.setAdapter(adapterAge);
		
		spinnerMode.setAdapter(adapterMode);
		
		txtName = (EditText) findViewById(R.id.name_etxt);
		
		txtSumAssured = (EditText) findViewById(R.id.sum_etxt);
		txtSumDAB = (EditText) findViewById(R.id.dab_etxt);
		txtSumDAB.setTextColor(Color.BLACK);
		txtSumCIR = (EditText) findViewById(R.id.cir_etxt);
		TextView pwb_txtV = (TextView) findViewById(R.id.pwb_txtV);
		// This spinner has the same id as spinnerPWB, so hiding it hides the PWB choice, while its
		// selection listener stays attached.
		Spinner pwb_cir_spinner = (Spinner) findViewById(R.id.pwb_cir_spinner);
		
		tr1.setVisibility(View.VISIBLE);
		tr2.setVisibility(View.VISIBLE);
		pwb_txtV.setVisibility(View.GONE);
		pwb_cir_spinner.setVisibility(View.GONE);
		txtSumCIR.setTextColor(Color.BLACK);
		txtSumTR = (EditText) findViewById(R.id.tr_etxt);
		txtSumTR.setTextColor(Color.BLACK);
		txtBonus = (EditText) findViewById(R.id.bonus_etxt);
		// Bonus and FAB show 0 until a term is chosen and their values are computed.
		txtBonus.setText("0");
		txtFab = (EditText) findViewById(R.id.fab_etxt);
		txtFab.setText("0");
		btnBack = (Button) findViewById(R.id.button1);
		btnPreview = (Button) findViewById(R.id.preview_btn);
	}

	private void addListeners() {

		// Each watcher keeps its own field, so afterTextChanged can tell which validated flag to
		// clear.
		txtSumAssured.addTextChangedListener(new MyTextWatcher(txtSumAssured));
		txtSumDAB.addTextChangedListener(new MyTextWatcher(txtSumDAB));
		txtSumTR.addTextChangedListener(new MyTextWatcher(txtSumTR));
		txtSumCIR.addTextChangedListener(new MyTextWatcher(txtSumCIR));

		spinnerTerm.setOnItemSelectedListener(this);
		spinnerMode.setOnItemSelectedListener(this);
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

		// The touch listeners only recolour the buttons; clicks still arrive through onClick.
		btnBack.setOnTouchListener(this);
		btnPreview.setOnTouchListener(this);

	}

	/**
	 * Any edit marks the matching sum unvalidated, so goBack will not proceed until a later focus
	 * loss validates it again.
	 */
	class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {

			if (view.getId() == txtSumAssured.getId()) {
				planModel.setSAValidated(false);
				// Resetting the cache forces getSumAssured to parse the new text on its next call.
				sumAssured=Long.MIN_VALUE;
				isSumInitlized=true;
			}

			else if (view.getId() == txtSumDAB.getId()) {
				// A text of exactly "0" leaves the flag as it was, so a zero rider sum never asks
				// for revalidation.
				if (!txtSumDAB.getText().toString().equals("0"))
					planModel.setDABValidated(false);
			}

			else if (view.getId() == txtSumTR.getId()) {
				if (!txtSumTR.getText().toString().equals("0"))
					planModel.setTRValidated(false);
			}

			else if (view.getId() == txtSumCIR.getId()) {
				if (!txtSumCIR.getText().toString().equals("0"))
					planModel.setCIRValidated(false);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {

		}

		private View view;

		public MyTextWatcher(View view) {

			this.view = view;
		}

	}

	/**
	 * Forces validation of the field being edited by clearing its focus, or validates the sum
	 * assured directly if no field has had focus. Nothing is returned while any flag is false, and
	 * the failed validation has already posted a focus request back to the rejected field.
	 */
	private void goBack() {

		if (focusedView != null)
			focusedView.clearFocus();
		else
			onFocusChange(txtSumAssured, false);
		// The PPT is read from its spinner here, because that spinner has no selection listener to
		// push changes into the model.
		planModel.setPpt(getPpt());
		
		Intent data = new Intent();
		Bundle bundleData = new Bundle();
		MediumRes bimData = new MediumRes();
		if (planModel.isSAValidated() && planModel.isDABValidated()
				&& planModel.isTRValidated() && planModel.isCIRValidated()) {
			planModel.setSumDAB(getDABSum());
			planModel.setSumCIR(getCIRSum());
			planModel.setSumTR(getTRSum());
			if (getSumAssured() != 0) {
				// A CIR sum below the plan minimum resets the calculator before initBundle reads
				// premiums from it.
				if (getCIRSum() < planDefValues.getCIRMin())
					premiumCalculator.resetPremiumCalculator();
				initBundle(bimData);
				bundleData.putSerializable("bim", bimData);
				data.putExtra("bundle", bundleData);

				// The caller receives the MediumRes under key "bim" inside a Bundle stored as the
				// "bundle" extra.
				setResult(RESULT_CANCELED, data);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "Sum Assured Value Should Not be Zero.",
						Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * Copies the form values and the calculator's premiums into the result; long sums are narrowed
	 * to int here, so values above Integer.MAX_VALUE wrap.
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
		bimData.setRiderPremium((int) Math.round(premiumCalculator
				.getRiderPremium()));
		bimData.setTotalPremium(premiumCalculator.getTotalPremium());
		bimData.setSecondPremium(premiumCalculator.getSubYearPremium());

		bimData.setBonus(getBonus());
		bimData.setFab(getFAB());
		bimData.setStlmntYr(getStlmntYr());
		bimData.setSumDAB((int) planModel.getSumDAB());
		bimData.setSumTR((int) planModel.getSumTR());
		bimData.setModeFactor(modeFactor);
		bimData.setDabPremium((int) CustomMath.round(premiumCalculator.getPremiumDAB(), 0));

	}

	/**
	 * planDefValues recomputes the PPT list from the model's current state, so the model's term
	 * must be set first; the new adapter replaces the list and its selection.
	 */
	private void initPPTSpinner() {

		planDefValues.setPpt();
		String[] arrPPT = planDefValues.getPpt();

		ArrayAdapter<String> adapterPPT = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrPPT);
		adapterPPT
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPPT.setAdapter(adapterPPT);

	}

	private void initTermSpinner() {
		// The mode goes into the model before the term list is recomputed, so the list reflects
		// the current mode; the term spinner's selection callback then rebuilds the PPT list.
		planModel.setMode(getMode());
		planDefValues.setTerms();
		String[] arrTerm = planDefValues.getTerms();
		
		ArrayAdapter<String> adapterTerm = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, arrTerm);
		adapterTerm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTerm.setAdapter(adapterTerm);
	}

	/**
	 * Maps the mode label to instalment length and count, so that "Quarterly" gives years 0.25 and
	 * modeFactor 4. "Monthly", "Monthly ECS" and "SSS" share 1/12 and 12, and an unmatched label
	 * keeps the previous values.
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
			years = (double) 1 / 12;
			modeFactor = 12;
		} else if (mode.equalsIgnoreCase("Monthly ECS")) {
			years = (double) 1 / 12;
			modeFactor = 12;
		} else if (mode.equalsIgnoreCase("SSS")) {
			years = (double) 1 / 12;
			modeFactor = 12;
		}
		planModel.setModeYears(years);

	}

	/**
	 * When PLAN_ADDED is true, age and name come from the bundle and both fields are locked; any
	 * exception while applying them is printed, and the fields are still locked.
	 */
	private void enableDisabeAge(Bundle bundle) {

		boolean isEnabled = bundle.getBoolean("PLAN_ADDED");
		
		if (isEnabled) {
			try {
				int age = bundle.getInt("AGE");
				@SuppressWarnings("unchecked")
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerAge.getAdapter();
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

	/**
	 * PLAN_SPECIFIC swaps Back for Preview; both buttons lead to the same goBack path.
	 */
	private void enableDisableButton(Bundle bundle) {

		boolean isEnabled = bundle.getBoolean("PLAN_SPECIFIC");
		if (isEnabled) {
			btnBack.setVisibility(View.GONE);
			btnPreview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Enabled and both focusable flags change together, so a disabled field cannot take focus and
	 * so never triggers validation on focus loss.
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

	public String getDate() {

		Calendar cal = GregorianCalendar.getInstance();
		// Builds day/month/year without zero padding, adding 1 to the month because Calendar
		// months start at 0.
		String date = String.valueOf(cal.get(Calendar.DATE)) + "/"+ String.valueOf(cal.get(Calendar.MONTH) + 1) + "/"+ String.valueOf(cal.get(Calendar.YEAR));
		return date;
	}

	/**
	 * Calls the validator only when the sum differs from the last accepted one and a term is
	 * selected. If the sum is unchanged, it restores the flag that the watcher cleared, so
	 * retyping the same value passes without a new check. If the sum has changed but no term is
	 * selected, nothing runs and the flag stays false.
	 */
	private void validateSumAssured() {

		long sum = getSumAssured();
		
		
		if ((oldSumAssured != sum)) {
			
				if(spinnerTerm.getSelectedItem()!=null){
			validator.validateSumAssured(sum);
			
			if (!planModel.isSAValidated()){
				// The focus request is posted rather than made at once, so it runs after the
				// current focus change has finished.
				txtSumAssured.post(new Runnable() 
				{
				    public void run() { 
					txtSumAssured.requestFocus();
				    } 
				});
				
			}
			else {

				if (getSumAssured() < planDefValues.getTRMin())
					enableDisableTR(false);

				enableDisableDAB(planModel.isEnableDAB());
				enableDisableTR(planModel.isEnableTR());
				enableDisableCIR(planModel.isEnableCIR());
				// An accepted sum assured enables each rider as the model allows, checks the rider
				// sums entered again and refreshes the FAB value.
				planModel.setFABColumn(sum);
				// A rider that is disabled or zero is marked validated outright, so it never
				// blocks goBack; a nonzero enabled rider is checked against the new sum assured.
				if(txtSumDAB.isEnabled() && getDABSum() != 0) validateDAB(); else planModel.setDABValidated(true);
				if(txtSumTR.isEnabled() && getTRSum() != 0) validateTR(); else planModel.setTRValidated(true);
				if(txtSumCIR.isEnabled() && getCIRSum() != 0) validateCIR(); else planModel.setCIRValidated(true);
				setFABValue();
				// The sum is recorded only after it is accepted, so a rejected value is validated
				// again on the next focus loss.
				oldSumAssured = sum;
			}
		}
		} 
		else if(oldSumAssured==sum){
			planModel.setSAValidated(true);
		}
	}

	private void setBonusValue() {

		planDefValues.resetBonus();
		planDefValues.getBonus();
		txtBonus.setText("48");
	}

	/**
	 * Recomputes FAB and shows it; after a sum assured is accepted, the FAB column is set on the
	 * model first.
	 */
	private void setFABValue() {

		planDefValues.resetFab();
		int fabVal = planDefValues.getFab();
		txtFab.setText(String.valueOf(fabVal));
	}

	/**
	 * Each rider's validated flag is saved before its enabled state changes and written back
	 * afterwards, so whatever runs during the change leaves the flags as they were.
	 */
	private void validateAge() {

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
		if (!planModel.isCIRValidated()){
				txtSumCIR.post(new Runnable() 
				{
				    public void run() { 
					txtSumCIR.requestFocus();
				    } 
				});
		}
		else if (!(oldSumCIR == sum)) {
				if (planModel.isCIRValidated()) {
					oldSumCIR = sum;
				}
		}

		// A zero CIR sum puts the PWB spinner back on its first entry, matching the check that
		// refuses YES without a CIR sum.
		if (sum == 0)
			spinnerPWB.setSelection(0);
	}

	private void validateDAB() {

		long sum = getDABSum();
		validator.validateDAB(sum);
		if (!planModel.isDABValidated()){
				txtSumDAB.post(new Runnable() 
				{
				    public void run() { 
					txtSumDAB.requestFocus();
				    } 
				});
		}
		else if (!(oldSumDab == sum)) {
				if (planModel.isDABValidated()) {
					oldSumDab = sum;
				}
		}
	}

	private void validateTR() {

		long sum = getTRSum();
		validator.validateTR(sum);
		if (!planModel.isTRValidated()){
				txtSumTR.post(new Runnable() 
				{
				    public void run() { 
					txtSumTR.requestFocus();
				    } 
				});			
		}
		else if (!(oldSumTR == sum)) {
				if (planModel.isTRValidated()) {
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

		// The spinner items come from arrAge, so the selected text is always a whole number.
		return Integer.parseInt(spinnerAge.getSelectedItem().toString());

	}

	private String getName() {

		String name = "";
		if (txtName.getText() != null)
			name = txtName.getText().toString();
		return name;
	}

	/**
	 * Parses once and caches until the watcher resets the cache; empty or non-numeric text caches
	 * 0, which onClick and goBack then reject.
	 */
	private long getSumAssured() {
		
		if(sumAssured==Long.MIN_VALUE){
		try {
			sumAssured = Long.parseLong(txtSumAssured.getText().toString());
		} catch (Exception e) {
			sumAssured = 0;
			}			
		}
		return sumAssured;

	}

	private int getBonus() {

		// Text that does not parse yields 0, and the same holds for the FAB and rider-sum getters
		// below.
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

	private int getPpt() {

		// A PPT must already be selected, which requires a term selection to have filled this
		// spinner.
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

		// Back and Preview both reach goBack only for a positive sum assured; any other value
		// shows a toast instead.
		if (view.getId() == btnBack.getId() || view.getId() == btnPreview.getId()) {
			if (getSumAssured() > 0)
				goBack();
			else {

				Toast.makeText(getApplicationContext(), "Please Enter Correct Details !", Toast.LENGTH_SHORT).show();
			}
		} 
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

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

		// Returning false leaves the event unconsumed, so the button still receives its click.
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {

		if (parent.getId() == spinnerMode.getId()) {
				
			// The model's mode is updated on every selection, while years and modeFactor are
			// recomputed only when a term is selected.
			mode = getMode();
			planModel.setMode(mode);
			
			if (!(oldMode == mode)) {
					if(spinnerTerm.getSelectedItem()!=null){
					setModeYears();
					oldMode = mode;
				}
			}
		} 	
			else if (parent.getId() == spinnerTerm.getId()) {
			// The term goes into the model before the PPT and FAB are rebuilt, because
			// planDefValues reads from the shared model.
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
				// A rider that does not apply to this term is zeroed, marked validated and
				// disabled, so it cannot block goBack.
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
			if (!(oldTerm == term)) {
				oldTerm = term;
			}		
		} else if (parent.getId() == spinnerPWB.getId()) {
			// YES counts as taken only when a CIR sum is present; otherwise the spinner returns to
			// its first entry and the model records false.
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

			// The age goes into the model before validation and before the term list is rebuilt,
			// which in turn leads to a new PPT list.
			planModel.setAge(getAge());
			validateAge();
			initTermSpinner();
		
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Losing focus validates the field. Gaining focus records it and rewrites an already validated
	 * sum from the model. That rewrite fires the watcher, which clears the flag again unless the
	 * value is 0, so the field is checked once more when it loses focus.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {

		if (view.getId() == txtSumAssured.getId()) {
			if (!hasFocus) {
				validateSumAssured();
			} else if (hasFocus) {
				focusedView = txtSumAssured;
			}
		} else if (view.getId() == txtSumDAB.getId()) {
			if (!hasFocus) {
				validateDAB();
			} else if (hasFocus) {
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


}
