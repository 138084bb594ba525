/*
 * Runs an Android form that collects the inputs for a plan 817 quote, checks them through the
 * shared Model and Validator, and hands a filled MediumRes back to the calling screen as its
 * result. The spinners feed each other in a chain: picking an age reloads the term list, and
 * picking a term resets bonus and FAB and reloads the PPT list. Picking a mode sets the instalment
 * fraction and reloads terms once a term is already selected. The typed sum assured is parsed once
 * and cached in a field; each edit clears the cache, and losing focus triggers validation. Back
 * and Preview both go through goBack, which validates and then finishes with the result data.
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
import android.widget.TableLayout;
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
 * One instance is the listener for its own spinners, buttons, checkbox and sum field, so each
 * callback branches on the view id.
 */
public class Lic817 extends Activity implements View.OnFocusChangeListener,AdapterView.OnItemSelectedListener, View.OnTouchListener,View.OnClickListener, TextView.OnEditorActionListener{

	private ImageView img_info;
	private Button btnPreview,btnBack,planDetails;
	private EditText txtSumAssured,txtBonus,txtFab;
	private EditText txtName;
	private CheckBox chkContinuation;
	/**
	 * Holds the sum field once it has gained focus, so goBack can clear that focus and run the
	 * blur validation.
	 */
	private View focusedView;
	private Spinner spinnerAge,spinnerTerm,spinnerPPT,spinnerMode,spinnerAPYear,spinnerPreCount,spinnerStlmnt;
	private TextView plan_tv;
	private TableLayout rider_tl;
	private String mode;
	/**
	 * Compared with the parsed sum so validation is skipped while the value is unchanged; -1 never
	 * equals a real entry.
	 */
	private long oldSumAssured = -1;
	private int oldTerm = -1;
	private int plan;
	private int term = 0;
	private String oldMode = "";
	// Long.MIN_VALUE marks the cached sum assured as not yet parsed
	private long sumAssured = Long.MIN_VALUE;
	protected boolean isSumInitlized;
	/**
	 * Fraction of a year per instalment, and modeFactor is the matching count of instalments per
	 * year; both start at the Yearly values.
	 */
	private	double years = 1;
	private int modeFactor = 1;
	private String arrAge[],arrPPT[],arrTerm[];	
	private Model planModel;
	private PlnaDefValues defVal;
	private Validator validator;
	private Calculation premiumCalculator; 
	private ArrayList<MediumRes> premiumData;
	private Bundle bundle;
	/**
	 * These lists are static, so every onCreate replaces them for all instances with a single
	 * entry for plan 817.
	 */
	private static ArrayList<String> myPlanArray,myPlanNoArray;
	private static MixCalc calculator;
	private static ProgressDialog myPd_ring=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);
		// The caller must supply this bundle extra: enableDisabeAge and enableDisableButton read
		// flags from it without a null check.
		bundle = getIntent().getBundleExtra("bundle");
		plan_tv = (TextView) findViewById(R.id.plan_no_txtv);
		plan_tv.setText("817 (Single Premium Endowment Plan)");
		plan = 817;
		myPlanArray = new ArrayList<String>();
		myPlanNoArray = new ArrayList<String>();
		myPlanArray.add("817 (Single Premium Endowment Plan)");
		myPlanNoArray.add("817");
		
		
		String BPTableName = "RATES_SINGLE";
		String CIRTableName = "CRITICAL";
		String TRTableName = "TR";
		String PWBTableName = "CRITICAL_PWB";
		String riderDefTableName = "SLRIDERMAS";
		String planDefTableName = "PLANS";
		String sumRebateTableName = "REBATE";
		String dbPath = "/data/data/"+getPackageName()+"/databases/";
		// Built in dependency order: PlanValue needs the Model, Validator needs both, and
		// Calculation needs all three, so none can move above the one it takes.
		planModel = new Model(BPTableName,CIRTableName,TRTableName,PWBTableName,riderDefTableName,planDefTableName,sumRebateTableName,dbPath,plan);
		defVal = new PlanValue(getApplicationContext(),dbPath,planModel);
		validator = new Validator(getApplicationContext(),planModel,defVal);
		premiumCalculator = new Calculation(getApplicationContext(),defVal,planModel,validator); 
		
		// initArrays must come before initFields, which builds the age adapter from arrAge, and
		// both must come before addListeners, which attaches to the views found in initFields.
		initArrays();
		initFields();
		addListeners();
				
		enableDisabeAge(bundle);
		enableDisableButton(bundle);
	}
	
	/**
	 * Fills one label per whole age from the plan minimum to maximum inclusive; with a minimum of
	 * 18 and a maximum of 20 the array is "18", "19", "20".
	 */
	private void initArrays(){
		int minAge = defVal.getAgeMin();
		int maxAge = defVal.getAgeMax();
		arrAge = new String[(maxAge - minAge) + 1];

		int i=minAge,j=0;
		while(i <= maxAge)
			arrAge[j++] = String.valueOf(i++);
	}
	
	private void initFields(){
		img_info = (ImageView) findViewById(R.id.info_imageView);
		chkContinuation = (CheckBox) findViewById(R.id.conti_cb);
		spinnerAge = (Spinner) findViewById(R.id.age_spinner);
		spinnerTerm = (Spinner) findViewById(R.id.term_spinner);
		spinnerPPT = (Spinner) findViewById(R.id.ppt_spinner);
		spinnerPreCount = (Spinner) findViewById(R.id.nop_spin);
		spinnerMode = (Spinner) findViewById(R.id.mode_spinner);
		spinnerAPYear = (Spinner) findViewById(R.id.year_spin);
		spinnerStlmnt = (Spinner) findViewById(R.id.stlmnt_spinner);
		
		planDetails = (Button)findViewById(R.id.button2);
		planDetails.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(Lic817.this, PlanDetails.class);
				i.putExtra("plan", 817);
				startActivity(i);
			}
		});
		// Term and PPT spinners get no adapter here; they are filled later by initTermSpinner and
		// initPPTSpinner in response to selections.
		ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,arrAge);
		adapterAge.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		ArrayAdapter<String> adapterMode = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, defVal.getPlanModes());
		adapterMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinnerAge.setAdapter(adapterAge);
		spinnerMode.setAdapter(adapterMode);
		
		txtName = (EditText) findViewById(R.id.name_etxt);
		txtSumAssured = (EditText) findViewById(R.id.sum_etxt);
		txtBonus = (EditText) findViewById(R.id.bonus_etxt);
		// Bonus and FAB start at "0" so getBonus and getFAB parse a number even before a term is
		// chosen.
		txtBonus.setText("0");
		
		txtFab = (EditText) findViewById(R.id.fab_etxt);
		txtFab.setText("0");
		
		rider_tl = (TableLayout)findViewById(R.id.rider_tl);
		rider_tl.setVisibility(View.GONE);
		// Keeping the checkbox out of focus stops a tap on it from taking focus away from the sum
		// field.
		chkContinuation.setFocusable(false);
		chkContinuation.setFocusableInTouchMode(false);
		btnPreview = (Button) findViewById(R.id.preview_btn);
		btnBack = (Button) findViewById(R.id.button1);
	}
	
	
	
	
	private void addListeners(){
		txtSumAssured.addTextChangedListener(
				new MyTextWatcher(txtSumAssured));
		spinnerTerm.setOnItemSelectedListener(this);
		spinnerMode.setOnItemSelectedListener(this);
		spinnerAPYear.setOnItemSelectedListener(this);
		spinnerPreCount.setOnItemSelectedListener(this);
		spinnerAge.setOnItemSelectedListener(this);
		spinnerStlmnt.setOnItemSelectedListener(this);
	
	txtSumAssured.setOnFocusChangeListener(this);
		img_info.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnPreview.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnPreview.setOnTouchListener(this);
		chkContinuation.setOnClickListener(this);
	}
	
	
	/**
	 * Clearing focus fires onFocusChange on the sum field, which validates the sum; if the field
	 * never had focus the same check is called directly.
	 */
	private void goBack(){
		if (focusedView != null)
			focusedView.clearFocus();
		else
			onFocusChange(txtSumAssured, false);
		
		// PPT is pushed into the model before the validity check and before the premium values are
		// read into the result.
		planModel.setPpt(getPpt());
		
		Intent data = new Intent();
		Bundle bundleData  = new Bundle();
		MediumRes bimData = new MediumRes();
		// Needs the sum accepted by the validator, the age accepted, and a nonzero parsed sum;
		// otherwise a toast is shown and the screen stays open.
		if(!(planModel.isSAValidated() && planModel.isAgeValidated() && getSumAssured() != 0)){
			Toast.makeText(getApplicationContext(), "Some values are Invalid.Enter right values.", Toast.LENGTH_SHORT).show();
		}
		else{
			// The calculator is reset before initBundle reads its basic, rider, total and DAB
			// premiums.
			premiumCalculator.resetPremiumCalculator();
			
			initBundle(bimData);
			bundleData.putSerializable("bim", bimData);
			data.putExtra("bundle", bundleData);
			setResult(RESULT_CANCELED,data);
			finish();
		}
	}
	
	private void initBundle(MediumRes bimData){
		// Rider sums are zeroed first, so the DAB and TR sums copied below are always zero on this
		// screen.
		planModel.setSumCIR(0);
		planModel.setSumDAB(0);
		planModel.setSumTR(0);
	
		bimData.setName(getName());
		bimData.setStrDate(getDate());
		bimData.setAge(getAge());
		bimData.setPlan(getPlan());
		bimData.setTerm(getTerm());
		bimData.setPpt(getPpt());
		bimData.setMode(getMode());
		// Sum assured is narrowed from long to int, so a value above Integer.MAX_VALUE would wrap.
		bimData.setSumAssured((int)getSumAssured());
		bimData.setBasicPremium(premiumCalculator.getBasicPremium());
		bimData.setSubYearPremium((int)Math.round(premiumCalculator.getSecondPremium()));
		bimData.setRiderPremium((int)Math.round(premiumCalculator.getRiderPremium()));
		bimData.setTotalPremium(premiumCalculator.getTotalPremium());
		bimData.setBonus(getBonus());
		bimData.setFab(getFAB());
		bimData.setStlmntYr(getStlmntYr());
		bimData.setSumDAB((int)planModel.getSumDAB());
		bimData.setSumTR((int)planModel.getSumTR());
		bimData.setModeFactor(modeFactor);
		bimData.setDabPremium((int)CustomMath.round(premiumCalculator.getPremiumDAB(), 0));
	}
	
	
	/**
	 * Calls setPpt on defVal before reading getPpt, so the PPT choices follow the term and mode
	 * already stored in the model.
	 */
	private void initPPTSpinner(){
		defVal.setPpt();

		arrPPT = defVal.getPpt();
		ArrayAdapter<String> adapterPPT = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,arrPPT);
		adapterPPT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerPPT.setAdapter(adapterPPT);
	}


	private void initTermSpinner(){
		// Mode goes into the model before terms are recomputed, so the term list can depend on it.
		planModel.setMode(getMode());
		defVal.setTerms();
		
		arrTerm = defVal.getTerms();
		ArrayAdapter<String> adapterTerm = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,arrTerm);
		adapterTerm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
		spinnerTerm.setAdapter(adapterTerm);
	}
	
	/**
	 * Maps the mode label, ignoring case, to an instalment fraction and count: Quarterly gives
	 * 0.25 and 4, and all three monthly variants give 1/12 and 12. An unmatched label keeps the
	 * previous values.
	 */
	private void setModeYears(){
		String mode = spinnerMode.getSelectedItem().toString();
		if(mode.equalsIgnoreCase("Yearly")){
			years = 1;
			modeFactor = 1;
		}
		else if(mode.equalsIgnoreCase("Half Yearly")){
			years = 0.5;
			modeFactor = 2;
		}
		else if(mode.equalsIgnoreCase("Quarterly")){
			years = 0.25;
			modeFactor = 4;
		}
		else if(mode.equalsIgnoreCase("Monthly")){
			years = 1.0/12;
			modeFactor = 12;
		}
		else if(mode.equalsIgnoreCase("Monthly ECS")){
			years = 1.0/12;
			modeFactor = 12;
		}
		else if(mode.equalsIgnoreCase("SSS")){
			years = 1.0/12;
			modeFactor = 12;
		}
		planModel.setModeYears(years);
	}
	
	/**
	 * When a plan was already added, the age and name come from the bundle and both fields are
	 * locked; a failure while preselecting is only printed, and the lock still applies.
	 */
	private void enableDisabeAge(Bundle bundle){
		
		boolean isEnabled = bundle.getBoolean("PLAN_ADDED");
		if(isEnabled){
			try{
			int age = bundle.getInt("AGE");
		    	ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerAge.getAdapter();
		    	int pos = adapter.getPosition(String.valueOf(age));
		    	spinnerAge.setSelection(pos);
		    	txtName.setText(bundle.getString("NAME"));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		spinnerAge.setEnabled(!isEnabled);
		txtName.setEnabled(!isEnabled);
		txtName.setFocusable(!isEnabled);
		txtName.setFocusableInTouchMode(!isEnabled);
	}
	
	/**
	 * Reads the activity's bundle field, not its parameter; with PLAN_SPECIFIC set only Preview is
	 * shown.
	 */
	private void enableDisableButton(Bundle extras){
		boolean isEnabled = bundle.getBoolean("PLAN_SPECIFIC");
		if(isEnabled)
		{
			btnBack.setVisibility(View.GONE);
			btnPreview.setVisibility(View.VISIBLE);
		}
	}
	
	private void enableDisableAdvPre(){
		String mode = getMode();
		// These names are compared exactly in upper case, unlike setModeYears, so a mode label in
		// any other case disables the advance premium controls.
		if(!(mode.equals("YEARLY") || mode.equals("HALF YEARLY"))){
			spinnerAPYear.setEnabled(false);
			spinnerPreCount.setEnabled(false);
			chkContinuation.setEnabled(false);
		}
		else{
			spinnerAPYear.setEnabled(true);
			spinnerPreCount.setEnabled(true);
			chkContinuation.setEnabled(true);
			// Entering a yearly or half yearly mode resets the advance premium count in the model
			// to zero.
			planModel.setAdvPreCount(0);
		}
	}
	
	public String getDate(){
		Calendar cal = GregorianCalendar.getInstance();
		// Calendar months are zero based, so one is added; fields are joined with no zero padding,
		// giving day/month/year.
		String date = cal.get(Calendar.DATE)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.YEAR);
		return date;
	}
	private void validateSumAssured(){
		long sum = getSumAssured();
		// Validates only when the sum differs from oldSumAssured and a term is selected; if the
		// sum fails, focus is posted back to the field so it is requested after the current focus
		// change has finished.
		if((oldSumAssured != sum) && (spinnerTerm.getSelectedItem() != null)){
			validator.validateSumAssured(sum);
			if(!planModel.isSAValidated()){
				txtSumAssured.post(new Runnable() {
					public void run() {
						txtSumAssured.requestFocus();
					}
				});
			}
		}
		else if(oldSumAssured == sum)
			planModel.setSAValidated(true);
	}
	
	
	private void setBonusValue(){
		defVal.resetBonus();
		int bVal = defVal.getBonus();
		txtBonus.setText(String.valueOf(bVal));
	}
	
	private void setFABValue(){
		defVal.resetFab();
		int fabVal = defVal.getFab();
		txtFab.setText(String.valueOf(fabVal));
	}
	
	private void validateAge() {
		validator.validateAge(getAge());
	}

	
	public int getPlan(){
		return plan;
	}
	
	public String getMode(){
		return spinnerMode.getSelectedItem().toString();
	}
	public int getTax(){
		return 10;
	}
	public int getAge(){
		return Integer.parseInt(spinnerAge.getSelectedItem().toString());
	}
	
	private String getName(){
		String name = "";
		if(txtName.getText()!=null) name = txtName.getText().toString();
		return name;
	}
	
	/**
	 * Parses the field only when the cache holds Long.MIN_VALUE; empty or non-numeric text caches
	 * 0, and that value stays until the next edit clears the cache.
	 */
	private long getSumAssured(){
		
		if(sumAssured == Long.MIN_VALUE)
		{
			try{
				sumAssured =Long.parseLong(txtSumAssured.getText().toString());
			}catch(Exception e){
				sumAssured = 0;
			}
		}
		return sumAssured;
	}
	
	/**
	 * Unparseable bonus text gives 0, and getFAB below does the same.
	 */
	private int getBonus(){
		int bonus=0;
		try{
			bonus = Integer.parseInt(txtBonus.getText().toString());
		}
		catch(Exception e){
			
		}
		return bonus;
	}
	
	private int getFAB()
	{
		int fab=0;
		try{
			fab = Integer.parseInt(txtFab.getText().toString());
		}
		catch(Exception e){
			
		}
		return fab;
	}
	
	/**
	 * These getters throw when their spinner has no selection or adapter yet, so callers rely on
	 * the selection chain having run.
	 */
	private int getPpt(){
		return Integer.parseInt(spinnerPPT.getSelectedItem().toString());
	}
	
	private int getTerm(){
		return Integer.parseInt(spinnerTerm.getSelectedItem().toString());
	}

	
	private int getStlmntYr(){
		return Integer.parseInt(spinnerStlmnt.getSelectedItem().toString());
	}
	
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	
	
	public void onClick(View view) {
		if(view.getId() == btnBack.getId() || view.getId() == btnPreview.getId()){
				// Only a positive sum reaches goBack; zero, which includes unparseable text, shows
				// a toast.
				if(getSumAssured() > 0 )
					goBack();
				else
					Toast.makeText(getApplicationContext(), "Please Enter Correct Details !", Toast.LENGTH_SHORT).show();
		}
		else if(view.getId() == chkContinuation.getId()){
			// The model's continuation flag mirrors the checkbox on every click.
			if(chkContinuation.isChecked())
				planModel.setAdvPreContinuation(true);
			else
				planModel.setAdvPreContinuation(false);
		}
	}

	/**
	 * Turns the button text red while pressed and black on release; returning false lets the
	 * normal click still reach onClick.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		if(view.getId() == btnBack.getId()){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				btnBack.setTextColor(Color.RED);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP){
				btnBack.setTextColor(Color.BLACK);
			}
		}
		else if(view.getId() == btnPreview.getId())
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
					btnPreview.setTextColor(Color.RED);
			else if(event.getAction() == MotionEvent.ACTION_UP)
				btnPreview.setTextColor(Color.BLACK);	
		}
		
		return false;
	}

	 public void onItemSelected(AdapterView<?> parent, View selectedView,int position, long id) {
		 // The mode branch reloads terms only when a term is already selected, so the first mode
		 // event before any term list exists only stores the mode.
		 if((parent.getId() == spinnerMode.getId())){
			 mode = getMode();
			 planModel.setMode(mode);
			 if(oldMode != mode && spinnerTerm.getSelectedItem() != null){
				 setModeYears();
				 enableDisableAdvPre();
				 oldMode = mode;
				 initTermSpinner();
			 }
			 
		 }else if((parent.getId() == spinnerTerm.getId()) ){
			 // A term change stores the term, then resets bonus and FAB and rebuilds the PPT list
			 // for that term.
			 term = getTerm();
			 planModel.setTerm(term);
			 setBonusValue();
			 setFABValue();
			 initPPTSpinner();
			 if(oldTerm != term){
				 oldTerm = term;
			 }
			 
		 }
		  else if((parent.getId() == spinnerAge.getId()) ){
			 // An age change validates the age and rebuilds the term list, which is what first
			 // fills the term spinner.
			 planModel.setAge(getAge());
			 validateAge();
			 initTermSpinner();
			 
		 }
	 }

	
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * Watches the sum field so every edit marks the sum unvalidated and forces a fresh parse.
	 */
	class MyTextWatcher implements TextWatcher{

		private View view;
		
		public MyTextWatcher(View view){
			this.view = view;
		}
		
		
		public void afterTextChanged(Editable s) {
			if(view.getId() == txtSumAssured.getId()){
				planModel.setSAValidated(false);
				sumAssured = Long.MIN_VALUE;
				isSumInitlized = true;
				// Re-parses at once so the model's FAB column follows the new sum; FAB is
				// refreshed only for terms of 15 or more.
				planModel.setFABColumn(getSumAssured());
				if(getTerm()>=15)
				{
					setFABValue();
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		
	}
	
	
	public void onFocusChange(View view, boolean hasFocus) {
		if(view.getId() == txtSumAssured.getId()){
			// Leaving the field validates the sum only if the age has already passed validation;
			// gaining focus records the field for goBack.
			if(!hasFocus && planModel.isAgeValidated()){
				validateSumAssured();
			}
			else if(hasFocus){
				focusedView = txtSumAssured;
			}
		}
	}

}
