/*
 * Runs a screen where premium rows are gathered from per-plan screens, shown as a checkbox table,
 * saved to or loaded from .btp files, and sent through a background calculation before
 * MixingActivity opens. premiumData is the single list behind the table, the running total in
 * et_tpp, the file saves and the calculation, and each CustomCheckBox writes its row's preview
 * flag back into it. Preview starts WSTask, whose onPreExecute builds the progress dialog and the
 * plan lists that doInBackground later bundles. Views, the Handler, the task and the calculator
 * are static so the static setters and Cancel reach the current run, even across a rotation.
 */
package melsavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selnonor.pt.R;

import briralin.Lic189;
import briralin.Lic814;
import briralin.Lic815;
import briralin.Lic816;
import briralin.Lic817;
import briralin.Lic818;
import briralin.Lic820;
import briralin.Lic821;
import briralin.Lic822;
import briralin.Lic823;
import briralin.Lic826;
import briralin.Lic827;
import briralin.Lic828;
import briralin.Lic830;
import briralin.Lic831;
import briralin.Lic832;
import briralin.Lic833;
import briralin.Lic904;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Three request codes come back through onActivityResult: 0 from a plan screen carrying one new
 * row, 1 from SaveAs in Save mode and 2 from SaveAs in Open mode.
 */
public class MixingHome extends Activity {

    /**
     * tl and tr hold the table and the row most recently added by displayTable;
     * displayTblOnOrientationChange uses locals of the same names and leaves these fields alone.
     */
    private TableLayout tl;
    private TableRow tr;
    /**
     * Static so the static progress setters can reach them; only showProgressDialog assigns them,
     * pointing them at the views of the dialog it has just built.
     */
    public static TextView tvTerm, tvPlan, tvCommon;
    private EditText et_Tax, et_taxLimit, et_tpp;
    private Button btnPreview, btnSave, btnLoad, plan_selected;
    private Spinner mySpinner;
    /**
     * Rows in table order; a row's index here is the index handed to its CustomCheckBox, so rows
     * are only ever appended while the table is shown.
     */
    private ArrayList<MediumRes> premiumData;
    private String selectedPlanName;
    /**
     * Age and name of the person for the current mix, taken from the newest returned row or the
     * first loaded row, and passed to the next plan screen once isPlanAdded is true.
     */
    private int ideaMixAge;
    private String ideaMixName;
    private MediumRes bimData;
    /**
     * Spinner values, position-aligned with plan_images and plan_names; these same literal objects
     * are what the plan button's click handler compares against.
     */
    private String[] plan_nos = {"189", "814", "815", "816", "817", "818", "820", "821", "822", "823", "826", "827", "828", "830", "831", "832", "833", "904"};
    private String[] options;
    /**
     * Checkboxes keyed by row index, filled by each CustomCheckBox constructor.
     */
    private ArrayList<CustomCheckBox> listChkBox;
    private static CheckBox agentCpy_cb;
    /**
     * Created on the main thread in onCreate, so runnables posted through it run on that thread
     * and may touch views.
     */
    public static Handler progressBarHandler;
    public static ProgressBar progressBarPlan, progressBarTerm;
    public static  ProgressDialog myPd_ring;
    /**
     * Reset to 0 on each Preview click and again in onPreExecute.
     */
    public static int progressStatusPlan = 0, progressStatusTerm = 0;
    private static Dialog dialog;
    /**
     * Current calculation task; static and also handed over through
     * onRetainNonConfigurationInstance so a rotation does not lose it; Cancel sets it to null.
     */
    private static WSTask wsTask;
    /**
     * Rows drawn so far by this instance; gives each row its 1-based label and its stripe colour.
     */
    private int count;
    private boolean isConditionsAccepted;
    /**
     * isPlanAdded turns true once any row exists, from a plan screen, a restore or a load, and
     * from then on plan screens receive AGE and NAME.
     */
    private boolean isPlanAdded, isOptionDlgShowing, isBackPressed;
    /**
     * Set by Cancel and cleared in onPreExecute; onPostExecute checks it so a cancelled run
     * neither shows an error nor starts MixingActivity.
     */
    private static boolean isStopped;
    private String appStatus;
    private AlertDialog.Builder alertDialogBuilder;
    /**
     * Recreated empty by every showProgressDialog, filled during a run through setCommonText and
     * setPlanNo, then put into the launch bundle by doInBackground.
     */
    private static ArrayList<String> myPlanArray;
    private static ArrayList<String> myPlanNoArray;
    
    //Variables of file saving and loading
    private String filePath;
    private String fileName;
    private String fileLocation;


    private AlertDialog.Builder builder;

    /**
     * Assigned by calculatePreviewData on the worker thread before calculate runs, so Cancel can
     * call stopCalculation on a calculation in progress.
     */
    private static MixCalc calculator;




    //Plan Image's
    private int[] plan_images = {R.drawable.p189, R.drawable.p814, R.drawable.p815, R.drawable.p816, R.drawable.p817, R.drawable.p818, R.drawable.p820, R.drawable.p821,
            R.drawable.p822, R.drawable.p823, R.drawable.p826, R.drawable.p827, R.drawable.p828, R.drawable.irda, R.drawable.p831, R.drawable.p832, R.drawable.p833,
            R.drawable.p904};
    
    //Plan names
    private String[] plan_names = {"189 (Jeevan Akshay-VI)","814 (New Endowment Plan)","815 (New Jeevan Anand)",
            "816 (New Bima Bachat)","817 (Single Premium Endowment Plan)","818 (New Jeevan Nidhi)",
            "820 (New Money Back-20Year)","821 (New Money Back-25Year)","822 (Anmol Jeevan -II)",
            "823 (Amulya Jeevan -II)","826 (Jeevan Shagun)","827 (Jeevan Rakshak)","828 (Pension Bima Yojana)",
            "830 (Limited  Period Endownment)","831 (Jeevan Sangam)","832 (New Children Money Back)",
            "833 (Jeevan Lakshya)","904(Health Plan)"};
    


    /**
     * Builds the full-screen layout and wires the buttons, then either restores the previous rows
     * and table or starts fresh with default tax values; at the end it reconnects to a calculation
     * that outlived a rotation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window flags and requestWindowFeature come before setContentView, since requesting a
        // window feature after content is set throws.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);


        // Initialize Progress Bar Handler
        progressBarHandler = new Handler();



        appStatus = "Registered";
        
        
        //Initialization of fileLocation variable
        fileLocation = null;

        

        try {
            // Spinner items come from plan_nos through MyAdapter, which draws each item with its
            // image and full plan name.
            MyAdapter adapter = new MyAdapter(MixingHome.this, R.layout.row, plan_nos);

            mySpinner = (Spinner) findViewById(R.id.plans_list_spinner);
            mySpinner.setAdapter(adapter);
            et_taxLimit = (EditText) findViewById(R.id.taxLimit_etxt);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        et_tpp = (EditText) findViewById(R.id.tpp_etxt);
        // Total premium starts at 0 and is rewritten by every table update and every checkbox
        // toggle.
        et_tpp.setText("0");
        listChkBox = new ArrayList<CustomCheckBox>();

        // A saved "list" exists only when rows were present (see onSaveInstanceState), so reading
        // the first row's age is sound here; the whole list is redrawn and the spinner position
        // restored. Without it the row list starts empty.
        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable("list") != null) {
                int selectedIndex = savedInstanceState.getInt("selectedPlan");
                mySpinner.setSelection(selectedIndex);
                premiumData = (ArrayList<MediumRes>) savedInstanceState.getSerializable("list");
                isPlanAdded = true;
                ideaMixAge = premiumData.get(0).getAge();
                displayTblOnOrientationChange(premiumData);
            } else {
                premiumData = new ArrayList<MediumRes>();
            }
            if (savedInstanceState.getBoolean("isBackPressed")) {
                isBackPressed = true;
            }

        } else {
            // Fresh start: tax limit 45000 in the field, and tax 30 with a plan count of 0 set in
            // MediumRes's static fields, which persist across instances of this activity in the
            // same process.
            et_taxLimit.setText("45000");
            MediumRes.setTotalPlans(0);
            MediumRes.setTax(30);
            premiumData = new ArrayList<MediumRes>();
        }

        et_Tax = (EditText) findViewById(R.id.tax_etxt);
        // The tax field shows MediumRes's static tax, so after a rotation it keeps whatever the
        // last Preview stored there.
        et_Tax.setText(String.valueOf(MediumRes.getTax()));

        et_Tax.setFocusableInTouchMode(true);

        agentCpy_cb = (CheckBox) findViewById(R.id.agentCpy_checkBox);
        plan_selected = (Button) findViewById(R.id.button1);
        plan_selected.requestFocus();
        plan_selected.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected number picks which plan screen to open. The == tests compare
                // references and match because getSelectedItem returns the very literal held in
                // plan_nos; a number built at runtime would match no branch and nothing would
                // start.
                String selectedPlanNo = mySpinner.getSelectedItem().toString();
                // The full name is taken by spinner position from plan_names and later stamped
                // onto the row returned to onActivityResult.
                selectedPlanName = plan_names[mySpinner.getSelectedItemPosition()];

                if (selectedPlanNo == "814") {
                    // Every branch sends the same bundle: PLAN_ADDED always, AGE and NAME only
                    // once a row exists, so all rows share one person; request code 0 routes the
                    // result back to onActivityResult.
                    Intent in = new Intent(getBaseContext(), Lic814.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);

                } else if (selectedPlanNo == "820") {
                    Intent in = new Intent(getBaseContext(), Lic820.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } else if (selectedPlanNo == "821") {
                    Intent in = new Intent(getBaseContext(), Lic821.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } else if (selectedPlanNo == "815") {
                    Intent in = new Intent(getBaseContext(), Lic815.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } else if (selectedPlanNo == "822") {
                    Intent in = new Intent(getBaseContext(), Lic822.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } else if (selectedPlanNo == "189") {
                    Intent in = new Intent(getBaseContext(), Lic189.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } else if (selectedPlanNo == "823") {
                    Intent in = new Intent(getBaseContext(), Lic823.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } else if (selectedPlanNo == "817") {
                    Intent in = new Intent(getBaseContext(), Lic817.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } else if (selectedPlanNo == "818") {
                    Intent in = new Intent(getBaseContext(), Lic818.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } else if (selectedPlanNo == "816") {
                    Intent in = new Intent(getBaseContext(), Lic816.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } else if (selectedPlanNo == "826") {
                    Intent in = new Intent(getBaseContext(), Lic826.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } else if (selectedPlanNo == "827") {
                    Intent in = new Intent(getBaseContext(), Lic827.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } else if (selectedPlanNo == "828") {
                    Intent in = new Intent(getBaseContext(), Lic828.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } else if (selectedPlanNo == "830") {
                    Intent in = new Intent(getBaseContext(), Lic830.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } else if (selectedPlanNo == "831") {
                    Intent in = new Intent(getBaseContext(), Lic831.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } else if (selectedPlanNo == "832") {
                    Intent in = new Intent(getBaseContext(), Lic832.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } else if (selectedPlanNo == "833") {
                    Intent in = new Intent(getBaseContext(), Lic833.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } else if (selectedPlanNo == "904") {
                    Intent in = new Intent(getBaseContext(), Lic904.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("PLAN_ADDED", isPlanAdded);
                    if (isPlanAdded) {
                        bundle.putInt("AGE", ideaMixAge);
                        bundle.putString("NAME", ideaMixName);
                    }
                    in.putExtra("bundle", bundle);
                    startActivityForResult(in, 0);
                } 
            }

        });

        plan_selected.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Text turns red while pressed and black on release; returning false leaves the
                // event unconsumed so the click listener still fires.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    plan_selected.setTextColor(Color.RED);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    plan_selected.setTextColor(Color.BLACK);
                }

                return false;
            }
        });

        btnPreview = (Button) findViewById(R.id.preview_button);
        btnPreview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	
                try {
                    // Preview needs at least one row and a positive plan count in MediumRes; the
                    // tax and tax limit fields are copied into MediumRes before the run starts.
                    if (!premiumData.isEmpty()) {
                        if (MediumRes.getTotalPlans() > 0) {
                            MediumRes.setTax(getTax());
                            MediumRes.setTaxLimit(getTaxLimit());


                            progressStatusPlan = 0;
                            progressStatusTerm = 0;
                          
                            // A new task on every click, because an AsyncTask instance can execute
                            // only once; attach must come before execute since onPreExecute and
                            // doInBackground both use the activity.
                            wsTask =new WSTask();
                            wsTask.attach(MixingHome.this);
                            wsTask.execute();
                            
                            
                            
                        } else {
                            showDialog("Please Select Plans for Presentation.", MixingHome.this);
                        }
                    } else {
                        showDialog("Please Add Plans for Presentation.", MixingHome.this);
                    }

                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                }
            }
        });

        btnPreview.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    btnPreview.setTextColor(Color.RED);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    btnPreview.setTextColor(Color.BLACK);
                }

                return false;
            }
        });

        btnSave = (Button) findViewById(R.id.btnSave);
        btnLoad = (Button) findViewById(R.id.btnLoad);

        btnSave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Save is offered only when rows exist; SaveAs opens in Save mode with request
                // code 1, and onActivityResult writes the file from the path and name it returns.
                if (!premiumData.isEmpty()) {
                    Intent intent = new Intent(MixingHome.this, SaveAs.class);
                    Bundle typeBundle = new Bundle();
                    typeBundle.putString("type", "Save");
                    intent.putExtras(typeBundle);
                    startActivityForResult(intent, 1);
                } else {
                    showDialog("Please Add Plans for Presentation.", MixingHome.this);
                }
            }
        });

        btnLoad.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Open mode uses request code 2; the chosen file is merged into the table by
                // showSavedData.
                Intent intent = new Intent(MixingHome.this, SaveAs.class);
                Bundle typeBundle = new Bundle();
                typeBundle.putString("type", "Open");
                intent.putExtras(typeBundle);
                startActivityForResult(intent, 2);

            }
        });

        // After a rotation the task returned by onRetainNonConfigurationInstance comes back here;
        // if it has not finished, a fresh progress dialog is built so the static progress views
        // point into a window that is showing.
        wsTask = (WSTask) getLastNonConfigurationInstance();
        if (wsTask != null && !wsTask.isFinished()) {
            showProgressDialog(premiumData, this);
        }
    }//onCreate


    /**
     * Sums getTotalPremium over rows whose preview flag is set; for example checked 1200,
     * unchecked 800 and checked 500 give 1700. An exception stops the loop and returns the sum
     * reached so far.
     */
    private int showTotalPrem() {
        int totalPremium = 0;
        try {
            for (int i = 0; i < premiumData.size(); i++) {
                if (premiumData.get(i).isPreviewSelected()) {
                    totalPremium += premiumData.get(i).getTotalPremium();
                }
            }
        } catch (Exception ex) {
        }
        return totalPremium;
    }


    /**
     * Reads a serialized row list and takes it as the whole list when none exist; otherwise
     * appends it only if the first saved row's age equals the first current row's age, and if not
     * reports the mismatch and leaves the table unchanged.
     */
    private void showSavedData(File file) {

        if (file.exists()) {

            try {
                FileInputStream fis = new FileInputStream(file);

                ObjectInputStream ois = new ObjectInputStream(fis);

                if (premiumData.isEmpty()) {
                    premiumData = (ArrayList<MediumRes>) ois.readObject();
                    // The static plan count is set to the number of selected loaded rows: with
                    // rows 1 and 3 selected, the first sets 1 and the second 2. If none are
                    // selected the count keeps its previous value.
                    for (int i = 0, plans = 1; i < premiumData.size(); i++) {
                        if (premiumData.get(i).isPreviewSelected()) {
                            MediumRes.setTotalPlans(plans++);
                        }
                    }
                    isPlanAdded = true;
                    displayTblOnOrientationChange(premiumData);
                    ideaMixAge = premiumData.get(0).getAge();
                    ideaMixName = premiumData.get(0).getName();
                } else {

                    ArrayList<MediumRes> tempList = (ArrayList<MediumRes>) ois.readObject();
                    // Only the first rows are compared; for example current age 35 and saved age
                    // 35 merge, while a saved age of 40 shows the mismatch message.
                    int age = premiumData.get(0).getAge();
                    int savedAge = tempList.get(0).getAge();
                    if (age == savedAge) {
                        for (int i = 0; i < tempList.size(); i++) {
                            if (tempList.get(i).isPreviewSelected()) {
                                // Each selected loaded row raises the static count by one, on top
                                // of what the existing rows had already set.
                                MediumRes.setTotalPlans(MediumRes.getTotalPlans() + 1);
                            }
                        }
                        premiumData.addAll(tempList);
                        // Only the new rows are drawn; displayTblOnOrientationChange offsets their
                        // checkbox indexes by the rows already in premiumData, which is why addAll
                        // has to run first.
                        displayTblOnOrientationChange(tempList);
                        ideaMixAge = premiumData.get(0).getAge();
                        ideaMixName = premiumData.get(0).getName();
                    } else {
                        showDialog("Age(" + savedAge + ") given in saved plan(s) is not matching to age(" + age + ") of already added plan(s).", MixingHome.this);
                    }
                }
                ois.close();

            } catch (Exception ex) {
                // A failing open, read or cast is only printed, and no message is shown to the
                // user.
                ex.printStackTrace();
            }
        } else {
        	
        	showDialog("No Saved Records.", MixingHome.this);
        }
    }

  

    /**
     * Request code 1 writes premiumData to the chosen file, 2 loads one, and 0 appends the row
     * that a plan screen returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        System.gc();

        if (requestCode == 1) {
            if (data != null) {

                Bundle bundle = data.getBundleExtra("bundle");
                filePath = bundle.getString("filepath");
                fileName = bundle.getString("filename");

                File file;
                // The .btp extension is added unless the name already ends with it in any letter
                // case: "plans" becomes plans.btp, while "Plans.BTP" is kept as it is.
                if (fileName.toUpperCase().endsWith(".BTP")) {
                    file = new File(filePath + File.separator + fileName);
                } else {
                    file = new File(filePath + File.separator + fileName + ".btp");
                }
                try {
                    // createNewFile returns false for an existing file and the stream still opens
                    // it; FileOutputStream without append truncates, so saving under an existing
                    // name replaces its rows.
                    file.createNewFile();

                    FileOutputStream fos = new FileOutputStream(file);
                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    // The whole list is written as a single object, matching the single readObject
                    // in showSavedData.
                    oos.writeObject(premiumData);
                    oos.close();

                } catch (IOException ex) {
                    ex.printStackTrace();
                }

            }

        } else if (requestCode == 2) {
            // Any failure in this branch, including a result that carries no data, ends in the
            // catch and is printed.
            try {

                Bundle bundle = data.getBundleExtra("bundle");
                filePath = bundle.getString("filepath");
                fileName = bundle.getString("filename");

                File file;
                if (fileName.toUpperCase().endsWith(".BTP")) {
                    file = new File(filePath + File.separator + fileName);
                } else {
                    file = new File(filePath + File.separator + fileName + ".btp");
                }
                showSavedData(file);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (requestCode == 0) {
            if (data != null) {
                // The plan screen returns its row as "bim" inside the "bundle" extra; the row gets
                // the spinner's plan name, sets the mix age and name, and is drawn by
                // displayTable, which draws only the list's last element.
                bimData = (MediumRes) data.getBundleExtra("bundle").get("bim");
                bimData.setPlanName(selectedPlanName);
                ideaMixAge = bimData.getAge();
                ideaMixName = bimData.getName();
                premiumData.add(bimData);
                displayTable();
                isPlanAdded = true;
            }
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list and spinner position are saved only when rows exist, which is what lets
        // onCreate assume a first row whenever "list" is present.
        if (!premiumData.isEmpty()) {
            outState.putSerializable("list", premiumData);
            outState.putInt("selectedPlan", mySpinner.getSelectedItemPosition());
        }
        outState.putBoolean("isOptionDlgShowing", isOptionDlgShowing);
        outState.putBoolean("isBackPressed", isBackPressed);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Returning the task carries it across a configuration change to the new instance's
        // onCreate.
        return wsTask;
    }

    public ArrayList<MediumRes> getPremiumData() {
        // Accessor used by the static helpers and by WSTask, which hold only a reference to the
        // activity.
        return premiumData;
    }

    // Private Methods
    private static void showProgressDialog(ArrayList<MediumRes> plans, MixingHome activity) {
        // Builds the non-cancelable progress dialog and repoints every static progress view and
        // plan list at it, so it must run before any progress setter posts; it runs from
        // onPreExecute and again after a rotation.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setCancelable(false);
        dialog.setTitle("Calculating Please Wait...");
        dialog.setContentView(R.layout.progress_dlg);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_box);

        progressBarPlan = (ProgressBar) dialog.findViewById(R.id.progressBarPlan);
        progressBarTerm = (ProgressBar) dialog.findViewById(R.id.progressBarTerm);

        progressBarPlan.setMax(100);
        progressBarTerm.setMax(100);

        tvCommon = (TextView) dialog.findViewById(R.id.tvCommon);
        tvPlan = (TextView) dialog.findViewById(R.id.tvPlan);
        tvTerm = (TextView) dialog.findViewById(R.id.tvTerm);

        // The plan lists start empty with each dialog, so a rebuilt dialog drops the names
        // collected before it.
        myPlanArray = new ArrayList<String>();
        myPlanNoArray = new ArrayList<String>();

        // The initial labels show the first row's plan with zero progress.
        if (!activity.getPremiumData().isEmpty()) {
            tvCommon.setText(String.valueOf(plans.get(0).getPlan()));
            tvPlan.setText("0%" + "\t\t " + 1 + "/" + plans.size()+"1");
            tvTerm.setText("Plan : " + String.valueOf(plans.get(0).getPlan()) + "\t\t " + 0 + "%" + " \t\t " + 0 + "/" + 0);
        }




        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        // Cancel only stops anything once calculatePreviewData has created a calculator; it marks
        // the task finished and sets isStopped so onPostExecute skips its message and launch. The
        // dialog is dismissed either way.
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (calculator != null) {
                    calculator.stopCalculation();
                    wsTask.setFinished();
                    calculator = null;
                    wsTask = null;
                    isStopped = true;
                }
                dialog.dismiss();
            }
        });

        // setLayout after setContentView stretches the dialog to the full screen width.
        dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_launcher);
    }

    /**
     * Appends one table row for the last element of premiumData and refreshes the total; it relies
     * on being called once per appended row, since earlier rows are already on screen.
     */
    private void displayTable() {

        int rowHeight = 30;
        int textSize = 20;
        if (premiumData.size() > 0) {
            tl = (TableLayout) findViewById(R.id.table);
            tl.setHorizontalScrollBarEnabled(true);
            tl.setPadding(5, 5, 5, 15);
            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
            lp.setMargins(1, 1, 1, 1);

            // Takes the last element only; the rows before it were drawn by earlier calls.
            final MediumRes data = premiumData.get(premiumData.size() - 1);
            int age;
            // A positive child age takes precedence, so a plan with a child shows the child's age
            // in the table.
            if (data.getChildAge() > 0) {
                age = data.getChildAge();
            } else {
                age = data.getAge();
            }
            tr = new TableRow(this);
            tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));

            // The checkbox index is count before the increment below, which equals the row's index
            // in premiumData only while every row has been drawn exactly once, in order.
            CustomCheckBox chkbx = new CustomCheckBox(this, count, tr);

            final TextView tv1 = new TextView(this);
            TextView tvAge = new TextView(this);
            TextView tvDate = new TextView(this);
            TextView tvPlan = new TextView(this);
            TextView tvTermPpt = new TextView(this);
            TextView tvMode = new TextView(this);
            TextView tvSumAssured = new TextView(this);
            TextView tvBasicPremium = new TextView(this);
            TextView tvRiderPremium = new TextView(this);
            TextView tvTotalPremium = new TextView(this);

            tvAge.setTextSize(textSize);
            tvDate.setTextSize(textSize);
            tvPlan.setTextSize(textSize);
            tvTermPpt.setTextSize(textSize);
            tvMode.setTextSize(textSize);
            tvSumAssured.setTextSize(textSize);
            tvBasicPremium.setTextSize(textSize);
            tvRiderPremium.setTextSize(textSize);
            tvTotalPremium.setTextSize(textSize);

            tvAge.setHeight(rowHeight);
            tvDate.setHeight(rowHeight);
            tvPlan.setHeight(rowHeight);
            tvTermPpt.setHeight(rowHeight);
            tvMode.setHeight(rowHeight);
            tvSumAssured.setHeight(rowHeight);
            tvBasicPremium.setHeight(rowHeight);
            tvRiderPremium.setHeight(rowHeight);
            tvTotalPremium.setHeight(rowHeight);

            tvAge.setGravity(Gravity.CENTER);
            tvDate.setGravity(Gravity.CENTER);
            tvPlan.setGravity(Gravity.CENTER);
            tvTermPpt.setGravity(Gravity.CENTER);
            tvMode.setGravity(Gravity.CENTER);
            tvSumAssured.setGravity(Gravity.CENTER);
            tvBasicPremium.setGravity(Gravity.CENTER);
            tvRiderPremium.setGravity(Gravity.CENTER);
            tvTotalPremium.setGravity(Gravity.CENTER);

            // count now gives the 1-based label; odd counts get white cells and even counts the
            // gradient, so rows 1 and 3 are white and rows 2 and 4 are shaded.
            count++;
            chkbx.setText(String.valueOf(count));
            chkbx.setGravity(Gravity.CENTER);
            chkbx.setLines(1);
            chkbx.setTextSize(22);
            chkbx.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
            tvDate.setText(data.getStrDate());
            tvAge.setText(String.valueOf(age));
            tvPlan.setText(String.valueOf(data.getPlan()));
            tvTermPpt.setText(data.getTerm() + "/" + data.getPpt());
            tvMode.setText(data.getMode());
            tvSumAssured.setText(String.valueOf(data.getSumAssured()));
            tvBasicPremium.setText(String.valueOf(data.getBasicPremium()));
            tvRiderPremium.setText(String.valueOf(data.getRiderPremium()));
            tvTotalPremium.setText(String.valueOf(data.getTotalPremium()));

            if ((count % 2) != 0) {
                chkbx.setBackgroundColor(Color.WHITE);
                tvDate.setBackgroundColor(Color.WHITE);
                tvAge.setBackgroundColor(Color.WHITE);
                tvPlan.setBackgroundColor(Color.WHITE);
                tvTermPpt.setBackgroundColor(Color.WHITE);
                tvMode.setBackgroundColor(Color.WHITE);
                tvSumAssured.setBackgroundColor(Color.WHITE);
                tvBasicPremium.setBackgroundColor(Color.WHITE);
                tvRiderPremium.setBackgroundColor(Color.WHITE);
                tvTotalPremium.setBackgroundColor(Color.WHITE);
            } else {
                chkbx.setBackgroundResource(R.drawable.gradient);
                tvDate.setBackgroundResource(R.drawable.gradient);
                tvAge.setBackgroundResource(R.drawable.gradient);
                tvPlan.setBackgroundResource(R.drawable.gradient);
                tvTermPpt.setBackgroundResource(R.drawable.gradient);
                tvMode.setBackgroundResource(R.drawable.gradient);
                tvSumAssured.setBackgroundResource(R.drawable.gradient);
                tvBasicPremium.setBackgroundResource(R.drawable.gradient);
                tvRiderPremium.setBackgroundResource(R.drawable.gradient);
                tvTotalPremium.setBackgroundResource(R.drawable.gradient);
            }
            // Cells go in the order checkbox, date, age, plan, term/ppt, mode, sum assured, basic,
            // rider and total, the same order getTotalPlanDetails uses with a serial in place of
            // the checkbox.
            tr.addView(chkbx, lp);
            tr.addView(tvDate, lp);
            tr.addView(tvAge, lp);
            tr.addView(tvPlan, lp);
            tr.addView(tvTermPpt, lp);
            tr.addView(tvMode, lp);
            tr.addView(tvSumAssured, lp);
            tr.addView(tvBasicPremium, lp);
            tr.addView(tvRiderPremium, lp);
            tr.addView(tvTotalPremium, lp);

            // The black row background shows through the 1-pixel cell margins and forms the grid
            // lines.
            tr.setBackgroundColor(Color.BLACK);

            tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));

        }
        // The total is recomputed from all selected rows, not only the new one.
        et_tpp.setText(String.valueOf(showTotalPrem()));
    }

    /**
     * Draws every row of tempList, both when restoring after a rotation and when loading a file;
     * tempList must already sit at the end of premiumData, because each checkbox reads premiumData
     * at its offset index.
     */
    private void displayTblOnOrientationChange(ArrayList<MediumRes> tempList) {
        int rowHeight = 30;
        int textSize = 20;
        if (tempList.size() > 0) {
            for (int i = 0; i < tempList.size(); i++) {
                // Looked up for each row into a local, so the tl field is left unchanged.
                TableLayout tl = (TableLayout) findViewById(R.id.table);
                tl.setHorizontalScrollBarEnabled(true);
                tl.setPadding(5, 5, 5, 15);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
                lp.setMargins(1, 1, 1, 1);

                final MediumRes data = tempList.get(i);
                int age;
                if (data.getChildAge() > 0) {
                    age = data.getChildAge();
                } else {
                    age = data.getAge();
                }

                TableRow tr = new TableRow(this);
                tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
                // tempList sits at the end of premiumData, so offset the index into premiumData
                CustomCheckBox chkbx = new CustomCheckBox(this, premiumData.size() - tempList.size() + i, tr);

                final TextView tv1 = new TextView(this);
                TextView tvAge = new TextView(this);
                TextView tvDate = new TextView(this);
                TextView tvPlan = new TextView(this);
                TextView tvTermPpt = new TextView(this);
                TextView tvMode = new TextView(this);
                TextView tvSumAssured = new TextView(this);
                TextView tvBasicPremium = new TextView(this);
                TextView tvRiderPremium = new TextView(this);
                TextView tvTotalPremium = new TextView(this);

                tvAge.setTextSize(textSize);
                tvDate.setTextSize(textSize);
                tvPlan.setTextSize(textSize);
                tvTermPpt.setTextSize(textSize);
                tvMode.setTextSize(textSize);
                tvSumAssured.setTextSize(textSize);
                tvBasicPremium.setTextSize(textSize);
                tvRiderPremium.setTextSize(textSize);
                tvTotalPremium.setTextSize(textSize);

                tvAge.setHeight(rowHeight);
                tvDate.setHeight(rowHeight);
                tvPlan.setHeight(rowHeight);
                tvTermPpt.setHeight(rowHeight);
                tvMode.setHeight(rowHeight);
                tvSumAssured.setHeight(rowHeight);
                tvBasicPremium.setHeight(rowHeight);
                tvRiderPremium.setHeight(rowHeight);
                tvTotalPremium.setHeight(rowHeight);

                tvAge.setGravity(Gravity.CENTER);
                tvDate.setGravity(Gravity.CENTER);
                tvPlan.setGravity(Gravity.CENTER);
                tvTermPpt.setGravity(Gravity.CENTER);
                tvMode.setGravity(Gravity.CENTER);
                tvSumAssured.setGravity(Gravity.CENTER);
                tvBasicPremium.setGravity(Gravity.CENTER);
                tvRiderPremium.setGravity(Gravity.CENTER);
                tvTotalPremium.setGravity(Gravity.CENTER);

                // Labels and striping continue from the rows this instance has already drawn, so
                // loaded rows carry on the numbering after existing ones.
                count++;
                chkbx.setText(String.valueOf(count));
                chkbx.setGravity(Gravity.CENTER);
                chkbx.setLines(1);
                chkbx.setTextSize(22);
                chkbx.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                tvDate.setText(data.getStrDate());
                tvAge.setText(String.valueOf(age));
                tvPlan.setText(String.valueOf(data.getPlan()));
                tvTermPpt.setText(data.getTerm() + "/" + data.getPpt());
                tvMode.setText(data.getMode());
                tvSumAssured.setText(String.valueOf(data.getSumAssured()));
                tvBasicPremium.setText(String.valueOf(data.getBasicPremium()));
                tvRiderPremium.setText(String.valueOf(data.getRiderPremium()));
                tvTotalPremium.setText(String.valueOf(data.getTotalPremium()));

                if ((count % 2) != 0) {
                    chkbx.setBackgroundColor(Color.WHITE);
                    tvDate.setBackgroundColor(Color.WHITE);
                    tvAge.setBackgroundColor(Color.WHITE);
                    tvPlan.setBackgroundColor(Color.WHITE);
                    tvTermPpt.setBackgroundColor(Color.WHITE);
                    tvMode.setBackgroundColor(Color.WHITE);
                    tvSumAssured.setBackgroundColor(Color.WHITE);
                    tvBasicPremium.setBackgroundColor(Color.WHITE);
                    tvRiderPremium.setBackgroundColor(Color.WHITE);
                    tvTotalPremium.setBackgroundColor(Color.WHITE);
                } else {
                    chkbx.setBackgroundResource(R.drawable.gradient);
                    tvDate.setBackgroundResource(R.drawable.gradient);
                    tvAge.setBackgroundResource(R.drawable.gradient);
                    tvPlan.setBackgroundResource(R.drawable.gradient);
                    tvTermPpt.setBackgroundResource(R.drawable.gradient);
                    tvMode.setBackgroundResource(R.drawable.gradient);
                    tvSumAssured.setBackgroundResource(R.drawable.gradient);
                    tvBasicPremium.setBackgroundResource(R.drawable.gradient);
                    tvRiderPremium.setBackgroundResource(R.drawable.gradient);
                    tvTotalPremium.setBackgroundResource(R.drawable.gradient);
                }
                tr.addView(chkbx, lp);
                tr.addView(tvDate, lp);
                tr.addView(tvAge, lp);
                tr.addView(tvPlan, lp);
                tr.addView(tvTermPpt, lp);
                tr.addView(tvMode, lp);
                tr.addView(tvSumAssured, lp);
                tr.addView(tvBasicPremium, lp);
                tr.addView(tvRiderPremium, lp);
                tr.addView(tvTotalPremium, lp);

                tr.setBackgroundColor(Color.BLACK);

                tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }

        }
        et_tpp.setText(String.valueOf(showTotalPrem()));
    }

    /**
     * Builds one string array per selected row for MixingActivity. The first entry is the row's
     * 1-based position in the full list, so unselected rows leave gaps: rows 1 and 3 selected give
     * serials "1" and "3". The age column holds the holder's age even where the table shows a
     * child age.
     */
    private ArrayList<String[]> getTotalPlanDetails() {
        ArrayList<String[]> plansData = new ArrayList<String[]>();

        try {
            for (int i = 0; i < premiumData.size(); i++) {
                if (premiumData.get(i).isPreviewSelected()) {
                    String plans[] = {String.valueOf(i + 1),
                            String.valueOf(premiumData.get(i).getStrDate()),
                            String.valueOf(premiumData.get(i).getAge()),
                            String.valueOf(premiumData.get(i).getPlan()),
                            String.valueOf(premiumData.get(i).getTerm()) + "/" + String.valueOf(premiumData.get(i).getPpt()),
                            String.valueOf(premiumData.get(i).getMode()),
                            String.valueOf(premiumData.get(i).getSumAssured()),
                            String.valueOf(premiumData.get(i).getBasicPremium()),
                            String.valueOf(premiumData.get(i).getRiderPremium()),
                            String.valueOf(premiumData.get(i).getTotalPremium())
                    };
                    plansData.add(plans);
                }
            }
        } catch (Exception ex) {
        }
        return plansData;
    }

    /**
     * Runs on WSTask's worker thread and returns an error message, or null on success, when the
     * MixModel has been put under "bun" in the intent.
     */
    private static String calculatePreviewData(MixingHome activity, Intent intent) {
        MixModel ideaMixModel;
        Bundle bundle;
        String error = null;
        if (!activity.getPremiumData().isEmpty()) {

            bundle = new Bundle();
            // The model is keyed on the first row's name and age, relying on all rows sharing one
            // person, which the AGE and NAME hand-off and the age check on load maintain.
            ideaMixModel = new MixModel(activity.getPremiumData().get(0).getName(), activity.getPremiumData().get(0).getAge());

            // The database directory lies under the app's private data folder and is built from
            // the package name.
            String dbPath = "/data/data/" + activity.getPackageName() + "/databases/";
            // Stored in the static field before calculate runs so Cancel can reach it in the
            // middle of a run.
            calculator = new MixCalc(activity.getApplicationContext(), dbPath, activity.getPremiumData(), ideaMixModel) ;

            int calculatedPlans = calculator.calculate();

            // A count of zero means no row was selected for preview.
            if (calculatedPlans > 0) {
                bundle.putSerializable("model", ideaMixModel);
                intent.putExtra("bun", bundle);
            } else {
                error = "Please Select Plans for Presentation.";
            }
        } else {
            error = "Please Add Plans for Presentation.";
        }

        return error;
    }

    /**
     * Shows a modal message whose single Ok button only closes it; static so WSTask can call it
     * with its attached activity.
     */
    private static void showDialog(String msg, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(msg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });

        AlertDialog alert = builder.create();
        alert.setIcon(R.drawable.logo);
        alert.setTitle(activity.getResources().getString(R.string.app_name));
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // Leaving clears MediumRes's static plan count, which would otherwise carry into the next
        // instance, and marks isBackPressed for saved state.
        isBackPressed = true;
        MediumRes.setTotalPlans(0);
        System.gc();
        finish();
    }

    /**
     * Returns 0 when the field is empty or not an integer, for example "" or "12.5"; the parse
     * error is logged.
     */
    private int getTax() {
        int tax = 0;
        try {
            tax = Integer.parseInt(et_Tax.getText().toString());
        } catch (Exception ex) {
            Log.e("Exception", ex.getMessage());
        }
        return tax;
    }

    /**
     * Same fallback as getTax: a tax limit that is not an integer becomes 0.
     */
    private int getTaxLimit() {
        int taxLimit = 0;
        try {
            taxLimit = Integer.parseInt(et_taxLimit.getText().toString());
        } catch (Exception ex) {
            Log.e("Exception", ex.getMessage());
        }
        return taxLimit;
    }

    // Custom CheckBox to implement used by table functionality
    public class CustomCheckBox extends CheckBox {
        /**
         * Row checkbox tied to premiumData by index: it starts from the row's preview flag, and
         * every toggle writes the flag back and refreshes the total.
         */
        private TableRow parentRow;
        private int index;

        public CustomCheckBox(Context context, final int index, TableRow parentRow) {
            super(context);
            this.index = index;
            this.parentRow = parentRow;
            // Registers at its own index; List.add(index, ...) needs an index no larger than the
            // list's current size.
            listChkBox.add(index, this);
            // Set before the listener is attached, so the initial state does not trigger a
            // write-back or a total refresh.
            setChecked(premiumData.get(index).isPreviewSelected());
            this.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    premiumData.get(index).setPreviewSelected(isChecked);
                    et_tpp.setText(String.valueOf(showTotalPrem()));
                }

            });
        }

        public TableRow getParentRow() {
            return parentRow;
        }

        public int getIndex() {
            return index;
        }
    }

    public class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * The closed spinner and its dropdown share one layout through getCustomView.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Each position reads plan_nos, plan_images and plan_names at the same index, so the three
         * arrays must keep equal length and order; a fresh row is inflated on every call and
         * convertView is not reused.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.row, parent, false);
            TextView planno = (TextView) row.findViewById(R.id.plan_txt);
            ImageView planImage = (ImageView) row.findViewById(R.id.image);


            planno.setText(plan_nos[position]);
            planImage.setImageResource(plan_images[position]);
            TextView planname = (TextView) row.findViewById(R.id.planname);
            planname.setText(plan_names[position]);

            return row;
        }
    }
    
    /**
     * Static progress setters post to progressBarHandler so they can be called from a worker
     * thread; they update whichever views showProgressDialog assigned last.
     */
    public static void setPlanText(final String percent, final String totalPlans) {

        progressBarHandler.post(new Runnable() {
            @Override
            public void run() {
                // For example percent "40" and totalPlans "2/5" show " 40%", two tabs and a space,
                // then "2/5".
                tvPlan.setText(" " + percent + "%" + "\t\t " + totalPlans);
            }
        });
    }

    public static void setTermText(final String plan, final String percent, final String totalPlans) {
        progressBarHandler.post(new Runnable() {
            @Override
            public void run() {
                // For example plan "814", percent "60" and totalPlans "3/10" show "Plan : 814",
                // then "60%", then "3/10", separated by tabs.
                tvTerm.setText("Plan : " + plan + "\t\t " + percent + "%" + "\t\t " + totalPlans);
            }
        });

    }

    public static void setPlanNo(int s) {
        // Adds at once on the calling thread, without posting, to the list that doInBackground
        // bundles.
        myPlanNoArray.add(String.valueOf(s));
    }

    public static void setCommonText(final String plan) {

        progressBarHandler.post(new Runnable() {
            @Override
            public void run() {
                tvCommon.setText(" " + plan);
                // The name reaches myPlanArray only when the post runs on the main thread, so the
                // list holds names whose posts have already run.
                myPlanArray.add(" " + plan);
            }
        });
    }

    public static void setPlanProgress(final int progress) {
        progressBarHandler.post(new Runnable() {
            @Override
            public void run() {
                // Progress uses a 0 to 100 scale, the maximum set in showProgressDialog.
                progressBarPlan.setProgress(progress);
            }
        });
    }

    public static void setTermProgress(final int progress) {
        progressBarHandler.post(new Runnable() {
            @Override
            public void run() {
                progressBarTerm.setProgress(progress);
            }
        });
    }

    /**
     * Static nested task, so it holds no hidden activity reference and gets one through attach.
     * onPreExecute shows the dialog, doInBackground calculates and fills the launch intent, and
     * onPostExecute shows an error or starts MixingActivity.
     */
    public static class WSTask extends AsyncTask <Void,Integer,Void>
    {

		private MixingHome activity = null;
		/**
		 * Set in onPostExecute or by Cancel; onCreate reads it to decide whether to rebuild the
		 * progress dialog.
		 */
		private boolean isFinished;
		/**
		 * Error message from calculatePreviewData, null on success.
		 */
		private String exception = null;
		private Intent intent = null;

		public void attach(MixingHome owner)
		{
			activity = owner;
		}
		
		public void detach()
		{
			activity = null;
		}

		@Override
		protected void onPreExecute() 
		{
			// Runs on the main thread before the worker starts, so the dialog and the empty plan
			// lists exist before any progress post or bundling.
			super.onPreExecute();
			showProgressDialog(activity.getPremiumData(), activity);
			progressBarPlan.setProgress(0);
			progressBarTerm.setProgress(0);
			progressStatusPlan = 0;
			progressStatusTerm = 0;
			isStopped = false;
		}

		@Override
		protected Void doInBackground(Void... arg0) 
		{
			// The launch intent is built here; calculatePreviewData adds the model under "bun" on
			// success.
			intent = new Intent(activity, MixingActivity.class);
			exception = calculatePreviewData(activity, intent);
			Bundle bundle = new Bundle();
            // The lists go in as they stand when the calculation returns.
            bundle.putStringArrayList("planlist", myPlanArray);
            bundle.putStringArrayList("planNolist", myPlanNoArray);
            // The agent copy choice is passed as the string "true" or "false", not as a boolean.
            if (agentCpy_cb.isChecked()) {
                bundle.putString("agntCpy", "true");
            } else {
                bundle.putString("agntCpy", "false");
            }

            intent.putExtra("plansDetails", activity.getTotalPlanDetails());
            intent.putExtra("bundle", bundle);
                    
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			// Runs on the main thread; isFinished tells a recreated activity not to rebuild the
			// dialog.
			isFinished = true;
			if (!isStopped)
			{
                if (exception != null) {
                    showDialog(exception, activity);
                } else {
                    activity.startActivity(intent);
                }
			}

            // The dialog is dismissed in every case, including after Cancel.
            dialog.dismiss();
        }

		public boolean isFinished()
		{
			return isFinished;
		}
		
		/**
		 * Lets Cancel mark the task finished before onPostExecute runs.
		 */
		public void setFinished()
		{
			isFinished = true;
		}
    }
}
