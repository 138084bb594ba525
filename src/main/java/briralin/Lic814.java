/*
 * Collects the inputs for one premium quote for plan 814 on a form screen and hands the result
 * back to the activity that started it. onCreate builds a Model and hands that one instance to the
 * PlanValue defaults, a Validator and a Calculation. It then fills the age and mode spinners from
 * those defaults and registers this activity for text, focus, selection, touch and click events.
 * Choosing an age rebuilds the term list, and choosing a term rebuilds the PPT list, bonus and
 * FAB. Leaving a sum field runs its check, which records pass or fail as flags on the model. The
 * back and preview buttons run goBack, which packs a MediumRes into the result intent only when
 * every flag is set.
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

public class Lic814 extends Activity implements View.OnFocusChangeListener, AdapterView.OnItemSelectedListener,
											View.OnTouchListener, View.OnClickListener, TextView.OnEditorActionListener{
	
	private Spinner spinnerAge;
	private Spinner spinnerTerm;
	private Spinner spinnerPPT;
	private Spinner spinnerMode;
	private Spinner spinnerPWB;
	private Spinner spinnerStlmnt;
	
	private EditText txtName;
	private EditText txtSumAssured;
	private EditText txtSumDAB;
	private EditText txtSumCIR;
	private EditText txtSumTR;
	private EditText txtBonus;
	private EditText txtFab;
	

	private ImageView	img_info;
			
	private Button btnBack;
	private Button btnPreview;
	
	/**
	 * Last sum assured accepted by validateSumAssured; it stays -1 until a first sum passes.
	 */
	private long oldSumAssured = -1;
	private int oldTerm = -1;
	private int term = 0;
	
	/**
	 * Last accepted rider sums, each updated only after its own validator passes.
	 */
	private long oldSumDab = -1;
	private long oldSumTR = -1;
	private long oldSumCIR = -1;
	
	/**
	 * Mode for which years and modeFactor were last computed.
	 */
	private String oldMode = "";

	/**
	 * Sum field that most recently gained focus, or null; goBack clears its focus to force one
	 * last validation.
	 */
	private View focusedView;
	
	private static ProgressDialog myPd_ring = null;
	
	private String mode;
	/**
	 * Cached parsed sum assured; Long.MIN_VALUE means the text must be parsed again on the next
	 * read.
	 */
	private long sumAssured = Long.MIN_VALUE;
	protected boolean isSumInitlized;
	
	/**
	 * Fraction of a year per instalment and instalments per year, always set together by
	 * setModeYears, e.g. Half Yearly gives 0.5 and 2; modeFactor is copied into the result.
	 */
	private double years = 1.0;
	private int modeFactor = 1;
	
	private static MixCalc calculator;
	private TextView plan_tv;
	private int plan;
	private Button planDetails;
	/**
	 * The caller's "bundle" extra, read by both enable methods at the end of onCreate.
	 */
	private Bundle bundle;
	
	private static ArrayList<String> myPlanArray;
	private static ArrayList<String> myPlanNoArray;
	private String[] arrAge;

	/**
	 * One model shared by defVal, validator and premiumCalculator; its validated flags decide
	 * whether goBack may finish.
	 */
	private Model planModel;
	private PlnaDefValues defVal;
	private Validator validator;
	private Calculation premiumCalculator;
	
	private ArrayList<MediumRes> premiumData;

	/**
	 * The model objects are built before any view work, because initArrays and the adapters in
	 * initFields take their age range and mode list from defVal.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form);
		// The caller must pass a "bundle" extra, since enableDisabeAge and enableDisableButton
		// read keys from it without a null check.
		bundle = getIntent().getBundleExtra("bundle");
		
		plan_tv = (TextView)findViewById(R.id.plan_no_txtv);
		plan_tv.setText("814 (New Endowment Plan)");
		plan = 814;
		

		// create ArrayList objects and plan list
		myPlanArray = new ArrayList<String>();
		myPlanNoArray = new ArrayList<String>();
		
		myPlanArray.add("814 (New Endowment Plan)");
		myPlanNoArray.add("814");
		
		
		/* here we create object of Model Class and 
		 * parameter of this object is TableNAmes
		 * which we have to use
		 *  
		 */

			
			String BPTableName = "RATES_ENDW";
			String CIRTableName = "CRITICAL";
			String TRTableName = "TR";
			String PWBTableName = "CRITICAL_PWB";
			String riderDefTableName = "SLRIDERMAS";
			String planDefTableName = "PLANS";
			String sumRebateTableName = "REBATE";
			String dbPath = "/data/data/" + getPackageName()
					+ "/databases/";


			// The same planModel instance goes to PlanValue, Validator and Calculation below, so
			// flags and values one of them sets are what the others and this activity read.
			planModel = new Model(BPTableName, CIRTableName,
									TRTableName, PWBTableName,
									riderDefTableName, planDefTableName,
									sumRebateTableName, dbPath, plan);

		/* create object of PlanDefValues class, according to Model class*/
		defVal = new PlanValue(getApplicationContext(), dbPath, planModel);
		
		/* Validator class for Validating Age, Term, Sum Assured, CIR, TR  */
		
		validator = new Validator(getApplicationContext(), planModel, defVal);
		
		/* Calculation class, which contains all necessary methods to calculate Premium, Total Premium
		 * and SubYrPremium
		 */
		premiumCalculator = new Calculation(getApplicationContext(), defVal, planModel, validator);
		
		
		// Order matters: the age array must exist before initFields builds its adapter, and the
		// views must be found before addListeners attaches to them.
		initArrays();       // initialize array
		initFields();       // initialize variables
		addListeners();     // add listeners
		
		enableDisabeAge(bundle);           // check from where this activity is called for first time or repeatedly
										   // also enable and disable all elements accordingly
		enableDisableButton(bundle);

	}
	

	/**
	 * Fills arrAge with every whole age from the plan minimum to the maximum, both ends included;
	 * a minimum of 18 and maximum of 50 give 50 - 18 + 1 = 33 entries, "18" through "50".
	 */
	private void initArrays()
	{
		int minAge = defVal.getAgeMin();
		int maxAge = defVal.getAgeMax();

		arrAge = new String[(maxAge - minAge) + 1];

		int i, j;
		for (i = minAge, j = 0; i <= maxAge; j++, i++)
			arrAge[j] = String.valueOf(i);
	}
	
		
	// initialize all view elements
	
	private void initFields() {
		
		// Only the age and mode spinners get adapters here; the term spinner is filled by
		// initTermSpinner after an age is chosen, and the PPT spinner by initPPTSpinner after a
		// term is chosen.
		img_info = (ImageView) findViewById(R.id.info_imageView);

		spinnerAge = (Spinner) findViewById(R.id.age_spinner);
		spinnerTerm = (Spinner) findViewById(R.id.term_spinner);
		spinnerPPT = (Spinner) findViewById(R.id.ppt_spinner);
		spinnerMode = (Spinner) findViewById(R.id.mode_spinner);
		spinnerPWB = (Spinner) findViewById(R.id.pwb_cir_spinner);
		spinnerStlmnt = (Spinner)findViewById(R.id.stlmnt_spinner);
		
		planDetails = (Button)findViewById(R.id.button2);
		planDetails.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(Lic814.this, PlanDetails.class);
				in.putExtra("plan", 814);
				startActivity(in);
			}
		});
		
		/*
		 * This lines of code initialize an array adapter 
		 * with arrAge (age array)
		 * this array adapter shows a list of age on screen
		 */
		ArrayAdapter<String> adapterAge = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				arrAge);
		adapterAge.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		
		/*
		 * This lines of code initialize an array adapter 
		 * with the plan modes
		 * this array adapter shows a list of mode on screen
		 */
		ArrayAdapter<String> adapterMode = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				defVal.getPlanModes());
		adapterMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


		// set adapters of age and mode spinners
		spinnerAge.setAdapter(adapterAge);
		spinnerMode.setAdapter(adapterMode);
		
		/** 
		 * This code segment initialize text fields 
		 * of sum assured, sum dab, sum TR, sum CIR and bonus ...
		 */
		txtName = (EditText)findViewById(R.id.name_etxt);
		txtSumAssured = (EditText) findViewById(R.id.sum_etxt);
		txtSumDAB = (EditText) findViewById(R.id.dab_etxt);
		txtSumDAB.setTextColor(Color.BLACK);
		txtSumCIR = (EditText) findViewById(R.id.cir_etxt);
		txtSumCIR.setTextColor(Color.BLACK);
		txtSumTR = (EditText) findViewById(R.id.tr_etxt);
		txtSumTR.setTextColor(Color.BLACK);
		txtBonus = (EditText) findViewById(R.id.bonus_etxt);
		txtBonus.setText("0");
		txtFab = (EditText)findViewById(R.id.fab_etxt);
		txtFab.setText("0");
		
		/** initialize buttons */
		btnBack = (Button) findViewById(R.id.button1);
		btnPreview = (Button) findViewById(R.id.preview_btn);
		
	}

	/**
	 * All four sum fields share one watcher class and one focus handler, and each handler tells
	 * the fields apart by view id.
	 */
	private void addListeners() {
		txtSumAssured.addTextChangedListener(new MyTextWatcher(txtSumAssured));
		txtSumDAB.addTextChangedListener(new MyTextWatcher(txtSumDAB));
		txtSumTR.addTextChangedListener(new MyTextWatcher(txtSumTR));
		txtSumCIR.addTextChangedListener(new MyTextWatcher(txtSumCIR));

		spinnerTerm.setOnItemSelectedListener(this);
		spinnerMode.setOnItemSelectedListener(this);
		spinnerPWB.setOnItemSelectedListener(this); // pwb spinner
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

	/** This is text watcher class */

	class MyTextWatcher implements TextWatcher {

		/**
		 * The watched field, compared by id in afterTextChanged to pick which flag to clear.
		 */
		private View view;

		public MyTextWatcher(View view) {
			this.view = view;
		}

		/**
		 * An edit marks the matching sum as unchecked on the model, so goBack will not finish
		 * until the field has been validated again on focus loss.
		 */
		@Override
		public void afterTextChanged(Editable s) {

			if (view.getId() == txtSumAssured.getId()) {
				planModel.setSAValidated(false);
				// Resetting the cache makes getSumAssured parse the new text on its next call
				// instead of returning the previous number.
				sumAssured = Long.MIN_VALUE;
				isSumInitlized = true;
			} else if (view.getId() == txtSumDAB.getId()) {
				// Rider text of exactly "0" leaves the DAB, TR or CIR flag unchanged, so zeroing a
				// rider does not block goBack.
				if(!txtSumDAB.getText().toString().equals("0"))
				planModel.setDABValidated(false);
			} else if(view.getId() == txtSumTR.getId()) {
				if(!txtSumTR.getText().toString().equals("0"))
				planModel.setTRValidated(false);
			} else if(view.getId() == txtSumCIR.getId()) {
				if(!txtSumCIR.getText().toString().equals("0"))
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


		
	// this method is using for go back to previous activity
		// and set the return value in a bundle
		private void goBack() {
			// Clearing focus on the last focused sum field, if it still holds focus, fires
			// onFocusChange with false and so runs that field's check before the flags are read;
			// with no field focused yet, the sum assured check is run directly.
			if (focusedView != null)
				focusedView.clearFocus();
			else
				onFocusChange(txtSumAssured, false);
			
			planModel.setPpt(getPpt());
			
			Intent data = new Intent();
			Bundle bundleData = new Bundle();
			MediumRes bimData = new MediumRes();

			// All four flags must be true; otherwise nothing happens here, and a failing validate
			// method has already posted a focus request back to its field.
			if ( planModel.isSAValidated()) {
				
				if ( planModel.isDABValidated()) {
					
					if ( planModel.isTRValidated()) {

						if ( planModel.isCIRValidated()) {

							planModel.setSumDAB(getDABSum());
							planModel.setSumCIR(getCIRSum());
							planModel.setSumTR(getTRSum());
							
							// A sum assured of 0, which getSumAssured also returns for empty or
							// non-numeric text, stops here with a toast.
							if (getSumAssured() != 0)
							{
								// When the CIR sum is below the plan's CIR minimum, the premium
								// calculator is reset before its figures are copied into the
								// result.
								if (getCIRSum() < defVal.getCIRMin())
									premiumCalculator.resetPremiumCalculator();
							
							// now start preparing a bundle and filling it with the values.
							initBundle(bimData);

							bundleData.putSerializable("bim", bimData);

							data.putExtra("bundle", bundleData);

							// The filled MediumRes travels serialized inside a nested Bundle under
							// "bim", set on the result with the code RESULT_CANCELED.
							setResult(RESULT_CANCELED, data);

							finish();
							}
							else
							{
								Toast.makeText(getApplicationContext(), "Sum Assured Value Should Not be Zero.", Toast.LENGTH_SHORT).show();
							}

						}
					}
				}
			}
			
		}

		// this method is used for initializing the bundle with the value
		// that should be returned.
		private void initBundle(MediumRes bimData) {
			// Copies the form values and the premiums premiumCalculator holds at this moment into
			// bimData; the DAB and TR sums come from planModel, where goBack stored them just
			// before.
			bimData.setName(getName());
			bimData.setStrDate(getDate());
			bimData.setAge(getAge());
			bimData.setPlan(getPlan());
			bimData.setTerm(getTerm());
			bimData.setPpt(getPpt());
			bimData.setMode(getMode());
			bimData.setSumAssured((int) getSumAssured());
			bimData.setBasicPremium(premiumCalculator.getBasicPremium());
			// The rider premium is rounded to the nearest whole number before narrowing, so 152.5
			// becomes 153 rather than being cut to 152.
			bimData.setRiderPremium((int) Math.round(premiumCalculator.getRiderPremium()));
			bimData.setTotalPremium(premiumCalculator.getTotalPremium());
			bimData.setSecondPremium(premiumCalculator.getSubYearPremium());
			bimData.setBonus(getBonus());
			bimData.setFab(getFAB());
			bimData.setStlmntYr(getStlmntYr());
			bimData.setSumDAB((int) planModel.getSumDAB());
			bimData.setSumTR((int) planModel.getSumTR());
			bimData.setModeFactor(modeFactor);
			bimData.setDabPremium((int)CustomMath.round(premiumCalculator.getPremiumDAB(), 0));
			
		}
		
		/**
		 * Runs on each term selection, after planModel.setTerm; defVal recomputes the PPT choices
		 * before they are read, and replacing the adapter drops any earlier PPT selection.
		 */
		private void initPPTSpinner() {
			
			defVal.setPpt();
			String[] arrPPT = defVal.getPpt();
			
			ArrayAdapter<String> adapterPPT = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					arrPPT);
			adapterPPT.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			spinnerPPT.setAdapter(adapterPPT);
		}
		
		/**
		 * Called from the age branch of onItemSelected; the current mode is stored on the model
		 * before defVal recomputes the terms, and setting the new adapter makes the spinner report
		 * a selection, which runs the term branch and through it the PPT, bonus and FAB updates.
		 */
		private void initTermSpinner() {
						
			planModel.setMode(getMode());
			
			defVal.setTerms();
			
			String[] arrTerm = defVal.getTerms();

			ArrayAdapter<String> adapterTerm = new ArrayAdapter<String>(
					this,
					android.R.layout.simple_spinner_item,
					arrTerm);
			adapterTerm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinnerTerm.setAdapter(adapterTerm);
		}

		/**
		 * Maps the selected mode name, ignoring case, to the year fraction per instalment and
		 * instalments per year; Quarterly gives years 0.25 and modeFactor 4, and a name matching
		 * no case keeps both previous values while years is still written to the model.
		 */
		private void setModeYears() {
			String mode = spinnerMode.getSelectedItem().toString();
			
			if(mode.equalsIgnoreCase("Yearly")) {
				years = 1;
				modeFactor = 1;
			} 
			else if(mode.equalsIgnoreCase("Half Yearly")) {
				years = 0.5;
				modeFactor = 2;
			}
			else if(mode.equalsIgnoreCase("Quarterly")) {
				years = 0.25;
				modeFactor = 4;
			}
			else if(mode.equalsIgnoreCase("Monthly")) {
				years = 1.0/12;
				modeFactor = 12;
			}
			else if(mode.equalsIgnoreCase("Monthly ECS")) {
				years = 1.0/12;
				modeFactor = 12;
			}
			else if(mode.equalsIgnoreCase("SSS")) {
				years = 1.0/12;
				modeFactor = 12;
			}
			
			planModel.setModeYears(years);
		}
		
		/**
		 * When the caller reports the plan as already added, age and name are preset from the
		 * bundle and both fields are locked; any exception during the preset is printed and the
		 * locking below still applies.
		 */
		private void enableDisabeAge(Bundle bundle) {
			boolean isEnabled = bundle.getBoolean("PLAN_ADDED");
			String NAME;
			
			if(isEnabled) {
				
				try {
					int age = bundle.getInt("AGE");
					
					@SuppressWarnings("unchecked")
					ArrayAdapter<String> adapter = (ArrayAdapter<String>)
							spinnerAge.getAdapter();
					// The age is looked up in its string form, matching the strings arrAge was
					// built from.
					int pos = adapter.getPosition(String.valueOf(age));
					spinnerAge.setSelection(pos);
					
					NAME = bundle.getString("NAME");
					txtName.setText(NAME);
					
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			} 
					
			spinnerAge.setEnabled(!isEnabled);
			txtName.setEnabled(!isEnabled);
			
			txtName.setFocusable(!isEnabled);
			txtName.setFocusableInTouchMode(!isEnabled);
		}
		
		/**
		 * With PLAN_SPECIFIC set, back is hidden and preview shown; onClick treats both buttons
		 * alike, so only which button is visible changes.
		 */
		private void enableDisableButton(Bundle extras) {
			boolean isEnabled = bundle.getBoolean("PLAN_SPECIFIC");
			
			if(isEnabled) {
				btnBack.setVisibility(View.GONE);
				btnPreview.setVisibility(View.VISIBLE);
			} 
		}
		
		/**
		 * Each enable method switches enabled, focusable and touch-focusable together, so a
		 * disabled field can neither be typed into nor take focus.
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
			String date = null;

			Calendar cal = GregorianCalendar.getInstance();

			// Calendar months start at 0, hence the + 1; day and month are not zero-padded.
			date = cal.get(Calendar.DATE) + "/" + (cal.get(Calendar.MONTH) + 1)
					+ "/" + cal.get(Calendar.YEAR);

			return date;
		}

		// Validate Sum Assured
		private void validateSumAssured() {
			// oldSumAssured holds the last sum that passed, so a repeated sum skips the validator,
			// and a changed sum is checked only once a term is selected.
			long sum = getSumAssured();

			// if old input is not same as previous input then do all calculation
			if (oldSumAssured != sum && spinnerTerm.getSelectedItem() != null) {

				// The validator sets the SA flag on planModel; a changed sum with no term selected
				// skips this block and leaves the flag unchanged.
				validator.validateSumAssured(sum);

				// If Sum Assured is not validated then move focus back to the sum assured field
				if (!planModel.isSAValidated()) {

					// The request is posted so it runs after the current focus change completes,
					// pulling focus back to the rejected sum.
					txtSumAssured.post(new Runnable() {
						
						@Override
						public void run() {
							txtSumAssured.requestFocus(); // request focus on sum assured field
						}
					});
					return;
				}
				else {
					
					if(getSumAssured() < defVal.getTRMin())
						enableDisableTR(false);
					
					enableDisableDAB(planModel.isEnableDAB());		// enable disable DAB Column
					enableDisableTR(planModel.isEnableTR());        //enable disable TR Column
					enableDisableCIR(planModel.isEnableCIR());		// enable disable CIR Column

					// setFABColumn receives the accepted sum before setFABValue refreshes the
					// displayed FAB.
					planModel.setFABColumn(sum);
					
					// A newly accepted sum assured checks the rider sums entered again, as their
					// limits depend on it, and recomputes FAB.
					if(txtSumDAB.isEnabled() && getDABSum() != 0) validateDAB(); else planModel.setDABValidated(true);
					// As on the DAB line above, a disabled field or a zero sum is marked validated
					// without calling the validator, so it cannot hold back goBack.
					if(txtSumTR.isEnabled() && getTRSum() != 0) validateTR(); else planModel.setTRValidated(true);
					if(txtSumCIR.isEnabled() && getCIRSum() != 0) validateCIR(); else planModel.setCIRValidated(true);
					
					setFABValue();

					// Recorded only after the rider checks, so a later focus loss with the same
					// sum takes the short branch below.
					oldSumAssured = sum;

				}
			} else if (oldSumAssured == sum) {
				// Retyping the same number still clears the flag through MyTextWatcher; this
				// branch sets it again without rerunning the validator.
				planModel.setSAValidated(true);
			}
		}
		
		/**
		 * Runs on every term change: resetBonus precedes getBonus, and the shown text is what
		 * getBonus of this class parses into the result.
		 */
		private void setBonusValue() {
			defVal.resetBonus();
			int bVal = defVal.getBonus();
			txtBonus.setText(String.valueOf(bVal));
		}
		
		/**
		 * Called on term change and after a sum assured is accepted; getFAB later parses this text
		 * into the result.
		 */
		private void setFABValue() {
			defVal.resetFab();
			int fabVal = defVal.getFab();
			txtFab.setText(String.valueOf(fabVal));
		}
		
		// Validate Age
		private void validateAge() {
			// The validator may change the model's DAB, TR and CIR enable flags for this age, and
			// each field is then switched to match.
			validator.validateAge(getAge());
			
			// set original value on check validity
			boolean validated = planModel.isDABValidated();
			// Each validated flag is read before its field is toggled and written back after, so
			// the toggle leaves that flag as it was.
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
		 * Runs when the CIR field loses focus, and from validateSumAssured when a new sum assured
		 * is accepted with a nonzero CIR.
		 */
		private void validateCIR() {
			long sum = getCIRSum();
			
			// validate CIR sum through the validator
			validator.validateCIR(sum);
			
			if (!planModel.isCIRValidated()) {
				
				// Posted as in validateSumAssured, so focus returns to the CIR field once the
				// current focus change completes.
				txtSumCIR.post(new Runnable() {
					
					@Override
					public void run() {
						txtSumCIR.requestFocus();
					}
				});
			}
			else {
				
				// oldSumCIR only tracks the last accepted CIR sum; the validator above runs
				// whatever its value.
				if (oldSumCIR != sum && planModel.isCIRValidated()) {

					oldSumCIR = sum;
				}
			}
			
			// A zero CIR sum moves the PWB spinner to its first item, which reruns the PWB branch
			// of onItemSelected if the position changes.
			if(sum == 0) spinnerPWB.setSelection(0);

		}
		
		/**
		 * Same pattern as validateCIR for the DAB sum: validate, send focus back on failure,
		 * otherwise remember the sum.
		 */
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
			}
			else {
				if (oldSumDab != sum && planModel.isDABValidated()) {

					oldSumDab = sum;
				}
			}
		}

		/**
		 * Same pattern for the TR sum; also called from validateSumAssured after a new sum assured
		 * is accepted.
		 */
		private void validateTR() {
			long sum = getTRSum();
			validator.validateTR(sum);
			
			// if TR is not validated then move focus back to the TR field
			if (!planModel.isTRValidated()) {

				txtSumTR.post(new Runnable() {
					
					@Override
					public void run() {
						txtSumTR.requestFocus();
					}
				});

			}
			else {
				if (oldSumTR != sum && planModel.isTRValidated()) {

					oldSumTR = sum;
				}
			}
		}
		

		
		// get plan code
		public int getPlan() {
			return plan;
		}

		public String getMode() {
			return spinnerMode.getSelectedItem().toString();
		}

		public int getTax() {
			return 10;
		}

		/**
		 * The age items are the decimal strings built in initArrays, so the selected item parses
		 * straight back to its int.
		 */
		public int getAge() {
			return Integer.parseInt(spinnerAge.getSelectedItem().toString());
		}
		
		private String getName() {
			String name = "";
			if(txtName.getText() != null)
				name = txtName.getText().toString();
			
			return name;
		}

		/**
		 * Parses the text once and caches it, and MyTextWatcher resets the cache on every edit;
		 * empty, non-numeric or out-of-range text gives 0, which stays cached until the next edit.
		 */
		private long getSumAssured() {

			//if sum assured is not initialized 
			if (sumAssured == Long.MIN_VALUE) {
				try {
					// if user enters a correct value for Sum Assured
					sumAssured = Long.parseLong(txtSumAssured.getText().toString());
				} catch (Exception e) {
					// default value for sum assured
					sumAssured = 0;
				}
			}
			// return sum assured
			return sumAssured;
		}
		
		/**
		 * Empty or non-numeric text yields 0 here, and getFAB and the three rider sum getters use
		 * the same fallback.
		 */
		private int getBonus() {
			int bonus = 0;
			
			try {
				bonus = Integer.parseInt(txtBonus.getText().toString());
			}
			catch(Exception ex) {}
			
			return bonus;
		}
		
		private int getFAB() {
			int fab = 0;
			
			try {
				fab = Integer.parseInt(txtFab.getText().toString());
			}
			catch(Exception ex) {}
			
			return fab;
		}
		
		private long getDABSum() {
			long sum = 0;
			
			try {
				sum = Long.parseLong(txtSumDAB.getText().toString());
			}
			catch(Exception ex) {}
			
			return sum;
		}
		
		private long getTRSum() {
			long sum = 0;
			
			try {
				sum = Long.parseLong(txtSumTR.getText().toString());
			}
			catch(Exception ex) {}
			
			return sum;
		}
		
		private long getCIRSum() {
			long sum = 0;
			
			try {
				sum = Long.parseLong(txtSumCIR.getText().toString());
			}
			catch(Exception ex) {}
			
			return sum;
		}
		
		/**
		 * The PPT, term and settlement getters parse the selected numeric string and throw if
		 * their spinner has no selected item.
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
		 * Returning false leaves the editor action to the platform's default handling.
		 */
		@Override
		
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			
			return false;
		}

		/**
		 * Both buttons act alike: a positive sum assured leads to goBack, anything else, including
		 * 0 from unparsable text, shows a toast.
		 */
		@Override
		public void onClick(View v) {

			if(v.getId() == btnBack.getId() || v.getId() == btnPreview.getId()) {
				if(getSumAssured() > 0)
					goBack();
				else
					Toast.makeText(getApplicationContext(), "Please Enter Correct Details !", Toast.LENGTH_SHORT).show();
			}
			
		}

		/**
		 * Tints the touched button red while pressed and black on release; returning false lets
		 * the click still reach onClick.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(v.getId() == btnBack.getId()) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					btnBack.setTextColor(Color.RED);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP) {
					btnBack.setTextColor(Color.BLACK);
				}
			}
			else if(v.getId() == btnPreview.getId()) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					btnPreview.setTextColor(Color.RED);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP) {
					btnPreview.setTextColor(Color.BLACK);
				}
			}

			return false;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if(parent.getId() == spinnerMode.getId()) {
				// The mode is stored on the model on every mode selection, but years and
				// modeFactor are recomputed only when the term spinner has a selection.
				mode = getMode();
				
				planModel.setMode(mode);

				if(oldMode != mode && spinnerTerm.getSelectedItem() != null) {
					setModeYears();
					
					oldMode = mode;
				}
			}
			else if(parent.getId() == spinnerTerm.getId()) {
				// A term selection refreshes everything derived from the term: the model's term,
				// the PPT list, bonus and FAB, and whether TR and CIR apply.
				term = getTerm();
				
				planModel.setTerm(term);
				
				initPPTSpinner();
				
				setBonusValue();
				setFABValue();
				
				// An applicable TR field is enabled, and clearing focus from the sum assured field
				// runs its check through onFocusChange if it held focus.
				if(validator.isTRApplicable()) {
					enableDisableTR(true);
					txtSumAssured.clearFocus();
				}
				else
				{
					// The "0" written here is ignored by MyTextWatcher, and the TR validated flag
					// is set, as "0" is a valid sum.
					txtSumTR.setText("0");
					planModel.setTRValidated(true);
					enableDisableTR(false);
				}
				
				// CIR follows the same rule as TR, without touching focus.
				if(validator.isCIRApplicable()) {
					enableDisableCIR(true);
				}
				else {
					txtSumCIR.setText("0");
					planModel.setCIRValidated(true);
					enableDisableCIR(false);
				}
				
				if(oldTerm != term){
					oldTerm = term;
				}
			}
			else if (parent.getId() == spinnerPWB.getId()) {
				
				// PWB counts as taken only when YES is chosen and a nonzero CIR sum is entered;
				// YES with a CIR of 0 reverts the spinner to its first item and records false.
				boolean isTaken = false;
				
				if(spinnerPWB.getSelectedItem().toString().equalsIgnoreCase("YES")) {
	
					isTaken = true;
					
					if(getCIRSum() == 0) 
					{
						isTaken = false;
						spinnerPWB.setSelection(0);
					}
					
				} 
				
				planModel.setChkPWBSelected(isTaken);
				
			}
			else if(parent.getId() == spinnerAge.getId()) {
				
				// The age is stored on the model first, then the rider fields are rechecked for it
				// and the term list rebuilt, whose new adapter leads back into the term branch
				// above.
				planModel.setAge(getAge());
				validateAge();
				initTermSpinner();
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}

		/**
		 * Leaving a sum field validates it; entering one records it as focusedView for goBack.
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(v.getId() == txtSumAssured.getId()) {
				if(!hasFocus) {
					validateSumAssured();
				}
				else if(hasFocus) {
					
					focusedView = txtSumAssured;
				}
			}
			else if(v.getId() == txtSumDAB.getId()) {
				if(!hasFocus) {
					validateDAB();
				}
				else if(hasFocus) {
					// Entering a validated rider field rewrites its text from the sum the model
					// holds; that setText runs MyTextWatcher, which clears the flag unless the
					// text is "0", so the field is checked again when focus leaves it.
					if(planModel.isDABValidated())
					setDABValue(String.valueOf(planModel.getSumDAB()));
					
					focusedView = txtSumDAB;
				}
			}
			else if(v.getId() == txtSumTR.getId()) {
				if(!hasFocus) {
					validateTR();
				}
				else if(hasFocus) {
					if(planModel.isTRValidated())
					setTRValue(String.valueOf(planModel.getSumTR()));
					
					focusedView = txtSumTR;
				}
			}
			else if(v.getId() == txtSumCIR.getId()) {
				if(!hasFocus) {
					validateCIR();
				}
				else if(hasFocus) {
					if(planModel.isCIRValidated())
					setCIRValue(String.valueOf(planModel.getSumCIR()));
					focusedView = txtSumCIR;
				}
			}
			
		}

}
