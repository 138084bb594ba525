/*
 * Shows lapsed policies for the date, agency and year position received from LapsedPolicy.
 * onCreate reads the intent extras, then initializeAll creates the Database and calls execute.
 * execute shows a spinner and runs Task, which queries on a background thread and fills the shared
 * result array. Back on the UI thread, Task either builds the header and data rows or reports that
 * nothing was found. Each row's click handler reads its columns back out of result by the row id
 * and hands them to showAlert, which leads to call or sendSMS.
 */
package mobileagent;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.selnonor.pt.R;

/**
 * Lists lapsed policies for the criteria passed in the intent as a table. The data loads on a
 * background task, and tapping a row offers a call or an SMS to that policyholder.
 */
public class LapsedPolicyReport extends Activity {

	/**
	 * Query rows, indexed by column: 1 agency code, 2 name, 3 mobile, 4 policy, 5 DOC, 6 mode, 7
	 * plan, 8 premium, 9 sum assured, 10 term, 11 PPT, 12 next premium. Written only by the
	 * background task and read afterwards on the UI thread.
	 */
	String result[][] = null;
	TableLayout layoutContent;
	TableLayout header;
	ProgressDialog progressBar;
	int progressBarStatus = 0;
	Database db;
	int index;
	String CalculationDate = "";
	String Agency = "";
	String Year = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.familymemberresult);

		// getStringExtra gives null for any extra the starting intent did not carry.
		CalculationDate = getIntent().getStringExtra("CalculationDate");
		Year = getIntent().getStringExtra("Year");
		Agency = getIntent().getStringExtra("Agency");

		initializeAll();

		

	}

	public void initializeAll() {
		// Created here, but opened and closed only around the query in Task.doInBackground.
		db = new Database(getApplication());
		layoutContent = (TableLayout) findViewById(R.id.table);
		execute();

	}

	public void getDataFromDatabase() {

		// Runs on the background thread; the UI is not touched here, and the rows are only
		// rendered after onPostExecute runs.
		result = db.getLapsedPolicy(CalculationDate,Agency, Year);
		

	}

	public void setData() {
		addHeaders();
		int textSize = 16;
		// Rows whose column 1 is null are skipped, but k still advances, so serial numbers, ids
		// and striping follow the result index and can have gaps.
		for (int k = 0; k < result.length; k++) {
			if (result[k][1] != null) {

				final TableRow tr = new TableRow(this);
				// the row id carries the result index, offset by 100
				tr.setId(100+k);
				tr.setFocusable(true);
				tr.setClickable(true);
				tr.setLayoutParams(new WindowManager.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				index = k;
				tr.setOnClickListener(new View.OnClickListener() {
					 public void onClick(View v) {						
						
							int rowIndex=	tr.getId()-100;
							// Passes mobile (3), name (2), premium (8), policy (4), plan (7) and
							// next premium (12), in the order showAlert and sendSMS expect.
							showAlert(result[rowIndex][3],result[rowIndex][2],result[rowIndex][8],result[rowIndex][4],result[rowIndex][7],result[rowIndex][12]);

					}
				});

				TextView SNo = new TextView(this);
				// Shows a one-based number: result index 0 appears as 1.
				SNo.setText(String.valueOf(k + 1));
				SNo.setTextColor(Color.BLACK);
				SNo.setTextSize(textSize);
				SNo.setGravity(Gravity.CENTER);
				// Zero width with weight 1 makes every cell take an equal share of the row, the
				// same as the header cells, so the columns line up.
				SNo.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				SNo.setHorizontallyScrolling(true);
			
				
				TextView code = new TextView(this);
				code.setText(result[k][1]);
				code.setTextColor(Color.BLACK);
				code.setTextSize(textSize);
				code.setGravity(Gravity.CENTER);
				code.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				code.setHorizontallyScrolling(true);

				TextView Name = new TextView(this);
				Name.setText(result[k][2]);
				Name.setTextColor(Color.BLACK);
				Name.setTextSize(textSize);
				Name.setGravity(Gravity.CENTER);
				Name.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				Name.setHorizontallyScrolling(true);

				
				TextView headMobile = new TextView(this);
				headMobile.setText(result[k][3]);
				headMobile.setTextColor(Color.BLACK);
				headMobile.setTextSize(textSize);
				headMobile.setGravity(Gravity.CENTER);
				headMobile.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				headMobile.setHorizontallyScrolling(true);

				
			
				
				TextView policy = new TextView(this);
				policy.setText(result[k][4]);
				policy.setTextColor(Color.BLACK);
				policy.setTextSize(textSize);
				policy.setGravity(Gravity.CENTER);
				policy.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				policy.setHorizontallyScrolling(true);

				
				TextView doc = new TextView(this);
				doc.setText(result[k][5]);
				doc.setTextColor(Color.BLACK);
				doc.setTextSize(textSize);
				doc.setGravity(Gravity.CENTER);
				doc.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				doc.setHorizontallyScrolling(true);

				
				TextView mode = new TextView(this);
				mode.setText(result[k][6]);
				mode.setTextColor(Color.BLACK);
				mode.setTextSize(textSize);
				mode.setGravity(Gravity.CENTER);
				mode.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				mode.setHorizontallyScrolling(true);

				
				TextView planno = new TextView(this);
				planno.setText(result[k][7]);
				planno.setTextColor(Color.BLACK);
				planno.setTextSize(textSize);
				planno.setGravity(Gravity.CENTER);
				planno.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				planno.setHorizontallyScrolling(true);

				
				TextView premium = new TextView(this);
				premium.setText(result[k][8]);
				premium.setTextColor(Color.BLACK);
				premium.setTextSize(textSize);
				premium.setGravity(Gravity.CENTER);
				premium.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
			
				premium.setHorizontallyScrolling(true);

				
				TextView sumassured = new TextView(this);
				sumassured.setText(result[k][9]);
				sumassured.setTextColor(Color.BLACK);
				sumassured.setTextSize(textSize);
				sumassured.setGravity(Gravity.CENTER);
				sumassured.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				sumassured.setHorizontallyScrolling(true);
			
			
				
				TextView term = new TextView(this);
				term.setText(result[k][10]);
				term.setTextColor(Color.BLACK);
				term.setTextSize(textSize);
				term.setGravity(Gravity.CENTER);
				term.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				term.setHorizontallyScrolling(true);

				
				TextView ppt = new TextView(this);
				ppt.setText(result[k][11]);
				ppt.setTextColor(Color.BLACK);
				ppt.setTextSize(textSize);
				ppt.setGravity(Gravity.CENTER);
				ppt.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				ppt.setHorizontallyScrolling(true);

				
				TextView nextpremium = new TextView(this);
				nextpremium.setText(result[k][12]);
				nextpremium.setTextColor(Color.BLACK);
				nextpremium.setTextSize(textSize);
				nextpremium.setGravity(Gravity.CENTER);
				nextpremium.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				nextpremium.setHorizontallyScrolling(true);
				// Even result indexes get the gradient background and odd ones keep the default,
				// striping the table.
				if (k % 2 == 0) {

					SNo.setBackgroundResource(R.drawable.gradient);
					code.setBackgroundResource(R.drawable.gradient);
					Name.setBackgroundResource(R.drawable.gradient);
					headMobile.setBackgroundResource(R.drawable.gradient);
					policy.setBackgroundResource(R.drawable.gradient);
					doc.setBackgroundResource(R.drawable.gradient);
					mode.setBackgroundResource(R.drawable.gradient);
					planno.setBackgroundResource(R.drawable.gradient);
					premium.setBackgroundResource(R.drawable.gradient);
					sumassured.setBackgroundResource(R.drawable.gradient);
					term.setBackgroundResource(R.drawable.gradient);
					ppt.setBackgroundResource(R.drawable.gradient);
					nextpremium.setBackgroundResource(R.drawable.gradient);
					
				}

				// Cells are added in header order, with the agency code last even though it is
				// built second; a column must change in both this list and addHeaders to stay
				// aligned.
				tr.addView(SNo);
				tr.addView(Name);
								tr.addView(headMobile);
								tr.addView(policy);
								tr.addView(doc);
								
								tr.addView(mode);
								tr.addView(planno);
								tr.addView(premium);
								tr.addView(sumassured);
								tr.addView(term);
								tr.addView(ppt);
								tr.addView(nextpremium);
								tr.addView(code);
								
				

				// Each row is appended below the header that addHeaders added first.
				layoutContent.addView(tr, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT));

			}

		}

	}

	public void execute() {
		// The dialog can be cancelled by the user, but that does not stop the task; onPostExecute
		// still builds the table and cancels the dialog.
		progressBar = new ProgressDialog(LapsedPolicyReport.this);
		progressBar.setCancelable(true);
		progressBar.setMessage(" Please Wait...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.show();
		progressBarStatus = 0;
		Task task = new Task();
		task.execute();
	}

	

	/**
	 * Takes no real input and returns an empty string; its work is the side effect of filling
	 * result.
	 */
	private class Task extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// The database is opened only for this single query and closed right after.
			db.open();
			getDataFromDatabase();
			db.close();
			return "";
		}

		@Override
		protected void onPostExecute(String value) {
			

			// Runs on the UI thread. An empty result shows a toast instead of a table; the
			// progress dialog is cancelled in both branches.
			if (result.length > 0) {
				setData();
				progressBar.cancel();
			} else {
				progressBar.cancel();
				Toast.makeText(getApplicationContext(),
						"No Data Found........", Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Builds one header row of thirteen equal-weight cells in the same order that setData adds
	 * data cells, with the agency code last, and adds it to the table before any data row.
	 */
	public void addHeaders() {
		
		int textSize = 22;
		 // Id 10 keeps the header apart from data rows, whose ids start at 100.
		 TableRow tr_head = new TableRow(this);
		 
		 tr_head.setId(10);
		 tr_head.setLayoutParams(new WindowManager.LayoutParams(
			  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			    TextView sno = new TextView(this);
			    sno.setId(40);
		        sno.setPadding(5, 0, 5, 0);
			    sno.setText("S.NO");
			    sno.setTextColor(Color.WHITE);
			    // The same zero-width, weight-1 layout as the data cells, so header labels sit
			    // over their columns.
			    sno.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1F));
			    sno.setBackgroundResource(R.drawable.gradient2);
			    sno.setTextSize(textSize);
			    sno.setGravity(Gravity.CENTER);
			    tr_head.addView(sno);
			   
			    TextView Name = new TextView(this);
			    Name.setId(21);
		        Name.setPadding(5, 0, 5, 0);
			    Name.setText("PersonName");
			    Name.setTextColor(Color.WHITE);
			    Name.setBackgroundResource(R.layout.formate1);
			    Name.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1F));
			    tr_head.addView(Name);
				Name.setTextSize(textSize);
			    Name.setGravity(Gravity.CENTER);
			    
			    TextView headMobile = new TextView(this);
		        headMobile.setPadding(5, 0, 5, 0);
			    headMobile.setId(22);
			     headMobile.setText("MOBILE");
			    headMobile.setTextColor(Color.WHITE);
			    headMobile.setTextSize(textSize);
			    headMobile.setGravity(Gravity.CENTER);
			    headMobile.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1F));
			    headMobile.setBackgroundResource(R.layout.formate1);
			    tr_head.addView(headMobile);
			    
			    
			    TextView Policy = new TextView(this);
			    Policy.setId(23);
		        Policy.setPadding(5, 0, 5, 0);
			    Policy.setText("Policy");
			    Policy.setTextColor(Color.WHITE);
			    Policy.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1F));
			    Policy.setBackgroundResource(R.layout.formate1);
				Policy.setTextSize(textSize);
				Policy.setGravity(Gravity.CENTER);
			    tr_head.addView(Policy);
			    
			    
			    TextView DOC = new TextView(this);
		        DOC.setPadding(5, 0, 5, 0);
			    DOC.setId(24);
			    DOC.setText("DOC");
			    DOC.setTextColor(Color.WHITE);
			    DOC.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1F));
			    DOC.setBackgroundResource(R.layout.formate1);
			    tr_head.addView(DOC);
			    DOC.setTextSize(textSize);
			    DOC.setGravity(Gravity.CENTER);
			    
			    TextView Mode = new TextView(this);
			    Mode.setPadding(5, 0, 5, 0);
			    Mode.setId(25);
			    Mode.setText("Mode");
			    Mode.setTextColor(Color.WHITE);
			    Mode.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1F));
			    Mode.setBackgroundResource(R.layout.formate1);
			    Mode.setTextSize(textSize);
			    Mode.setGravity(Gravity.CENTER);
			    tr_head.addView(Mode);
			    
			    TextView Plan = new TextView(this);
			    Plan.setPadding(5, 0, 5, 0);
			    Plan.setId(26);
			    Plan.setText("Plan");
			    Plan.setTextColor(Color.WHITE);
			    Plan.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1F));
			    Plan.setBackgroundResource(R.layout.formate1);
			    Plan.setTextSize(textSize);
			    Plan.setGravity(Gravity.CENTER);
			    tr_head.addView(Plan);
			    
			    TextView Premium = new TextView(this);
			    Premium.setId(27);
			    Premium.setPadding(5, 0, 5, 0);
			    Premium.setText("Premium");
			    Premium.setTextColor(Color.WHITE);
			    Premium.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1F));
			    Premium.setBackgroundResource(R.layout.formate1);
			    Premium.setTextSize(textSize);
			    Premium.setGravity(Gravity.CENTER);
			    tr_head.addView(Premium);
			    TextView SumAssured = new TextView(this);
			    SumAssured.setId(27);
			    SumAssured.setPadding(5, 0, 5, 0);
			    SumAssured.setText("SumAssured");
			    SumAssured.setTextColor(Color.WHITE);
			    SumAssured.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1F));
			    SumAssured.setBackgroundResource(R.layout.formate1);
			    SumAssured.setTextSize(textSize);
			    SumAssured.setGravity(Gravity.CENTER);
			    tr_head.addView(SumAssured);
			    
			    TextView Term = new TextView(this);
			    Term.setId(27);
			    Term.setPadding(5, 0, 5, 0);
			    Term.setText("Term");
			    Term.setTextColor(Color.WHITE);
			    Term.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1F));
			    Term.setBackgroundResource(R.layout.formate1);
			    Term.setTextSize(textSize);
			    Term.setGravity(Gravity.CENTER);
			    tr_head.addView(Term);
			    TextView PPT = new TextView(this);
			    PPT.setId(27);
			    PPT.setPadding(5, 0, 5, 0);
			    PPT.setText("PPT ");
			    PPT.setTextColor(Color.WHITE);
			    PPT.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1F));
			    PPT.setBackgroundResource(R.layout.formate1);
			    PPT.setTextSize(textSize);
			    PPT.setGravity(Gravity.CENTER);
			    tr_head.addView(PPT);
			    TextView NextPremium = new TextView(this);
			    NextPremium.setId(27);
			    NextPremium.setPadding(5, 0, 5, 0);
			    NextPremium.setText("NextPremium");
			    NextPremium.setTextColor(Color.WHITE);
			    NextPremium.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1F));
			    NextPremium.setBackgroundResource(R.layout.formate1);
			    NextPremium.setTextSize(textSize);
			    NextPremium.setGravity(Gravity.CENTER);
			    tr_head.addView(NextPremium);
			    
			    
			    
			    TextView code = new TextView(this);
			    code.setId(20);
		        code.setPadding(5, 0, 5, 0);
			    code.setText("AGC.CODE");
			    code.setTextColor(Color.WHITE);
			    code.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT, 1F));
			    code.setBackgroundResource(R.layout.formate1);
				code.setTextSize(textSize);
				code.setGravity(Gravity.CENTER);
			    tr_head.addView(code);
			  
			    layoutContent.addView(tr_head, new TableLayout.LayoutParams(
			      TableLayout.LayoutParams.MATCH_PARENT,
			         TableLayout.LayoutParams.WRAP_CONTENT));

	}
	
	/**
	 * Opens the device's messaging app with the recipient and a prefilled text; the user still has
	 * to send it.
	 */
	public void sendSMS(String mobile,String name,String premium,String policy,String plan,String due){
		String phno=mobile;
		
		try {
		        // The smsto: URI carries the number, and the sms_body extra carries the prefilled
		        // text.
		        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phno));
		        
		        // String concatenation turns any null value into the text "null" inside the
		        // message.
		        sendIntent.putExtra("sms_body", "Respected,\n"+name+"\n Your  Premium of : Rs. "+
		         premium+" \n for Policy No.: "+policy+" \nPlan : "
		         +plan+ " is due on : "+due+" \nPlease ignore if paid.");
		         
		        
		        startActivity(sendIntent);
		    } catch (Exception e) {
		        Toast.makeText(getApplicationContext(), "SMS faild, please try again later!", Toast.LENGTH_LONG).show();
		        e.printStackTrace();
		    }
		
	}
	
	/**
	 * Offers either a call to mobile or an SMS. All six values are handed to sendSMS in its
	 * parameter order: mobile, name, premium, policy, plan and due date.
	 */
	public void showAlert(final String mobile, final String name, final String premium, final String policy, final String plan,final String due)
	{
		// A fullscreen dialog with two buttons from the alert layout: button1 places a call,
		// button2 composes an SMS, and each one closes the dialog after acting.
		final Dialog dialog = new Dialog(LapsedPolicyReport.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
		dialog.setContentView(R.layout.alert);
	
		Button call=(Button) dialog.findViewById(R.id.button1);
		Button sms=(Button) dialog.findViewById(R.id.button2);
		
		call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				// The final parameters are captured by the listeners, so the values picked from
				// the tapped row stay available after showAlert returns.
				call(mobile);
				dialog.cancel();

			}
		});
		
		
		sms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			
				sendSMS(mobile,name,premium,policy,plan,due);
				dialog.cancel();

			}
		});
		
		dialog.show();
		
	}
	/**
	 * Dials mobile at once through ACTION_CALL, with no confirmation screen; Android allows this
	 * only when the CALL_PHONE permission has been granted.
	 */
	public void call(String mobile)
	{
		String m=mobile;
		// A null or empty number becomes "0", so a tel: URI is always built.
		if (m == null || m.length() == 0)
		{
			m="0";
		}
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+m));
		
		startActivity(intent);
	
	}

}
