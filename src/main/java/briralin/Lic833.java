/*
 * Runs the input form for one insurance plan. It builds a Model from fixed rate-table names and
 * the app's database folder, then a PlanValue, a Validator and a Calculation that all share that
 * model. Spinner selections and focus changes push age, mode, term and rider sums into the model,
 * and the validator sets its validated flags; text edits clear those flags so that losing focus
 * rechecks them. On Back or Preview, goBack forces any pending validation. Only when all four sums
 * are validated and the sum assured is nonzero does it pack the inputs and calculated premiums
 * into a MediumRes and finish.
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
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

public class Lic833 extends Activity implements View.OnFocusChangeListener,
AdapterView.OnItemSelectedListener,View.OnTouchListener, View.OnClickListener, TextView.OnEditorActionListener {

	
	private int plan;
	private Button btnBack,planDetails;
	private Button btnPreview;
	private Bundle bundle;
	private Model planModel;
	private TextView plan_tv;
	private PlnaDefValues defVal;
	private Validator validator;
	private Calculation premiumCalculator;
	
	
	private String mode;
	private EditText txtName;
	private EditText txtSumAssured;
	private EditText txtBonus;
	private EditText txtSumDAB;
	private EditText txtSumCIR;
	private EditText txtSumTR;

	private String[] arrAge;

	private Spinner spinnerAge;
	private Spinner spinnerTerm;
	private Spinner spinnerPWB;
	private Spinner spinnerStlmnt;
	private Spinner spinnerPPT;
	private Spinner spinnerMode;

	/**
	 * A value of -1 marks that no sum has been accepted yet. Each validate method compares the
	 * parsed sum against its field here to decide whether anything changed.
	 */
	private long oldSumAssured = -1;
	private int oldTerm = -1;
	private int term = 0;
	private long oldSumDab = -1;
	private long oldSumTR = -1;
	private long oldSumCIR = -1;
	private EditText txtFab;
	private String oldMode = "";
	/**
	 * Long.MIN_VALUE marks the cached sum assured as stale. getSumAssured reparses the text only
	 * while the cache holds this value, and MyTextWatcher puts it back on every edit of that
	 * field.
	 */
	private long sumAssured = Long.MIN_VALUE;
	/**
	 * Set by setModeYears: years is the fraction of a year per installment and modeFactor is the
	 * number of installments per year. For example, Quarterly gives 0.25 and 4.
	 */
	private double years = 1;
	private int modeFactor = 1;
	protected boolean isSumInitlized;
	private View focusedView;
	private ArrayList<MediumRes> premiumData;
	private ImageView img_info;
	/**
	 * These are static, so every instance shares them; each onCreate replaces both lists with new
	 * one-entry lists.
	 */
	private static MixCalc calculator;
	private static ProgressDialog myPd_ring = null;
	private static ArrayList<String> myPlanArray;
	private static ArrayList<String> myPlanNoArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);
		// The launching Intent must carry this extra, because enableDisabeAge and
		// enableDisableButton read booleans from it without a null check.
		bundle = getIntent().getBundleExtra("bundle");
		plan_tv 	= (TextView)findViewById(R.id.plan_no_txtv);
		plan_tv.setText("833 (Jeevan Lakshya)");
		this.plan = 833;
		myPlanArray = new ArrayList<String>();
		myPlanNoArray = new ArrayList<String>();
		myPlanArray.add("833 (Jeevan Lakshya)");
		myPlanNoArray.add("833");
		final String BPTableName 		= "RATES_ENDW";
		final String CIRTableName 		= "CRITICAL";
		final String TRTableName 		= "TR833";
		final String PWBTableName 		= "CRITICAL_PWB";
		final String riderDefTableName 	= "SLRIDERMAS";
		final String planDefTableName 	= "PLANS";
		final String sumRebateTableName 	= "REBATE";
		String dbPath = "/data/data/"+getPackageName()+"/databases/";
		
		// Order matters: PlanValue reads from the model, and Validator and Calculation take both.
		// All of them share this one planModel, so flags the validator sets are the ones this
		// screen reads.
		planModel = new Model
		(BPTableName,CIRTableName,TRTableName,PWBTableName,riderDefTableName,planDefTableName,sumRebateTableName,dbPath,plan);
		 defVal = new PlanValue(getApplicationContext(), dbPath, planModel);
		 validator = new Validator(getApplicationContext(),planModel, defVal);
		 premiumCalculator = new Calculation(getApplicationContext(), defVal, planModel, validator);
		 
		// initArrays must run before initFields, because the age adapter needs arrAge. initFields
		// must run before addListeners and the enable calls, because those touch the views it
		// looks up.
		this.initArrays();
		this.initFields();
		this.addListeners();
		this.enableDisabeAge(bundle);
		this.enableDisableButton(bundle);
	}

	private void initArrays() {

		// The age range is inclusive. For example, min 18 and max 55 give 55 - 18 + 1 = 38 labels,
		// from "18" to "55".
		int minAge = defVal.getAgeMin();
		int maxAge = defVal.getAgeMax();

		arrAge = new String[maxAge - minAge + 1];

		int i = minAge;
		int index = 0;
		while (i <= maxAge) {
			arrAge[index++] = String.valueOf(i++);
		}
	}

	/**
	 * spinnerPPT gets no listener; its value is read only when goBack and initBundle call getPpt.
	 * Setting adapters gives the spinners an initial selection, which reaches onItemSelected and
	 * starts the age-to-term-to-PPT refresh chain.
	 */
	private void addListeners() {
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
		btnBack.setOnTouchListener(this);
		btnPreview.setOnTouchListener(this);

	}

	private void initFields() {

		final TableRow tr1 = (TableRow) findViewById(R.id.cir_tr1);
		TableRow tr2 = (TableRow) findViewById(R.id.cir_tr2);
		img_info	= (ImageView)findViewById(R.id.info_imageView);
		spinnerAge = (Spinner) findViewById(R.id.age_spinner);
		spinnerTerm = (Spinner) findViewById(R.id.term_spinner);
		spinnerPPT = (Spinner) findViewById(R.id.ppt_spinner);
		spinnerMode = (Spinner) findViewById(R.id.mode_spinner);
		spinnerPWB = (Spinner) findViewById(R.id.pwb_cir_spinner);
	    spinnerStlmnt = (Spinner)findViewById(R.id.stlmnt_spinner); 
	    // Opens PlanDetails with the plan number 833 under the "plan" extra.
	    planDetails = (Button)findViewById(R.id.button2);
	    planDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(Lic833.this,PlanDetails.class);
	        	in.putExtra("plan", 833);
	        	startActivity(in);
			}
		});

		ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, arrAge);
		adapterAge.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		ArrayAdapter<String> adapterMode = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, defVal.getPlanModes());
		adapterMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinnerAge.setAdapter(adapterAge);
		spinnerMode.setAdapter(adapterMode);
		txtName = (EditText) findViewById(R.id.name_etxt);
		txtSumAssured = (EditText) findViewById(R.id.sum_etxt);
		txtSumDAB = (EditText) findViewById(R.id.dab_etxt);
		txtSumDAB.setTextColor(Color.BLACK);
		txtSumCIR = (EditText) findViewById(R.id.cir_etxt);
		TextView pwb_txtV	=	(TextView)findViewById(R.id.pwb_txtV);
		// This looks up the same id as spinnerPWB, so the PWB choice is hidden while its listener
		// stays attached.
		final Spinner pwb_cir_spinner	=	(Spinner)findViewById(R.id.pwb_cir_spinner);
		tr1.setVisibility(View.VISIBLE);
		tr2.setVisibility(View.VISIBLE);
		pwb_txtV.setVisibility(View.GONE);
		pwb_cir_spinner.setVisibility(View.GONE);
		txtSumCIR.setTextColor(Color.BLACK);
		txtSumTR = (EditText) findViewById(R.id.tr_etxt);
		txtSumTR.setTextColor(Color.BLACK);
		txtBonus = (EditText) findViewById(R.id.bonus_etxt);
		// Bonus and FAB start at "0" until a term selection fills them through setBonusValue and
		// setFABValue.
		txtBonus.setText("0");
		txtFab = (EditText) findViewById(R.id.fab_etxt);
		txtFab.setText("0");
		btnBack = (Button) findViewById(R.id.button1);
		btnPreview = (Button) findViewById(R.id.preview_btn);
			
	}
	

	/**
	 * Clearing focus fires onFocusChange(false) on the last focused field, so its validation runs
	 * before the flags are checked. If no field has gained focus yet, the sum assured is validated
	 * directly.
	 */
	private void goBack()  {
		if (focusedView != null)
			focusedView.clearFocus();
		else
			onFocusChange(txtSumAssured, false);
		planModel.setPpt(this.getPpt());
		
		
		Intent data = new Intent();
		Bundle bundleData = new Bundle();
		MediumRes bimData = new MediumRes();
		
		// If any flag is false, the method returns without feedback and the screen stays open. The
		// failing validate method has already posted a focus request back to its field.
		if(planModel.isSAValidated()
				&& planModel.isDABValidated()
				&& planModel.isTRValidated()
				&& planModel.isCIRValidated()){
			
			planModel.setSumDAB(this.getDABSum());
			planModel.setSumCIR(this.getCIRSum());
			planModel.setSumTR(this.getTRSum());
        if(this.getSumAssured()!=0){
			// When the CIR sum is below the plan's CIR minimum, the calculator is reset before its
			// premiums are read in initBundle.
			if(this.getCIRSum()<defVal.getCIRMin()){	
				premiumCalculator.resetPremiumCalculator();
			}
			initBundle(bimData);
			bundleData.putSerializable("bim", bimData);
			data.putExtra("bundle", bundleData);
			// The result goes back with RESULT_CANCELED. Its Intent holds a Bundle under "bundle",
			// which holds the MediumRes under "bim".
			setResult(RESULT_CANCELED, data);
			finish();
	    }
			else{
				Toast.makeText(getApplicationContext(), "Sum Assured Value Should Not be Zero.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
    
	/**
	 * Copies the form values and the calculator's current premiums into bimData. The sums are
	 * narrowed to int, and the rider premium is rounded to the nearest whole number first.
	 */
	private void initBundle(MediumRes bimData) {
		bimData.setName(this.getName());
		bimData.setStrDate(this.getDate());
		bimData.setAge(this.getAge());
		bimData.setPlan(this.getPlan());
		bimData.setTerm(this.getTerm());
		bimData.setPpt(this.getPpt());
		bimData.setMode(this.getMode());
		bimData.setSumAssured((int)this.getSumAssured());
		bimData.setBasicPremium(premiumCalculator.getBasicPremium());
		bimData.setRiderPremium((int)Math.round(premiumCalculator.getRiderPremium()));
		bimData.setTotalPremium(premiumCalculator.getTotalPremium());
		bimData.setSecondPremium(premiumCalculator.getSubYearPremium());
		bimData.setBonus(this.getBonus());
		bimData.setFab(this.getFAB());
		bimData.setStlmntYr(this.getStlmntYr());
		bimData.setSumDAB((int)planModel.getSumDAB());
		bimData.setSumTR((int)planModel.getSumTR());
		bimData.setModeFactor(modeFactor);
		bimData.setDabPremium((int)CustomMath.round(premiumCalculator.getPremiumDAB(),0));
		
	}
	
	/**
	 * defVal.setPpt recomputes the choices from the model, so the term must already be stored in
	 * planModel, as onItemSelected does before calling this.
	 */
	private void initPPTSpinner() {
		defVal.setPpt();
		String[] arrPPT = defVal.getPpt();
		ArrayAdapter<String> adapterPPT = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrPPT);
		adapterPPT
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPPT.setAdapter(adapterPPT);
	}

	/**
	 * The current mode is stored in the model before the term list is recomputed, so the list
	 * reflects both mode and age. The new adapter's selection then triggers the term branch of
	 * onItemSelected.
	 */
	private void initTermSpinner() {
		planModel.setMode(this.getMode());
		defVal.setTerms();
		String[] arrTerm = defVal.getTerms();
		ArrayAdapter<String> adapterTerm = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrTerm);
		adapterTerm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerTerm.setAdapter(adapterTerm);
	}

	/**
	 * Maps the mode label to installment values. Half Yearly gives 0.5 and 2; all three monthly
	 * labels give 1/12 and 12. A label not listed leaves the previous values in place, and years
	 * is always pushed to the model.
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

	/**
	 * When PLAN_ADDED is true, the age and name are preset from the bundle and then locked. If
	 * presetting throws, the trace is printed and the fields are still locked.
	 */
	private void enableDisabeAge(Bundle bundle) {
		
		boolean isEnabled = bundle.getBoolean("PLAN_ADDED");
		if(isEnabled){
		 try{
			
			int age = bundle.getInt("AGE");
			ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinnerAge.getAdapter(); //cast to an ArrayAdapter

	            int pos = adapter.getPosition(String.valueOf(age));
	            spinnerAge.setSelection(pos);
	           txtName.setText(bundle.getString("NAME"));
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		}
		spinnerAge.setEnabled(!isEnabled);
		txtName.setEnabled(!isEnabled);
		txtName.setFocusable(!isEnabled);
		txtName.setFocusableInTouchMode(!isEnabled);
	}
	
	/**
	 * When PLAN_SPECIFIC is true, Back is hidden and Preview is shown; otherwise both keep their
	 * layout visibility.
	 */
	private void enableDisableButton(Bundle bundle) {
		final boolean isEnabled = bundle.getBoolean("PLAN_SPECIFIC");
		if(isEnabled){
			btnBack.setVisibility(View.GONE);
			btnPreview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Enabled state and focusability are toggled together, so a disabled rider field cannot gain
	 * focus and so cannot trigger a validation on blur.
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
	
	private void enableDisableDAB(boolean isEnabled){
		txtSumDAB.setEnabled(isEnabled);
		txtSumDAB.setFocusable(isEnabled);
		txtSumDAB.setFocusableInTouchMode(isEnabled);
	}
	
	
	/**
	 * Builds day/month/year without zero padding; the month is shifted because Calendar numbers
	 * months from 0.
	 */
	public String getDate(){
		Calendar cal = GregorianCalendar.getInstance();
		String date = cal.get(Calendar.DATE) + "/"
					+ (cal.get(Calendar.MONTH) + 1) + "/" //0 based
					+cal.get(Calendar.YEAR);
		return date;
	}
	/**
	 * Validation runs only when the sum differs from the last accepted one and the term spinner
	 * has a selection. On failure, requestFocus is posted, so focus returns to the field after the
	 * current focus change completes.
	 */
	private void validateSumAssured() {
		long sum = this.getSumAssured();

		if (oldSumAssured != sum && (spinnerTerm.getSelectedItem()!=null)) {
			validator.validateSumAssured(sum);
			if(!planModel.isSAValidated()){
				
				txtSumAssured.post(new Runnable() {
					
						public void run() {
							
							txtSumAssured.requestFocus();

					}
				});
			}
			else{
				if(getSumAssured()<defVal.getTRMin()){
					enableDisableTR(false);
				}
				enableDisableDAB(planModel.isEnableDAB());
				enableDisableTR(planModel.isEnableTR());
				enableDisableCIR(planModel.isEnableCIR());
				// The FAB column depends on the sum, so the FAB value is refreshed after it. The
				// rider sums entered are checked again because their limits depend on the sum just
				// accepted.
				planModel.setFABColumn(sum);
				if(txtSumDAB.isEnabled() && getDABSum() != 0) this.validateDAB(); else planModel.setDABValidated(true);
				if(txtSumTR.isEnabled() && getTRSum() != 0) this.validateTR(); else planModel.setTRValidated(true);
				if(txtSumCIR.isEnabled() && getCIRSum() != 0) this.validateCIR(); else planModel.setCIRValidated(true);
				this.setFABValue();
				oldSumAssured = sum;
			}
		}
		else if(oldSumAssured == sum){
			planModel.setSAValidated(true);

		}

	}

	/**
	 * Recomputes the bonus from the plan defaults and shows it; getBonus later parses this text
	 * back.
	 */
	private void setBonusValue() {
		defVal.resetBonus();
		int bVal = defVal.getBonus();
		txtBonus.setText(String.valueOf(bVal));
	}
	
	
	/**
	 * Recomputes FAB in the same way. It is called after a term change and after a new sum
	 * assured, because the FAB column depends on the sum.
	 */
	private void setFABValue() {
		defVal.resetFab();
		int fabVal = defVal.getFab();
		txtFab.setText(String.valueOf(fabVal));
	}

	
	/**
	 * Each rider flag is read after validateAge and written back after its field is toggled, so
	 * toggling the field leaves the flag as validateAge left it.
	 */
	private void validateAge() {

			validator.validateAge(this.getAge());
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
	 * A failed check posts focus back to the CIR field; a passed check records the sum. A zero CIR
	 * sum resets PWB to its first item, because the PWB branch of onItemSelected refuses PWB
	 * without a CIR sum.
	 */
	private void validateCIR() {
		long sum = this.getCIRSum();
		
		validator.validateCIR(sum);
		if(!planModel.isCIRValidated())
		{
			txtSumCIR.post(new Runnable() {
				
				public void run() {
					txtSumCIR.requestFocus();
				}
			});
		}
		else  if(oldSumCIR != sum && planModel.isCIRValidated()){
			oldSumCIR = sum;				
		}
		if(sum==0){
			spinnerPWB.setSelection(0);
		}
		
	}

	
	/**
	 * Follows the same pattern as validateCIR: posts focus back on failure, or records the
	 * accepted sum in oldSumDab.
	 */
	private void validateDAB() {
		long sum = this.getDABSum();
		validator.validateDAB(sum);
		if (!planModel.isDABValidated()) {
			txtSumDAB.post(new Runnable() {
				
				public void run() {
					txtSumDAB.requestFocus();
				}
			});
			
		} else if (oldSumDab != sum && planModel.isDABValidated()) {
			oldSumDab = sum;
		
		}
	}

	
	/**
	 * Follows the same pattern for the term rider sum, recording an accepted value in oldSumTR.
	 */
	private void validateTR() {
		long sum = this.getTRSum();
		validator.validateTR(sum);
		if (!planModel.isTRValidated()) {
			txtSumTR.post(new Runnable() {
				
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
	
	/**
	 * Returns the selected label text, which setModeYears and the model match against mode names.
	 */
	public String getMode() {
		return spinnerMode.getSelectedItem().toString();
	}
	
	public int getTax() {
		return 10;
	}
	
	/**
	 * The label parses cleanly because initArrays builds every age label with String.valueOf.
	 */
	public int getAge() {
		return Integer.parseInt(spinnerAge.getSelectedItem().toString());
	}
	
	private String getName() {
		String name = "";
		if(txtName.getText()!=null){
			name = txtName.getText().toString();
		}
		return name;
	}
	/**
	 * Empty or unparsable text caches 0, and that value stays until the next edit marks the cache
	 * stale.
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
	 * Empty or unparsable text yields 0, and the failure is swallowed. getFAB, getDABSum, getTRSum
	 * and getCIRSum follow the same rule, and none of them cache.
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
	 * These parse the selected label on each call, so they require their spinner to have a
	 * selection.
	 */
	private int getPpt(){
		return Integer.parseInt(spinnerPPT.getSelectedItem().toString());
	}
	private int getTerm(){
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

	
	/**
	 * One watcher is attached to each sum field. Any edit clears that field's validated flag, so
	 * goBack refuses until a focus loss revalidates it. Text of exactly "0" leaves the rider flags
	 * as they are, because a zero rider sum counts as valid.
	 */
	class MyTextWatcher implements TextWatcher{
		private View view;
		
		public MyTextWatcher(View view) {
			this.view = view;
		}
		
		public void afterTextChanged(Editable s) {
			// For the sum assured, an edit also marks the cached value stale, so the next
			// getSumAssured reparses the new text.
			if (view.getId() == txtSumAssured.getId()) {
            planModel.setSAValidated(false);
			sumAssured = Long.MIN_VALUE;
			isSumInitlized = true;

			} else if (view.getId() == txtSumDAB.getId()) {
				 if(!txtSumDAB.getText().toString().equals("0")){
					planModel.setDABValidated(false);
				   }

			} else if (view.getId() == txtSumTR.getId()) {
				if(!txtSumTR.getText().toString().equals("0")){
					planModel.setTRValidated(false);
				 }
				
			} else if (view.getId() == txtSumCIR.getId()) {
				if(!txtSumCIR.getText().toString().equals("0")){
					planModel.setCIRValidated(false);

				}
				
			}
			
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
			
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			
		}

	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}
	
	

	/**
	 * img_info is routed here too but matches neither button, so tapping it does nothing. A sum
	 * assured of zero or less, including unparsable text, shows a toast instead of calling goBack.
	 */
	public void onClick(View view) {
		
		if (view.getId() == btnBack.getId() || view.getId() == btnPreview.getId()) {
			if(this.getSumAssured()>0)
			this.goBack();
			else{
				Toast.makeText(getApplicationContext(), "Please Enter Correct Details !", Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	/**
	 * The button text turns red while pressed and black on release. Returning false lets the
	 * normal click still reach onClick.
	 */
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

		return false;
	}

	public void onItemSelected(AdapterView<?> view, View arg1, int arg2,
			long arg3) {

		if (view.getId() == spinnerMode.getId()) {
			mode = this.getMode();
			planModel.setMode(mode);
			// setModeYears runs only once the term spinner has a selection, and oldMode records
			// the mode it was run for.
			if (oldMode != mode && (spinnerTerm.getSelectedItem()!=null)) {
				setModeYears();
				oldMode = mode;
			}
		} 
		
		else if (view.getId() == spinnerTerm.getId()) {
			
			// The term is stored before the PPT list, bonus and FAB are refreshed, because each of
			// those reads it from the model.
			term = this.getTerm();
			planModel.setTerm(term);
			
			this.initPPTSpinner();
			this.setBonusValue();
			this.setFABValue();
			
			if(validator.isTRApplicable()){
				enableDisableTR(true);
				// Clearing focus from the sum assured field fires its focus listener, so the sum
				// is validated against the new term.
				txtSumAssured.clearFocus();
			}
			else{
				// When TR or CIR does not apply to this term, the field is set to "0" and
				// disabled, and "0" is a valid sum.
				txtSumTR.setText("0");
				planModel.setTRValidated(true);
				enableDisableTR(false);
			}
			
			if(validator.isCIRApplicable()){
				enableDisableCIR(true);

			}
			else{
				txtSumCIR.setText("0");
				planModel.setCIRValidated(true);
				enableDisableCIR(false);

			}
			
			if(oldTerm != term){
				oldTerm = term;
				
			}
			
		}

		else if (view.getId() == spinnerPWB.getId()) {

			boolean isTaken = false;
			
			if (spinnerPWB.getSelectedItem().toString()
					.equalsIgnoreCase("YES")) {
				isTaken = true;
				// PWB needs a CIR sum; reset the choice when there is none
				if(getCIRSum()==0){
					isTaken=false;
					spinnerPWB.setSelection(0);
				}
			}
			planModel.setChkPWBSelected(isTaken);

		}
		
		else if (view.getId() == spinnerAge.getId()) {
			// After the age is stored and validated, the term list is rebuilt. Its new selection
			// then refreshes PPT, bonus and FAB through the term branch above.
			planModel.setAge(this.getAge());
			this.validateAge();
			this.initTermSpinner();

		}
		
	}

	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * Losing focus runs the field's validation. Gaining focus records the field for goBack and,
	 * for a rider field that is already validated, replaces its text with the sum held in
	 * planModel.
	 */
	public void onFocusChange(View view, boolean hasFocus) {
		
		if (view.getId() == txtSumAssured.getId()) {
			if (!hasFocus) {
				this.validateSumAssured();
			} else if(hasFocus) {
				focusedView  = txtSumAssured;
			}

		} else if (view.getId() == txtSumDAB.getId()) {
			if (!hasFocus) {
				this.validateDAB();
			} else  if(hasFocus){
				if(planModel.isDABValidated()){		
				  this.setDABValue(String.valueOf(planModel.getSumDAB()));			
				}
				focusedView = txtSumDAB;
			}

		} else if (view.getId() == txtSumTR.getId()) {
			if (!hasFocus) {
				this.validateTR();
			} else  if(hasFocus){
				if(planModel.isTRValidated()){

				this.setTRValue(String.valueOf(planModel.getSumTR()));}
				focusedView = txtSumTR;

			}

		} else if (view.getId() == txtSumCIR.getId()) {
			if (!hasFocus) {
				this.validateCIR();
			} else  if(hasFocus){
				if(planModel.isCIRValidated()){

				this.setCIRValue(String.valueOf(planModel.getSumCIR()));}
				focusedView = txtSumCIR;

			}
			
		}
		
	}
}
