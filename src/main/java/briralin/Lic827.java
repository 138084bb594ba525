/*
 * Collects the inputs for plan 827 (age, name, term, premium-paying term, mode, sum assured and
 * rider sums) and returns them to the caller as a serialized MediumRes inside the result intent.
 * onCreate builds one Model and hands it to PlanValue, Validator and Calculation, so validation
 * flags set by the validator are read back here through planModel. Spinner choices cascade: an age
 * validates and rebuilds the term list, a term rebuilds the premium-paying term list and resets
 * bonus and FAB, and a mode sets the installment fraction of a year. Edits mark a sum unvalidated
 * and losing focus runs its check, which posts a focus request back while the value is rejected.
 * Back or Preview finishes only when the sum assured is non-zero and all four validated flags on
 * the model are set.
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

public class Lic827 extends Activity implements View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, View.OnClickListener, TextView.OnEditorActionListener {
	
	private Spinner spinnerAge, spinnerTerm, spinnerPPT, spinnerMode, spinnerPWB, spinnerStlmnt;
	private EditText txtSumAssured, loyality, txtSumDAB, txtSumCIR, txtSumTR, txtFab, txtName;
	private TextView plan_tv;
	private EditText txtBonus;
	private String[] arrAge;
	/**
	 * Last accepted values; -1 means nothing has been accepted yet, so the first real value always
	 * differs and is checked.
	 */
	private long oldSumAssured = -1;
	private int oldTerm = -1;
	private int term = 0;
	private long oldSumDab = -1;
	private long oldSumTR = -1;
	private long oldSumCIR = -1;
	private String oldMode = "";
	private String mode;
	private Button btnBack,btnPreview,planDetails;
	/**
	 * The sum field that most recently gained focus; goBack clears its focus so its focus-loss
	 * validation runs before the flags are read.
	 */
	private View focusedView;
	private int plan;
	private Bundle bundle;
	private Validator validator;
	private Calculation premiumCalculator;
	private Model planModel;
	private ArrayList<MediumRes> premiumData;
	private PlnaDefValues defVal;
	/**
	 * Cached parse of the sum assured text; Long.MIN_VALUE means the text must be parsed again,
	 * and the text watcher resets it to that on every edit.
	 */
	private long sumAssured = Long.MIN_VALUE;
    /**
     * years is the fraction of a year per installment and modeFactor the installments per year;
     * setModeYears sets both together, and these defaults match Yearly.
     */
    private double years = 1;
    private int modeFactor = 1;
	/**
	 * Static, so all instances share these; onCreate replaces both lists with new single-entry
	 * lists each time it runs.
	 */
	private static MixCalc calculator;
	private static ProgressDialog myPd_ring = null;
	private static ArrayList<String> myPlanArray;
	private static ArrayList<String> myPlanNoArray;
	
	/**
	 * Set to true by the text watcher once the sum assured text has changed.
	 */
	protected boolean isSumInitlized;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loyality_form);
		// The caller must pass this extra; enableDisabeAge and enableDisableButton both read flags
		// from it without a null check.
		bundle = getIntent().getBundleExtra("bundle");
		plan_tv =(TextView)findViewById(R.id.plan_no_txtv);
		plan_tv.setText("827 (Jeevan Rakshak)");
		plan = 827;
		
		myPlanArray = new ArrayList<String>();
		myPlanNoArray = new ArrayList<String>();	
		myPlanArray.add("827 (Jeevan Rakshak)");
		myPlanNoArray.add("827");
		
		
		String BPTableName = "RATES_ENDW";
		String CIRTableName = "CRITICAL";
		String TRTableName = "TR";
		String PWBTableName = "CRITICAL_PWB";
		String riderDefTableName = "SLRIDERMAS";
		String planDefTableName = "PLANS";
		String sumRebateTableName = "REBATE";
		// Database directory inside the app's private data folder, built from the package name.
		String dbPath = "/data/data/" + getPackageName() + "/databases/";
		planModel = new Model(BPTableName, CIRTableName, TRTableName, PWBTableName, riderDefTableName, planDefTableName, sumRebateTableName, dbPath, plan);
		defVal = new PlanValue(getApplicationContext(), dbPath, planModel);
		validator = new Validator(getApplicationContext(), planModel, defVal);
		premiumCalculator = new Calculation(getApplicationContext(), defVal, planModel, validator);
		// Order matters: initArrays needs defVal for the age range, initFields needs arrAge for
		// the age adapter, addListeners needs the views, and enableDisabeAge looks up the age in
		// the adapter just set.
		initArrays();
		initFields();
		
		addListeners();
		enableDisabeAge(bundle);
		enableDisableButton(bundle);
	}
	
	/**
	 * Builds the age choices from the inclusive min to max; for example min 18 and max 20 give
	 * {"18","19","20"}, an array of max - min + 1 entries.
	 */
	private void initArrays() {
		int minAge = defVal.getAgeMin();
		int maxAge = defVal.getAgeMax();
		arrAge = new String[maxAge - minAge + 1];
		int index = 0;
		for(int i = minAge; i <= maxAge; i++) {
			arrAge[index++] = String.valueOf(i);
		}
	}

	private void initFields() {
		spinnerAge = (Spinner) findViewById(R.id.age_spinner);
		spinnerTerm = (Spinner) findViewById(R.id.term_spinner);
		spinnerPPT = (Spinner) findViewById(R.id.ppt_spinner);
		spinnerMode = (Spinner) findViewById(R.id.mode_spinner);
		spinnerPWB = (Spinner) findViewById(R.id.pwb_cir_spinner);
		spinnerStlmnt = (Spinner) findViewById(R.id.stlmnt_spinner);
		planDetails=(Button)findViewById(R.id.button2);
		planDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Lic827.this, PlanDetails.class);
				in.putExtra("plan", 827);
				startActivity(in);
			}
		});

		ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrAge);
        adapterAge.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> adapterMode = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, defVal.getPlanModes());
        adapterMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerAge.setAdapter(adapterAge);
        spinnerMode.setAdapter(adapterMode);
        txtName = (EditText) findViewById(R.id.name_etxt);
		txtSumAssured = (EditText) findViewById(R.id.sum_etxt);
		// These starting texts are set before addListeners attaches the watchers, so they fire no
		// watcher and leave the model flags untouched.
		loyality=(EditText) findViewById(R.id.Loyality_etxt);loyality.setTextColor(Color.BLACK);loyality.setText("0");
		txtSumDAB = (EditText) findViewById(R.id.dab_etxt); txtSumDAB.setTextColor(Color.BLACK);txtSumDAB.setText("0");
		txtSumCIR = (EditText) findViewById(R.id.cir_etxt); txtSumCIR.setTextColor(Color.BLACK);
		txtSumTR = (EditText) findViewById(R.id.tr_etxt); txtSumTR.setTextColor(Color.BLACK);
		txtBonus = (EditText) findViewById(R.id.bonus_etxt); txtBonus.setText("0");
		txtFab = (EditText) findViewById(R.id.fab_etxt); txtFab.setText("0");
		btnBack = (Button) findViewById(R.id.button1);
		btnPreview = (Button) findViewById(R.id.preview_btn);
	}
	
	private void addListeners() {
		txtSumAssured.addTextChangedListener(new MyTextWatcher(txtSumAssured));
		txtSumDAB.addTextChangedListener(new MyTextWatcher(txtSumDAB));
		txtSumTR.addTextChangedListener(new MyTextWatcher(txtSumTR));
		txtSumCIR.addTextChangedListener(new MyTextWatcher(txtSumCIR));
		// The term spinner gets items only from initTermSpinner on an age selection, and the
		// premium-paying term spinner only from initPPTSpinner on a term selection, so these
		// callbacks drive the whole cascade.
		spinnerTerm.setOnItemSelectedListener(this);
		spinnerMode.setOnItemSelectedListener(this);
		spinnerPWB.setOnItemSelectedListener(this);
		spinnerAge.setOnItemSelectedListener(this);
		spinnerStlmnt.setOnItemSelectedListener(this);

		
		txtSumAssured.setOnFocusChangeListener(this);
		txtSumDAB.setOnFocusChangeListener(this);
		txtSumTR.setOnFocusChangeListener(this);
		txtSumCIR.setOnFocusChangeListener(this);
		
        
		btnBack.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnPreview.setOnClickListener(this);
		btnPreview.setOnTouchListener(this);
	}
	
	/**
	 * Forces validation of the field in focus, because clearing focus calls onFocusChange with
	 * hasFocus false; with no field ever focused, the sum assured check runs directly. If any
	 * validated flag is still false it returns without a message, and the rejected field regains
	 * focus through the posted runnable.
	 */
	private void goBack(){
		if (focusedView != null)
			focusedView.clearFocus();
		else
			onFocusChange(txtSumAssured, false);
		// Requires a term to have been chosen, since the premium-paying term spinner has no items
		// until then.
		planModel.setPpt(Integer.parseInt(spinnerPPT.getSelectedItem().toString()));
		Intent data = new Intent();
		Bundle bundleData = new Bundle();
		MediumRes bimData = new MediumRes();
		if(planModel.isSAValidated() && planModel.isDABValidated() && planModel.isTRValidated() && planModel.isCIRValidated()) {
			planModel.setSumDAB(getDABSum());
			planModel.setSumCIR(getCIRSum());
			planModel.setSumTR(getTRSum());
			
			if(getSumAssured() != 0) {
				// A CIR sum below the plan's minimum makes the premium calculator reset before
				// initBundle reads premiums from it.
				if(getCIRSum() < defVal.getCIRMin()) {
					premiumCalculator.resetPremiumCalculator();
				}
				initBundle(bimData);
				bundleData.putSerializable("bim", bimData);
				data.putExtra("bundle", bundleData);
				// The data goes back with RESULT_CANCELED; the caller reads the MediumRes under
				// key "bim" inside the "bundle" extra.
				setResult(RESULT_CANCELED, data);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "Sum Assured Value Should Not be Zero.", Toast.LENGTH_SHORT).show();
			}
			
		}
		
		
	}
	
	/**
	 * Copies form values and the calculator's premiums into the result object. The sum assured and
	 * rider sums are narrowed with int casts, so a value above Integer.MAX_VALUE wraps; the rider
	 * premium is rounded with Math.round before its cast. Second and sub-year premium both take
	 * getSubYearPremium.
	 */
	private void initBundle(MediumRes bimData) {
		bimData.setName(getName());
		bimData.setStrDate(getDate());
		bimData.setLoyality(getLoyality());
		bimData.setAge(getAge());
		bimData.setPlan(getPlan());
		bimData.setTerm(getTerm());
		bimData.setPpt(getPpt());
		bimData.setMode(getMode());
		bimData.setSumAssured((int) getSumAssured());
		bimData.setBasicPremium(premiumCalculator.getBasicPremium());
		bimData.setRiderPremium((int) Math.round(premiumCalculator.getRiderPremium()));
		bimData.setTotalPremium(premiumCalculator.getTotalPremium());
		bimData.setSecondPremium(premiumCalculator.getSubYearPremium());
		bimData.setSubYearPremium(premiumCalculator.getSubYearPremium());
		
		bimData.setAdvPreContinuation(planModel.isAdvPreContinuation());
		bimData.setAdvPreYr(planModel.getAdvPreYear());
		bimData.setAdvPreCount(planModel.getAdvPreCount());
		
		bimData.setBonus(getBonus());
		bimData.setFab(getFAB());
		bimData.setStlmntYr(getStlmntYr());
		
		bimData.setSumDAB((int) planModel.getSumDAB());
		bimData.setSumTR((int) planModel.getSumTR());
		
		bimData.setModeFactor(modeFactor);
		bimData.setDabPremium((int) CustomMath.round(premiumCalculator.getPremiumDAB(), 0));
	}
	
	   /**
	    * Runs after onItemSelected stores the new term on planModel; replacing the adapter drops
	    * the previous premium-paying term selection.
	    */
	   private void initPPTSpinner() {
	        defVal.setPpt();
	        String[] arrPPT = defVal.getPpt();

	        ArrayAdapter<String> adapterPPT = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrPPT);
	        adapterPPT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinnerPPT.setAdapter(adapterPPT);
	    }
	   /**
	    * The mode is stored on the model before defVal.setTerms, and the new adapter replaces the
	    * term list, which leads to a fresh term selection and its cascade.
	    */
	   private void initTermSpinner() {
	        planModel.setMode(getMode());
	        
	        defVal.setTerms();
	        String[] arrTerm = defVal.getTerms();

	        ArrayAdapter<String> adapterTerm = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrTerm);
	        adapterTerm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        spinnerTerm.setAdapter(adapterTerm);
	    }
	   
	   /**
	    * Maps the selected mode to installment length; for example "Quarterly" gives years 0.25
	    * and modeFactor 4, and all three monthly variants give 1/12 and 12. An unmatched mode
	    * keeps the previous values but still passes years to the model.
	    */
	   private void setModeYears() {
	        String mode = spinnerMode.getSelectedItem().toString();
	        if (mode.equalsIgnoreCase("Yearly")){
	        	years = 1.0;
	        	modeFactor = 1;
	        } else if (mode.equalsIgnoreCase("Half Yearly")) {
	        	years = 0.5;
	        	modeFactor = 2;
	        }else if (mode.equalsIgnoreCase("Quarterly")) {
	        	years = 0.25;
	        	modeFactor = 4;
	        }else if (mode.equalsIgnoreCase("Monthly")) {
	        	years = 0.08333333333333333;
	        	modeFactor = 12;
	        }else if (mode.equalsIgnoreCase("Monthly ECS")) {
	        	years = 0.08333333333333333;
	        	modeFactor = 12;
	        }else if (mode.equalsIgnoreCase("SSS")) {
	        	years = 0.08333333333333333;
	        	modeFactor = 12;
	        }
	        planModel.setModeYears(years);
	    }
	   /*
	    * this method enables or disables age spinner depending on plan_added
	    * if plan_added is true then
	    * age spinner is disabled
	    * else age spinner is enabled
	    */
	   private void enableDisabeAge(Bundle bundle) {
		   // With PLAN_ADDED true, age and name come from the bundle and both are locked; any
		   // exception while restoring them is printed, and the fields are locked anyway.
		   boolean isEnabled = bundle.getBoolean("PLAN_ADDED");
		   
		   if(isEnabled) {
			   try {
				   int age = bundle.getInt("AGE");
				   ArrayAdapter myAdap = (ArrayAdapter) spinnerAge.getAdapter(); //cast to an ArrayAdapter 
			       int spinnerPosition = myAdap.getPosition(String.valueOf(age));
				   spinnerAge.setSelection(spinnerPosition);
				   txtName.setText(bundle.getString("NAME"));
			   }catch(Exception e) {
				   e.printStackTrace();
			   }
		   }
		   spinnerAge.setEnabled(!isEnabled);
		   txtName.setEnabled(!isEnabled);
		   txtName.setFocusable(!isEnabled);
		   txtName.setFocusableInTouchMode(!isEnabled);
	   }
	   /*
	    * this method enables or disables buttons depending on plan specific value
	    * if plan added individually then buttons behave differently
	    */
	   private void enableDisableButton(Bundle bundle) {
		 // With PLAN_SPECIFIC true, Back is hidden and Preview shown; onClick treats both buttons
		 // the same way.
		 boolean isEnabled = bundle.getBoolean("PLAN_SPECIFIC");
		 if(isEnabled){
			btnBack.setVisibility(View.GONE);
			btnPreview.setVisibility(View.VISIBLE);
		 }
	   }
	   
	   /**
	    * Sets enabled and both focusability flags together, so a disabled field cannot take focus
	    * and its focus-loss validation cannot run.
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
	        // MONTH is zero-based, hence the +1; day and month are not zero-padded, so
	        // single-digit values appear as one digit.
	        String date = cal.get(Calendar.DATE)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.YEAR);
	        return date;
	    }
	   
	/**
	 * Runs the validator only when the sum differs from the last accepted one and a term is
	 * selected. A sum that changed while no term is selected does nothing, so the flag cleared by
	 * the watcher stays false. oldSumAssured is updated only on acceptance, so a rejected value is
	 * checked again on the next focus loss.
	 */
	private void validateSumAssured() {
		
		long sum = getSumAssured();
		
		if(oldSumAssured != sum && spinnerTerm.getSelectedItem() != null){
			validator.validateSumAssured(sum);
			
			if(! planModel.isSAValidated()) {
				// Posted rather than called directly because this runs inside a focus change; the
				// request takes effect after focus has finished moving away.
				txtSumAssured.post(new Runnable() {
					
					@Override
					public void run() {
						txtSumAssured.requestFocus();
					}
				});
			}else {
				if(getSumAssured() <  defVal.getTRMin())
					enableDisableTR(false);
				enableDisableDAB(planModel.isEnableDAB());
				enableDisableTR(planModel.isEnableTR());
				enableDisableCIR(planModel.isEnableCIR());
				// After a new sum is accepted, the FAB column and value are recalculated and the
				// rider sums entered are checked again.
				planModel.setFABColumn(sum);
				// Each enabled rider with a non-zero sum is checked again against the new sum
				// assured; a disabled or zero rider counts as valid.
				if(txtSumDAB.isEnabled() && getDABSum() != 0) validateDAB(); else planModel.setDABValidated(true);
				if(txtSumTR.isEnabled() && getTRSum() != 0) validateTR(); else planModel.setTRValidated(true);
				if(txtSumCIR.isEnabled() && getCIRSum() != 0) validateCIR(); else planModel.setCIRValidated(true);
				setFABValue();
				oldSumAssured = sum;
			}
		} else if (oldSumAssured == sum) {
			// Retyping the same accepted value clears the flag through the watcher; this restores
			// it without validating again.
			planModel.setSAValidated(true);
		}
	}
	   /**
	    * The reset comes before the read so the value shown is the one computed for the current
	    * model state.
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
	 * Each rider's validated flag is read after the age check and written back after its field is
	 * toggled, so toggling the field leaves the flag as the age check set it.
	 */
	private void validateAge() {
	 validator.validateAge(getAge());
		
		boolean validated;
		validated = planModel.isDABValidated();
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
	 * oldSumCIR is updated only for an accepted sum.
	 */
	private void validateCIR() {
		long sum = getCIRSum();
		validator.validateCIR(sum);
			
		if(! planModel.isCIRValidated()) {
			txtSumCIR.post(new Runnable() {
					
				@Override
				public void run() {
					txtSumCIR.requestFocus();
				}
			});
		}else if(oldSumCIR != sum && planModel.isCIRValidated()){
			oldSumCIR = sum;
		}
			
		// A zero CIR sum sets the PWB spinner back to its first item, because the PWB handler
		// accepts "YES" only with a non-zero CIR sum.
		if(sum == 0) {
			spinnerPWB.setSelection(0);
		}
			
	}
	
	/**
	 * Same pattern as validateCIR: a rejected sum sends focus back to the field, and only an
	 * accepted sum is stored in oldSumDab.
	 */
	private void validateDAB() {
		long sum = getDABSum();
		validator.validateDAB(sum);
		if(! planModel.isDABValidated()) {
			txtSumDAB.post(new Runnable() {
					
				@Override
				public void run() {
					txtSumDAB.requestFocus();
				}
			});
		}else if(oldSumDab != sum && planModel.isDABValidated()){
			oldSumDab = sum;
		}
	}
	
	/**
	 * Same pattern for the TR sum, storing an accepted value in oldSumTR.
	 */
	private void validateTR() {
		long sum = getTRSum();
		validator.validateTR(sum);
		if(! planModel.isTRValidated()) {
			txtSumTR.post(new Runnable() {
					
				@Override
				public void run() {
					txtSumTR.requestFocus();
				}
			});
		}else if(oldSumTR != sum && planModel.isTRValidated()){
			oldSumTR = sum;
		}
		
	}
	public int getPlan() {
		return plan;
	}

	public String getMode() {
		return spinnerMode.getSelectedItem().toString();
	}

	/**
	 * Fixed value; no input affects it.
	 */
	public int getTax() {
		
		return 10;
	}

	public int getAge() {
		return Integer.parseInt(spinnerAge.getSelectedItem().toString());
	}

	private String getName() {
		String name = "";
		if(txtName.getText()!= null)
		 name = txtName.getText().toString();
		return name;
	}
	
	private int getLoyality() {
		// Looks the field up again rather than using the loyality field; empty or non-numeric text
		// gives 0.
		EditText loyality = (EditText) findViewById(R.id.Loyality_etxt);
		int Loyality = 0;
		try {
			Loyality = Integer.parseInt(loyality.getText().toString());
		}catch(Exception e) {
			
		}
		
		return Loyality;
	}
	
	/**
	 * A parse failure, including empty text, caches 0; for example "12a" stays 0 until the next
	 * edit resets the cache.
	 */
	private long getSumAssured() {
		if(sumAssured == Long.MIN_VALUE) {
			try {
				sumAssured = Long.parseLong(txtSumAssured.getText().toString());
			}catch(Exception e) {
				sumAssured = 0;
			}
		}
		return sumAssured;
	}
	 /**
	  * Empty or non-numeric text gives 0, as in the FAB and rider sum getters below.
	  */
	 private int getBonus() {
		 		int bonus = 0;
			try {
				bonus = Integer.parseInt(txtBonus.getText().toString());
			}catch(Exception e) {
				
			}
			return bonus;
		}
	 private int getFAB() {
	 		int fab = 0;
		try {
			fab = Integer.parseInt(txtFab.getText().toString());
		}catch(Exception e) {
			
		}
		return fab;
	}
	private long getDABSum() {
		long sum = 0;
		try {
			sum = Long.parseLong(txtSumDAB.getText().toString());
		} catch(Exception e) {
			
		}
		return sum;
	}
	
	private long getTRSum() {
		long sum = 0;
		try {
			sum = Long.parseLong(txtSumTR.getText().toString());
		} catch(Exception e) {
			//if exception is thrown then sum is 0
		}
		return sum;
	}
	
	private long getCIRSum() {
		long sum = 0;
		try {
			sum = Long.parseLong(txtSumCIR.getText().toString());
		} catch(Exception e) {
			//if exception is thrown then sum is 0
		}
		return sum;
	}
	/**
	 * These three getters need a selected item in their spinner and text that parses as an int.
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
	
	/**
	 * Clears validation flags as the user types, so goBack cannot pass with text that has not been
	 * checked. A rider edit clears its flag unless the text is exactly "0"; "00" still clears it.
	 * Any sum assured edit clears its flag and the cached value.
	 */
	class MyTextWatcher implements TextWatcher {
		
		private View view;
		
		public MyTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(view.getId() == txtSumAssured.getId()) {
				planModel.setSAValidated(false);
				sumAssured = Long.MIN_VALUE;
				isSumInitlized = true;
			} else if(view.getId() == txtSumDAB.getId()) {
				if(! txtSumDAB.getText().toString().equals("0"))
					planModel.setDABValidated(false);
			} else if(view.getId() == txtSumTR.getId()) {
				if(! txtSumTR.getText().toString().equals("0"))
					planModel.setTRValidated(false);
			} else if(view.getId() == txtSumCIR.getId()) {
				if(! txtSumCIR.getText().toString().equals("0"))
					planModel.setCIRValidated(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns false, leaving the editor action to default handling.
		return false;
	}
	@Override
	public void onClick(View view) {
		if(view.getId() == btnBack.getId() || view.getId() == btnPreview.getId()) {
			// The cached sum must be positive here, and goBack also rejects zero; a negative sum
			// only reaches the toast.
			if(getSumAssured()>0)
            {
				  goBack();
            }
			else
				Toast.makeText(getApplicationContext(), "Please Enter Correct Details !",
                    Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Turns the button text red while pressed and black on release; returning false lets the click
	 * still be delivered.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(view.getId() == btnBack.getId()) {
			if( event.getAction() == MotionEvent.ACTION_DOWN){
				btnBack.setTextColor(Color.RED);
				
			}else if( event.getAction() == MotionEvent.ACTION_UP){
				btnBack.setTextColor(Color.BLACK);
				
			}
				
		}else if(view.getId() == btnPreview.getId()) {
			if( event.getAction() == MotionEvent.ACTION_DOWN){
				btnPreview.setTextColor(Color.RED);
				
			}else if( event.getAction() == MotionEvent.ACTION_UP){
				btnPreview.setTextColor(Color.BLACK);
				
			}
		}
		return false;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> view, View selectedView,
			int position, long id) {
		if(view.getId() == spinnerMode.getId()) {
			mode = getMode();
			planModel.setMode(mode);
			// Mode years are recomputed only once the term spinner has an item.
			if(oldMode != mode && spinnerTerm.getSelectedItem() != null) {
				setModeYears();
				oldMode = mode;
			}
		
		} else if(view.getId() == spinnerTerm.getId()) {
		        	
			// The term is stored on the model before the premium-paying term list, bonus and FAB
			// are recomputed from it.
			term = getTerm();
			planModel.setTerm(term);
		
			initPPTSpinner();
			setBonusValue();
            setFABValue();
 
			if(validator.isTRApplicable()) {
				enableDisableTR(true);
				txtSumAssured.clearFocus();
			} else {
				// A rider that does not apply is set to "0" and locked. "0" is a valid sum, so
				// it will not block Back.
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
				
			if(oldTerm != term) {
				oldTerm = term;
			}
		} else if(view.getId() == spinnerPWB.getId()) {
			 // "YES" is kept only when a CIR sum has been entered; otherwise the spinner returns
			 // to position 0 and PWB is recorded as not taken.
			 boolean isTaken = false;
			 if(spinnerPWB.getSelectedItem().toString().equalsIgnoreCase("YES")) {
				 isTaken = true;
				 if(getCIRSum() == 0) {
					 isTaken = false;
					 spinnerPWB.setSelection(0);
				 }
			 }
			 planModel.setChkPWBSelected(isTaken);
		} 
		else if(view.getId() == spinnerAge.getId())
		{
			// Validates the age, then rebuilds the term list, which cascades into the
			// premium-paying term, bonus and FAB.
			planModel.setAge(getAge());
			validateAge();
			initTermSpinner();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * Losing focus validates the field. Gaining focus records focusedView, and a rider field that
	 * is validated is rewritten with the model's sum; for example a model sum of 50000 shows as
	 * "50000".
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(view.getId() == txtSumAssured.getId()) {
			if(! hasFocus) {
				validateSumAssured();
			} else if(hasFocus) {
				focusedView = txtSumAssured;
			}
		} else if(view.getId() == txtSumDAB.getId()) {
			if(! hasFocus) {
				validateDAB();
			} else if(hasFocus) {
				if(planModel.isDABValidated())
					setDABValue(String.valueOf(planModel.getSumDAB()));
				focusedView = txtSumDAB;
			}
		} else if(view.getId() == txtSumTR.getId()) {
			if(! hasFocus) {
				validateTR();
			} else if(hasFocus) {
				if(planModel.isTRValidated())
					setTRValue(String.valueOf(planModel.getSumTR()));
				focusedView = txtSumTR;
			}
		} else if(view.getId() == txtSumCIR.getId()) {
			if(! hasFocus) {
				validateCIR();
			} else if(hasFocus) {
				if(planModel.isCIRValidated())
					setCIRValue(String.valueOf(planModel.getSumCIR()));
				focusedView = txtSumCIR;
			}
		}
	}
}
