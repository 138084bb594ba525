/*
 * An Android form screen that takes ages, genders and HCB amounts for up to eight family members,
 * then returns a premium total to the activity that started it. Leaving an age or HCB field
 * validates it and fills derived fields: the term from the insured's age and each sum from its
 * HCB. Picking a gender in a spinner writes the opposite gender into the partner's read-only
 * field. Pressing the calculate button clears focus so the last derivation runs, then prem903 adds
 * up per-member premiums looked up through DataBaseCon and adds tax. The total and the insured's
 * details go into a MediumRes, which is put in the result intent before the activity finishes.
 */
package briralin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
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

import java.util.Calendar;
import java.util.GregorianCalendar;

import melmeren.PlanValue;

import melsavik.MediumRes;

import util.DataBaseCon;

public class Lic904 extends Activity  implements View.OnFocusChangeListener,AdapterView.OnItemSelectedListener,View.OnTouchListener,View.OnClickListener, TextView.OnEditorActionListener {
	private Spinner spinnerP1_sex;


	private EditText txtP1_sum;

	private EditText txtP2_sex;


	private EditText txtP2_sum;


	private EditText txtChild2_age;


	private EditText txtChild1_hcb;

	private EditText txtChild2_hcb;


	private Spinner spinnerIlaw1_sex;


	private EditText txtIlaw1_age;

	private EditText txtIlaw1_sum;

	private EditText txtIlaw2_sex;

	private EditText txtIlaw2_sum;

	private EditText txtIlaw2_age;

	private EditText txtChild1_age;


	private EditText txtP1_age;

	private EditText txtP1_hcb;

	private EditText txtIlaw1_hcb;


	private EditText txtIlaw2_hcb;


	private EditText txtP2_age;

	private EditText txtP2_hcb;


	/**
	 * Each parsed value is cached here by its getter, which re-reads its field on every call; a
	 * value of 0 means blank or unparseable.
	 */
	private double pi_hcb=0,pi_sum=0,Is_hcb=0,Is_sum=0,p1_hcb=0,p1_sum=0,p2_hcb=0,p2_sum=0,ilaw1_hcb=0,ilaw1_sum=0,ilaw2_hcb=0,ilaw2_sum=0,child1_hcb=0,child2_hcb=0;
	
	private int pi_term=0,spouse_age=0,p1_age=0,p2_age=0,Ilaw1_age=0,Ilaw2_age=0,child1_age=0,child2_age=0;
	private String spouse_sex="",p2_sex="",ilaw2_sex="";

	/**
	 * Per-member premiums for one instalment, written by prem903 and zeroed again after a
	 * calculation.
	 */
	private double Piprem=0,Spouseprem=0,P1prem=0,P2prem=0,Ilaw1prem=0,Ilaw2prem=0,child1prem=0,child2prem=0;
	
	private int plan;

	private String mode;
	private double totalPrem;

	/**
	 * The age or HCB field that last gained focus, kept so Calculate can clear its focus and so
	 * fire its derivation.
	 */
	private View focusedView;


	private Button calculate;

	TextView plan_tv;
	private EditText txtPi_age;
	private EditText txtPi_term;
	private EditText txtPi_hcb;
	private EditText txtPi_sum;
	private EditText txtIs_age;
	private EditText txtIs_sex;
	private EditText txtIs_hcb;
	private EditText txtIs_sum;
	private Button planDetails;
	private Spinner spinner_mode;
	private Spinner spinnerPi_sex;
	private Model planModel;
	private PlanValue defVal;
	private Calculation premiumCalculator;
	private Validator validator;
	private EditText txtName;

	protected boolean isSumInitlized;


	private double HCBICU;

	private double OSB;

	private double HCBNICU;

	private double ICB;

	private double DCPB;

	/**
	 * Scratch values shared by prem903 and getpremium903; premrate is overwritten on each member's
	 * lookup.
	 */
	private double premrate;

	private double premval;

	private double hcbrebate;

	/**
	 * premrebate is the mode rebate fraction and div the number of instalments a year; prem903
	 * sets both before any member is priced.
	 */
	private double premrebate;

	private double div;

	private DataBaseCon myAdapter;

	private Context context;

	private String dbPath;

	private double QC;

	private String plan_n = "Jeevan Arogya(904)";
	 private String plan_no = "903";

	/**
	 * Holds the rate from the most recent database lookup; both rate methods return it.
	 */
	private  double factor=Double.MIN_VALUE;

	private double prem_val;

	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_904);

		plan=904;
		plan_tv = (TextView) findViewById(R.id.plan_no_txtv);
		plan_tv.setText(plan_n);
		 final String BPTableName = "RATES_"+plan_no;
		 final String CIRTableName = "CRITICAL";
		 final String TRTableName = "TR";
		 final String PWBTableName = "CRITICAL_PWB";
		 final String riderDefTableName = "SLRIDERMAS";
		 final String planDefTableName = "PLANS";
		 final String sumRebateTableName = "REBATE";
		// Local path to the app's databases directory, handed to every helper built below.
		String dbPath = "/data/data/" + getPackageName() + "/databases/";
		// The Model is built first because PlanValue, Validator and Calculation each take it, and
		// Calculation also takes the other two.
		planModel = new Model(BPTableName, CIRTableName, TRTableName,
				PWBTableName, riderDefTableName, planDefTableName,sumRebateTableName,dbPath, plan);
		defVal = new PlanValue(getApplicationContext(), dbPath, planModel);
		validator = new Validator(getApplicationContext(), planModel, defVal);
		premiumCalculator = new Calculation(getApplicationContext(), defVal, planModel,
				validator);
		// initFields must run before addListeners, which attaches listeners to the views that
		// initFields looks up.
		try {
			initFields();
			addListeners();

		} catch (final Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Looks up every view and pre-fills adult ages with 18 and child ages with 0, so the defaults
	 * pass the range checks.
	 */
	private void initFields() {

		spinner_mode = (Spinner) findViewById(R.id.mode_spinner);
		spinnerPi_sex = (Spinner) findViewById(R.id.Pi_gen_spinner);
		spinnerP1_sex = (Spinner) findViewById(R.id.par1gen_spinner);
		spinnerIlaw1_sex = (Spinner) findViewById(R.id.Inlaw1_gen_spinner);
		planDetails = (Button) findViewById(R.id.button2);
		// Opens the plan details screen and passes plan number 904 as the "plan" extra.
		planDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				Intent in = new Intent(Lic904.this,PlanDetails.class);
				in.putExtra("plan", 904);
				startActivity(in);
			}
		});

		txtPi_age = (EditText) findViewById(R.id.insured_age_etxt);
		txtPi_age.setText("18");
		txtPi_term = (EditText) findViewById(R.id.Pi_term_etxt);
		txtPi_hcb = (EditText) findViewById(R.id.pi_hcb_etxt);
		txtPi_sum = (EditText) findViewById(R.id.pi_sum_etxt);

		txtIs_age = (EditText) findViewById(R.id.spouse_age_etxt);
		txtIs_age.setText("18");
		txtIs_sex = (EditText) findViewById(R.id.spouse_sex_etxt);
		txtIs_hcb = (EditText) findViewById(R.id.spouse_hcb_etxt);
		txtIs_sum = (EditText) findViewById(R.id.spouse_sum_etxt);

		txtP1_age = (EditText) findViewById(R.id.par1_age_etxt);
		txtP1_age.setText("18");
		txtP1_hcb = (EditText) findViewById(R.id.par1_hcb_etxt);
		txtP1_sum = (EditText) findViewById(R.id.par1_sum_etxt);

		txtP2_age = (EditText) findViewById(R.id.par2_age_etxt);
		txtP2_age.setText("18");
		txtP2_sex = (EditText) findViewById(R.id.par2_sex_etxt);
		txtP2_hcb = (EditText) findViewById(R.id.par2_hcb_etxt);
		txtP2_sum = (EditText) findViewById(R.id.par2_sum_etxt);

		
		txtIlaw1_age = (EditText) findViewById(R.id.InLaw1_age_etxt);
		txtIlaw1_age.setText("18");
		txtIlaw1_hcb = (EditText) findViewById(R.id.InLaw1_hcb_etxt);
		txtIlaw1_sum = (EditText) findViewById(R.id.InLaw1_sum_etxt);
		
		txtIlaw2_age = (EditText) findViewById(R.id.InLaw2_age_etxt);
		txtIlaw2_age.setText("18");
		txtIlaw2_sex = (EditText) findViewById(R.id.InLaw2_sex_etxt);
		txtIlaw2_hcb = (EditText) findViewById(R.id.InLaw2_hcb_etxt);
		txtIlaw2_sum = (EditText) findViewById(R.id.InLaw2_sum_etxt);
		
		txtChild1_age = (EditText) findViewById(R.id.child1_age_etxt);
		txtChild1_age.setText("0");
		txtChild1_hcb = (EditText) findViewById(R.id.child1_hcb_etxt);
		
		txtChild2_age = (EditText) findViewById(R.id.child2_age_etxt);
		txtChild2_age.setText("0");
		txtChild2_hcb = (EditText) findViewById(R.id.child2_hcb_etxt);

		calculate = (Button) findViewById(R.id.button1);

	}

	/**
	 * The activity itself listens to the three gender spinners and to the age and HCB fields;
	 * derived fields get no focus listener.
	 */
	private void addListeners() {

		spinnerPi_sex.setOnItemSelectedListener(this);
		spinnerP1_sex.setOnItemSelectedListener(this);
		spinnerIlaw1_sex.setOnItemSelectedListener(this);

		txtPi_age.setOnFocusChangeListener(this);
		txtPi_hcb.setOnFocusChangeListener(this);

		txtIs_age.setOnFocusChangeListener(this);
		txtIs_hcb.setOnFocusChangeListener(this);

		txtP1_age.setOnFocusChangeListener(this);
		txtP1_hcb.setOnFocusChangeListener(this);

		txtP2_age.setOnFocusChangeListener(this);
		txtP2_hcb.setOnFocusChangeListener(this);
		
		txtIlaw1_age.setOnFocusChangeListener(this);
		txtIlaw1_hcb.setOnFocusChangeListener(this);
		
		txtIlaw2_age.setOnFocusChangeListener(this);
		txtIlaw2_hcb.setOnFocusChangeListener(this);
		
		txtChild1_age.setOnFocusChangeListener(this);
		txtChild2_age.setOnFocusChangeListener(this);

		// Locks the term, sum and partner-gender fields, which are only filled in by code.
		enableDisable(false);

		calculate.setOnClickListener(this);

	}

	/**
	 * Fills the result object from the insured's fields; the term also serves as ppt, and the sum
	 * and total are cast to int, dropping any fraction.
	 */
	private void initBundle(MediumRes bimData) {
		bimData.setStrDate(getDate());
		bimData.setName(getName());
		bimData.setAnnuity_mode(getMode());
		bimData.setAnnuity_option("");
		bimData.setSumAssured((int)getPiSum());
		bimData.setTotalPremium((int) totalPrem);
		bimData.setAge(getPiAge());
		bimData.setPlan(getPlan());
		bimData.setMode(getMode());
		bimData.setTerm(getPiTerm());
		bimData.setPpt(getPiTerm());
		bimData.setBasicPremium((int) totalPrem);

	}
	

	/**
	 * Calendar.MONTH counts from zero, hence the +1; parts are joined with '/' and not
	 * zero-padded.
	 */
	public String getDate() {
		final Calendar cal = GregorianCalendar.getInstance();
		final String date = cal.get(Calendar.DATE) + "/"
				+ (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
		return date;
	}

	/**
	 * Runs only when the insured has a nonzero age and HCB; otherwise it shows a toast and leaves
	 * the screen open.
	 */
	private void Calculate() {

		if (getPiAge()!=0 && getPiHcb()!=0) {
			// the field being typed in fills the term or sum assured when it loses focus
			if (focusedView != null) focusedView.clearFocus();
			final Intent data = new Intent();
			final Bundle bundleData = new Bundle();
			final MediumRes bimData = new MediumRes();
			// The total must be computed before initBundle, which copies totalPrem into the
			// result.
			prem903();	
			initBundle(bimData);
			bundleData.putSerializable("bim", bimData);
			data.putExtra("bundle", bundleData);
			// The bundle travels under the key "bundle", holding the MediumRes under "bim", for
			// the caller to read.
			setResult(RESULT_CANCELED, data);
			finish();


			// finish() only schedules the close, so these resets still run.
			Piprem=0;Spouseprem=0;P1prem=0;P2prem=0;Ilaw1prem=0;Ilaw2prem=0;
			child1prem=0;child2prem=0;
			totalPrem=0;

		} else {
			Toast.makeText(getApplicationContext(),"Some values are Invalid.Enter right values.", Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Toggles both focus flags, since setting only one would still let a touch or key move focus
	 * into the field.
	 */
	private void enableDisable(final boolean isEnabled) {
		txtPi_term.setFocusable(isEnabled);
		txtPi_term.setFocusableInTouchMode(isEnabled);
		
		txtIs_sex.setFocusable(isEnabled);
		txtIs_sex.setFocusableInTouchMode(isEnabled);
		
		txtIs_sum.setFocusable(isEnabled);
		txtIs_sum.setFocusableInTouchMode(isEnabled);

		txtP1_sum.setFocusable(isEnabled);
		txtP1_sum.setFocusableInTouchMode(isEnabled);
		
		
		txtP2_sex.setFocusable(isEnabled);
		txtP2_sex.setFocusableInTouchMode(isEnabled);

		txtP2_sum.setFocusable(isEnabled);
		txtP2_sum.setFocusableInTouchMode(isEnabled);
		
		
		txtIlaw1_sum.setFocusable(isEnabled);
		txtIlaw1_sum.setFocusableInTouchMode(isEnabled);
		
		txtIlaw2_sex.setFocusable(isEnabled);
		txtIlaw2_sex.setFocusableInTouchMode(isEnabled);
		
		txtIlaw2_sum.setFocusable(isEnabled);
		txtIlaw2_sum.setFocusableInTouchMode(isEnabled);
		
	}
	/**
	 * Accepts 18 to 75 inclusive; out-of-range ages get a toast and focus is sent back to the
	 * field.
	 */
	private void validateAge(final int age,final EditText et) {
		if (age < 18 || age > 75) {
			Toast.makeText(getApplicationContext(),
					"Please Enter age between 18 to 75!", Toast.LENGTH_SHORT).show();
			// Posted so the focus request runs after the current focus change has finished, rather
			// than inside it.
			et.post(new Runnable() {

				@Override
				public void run() {
					et.requestFocus();
				}
			});

		}
	}
	
	/**
	 * Only an upper bound of 17 is checked here.
	 */
	private void validateChildAge(final int age,final EditText et) {
		if (age > 17) {
			Toast.makeText(getApplicationContext(),
					"Please Enter age between 0 to 17.", Toast.LENGTH_SHORT).show();
			et.post(new Runnable() {

				@Override
				public void run() {
					et.requestFocus();
				}
			});

		}
	}
	/**
	 * A value of 0 passes, since it marks a member with no cover; any other value must be 1000 to
	 * 4000, so 500 fails and 2500 passes.
	 */
	private void validateHcb(final Double hcb,final EditText et) {
		if (hcb >0 && (hcb < 1000 || hcb > 4000)) {
			Toast.makeText(getApplicationContext(),
					"Please Enter HCB between 1000 to 4000.", Toast.LENGTH_SHORT).show();
			et.post(new Runnable() {

				@Override
				public void run() {
					et.requestFocus();
				}
			});

		}
	}

	public int getPlan() {
		return plan;
	}
	
	/**
	 * Returns the label shown in the mode spinner; prem903 compares it to its four known labels.
	 */
	public String getMode(){
		return spinner_mode.getSelectedItem().toString();
	}
	
	public String getPi_sex(){
		return spinnerPi_sex.getSelectedItem().toString();
	}
	
	public String getP1_sex(){
		return spinnerP1_sex.getSelectedItem().toString();
	}
	
	
	public String getIlaw1_sex(){
		return spinnerIlaw1_sex.getSelectedItem().toString();
	}
	
	
	/**
	 * Looks up the name field on each call and returns an empty string when it has no text.
	 */
	private String getName(){
		EditText txtName = (EditText) findViewById(R.id.name_etxt);
		String name="";
		if (txtName.getText()!=null) {
			name=txtName.getText().toString();
		}
		return name;
	}
	
	
	
	/**
	 * Every numeric getter follows this pattern: parse the field, store the value in its cached
	 * field and fall back to 0 on any parse error, such as blank text.
	 */
	private int getPiTerm(){
		try{
			pi_term=Integer.parseInt(txtPi_term.getText().toString());
		}
			catch(Exception e){
				pi_term=0;
			}
		
			
					return pi_term;
	}
	
	private int Pi_age = 0;
	private int getPiAge(){
		try{
			Pi_age=Integer.parseInt(txtPi_age.getText().toString());
		}
			catch(Exception e){
				Pi_age=0;
			}
		
			
					return Pi_age;
	}
	
	private double getPiHcb(){
		try{
			pi_hcb=Double.parseDouble(txtPi_hcb.getText().toString());
		}
			catch(Exception e){
				pi_hcb=0;
			}
		
			
					return pi_hcb;
	}
	
	private double getPiSum(){
		try{
			pi_sum=Double.parseDouble(txtPi_sum.getText().toString());
		}
			catch(Exception e){
				pi_sum=0;
			}
		
			
					return pi_sum;
	}
	
	private int getSpouseAge(){
		try{
			spouse_age=Integer.parseInt(txtIs_age.getText().toString());
		}
			catch(Exception e){
				spouse_age=0;
			}
		
			
					return spouse_age;
	}
	
	/**
	 * Returns the text written by onItemSelected, the opposite of the insured's gender.
	 */
	private String getSpouseSex(){
		spouse_sex=txtIs_sex.getText().toString();
		return spouse_sex;
		
	}
	
	private double getSpouseHcb(){
		try{
			Is_hcb=Double.parseDouble(txtIs_hcb.getText().toString());
		}
			catch(Exception e){
				Is_hcb=0;
			}
		
			
					return Is_hcb;
	}
	
	private double getSpouseSum(){
		try{
			Is_sum=Double.parseDouble(txtIs_sum.getText().toString());
		}
			catch(Exception e){
				Is_sum=0;
			}
		
			
					return Is_sum;
	}

	private int getP1Age(){
		try{
			p1_age=Integer.parseInt(txtP1_age.getText().toString());
		}
			catch(Exception e){
				p1_age=0;
			}
		
			
					return p1_age;
	}
	
	private double getP1Hcb(){
		try{
			p1_hcb=Double.parseDouble(txtP1_hcb.getText().toString());
		}
			catch(Exception e){
				p1_hcb=0;
			}
		
			
					return p1_hcb;
	}
	
	private double getP1Sum(){
		try{
			p1_sum=Double.parseDouble(txtP1_sum.getText().toString());
		}
			catch(Exception e){
				p1_sum=0;
			}
		
			
					return p1_sum;
	}
	
	
	private int getP2Age(){
		try{
			p2_age=Integer.parseInt(txtP2_age.getText().toString());
		}
			catch(Exception e){
				p2_age=0;
			}
		
			
					return p2_age;
	}
	
	private String getP2Sex(){
		p2_sex=txtP2_sex.getText().toString();
		return p2_sex;
		
	}
	
	private double getP2Hcb(){
		try{
			p2_hcb=Double.parseDouble(txtP2_hcb.getText().toString());
		}
			catch(Exception e){
				p2_hcb=0;
			}
		
			
					return p2_hcb;
	}
	
	private double getP2Sum(){
		try{
			p2_sum=Double.parseDouble(txtP2_sum.getText().toString());
		}
			catch(Exception e){
				p2_sum=0;
			}
		
			
					return p2_sum;
	}
		
	
	private int getIlaw1Age(){
		try{
			Ilaw1_age=Integer.parseInt(txtIlaw1_age.getText().toString());
		}
			catch(Exception e){
				Ilaw1_age=0;
			}
		
			
					return Ilaw1_age;
	}
	
	private double getIlaw1Hcb(){
		try{
			ilaw1_hcb=Double.parseDouble(txtIlaw1_hcb.getText().toString());
		}
			catch(Exception e){
				ilaw1_hcb=0;
			}
		
			
					return ilaw1_hcb;
	}
	
	private double getIlaw1Sum(){
		try{
			ilaw1_sum=Double.parseDouble(txtIlaw1_sum.getText().toString());
		}
			catch(Exception e){
				ilaw1_sum=0;
			}
		
			
					return ilaw1_sum;
	}
	
	
	private int getIlaw2Age(){
		try{
			Ilaw2_age=Integer.parseInt(txtIlaw2_age.getText().toString());
		}
			catch(Exception e){
				Ilaw2_age=0;
			}
		
			
					return Ilaw2_age;
	}
	
	private String getIlaw2Sex(){
		ilaw2_sex=txtIlaw2_sex.getText().toString();
		return ilaw2_sex;
		
	}
	
	private double getIlaw2Hcb(){
		try{
			ilaw2_hcb=Double.parseDouble(txtIlaw2_hcb.getText().toString());
		}
			catch(Exception e){
				ilaw2_hcb=0;
			}
		
			
					return ilaw2_hcb;
	}
	
	private double getIlaw2Sum(){
		try{
			ilaw2_sum=Double.parseDouble(txtIlaw2_sum.getText().toString());
		}
			catch(Exception e){
				ilaw2_sum=0;
			}
		
			
					return ilaw2_sum;
	}
	
	
	private int getChild1Age(){
		try{
			child1_age=Integer.parseInt(txtChild1_age.getText().toString());
		}
			catch(Exception e){
				child1_age=0;
			}
		
			
					return child1_age;
	}
	
	private double getChild1Hcb(){
		try{
			child1_hcb=Double.parseDouble(txtChild1_hcb.getText().toString());
		}
			catch(Exception e){
				child1_hcb=0;
			}
		
			
					return child1_hcb;
	}
	
	private int getChild2Age(){
		try{
			child2_age=Integer.parseInt(txtChild2_age.getText().toString());
		}
			catch(Exception e){
				child2_age=0;
			}
		
			
					return child2_age;
	}
	
	private double getChild2Hcb(){
		try{
			child2_hcb=Double.parseDouble(txtChild2_hcb.getText().toString());
		}
			catch(Exception e){
				child2_hcb=0;
			}
		
			
					return child2_hcb;
	}

	

	// The partner's field shows the gender opposite to the one selected.
	private String getGender(final String gender) {
		return (gender.equalsIgnoreCase("Male") ? "Female" : "Male");

	}

	@Override
	public void onClick(final View view) {

		if (view.getId() == calculate.getId()) {
			Calculate();
		} 	}

	/**
	 * The mode branch stores the label; each gender spinner writes the opposite gender into its
	 * partner's field, so choosing "Male" for the insured sets the spouse to "Female".
	 */
	@Override
	public void onItemSelected(final AdapterView<?> view, final View arg1,
			final int arg2, final long arg3) {

		if (view.getId() == spinner_mode.getId()) {
			mode = getMode();

		} else if(view.getId()==spinnerPi_sex.getId()){
			txtIs_sex.setText(getGender(getPi_sex()));
			
		}
		
		else if(view.getId()==spinnerP1_sex.getId()){
			txtP2_sex.setText(getGender(getP1_sex()));
				}
		else if(view.getId()==spinnerIlaw1_sex.getId()){
			txtIlaw2_sex.setText(getGender(getIlaw1_sex()));
				}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> arg0) {

	}

	/**
	 * On gaining focus a field is recorded in focusedView; on losing it the value is validated
	 * and, for the insured's age and for adult HCB fields, a derived field is filled.
	 */
	@Override
	public void onFocusChange(final View view, final boolean hasFocus) {
		if (view.getId() == txtPi_age.getId()) {
			if (!hasFocus) {
				validateAge(getPiAge(),txtPi_age);
				// Term is 80 minus age, so age 30 gives 50; this runs even when the age has just
				// failed validation.
				txtPi_term.setText(String.valueOf(80-getPiAge()));
			} else if (hasFocus) {
				focusedView = txtPi_age;
			}
		} else if (view.getId() == txtIs_age.getId()) {
			if (!hasFocus) {
				validateAge(getSpouseAge(),txtIs_age);
			} else if (hasFocus) {
				focusedView = txtIs_age;
			}
		} else if (view.getId() == txtP1_age.getId()) {
			if (!hasFocus) {
				validateAge(getP1Age(),txtP1_age);
			} else if (hasFocus) {
				focusedView = txtP1_age;
			}
		} else if (view.getId() == txtP2_age.getId()) {
			if (!hasFocus) {
				validateAge(getP2Age(),txtP2_age);
			} else if (hasFocus) {
				focusedView = txtP2_age;
			}
		} else if (view.getId() == txtIlaw1_age.getId()) {
			if (!hasFocus) {
				validateAge(getIlaw1Age(),txtIlaw1_age);
			} else if (hasFocus) {
				focusedView = txtIlaw1_age;
			}
		} else if (view.getId() == txtIlaw2_age.getId()) {
			if (!hasFocus) {
				validateAge(getIlaw2Age(),txtIlaw2_age);
			} else if (hasFocus) {
				focusedView = txtIlaw2_age;
			}
		} else if (view.getId() == txtChild1_age.getId()) {
			if (!hasFocus) {
				validateChildAge(getChild1Age(),txtChild1_age);
			} else if (hasFocus) {
				focusedView = txtChild1_age;
			}
		} else if (view.getId() == txtChild2_age.getId()) {
			if (!hasFocus) {
				validateChildAge(getChild2Age(),txtChild2_age);
			} else if (hasFocus) {
				focusedView = txtChild2_age;
			}
		}
		
		else if (view.getId() == txtPi_hcb.getId()) {
			if (!hasFocus) {
				validateHcb(getPiHcb(),txtPi_hcb);
				// Sum is 100 times the HCB, so 2000 becomes "200000.0", which getPiSum parses back
				// to 200000.
				txtPi_sum.setText(String.valueOf(getPiHcb()*100.0));

			} else if (hasFocus) {
				focusedView = txtPi_hcb;
			}
		} else if (view.getId() == txtIs_hcb.getId()) {
			if (!hasFocus) {
				validateHcb(getSpouseHcb(),txtIs_hcb);
				txtIs_sum.setText(String.valueOf(getSpouseHcb()*100.0));
			} else if (hasFocus) {
				focusedView = txtIs_hcb;
			}
		} else if (view.getId() == txtP1_hcb.getId()) {
			if (!hasFocus) {
				validateHcb(getP1Hcb(),txtP1_hcb);
				txtP1_sum.setText(String.valueOf(getP1Hcb()*100.0));
			} else if (hasFocus) {
				focusedView = txtP1_hcb;
			}
		} else if (view.getId() == txtP2_hcb.getId()) {
			if (!hasFocus) {
				validateHcb(getP2Hcb(),txtP2_hcb);
				txtP2_sum.setText(String.valueOf(getP2Hcb()*100.0));
			} else if (hasFocus) {
				focusedView = txtP2_hcb;
			}
		} else if (view.getId() == txtIlaw1_hcb.getId()) {
			if (!hasFocus) {
				validateHcb(getIlaw1Hcb(),txtIlaw1_hcb);
				txtIlaw1_sum.setText(String.valueOf(getIlaw1Hcb()*100.0));
			} else if (hasFocus) {
				focusedView = txtIlaw1_hcb;
			}
		} else if (view.getId() == txtIlaw2_hcb.getId()) {
			if (!hasFocus) {
				validateHcb(getIlaw2Hcb(),txtIlaw2_hcb);
				txtIlaw2_sum.setText(String.valueOf(getIlaw2Hcb()*100.0));
			} else if (hasFocus) {
				focusedView = txtIlaw2_hcb;
			}
		} else if (view.getId() == txtChild1_hcb.getId()) {
			// Child HCB fields are only validated; prem903 derives a child's sum as HCB times 1000
			// itself.
			if (!hasFocus) {
				validateHcb(getChild1Hcb(),txtChild1_hcb);
			} else if (hasFocus) {
				focusedView = txtChild1_hcb;
			}
		} else if (view.getId() == txtChild2_hcb.getId()) {
			if (!hasFocus) {
				validateHcb(getChild2Hcb(),txtChild2_hcb);
			} else if (hasFocus) {
				focusedView = txtChild2_hcb;
			}
		}
	}

	

	/**
	 * Returning false leaves the editor action to its default handling.
	 */
	@Override
	public boolean onEditorAction(final TextView v, final int actionId,final KeyEvent event) {
		return false;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		return false;
	}
	
	/**
	 * Each member with a nonzero HCB is priced by getpremium903, divided into instalments and
	 * rounded, then added to totalPrem; tax is added at the end.
	 */
	public void prem903(){
		try {
			totalPrem=0;
			// Mode rebate and the number of instalments per year.
			if (getMode().equalsIgnoreCase("Yearly")) {
				premrebate = 0.02;
				div = 1.0;
			} else if (getMode().equalsIgnoreCase("Half Yearly")) {
				premrebate = 0.01;
				div = 2.0;
				
			} else if (getMode().equalsIgnoreCase("Quarterly")) {
				premrebate = 0.0;
				div = 4.0;
				
			} else if (getMode().equalsIgnoreCase("Monthly (ECS)")) {
				premrebate = 0.0;
				div = 12.0;
				
			}
			
			
			// A zero HCB, from a blank or invalid field, leaves that member out of the total.
			if (getPiHcb()!=0) {
				// The annual premium is divided by div before rounding, so 4400 a year on
				// half-yearly mode becomes 2200 per instalment.
				Piprem=Math.round(getpremium903("PI", getPi_sex(), String.valueOf(getPiAge()), getPiHcb(), getPiSum(),premrebate)/div);
				totalPrem=totalPrem+Piprem;
			}
			
			
			if (getSpouseHcb()!=0) {
				Spouseprem=Math.round(getpremium903("OI", getSpouseSex(), String.valueOf(getSpouseAge()), getSpouseHcb(), getSpouseSum(),premrebate)/div);
				totalPrem=totalPrem+Spouseprem;
			}
			
			
			if (getP1Hcb()!=0) {
				P1prem=Math.round(getpremium903("OI", getP1_sex(), String.valueOf(getP1Age()), getP1Hcb(), getP1Sum(),premrebate)/div);
				totalPrem=totalPrem+P1prem;
			}
			
			
			if (getP2Hcb()!=0) {
				P2prem=Math.round(getpremium903("OI", getP2Sex(), String.valueOf(getP2Age()), getP2Hcb(), getP2Sum(),premrebate)/div);
				totalPrem=totalPrem+P2prem;
			}
			
			if (getIlaw1Hcb()!=0) {
				Ilaw1prem=Math.round(getpremium903("OI", getIlaw1_sex(), String.valueOf(getIlaw1Age()), getIlaw1Hcb(), getIlaw1Sum(),premrebate)/div);
				totalPrem=totalPrem+Ilaw1prem;
			}
			
			if (getIlaw2Hcb()!=0) {
				Ilaw2prem=Math.round(getpremium903("OI", getIlaw2Sex(), String.valueOf(getIlaw2Age()), getIlaw2Hcb(), getIlaw2Sum(),premrebate)/div);
				totalPrem=totalPrem+Ilaw2prem;
			}
			
			
			if (getChild1Hcb()!=0) {
				// Children are priced with desc "CI", no gender and a sum of HCB times 1000.
				child1prem=Math.round(getpremium903("CI", "", String.valueOf(getChild1Age()), getChild1Hcb(), getChild1Hcb()*1000,premrebate)/div);
				totalPrem=totalPrem+child1prem;
			}

			if (getChild2Hcb()!=0) {
				child2prem=Math.round(getpremium903("CI", "", String.valueOf(getChild2Age()), getChild2Hcb(), getChild2Hcb()*1000,premrebate)/div);
				totalPrem=totalPrem+child2prem;
			}

			
		} catch (final Exception e) {
		}
		
		// This runs even after an exception above, using whatever total was reached; for example
		// 5000 becomes round(5000 + 618) = 5618.
		totalPrem=Math.round(totalPrem+(totalPrem*.1236));// adds 12.36% tax
		
	}
	
	/**
	 * Returns one member's yearly premium: rate times HCB per 1000, less the mode rebate, then
	 * less a fixed HCB rebate; any exception leaves 0.
	 */
	private double getpremium903(String desc,String sex,String age,double hcb,double sumassured,double premr){
		double tpremval = 0.00;
		try {
			
			if (desc.equals("CI")) {
				premrate=cipremrate(desc,age);
			}
			else{
				premrate=pipremrate(desc, sex, age);	
			}
			
		
			// With rate 2500 and HCB 2000 this gives 5000; a 0.02 yearly rebate takes it to
			// round(5000 - 100) = 4900.
			premval=premrate*hcb/1000;
			premval=Math.round(premval-premval*premr);
			
			// The rebate applies only to an HCB of exactly 2000, 3000 or 4000; desc "PI" gets 500,
			// 1000 or 1500, and every other desc gets half those amounts, so an HCB of 2500 gets
			// none.
			hcbrebate=0;
			if (desc.equals("PI")) {
				if(hcb==2000){
					hcbrebate=500;
			}
			else if(hcb==3000){
				hcbrebate=1000;
			}
			else if (hcb==4000) {
				hcbrebate=1500;	
				
			}
			}
			else
			{
				if(hcb==2000){
				hcbrebate=250;
		}
		else if(hcb==3000){
			hcbrebate=500;
		}
		else if (hcb==4000) {
			hcbrebate=750;	
			
		}
			}						
			// Continuing the example, "PI" with HCB 2000 gives 4900 - 500 = 4400.
			premval=Math.round(premval-hcbrebate);
			tpremval=premval;
			
		} catch (final Exception e) {
		}
		
		return tpremval;
	}
	
	/**
	 * Looks up the rate for this desc, gender and age through the DataBaseCon adapter and stores
	 * it in factor before returning it.
	 */
	public double pipremrate(String desc,String sex,String age) {
		try {
			myAdapter = DataBaseCon.getAdapter(context, dbPath);
			factor = myAdapter.pipremrate(desc, sex, age);

		} catch (final Exception e) {
			e.printStackTrace();
		}

		return factor;

	}
	
	
	/**
	 * Uses the same adapter lookup as pipremrate but with an empty gender, since child rates
	 * depend only on age.
	 */
	public double cipremrate(String desc,String age) {
		try {
			myAdapter = DataBaseCon.getAdapter(context, dbPath);
			factor = myAdapter.pipremrate(desc, "", age);

		} catch (final Exception e) {
			e.printStackTrace();
		}

		return factor;

	}
	
 
}
