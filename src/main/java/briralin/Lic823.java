/*
 * Drives an Android form for plan 823. It fills the age, mode, term and PPT spinners from plan
 * default values, checks the sum assured and the rider sums each time one of their fields loses
 * focus, and returns what was entered to the calling activity. Model, PlanValue, Validator and
 * Calculation all share one Model instance, and the validation results are kept as flags on that
 * model. Spinner choices lead from one to the next: age rebuilds the terms, term rebuilds PPT and
 * refreshes bonus and FAB, and mode sets the payment fraction. The back and preview buttons send
 * results only when all four validation flags are true.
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
 * Listens for focus, selection, touch, click and editor events on its own views, so each handler
 * tells events apart by comparing view ids.
 */
public class Lic823 extends Activity implements View.OnFocusChangeListener,AdapterView.OnItemSelectedListener,View.OnTouchListener,View.OnClickListener,TextView.OnEditorActionListener
{	
	//UI
	private EditText txtName,txtSumAssured,txtSumDAB,txtSumTR,txtSumCIR,txtBonus,txtFab;
	/**
	 * Spinners for age, term, premium paying term, payment mode, advance premium year, advance
	 * premium count and the PWB yes/no choice.
	 */
	private Spinner spinnerAge,spinnerTerm,spinnerPPT,spinnerMode,spinnerAPYear,spinnerPreCount,spinnerPWB;
	private Button btnBack,btnPreview,planDetails;
	private CheckBox chkContinuation;
	
	/**
	 * Age labels from the plan's minimum to its maximum, built by initArrays before the age
	 * adapter needs them.
	 */
	private String[] arrAge;
	
	private PlnaDefValues defVal;
	private Model planModel;
	private Validator validator;
	private Calculation premiumCalculator;
	private Bundle bundle;
	
	/**
	 * Static lists that hold the single plan label and plan number set in onCreate.
	 */
	private static ArrayList<String> myPlanArray,myPlanNoArray;
	TextView plan_tv;
	private static MixCalc calculator;
	private static ProgressDialog myPd_ring=null;
	/**
	 * Last sum field that gained focus; goBack clears its focus so that its validation runs before
	 * results are read.
	 */
	private View focusedView ;

	private ImageView img_info;
	
	protected boolean isSumInitlized;
	
	/**
	 * The old* values start at -1, meaning nothing has been validated yet; sumAssured uses
	 * Long.MIN_VALUE to mean the text must be parsed again.
	 */
	private long oldSumAssured = -1,sumAssured=Long.MIN_VALUE,oldSumDab = -1,oldSumTR = -1,oldSumCIR = -1;
	private int oldTerm=-1,plan,term=0;
	private String oldMode="",mode;
	/**
	 * Fraction of a year covered by one installment, and modeFactor is the number of installments
	 * per year; setModeYears keeps the two in step, e.g. Quarterly gives 0.25 and 4.
	 */
	private double years=1;
	private int modeFactor=1;
	private ArrayList<MediumRes> premiumData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Objects are built in dependency order: the Model first, then PlanValue and Validator,
		// which read it, and then Calculation, which needs all three.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_common);
		bundle=getIntent().getBundleExtra("bundle");
		
		
		plan_tv=(TextView) findViewById(R.id.plan_no_txtv);
		plan_tv.setText("823 (Amulya Jeevan -II)");
		plan=823;
		
		myPlanArray=new ArrayList<String>();
		myPlanNoArray=new ArrayList<String>();
		myPlanArray.add("823 (Amulya Jeevan -II)");
		myPlanNoArray.add("823");

		String BPTableName="RATES_TERM",CIRTableName="CRITICAL",TRTableName="TR",PWBTableName="CRITICAL_PWB",riderDefTableName="SLRIDERMAS",planDefTableName="PLANS",sumRebateTableName="REBATE";
        // Database folder inside the app's private data directory, passed to both the model and
        // the default values.
        String dbPath = "/data/data/" + getPackageName() + "/databases/";
        planModel = new Model(BPTableName, CIRTableName,TRTableName,PWBTableName, riderDefTableName, planDefTableName, sumRebateTableName, dbPath,plan);
		defVal=new PlanValue(getApplicationContext(),dbPath,planModel);
		
		validator=new Validator(getApplicationContext(),planModel,defVal);
		premiumCalculator=new Calculation(getApplicationContext(),defVal,planModel,validator);
		
		// initArrays must run before initFields, because the age adapter wraps arrAge, and
		// listeners are added only after the views are looked up.
		initArrays();
		initFields();
		addListeners();
		
		// Runs after the age adapter is set, because it looks up the position of the age passed in
		// the bundle.
		enableDisabeAge(bundle);
		enableDisableButton(bundle);
	}
	
	private void initArrays()
	{
		int i=0,j=0;
		j = defVal.getAgeMin();	  
		i = defVal.getAgeMax();
		
		arrAge=new String[i - j + 1];
		// index counts up from 0 while j walks from the minimum to the maximum age, e.g. min 18
		// and max 20 fill {"18","19","20"}.
		for(int index=0;j<=i;j++)
		{
			arrAge[index++] =String.valueOf(j);		
		}
	}
	
	private void initFields()
	{
		img_info = (ImageView) this.findViewById(R.id.info_imageView);
		
		chkContinuation=(CheckBox) findViewById(R.id.conti_cb);
		spinnerAge = (Spinner) findViewById(R.id.age_spinner);
		spinnerTerm = (Spinner) findViewById(R.id.term_spinner);
		spinnerPPT = (Spinner) findViewById(R.id.ppt_spinner);
		spinnerPreCount = (Spinner) findViewById(R.id.nop_spin);
		spinnerMode = (Spinner) findViewById(R.id.mode_spinner);
		spinnerAPYear = (Spinner) findViewById(R.id.year_spin);
		spinnerPWB=(Spinner)findViewById(R.id.pwb_cir_spinner);
		planDetails=(Button)findViewById(R.id.button2);
		
		planDetails.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the plan details screen with the plan number passed as the "plan" extra.
				Intent in=new Intent(Lic823.this, PlanDetails.class);
				in.putExtra("plan", 823);
				startActivity(in);
			}
		});
		
		ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(Lic823.this, android.R.layout.simple_spinner_item, arrAge);
		adapterAge.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Mode labels come from the plan defaults; setModeYears and enableDisableAdvPre match on
		// this text.
		ArrayAdapter<String> adapterMode = new ArrayAdapter<String>(Lic823.this, android.R.layout.simple_spinner_item, this.defVal.getPlanModes());
		adapterMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		this.spinnerAge.setAdapter(adapterAge);
		this.spinnerMode.setAdapter(adapterMode);
		
		txtName=(EditText) findViewById(R.id.name_etxt);
		
		txtSumAssured = (EditText) this.findViewById(R.id.sum_etxt);
		
		txtSumDAB = (EditText) this.findViewById(R.id.dab_etxt);
		txtSumDAB.setTextColor(Color.BLACK);		
		
		txtSumCIR = (EditText) this.findViewById(R.id.cir_etxt);
		txtSumCIR.setTextColor(Color.BLACK);	
		
		txtSumTR = (EditText) this.findViewById(R.id.tr_etxt);		
		txtSumTR.setTextColor(Color.BLACK);
		
		txtBonus = (EditText) findViewById(R.id.bonus_etxt);
		// Bonus and FAB start at "0" until a term is chosen, which refreshes them.
		txtBonus.setText("0");
		
		txtFab = (EditText) findViewById(R.id.fab_etxt);
		txtFab.setText("0");

		// The checkbox cannot take focus, so tapping it never takes focus away from a sum field
		// and so never starts that field's validation.
		chkContinuation.setFocusable(false);
		chkContinuation.setFocusableInTouchMode(false);

		btnBack = (Button)findViewById(R.id.button1);
		btnPreview = (Button)findViewById(R.id.preview_btn);		
	}
	
	private void addListeners()
	{
		// Each watcher keeps its own field, so one class can tell which sum was edited.
		this.txtSumAssured.addTextChangedListener(new MyTextWatcher(txtSumAssured));
		this.txtSumDAB.addTextChangedListener(new MyTextWatcher(txtSumDAB));
		this.txtSumTR.addTextChangedListener(new MyTextWatcher(txtSumTR));
		this.txtSumCIR.addTextChangedListener(new MyTextWatcher(txtSumCIR));
		
		this.spinnerTerm.setOnItemSelectedListener(this);	
		this.spinnerMode.setOnItemSelectedListener(this);
		this.spinnerAPYear.setOnItemSelectedListener(this);
		this.spinnerPreCount.setOnItemSelectedListener(this);
		this.spinnerPWB.setOnItemSelectedListener(this);
		this.spinnerAge.setOnItemSelectedListener(this);

		this.txtSumAssured.setOnFocusChangeListener(this);
		this.txtSumDAB.setOnFocusChangeListener(this);
		this.txtSumTR.setOnFocusChangeListener(this);
		this.txtSumCIR.setOnFocusChangeListener(this);
		
		this.btnBack.setOnClickListener(this);
		this.btnPreview.setOnClickListener(this);
		// Touch listeners only change the button text colour; clicks still reach onClick.
		this.btnBack.setOnTouchListener(this);
		this.btnPreview.setOnTouchListener(this);
		
		chkContinuation.setOnClickListener(this);
	}
	
	private void goBack()
	{
		// Clearing focus fires onFocusChange, which validates that field; when no field ever had
		// focus, sum assured validation is called directly.
		if (focusedView != null)
			focusedView.clearFocus();
		else
			onFocusChange(txtSumAssured, false);
		// PPT is copied to the model before the flags are checked and the premiums are read.
		planModel.setPpt(getPpt());
		
		Intent data=new Intent();
		Bundle bundleData=new Bundle();
		MediumRes bimData=new MediumRes();
		
		// Validation can fail and post a focus request back to the bad field; in that case nothing
		// is returned and the form stays open.
		if(planModel.isSAValidated() && planModel.isDABValidated() && planModel.isTRValidated() && planModel.isCIRValidated())
		{
			planModel.setSumDAB(getDABSum());
			planModel.setSumCIR(getCIRSum());
			planModel.setSumTR(getTRSum());
			// A zero sum assured, including unparsable text, shows a toast instead of returning.
			if(getSumAssured()!=0)
			{
				// A CIR sum below the plan's CIR minimum resets the premium calculator before the
				// premiums are copied.
				if(getCIRSum()< defVal.getCIRMin()){premiumCalculator.resetPremiumCalculator();}
				initBundle(bimData);
				bundleData.putSerializable("bim", bimData);			
				data.putExtra("bundle", bundleData);

				// Results go back under the "bundle" extra, with the MediumRes stored as "bim",
				// and then the activity closes.
				setResult(RESULT_CANCELED, data);
				finish();		
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Sum Assured Value Should Not be Zero.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void initBundle(MediumRes bimData)
	{
		// The model's rider sums are set to zero before the result is filled; the DAB and TR sums
		// stored below are read back from the model after this.
		planModel.setSumCIR(0l);
		planModel.setSumDAB(0l);
		planModel.setSumTR(0l);
		bimData.setName(getName());
		bimData.setStrDate(getDate());
		bimData.setAge(getAge());
		bimData.setPlan(getPlan());
		bimData.setTerm(getTerm());
		bimData.setPpt(getPpt());
		bimData.setMode(getMode());
		// Long sums are narrowed to int for MediumRes.
		bimData.setSumAssured((int)getSumAssured());
		bimData.setBasicPremium(premiumCalculator.getBasicPremium());
		// Math.round rounds the rider premium to the nearest whole number, e.g. 123.5 becomes 124.
		bimData.setRiderPremium((int)Math.round(premiumCalculator.getRiderPremium()));
		bimData.setTotalPremium(premiumCalculator.getTotalPremium());
		bimData.setBonus(getBonus());
		bimData.setFab(getFAB());
		
		bimData.setSumDAB((int)planModel.getSumDAB());
		bimData.setSumTR((int)planModel.getSumTR());
		
		bimData.setModeFactor(modeFactor);
		// The DAB premium is rounded to 0 decimal places and then cast to int.
		bimData.setDabPremium((int)CustomMath.round(premiumCalculator.getPremiumDAB(),0));
	}
	
	private void initPPTSpinner()
	{
		// defVal.setPpt recomputes the PPT options for the model's current term, so a new adapter
		// replaces the old choices.
		defVal.setPpt();	
		String[] arrPPT = defVal.getPpt();		
		ArrayAdapter<String> adapterPPT = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrPPT);
		adapterPPT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		this.spinnerPPT.setAdapter(adapterPPT);
	}
	
	private void initTermSpinner()
	{
		// Mode is copied to the model first so that setTerms can work out the allowed terms for
		// it.
		planModel.setMode(getMode());
		defVal.setTerms();
		String[] arrTerm = defVal.getTerms();
		ArrayAdapter<String> adapterTerm = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrTerm);
		adapterTerm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		this.spinnerTerm.setAdapter(adapterTerm);
	}	
	
	private void setModeYears()
	{
		// A mode label not matched below leaves years and modeFactor as they were, while the model
		// still receives that value.
		String mode = this.spinnerMode.getSelectedItem().toString();		
		if(mode.equalsIgnoreCase("Yearly"))
		{
			years = 1.0;
			modeFactor=1;
		}
		else if(mode.equalsIgnoreCase("Half Yearly"))
		{
			years = 0.5;
			modeFactor=2;
		}
		else if(mode.equalsIgnoreCase("Quarterly"))
		{
			years = 0.25;
			modeFactor=4;
		}
		else if((mode.equalsIgnoreCase("Monthly")))
		{
			// One twelfth of a year; Monthly, Monthly ECS and SSS all count as 12 installments a
			// year.
			years = 0.08333333333333333;
			modeFactor=12;
		}
		else if((mode.equalsIgnoreCase("Monthly ECS")))
		{			
			years = 0.08333333333333333;
			modeFactor=12;
		}
		else if((mode.equalsIgnoreCase("SSS")))
		{			
			years = 0.08333333333333333;		
			modeFactor=12;
		}
		planModel.setModeYears(years);
	}
	
	//check whether age is selected from the existing user or new one
	private void enableDisabeAge(Bundle b)
	{
		// PLAN_ADDED means age and name come from the caller and are locked; otherwise both stay
		// editable.
		boolean isEnabled=b.getBoolean("PLAN_ADDED");	
		if(isEnabled){
			try 
			{
				int age=b.getInt("AGE");	
				ArrayAdapter<String> adapter=(ArrayAdapter<String>) spinnerAge.getAdapter();
				// getPosition compares the age as text against the labels in arrAge; any exception
				// here is printed and the fields are still locked.
				int pos=adapter.getPosition(String.valueOf(age));
				spinnerAge.setSelection(pos);				
				txtName.setText(b.getString("NAME"));
				
			}catch(Exception e){e.printStackTrace();}
		}	
		spinnerAge.setEnabled(!isEnabled);
		txtName.setEnabled(!isEnabled);
		txtName.setFocusable(!isEnabled);
		txtName.setFocusableInTouchMode(!isEnabled);	
	}
	
	//check whether this activity is open from plan comparison or general
	private void enableDisableButton(Bundle b)
	{
		// In the plan-specific flow the back button is hidden and only preview is shown.
		boolean isEnabled=bundle.getBoolean("PLAN_SPECIFIC");
		if(isEnabled)
		{
			btnBack.setVisibility(View.GONE);
			btnPreview.setVisibility(View.VISIBLE);
		}
			
	}
	
	//CIR field is always disabled for this plan
	private void enableDisableCIR(boolean isEnabled)
	{
		// The parameter is not read; the field ends up disabled and unfocusable on every call.
		this.txtSumCIR.setEnabled(false);
		this.txtSumCIR.setFocusable(false);
		this.txtSumCIR.setFocusableInTouchMode(false);
	}
	
	//TR field is always disabled for this plan
	private void enableDisableTR(boolean isEnabled)
	{
		this.txtSumTR.setEnabled(false);
		this.txtSumTR.setFocusable(false);
		this.txtSumTR.setFocusableInTouchMode(false);
	}
	
	//DAB field is always disabled for this plan
	private void enableDisableDAB(boolean isEnabled)
	{
		this.txtSumDAB.setEnabled(false);
		this.txtSumDAB.setFocusable(false);
		this.txtSumDAB.setFocusableInTouchMode(false);
	}
	
	//enable disable advance premium
	private void enableDisableAdvPre()
	{
		String mode=this.getMode();
		// Advance premium controls are enabled only for the yearly and half-yearly labels, and the
		// model's advance count is reset to 0 when they are.
		if(mode.equals("YEARLY") || mode.equals("HALF YEARLY")){
			spinnerAPYear.setEnabled(true);
			spinnerPreCount.setEnabled(true);
			chkContinuation.setEnabled(true);
			planModel.setAdvPreCount(0);
		}
		else{
				spinnerAPYear.setEnabled(false);
				spinnerPreCount.setEnabled(false);
				chkContinuation.setEnabled(false);
			}	
	}

	//return current date
	public String getDate()
	{
		Calendar cal=GregorianCalendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1; nothing is zero-padded, e.g. day 5 of March
		// gives 5/3/<year>.
		String date=cal.get(Calendar.DATE)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.YEAR);
		return date;
	}
	
	private void validateSumAssured()
	{		
		long sum = this.getSumAssured();
		// The sum is checked again only when it differs from the last accepted value and a term is
		// selected, because validation depends on the term.
		if(oldSumAssured != sum && spinnerTerm.getSelectedItem()!=null)
		{
			validator.validateSumAssured(sum);
			if (planModel.isSAValidated()==false)
			{				
				// Posting the focus request lets the current focus change finish before focus
				// moves back to the field.
				txtSumAssured.post(new Runnable() {
					public void run(){txtSumAssured.requestFocus();}});				
			}			
			else
			{				
				if(getSumAssured() < defVal.getTRMin()){this.enableDisableTR(false);}
				enableDisableDAB(planModel.isEnableDAB());				
				this.enableDisableTR(planModel.isEnableTR());				
				this.enableDisableCIR(planModel.isEnableCIR());	
				planModel.setFABColumn(sum);
				// A rider that is disabled or has a zero sum counts as valid, so it does not block
				// goBack.
				if(txtSumDAB.isEnabled() && getDABSum() != 0) validateDAB(); else planModel.setDABValidated(true);
				if(txtSumTR.isEnabled() && getTRSum() != 0) validateTR(); else planModel.setTRValidated(true);
				if(txtSumCIR.isEnabled() && getCIRSum() != 0) validateCIR(); else planModel.setCIRValidated(true);
				this.setFABValue();
				// The value is stored only after it passes, so a failed sum is checked again on
				// the next focus loss.
				oldSumAssured = sum;
			}
		}
		else if(oldSumAssured == sum)
		{
			// An unchanged sum that passed before is marked valid again, because every edit clears
			// the flag in the watcher.
			planModel.setSAValidated(true);
		}		
	}
	
	private void setBonusValue()
	{
		// Bonus and FAB are recomputed by the default values from the model's current state before
		// they are shown.
		defVal.resetBonus();		
		int bVal = defVal.getBonus();		
		txtBonus.setText(String.valueOf(bVal));
	}
	
	private void setFABValue()
	{
		defVal.resetFab();		
		int fabVal = defVal.getFab();		
		txtFab.setText(String.valueOf(fabVal));
	}
	private void validateAge()
	{
		validator.validateAge(this.getAge());		           
		// Each flag, read after validateAge, is written back after its field's enable call, so the
		// flags stay as age validation left them.
		boolean validated=planModel.isDABValidated();
		this.enableDisableDAB(planModel.isEnableDAB());
		planModel.setDABValidated(validated);
		
		validated=planModel.isTRValidated();
		this.enableDisableTR(planModel.isEnableTR());	
		planModel.setTRValidated(validated);
		
		validated=planModel.isCIRValidated();
		this.enableDisableCIR(planModel.isEnableCIR());	
		planModel.setCIRValidated(validated);
	}
	
	private void validateCIR()
	{
		long sum=this.getCIRSum();
		validator.validateCIR(sum);
		if (planModel.isCIRValidated()==false) 
		{
			txtSumCIR.post(new Runnable() {
				public void run(){txtSumCIR.requestFocus();}});
		}
		else if (oldSumCIR != sum && planModel.isCIRValidated())
		{			
			oldSumCIR = sum;
		}
		// A zero CIR sum resets the PWB spinner to its first entry, matching the PWB handler,
		// which refuses YES without a CIR sum.
		if(sum==0)
		{
			spinnerPWB.setSelection(0);
		}
	}
	
	private void validateDAB()
	{
		long sum=this.getDABSum();
		validator.validateDAB(sum);
		if (planModel.isDABValidated()==false) 
		{
			txtSumDAB.post(new Runnable() {
				public void run(){txtSumDAB.requestFocus();}});
		}
		else if (oldSumDab != sum && planModel.isDABValidated())
		{
			oldSumDab = sum;
		}		
	}
	
	private void validateTR()
	{
		long sum=this.getTRSum();
		validator.validateTR(sum);	
		if (planModel.isTRValidated()==false) 
		{
			txtSumTR.post(new Runnable() {
				public void run(){txtSumTR.requestFocus();}});
		}
		else if (oldSumTR != sum && planModel.isTRValidated())
		{
			oldSumTR = sum;
		}
	}

	public int getPlan()
	{
		return plan;
	}
	
	public String getMode()
	{
		return this.spinnerMode.getSelectedItem().toString();
	}

	public int getTax()
	{
		// Fixed value of 10.
		return 10;
	}

	public int getAge()
	{
		// The label is parsed as an int, so an age must be selected when this is called.
		return Integer.parseInt(this.spinnerAge.getSelectedItem().toString());
	}
	
	private String getName()
	{
		String name="";
		if(txtName.getText()!=null)
			name=txtName.getText().toString();
		return name;
	}

	private long getSumAssured()
	{
		// Parses the text only once per edit; an empty or bad entry is cached as 0 until the
		// watcher resets the value to Long.MIN_VALUE.
		if(sumAssured==Long.MIN_VALUE)
		{
			try
			{
				sumAssured=Long.parseLong(txtSumAssured.getText().toString());
			}catch(Exception e)
			{
				sumAssured=0;
			}
		}
		return sumAssured;
	}
	
	private int getBonus()
	{
		int bonus = 0;
		try{
			// Empty or non-numeric text leaves the value at 0; getFAB and the rider sum getters
			// follow the same rule.
			bonus = Integer.parseInt(txtBonus.getText().toString());
		}catch (Exception e) {}
		
		return bonus;
	}
	
	private int getFAB()
	{
		int fab = 0;
		try{
			fab = Integer.parseInt(txtFab.getText().toString());
		}catch (Exception e) {}
		
		return fab;
	}
	
	private long getDABSum()
	{
		long sum = 0;
		
		try{
			sum = Long.parseLong(txtSumDAB.getText().toString());
		}catch (Exception e) {}
		
		return sum;
	}
	
	private long getTRSum()
	{
		long sum = 0;
		
		try
			{
				sum = Long.parseLong(txtSumTR.getText().toString());
			}catch (Exception e){}	
	
		return sum;
	}
	private long getCIRSum()
	{
		long sum = 0;
		
			try
			{
				sum = Long.parseLong(txtSumCIR.getText().toString());
			}catch (Exception e){}	
		
		
		return sum;
	}
	
	
	private int getPpt()
	{
		// Needs a selected PPT item; the PPT spinner is filled only after a term is chosen.
		return Integer.parseInt(this.spinnerPPT.getSelectedItem().toString());		
	}
	
	private int getTerm()
	{
		return Integer.parseInt(this.spinnerTerm.getSelectedItem().toString());		
	}
		
	private void setDABValue(String sum)
	{
		txtSumDAB.setText(sum);
	}
	private void setTRValue(String sum)
	{
		txtSumTR.setText(sum);
	}
	private void setCIRValue(String sum)
	{
		txtSumCIR.setText(sum);
	}
	
	
	//EVENT HANDLERS	
	class MyTextWatcher implements TextWatcher
	{
		private View view;
		
		public MyTextWatcher(View view) {
			super();
			this.view = view;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		
		@Override
		public void afterTextChanged(Editable s) 
		{		
			// Any edit to sum assured clears its validated flag and cached value, so the next read
			// parses again and the next focus loss checks it again.
			if(view.getId() == txtSumAssured.getId()) 
			{
				planModel.setSAValidated(false);				
				sumAssured=Long.MIN_VALUE;
				isSumInitlized = true;
			}
			else if(view.getId() == txtSumDAB.getId())
			{
				// Text of exactly "0" keeps the flag as it is, so code that writes "0" to a rider
				// field and then marks it valid is not undone here.
				if(!txtSumDAB.getText().toString().equals("0"))
				{
					planModel.setDABValidated(false);
				}
			   }
			else if(view.getId() == txtSumTR.getId())
			{
				if(!txtSumTR.getText().toString().equals("0"))
				{
					planModel.setTRValidated(false);
				}
			   }
			else if(view.getId() == txtSumCIR.getId())
			{
				if(!txtSumCIR.getText().toString().equals("0"))
				{
					planModel.setCIRValidated(false);
				}
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{	
		if (view.getId() == btnBack.getId())
		{							
			if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
			{
				btnBack.setTextColor(Color.RED);
			}
			else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
			{
				btnBack.setTextColor(Color.BLACK);
			}			
		}
		else if (view.getId() == btnPreview.getId())
		{								
			if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
			{
				btnPreview.setTextColor(Color.RED);
			}
			else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
			{
				btnPreview.setTextColor(Color.BLACK);
			}	
		}
		// Returning false lets the button go on to deliver its click.
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view,int index, long id)
	{
		if (adapterView.getId() == spinnerMode.getId())
		{
			mode = getMode();
			planModel.setMode(mode);
			
			// Advance premium and the mode fraction are updated only once a term is selected and
			// the mode has changed.
			if(oldMode != mode && spinnerTerm.getSelectedItem()!= null)
			{
				setModeYears();
				enableDisableAdvPre();
				oldMode = mode;
			}
				
		}
		else if (adapterView.getId() == spinnerTerm.getId())
		{						
			term = getTerm();			
			planModel.setTerm(term);			
			// A term change rebuilds PPT and then refreshes bonus and FAB, which depend on the
			// term.
			initPPTSpinner();
			setBonusValue();			
			setFABValue();
			
			if(validator.isTRApplicable())
			{
				enableDisableTR(true);
				txtSumAssured.clearFocus();				
			}
			else
			{			
				// A rider that does not apply is set to zero and marked valid so it never blocks
				// goBack; TR and CIR follow the same pattern.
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
						
			if(oldTerm != term)
			{
				oldTerm = term;
			}			
		}
		else if (adapterView.getId() == spinnerPWB.getId())
		{
			boolean isTaken = false;
			if(spinnerPWB.getSelectedItem().toString().equalsIgnoreCase("YES"))
				{isTaken=true;
				// YES is refused when there is no CIR sum: the choice goes back to the first entry
				// and PWB is recorded as not taken.
				if(getCIRSum()== 0){isTaken=false;
											  spinnerPWB.setSelection(0);}
				}
			planModel.setChkPWBSelected(isTaken);	
		}
		else if (adapterView.getId() == spinnerAge.getId())
		{
			// Age is copied to the model before validation and before the terms are rebuilt,
			// because both read it.
			planModel.setAge(getAge());
			this.validateAge();
			initTermSpinner();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
			// Returning false leaves editor actions to the default handling.
			return false;
	}

	@Override
	public void onClick(View view) 
	{
		if (view.getId() == btnBack.getId() || view.getId() == btnPreview.getId())
		{
			// A sum assured that is zero or not a number shows a toast instead of running goBack's
			// checks.
			if(getSumAssured()>0){goBack();}
			else{
				Toast.makeText(getApplicationContext(), "Please Enter Correct Details !", Toast.LENGTH_SHORT).show();
			}
		}
		else if(view.getId() == chkContinuation.getId())
		{			
			if(chkContinuation.isChecked()) 
			{
				// The checkbox state is copied straight into the model's continuation flag.
				planModel.setAdvPreContinuation(true);			
			}			
			else 
			{
				planModel.setAdvPreContinuation(false);			
			}			
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) 
	{	
		
		// Losing focus runs that field's validation; gaining focus records the field in
		// focusedView for goBack.
		if(view.getId() == txtSumAssured.getId())
		{
			if(!hasFocus)
			{
				this.validateSumAssured();
			}
			else if(hasFocus)
			{
				focusedView = txtSumAssured;
			}
		}
		else if(view.getId() == txtSumDAB.getId())
		{			
			if(!hasFocus)
			{
				this.validateDAB();		
			}
			else if(hasFocus)
			{
				// A validated DAB field is refilled with the sum the model holds when it gains focus.
				if(planModel.isDABValidated())
				{
					this.setDABValue(String.valueOf(planModel.getSumDAB()));
				}	
				focusedView = txtSumDAB;
			}
		}
		else if(view.getId() == txtSumTR.getId())
		{			
			if(!hasFocus)
			{
				this.validateTR();
			}
			else if(hasFocus)
			{
				// As with DAB, a validated TR field is refilled with the model's sum when it gains
				// focus; the CIR branch does the same.
				if(planModel.isTRValidated())
				{
					this.setTRValue(String.valueOf(planModel.getSumTR()));
				}	
				focusedView = txtSumTR;
			}
		}
		else if(view.getId() == txtSumCIR.getId())
		{			
			if(!hasFocus)
			{
				this.validateCIR();		
			}
			else if(hasFocus)
			{
				if(planModel.isCIRValidated())
				{
					this.setCIRValue(String.valueOf(planModel.getSumCIR()));
				}	
				focusedView = txtSumCIR;
			}
		}
	}
}
