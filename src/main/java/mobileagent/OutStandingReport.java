/*
 * Shows outstanding-premium records in a table and lets the user call or text the mobile number of
 * a chosen record. onCreate reads the calculation date, agency and year from the launching intent.
 * initializeAll then shows a spinner and starts Task, which queries Database on a background
 * thread and stores the rows in result. Back on the UI thread, Task either builds the header and
 * one table row per record or shows a "No Data Found" toast, and it closes the spinner in both
 * cases. Tapping a row opens a dialog whose buttons pass that record's number, and other columns
 * for the SMS text, to the dialer or the messaging app.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.selnonor.pt.R;

public class OutStandingReport extends Activity {
	/**
	 * Created in initializeAll, then opened and closed around the single query in
	 * Task.doInBackground.
	 */
	Database db;
	TableLayout layoutContent;
	/**
	 * One String array per record, filled by getDataFromDatabase. setData reads indices 1 to 12 of
	 * each row, so every row needs at least 13 entries. Stays null until Task has run its query.
	 */
	String result[][]=null;
	TableLayout header;
	int index;
	ProgressDialog progressBar;
	int progressBarStatus = 0;
	/**
	 * Query filters copied from the intent extras. getStringExtra returns null for a missing key,
	 * and that null replaces these empty defaults.
	 */
	String CalculationDate="",Agency="",Year="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires requestWindowFeature to be called before setContentView and throws
		// otherwise, so this order must be kept.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.familymemberresult);
		CalculationDate=getIntent().getStringExtra("CalculationDate");
		Year=getIntent().getStringExtra("Year");
		Agency=getIntent().getStringExtra("Agency");
		
		initializeAll();
	}
	/**
	 * Database is created before execute because the background task opens it straight away.
	 */
	public void initializeAll() {
		db = new Database(getApplication());
		layoutContent=(TableLayout)findViewById(R.id.table);
		execute();
	}
	/**
	 * Runs on Task's background thread, between db.open and db.close, and replaces result with
	 * whatever the query returns.
	 */
	public void getDataFromDatabase() {
		result = db.getOutStandingDetails(CalculationDate,Agency,Year);
	}
	/**
	 * Adds the header row, then one TableRow per record whose column 1 is non-null. Skipped
	 * records still use up an index. This method touches views, so it must run on the UI thread,
	 * which is why only onPostExecute calls it.
	 */
	public void setData() {
		addHeaders();
		int textSize=16;
		for (int k = 0; k < result.length; k++) {
			if(result[k][1]!=null)
			{
				final TableRow tr = new TableRow(this);
				// row id encodes the result index (offset by 100)
				tr.setId(k+100);
				tr.setFocusable(true);
				tr.setClickable(true);
				tr.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
				index=k;
				tr.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the row's own id rather than k or the shared index field, so each
						// listener maps back to its own record. For example, the row built for k =
						// 4 has id 104 and yields rowIndex 4.
						int rowIndex=tr.getId()-100;
						// Arguments follow showAlert's parameter order: column 3 is the number, 2
						// the name, 8 the premium, 4 the policy, 7 the plan and 12 the due date
						// used in the SMS text.
						showAlert(	result[rowIndex][3], result[rowIndex][2],result[rowIndex][8],result[rowIndex][4],result[rowIndex][7],result[rowIndex][12]);
					}
				});
				TextView SNo=new TextView(this);
				// The serial number is k + 1, taken from the result index rather than counted over
				// shown rows, so it jumps wherever a record was skipped.
				SNo.setText(String.valueOf(k+1));	
				SNo.setTextColor(Color.BLACK);
				SNo.setTextSize(textSize);
				SNo.setGravity(Gravity.CENTER);
				// Width 0 with weight 1.0 gives each of the 13 cells an equal share of the row
				// width, matching each header cell in addHeaders.
				SNo.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
				SNo.setHorizontallyScrolling(true);		
				
				
				TextView code=new TextView(this);
				// Column 1 is the value whose null check decides whether the row is shown. Its
				// cell is still added last so that it lines up with the last header column.
				code.setText(result[k][1]);	
				code.setTextColor(Color.BLACK);
				code.setTextSize(textSize);
				code.setGravity(Gravity.CENTER);
				code.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
				code.setHorizontallyScrolling(true);		
				
				TextView Name=new TextView(this);
				Name.setText(result[k][2]);	
				Name.setTextColor(Color.BLACK);
				Name.setTextSize(textSize);
				Name.setGravity(Gravity.CENTER);
				Name.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
				Name.setHorizontallyScrolling(true);
				
				TextView headMobile=new TextView(this);
				headMobile.setText(result[k][3]);	
				headMobile.setTextColor(Color.BLACK);
				headMobile.setTextSize(textSize);
				headMobile.setGravity(Gravity.CENTER);
				headMobile.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
				headMobile.setHorizontallyScrolling(true);
								
				TextView policy=new TextView(this);
				policy.setText(result[k][4]);	
				policy.setTextColor(Color.BLACK);
				policy.setTextSize(textSize);
				policy.setGravity(Gravity.CENTER);
				policy.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
				policy.setHorizontallyScrolling(true);		
				
				TextView doc=new TextView(this);
				doc.setText(result[k][5]);	
				doc.setTextColor(Color.BLACK);
				doc.setTextSize(textSize);
				doc.setGravity(Gravity.CENTER);
				doc.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
				doc.setHorizontallyScrolling(true);		
				
				TextView mode=new TextView(this);
				mode.setText(result[k][6]);	
				mode.setTextColor(Color.BLACK);
				mode.setTextSize(textSize);
				mode.setGravity(Gravity.CENTER);
				mode.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
				mode.setHorizontallyScrolling(true);
								
				TextView planno=new TextView(this);
				planno.setText(result[k][7]);	
				planno.setTextColor(Color.BLACK);
				planno.setTextSize(textSize);
				planno.setGravity(Gravity.CENTER);
				planno.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
				planno.setHorizontallyScrolling(true);		
				
				TextView premium=new TextView(this);
				premium.setText(result[k][8]);	
				premium.setTextColor(Color.BLACK);
				premium.setTextSize(textSize);
				premium.setGravity(Gravity.CENTER);
				premium.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
				premium.setHorizontallyScrolling(true);		
				
				TextView sumassured=new TextView(this);
				sumassured.setText(result[k][9]);	
				sumassured.setTextColor(Color.BLACK);
				sumassured.setTextSize(textSize);
				sumassured.setGravity(Gravity.CENTER);
				sumassured.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
				sumassured.setHorizontallyScrolling(true);	
				
				TextView term=new TextView(this);
				term.setText(result[k][10]);	
				term.setTextColor(Color.BLACK);
				term.setTextSize(textSize);
				term.setGravity(Gravity.CENTER);
				term.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
				term.setHorizontallyScrolling(true);
				
				TextView ppt=new TextView(this);
				ppt.setText(result[k][11]);	
				ppt.setTextColor(Color.BLACK);
				ppt.setTextSize(textSize);
				ppt.setGravity(Gravity.CENTER);
				ppt.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
				ppt.setHorizontallyScrolling(true);									
				
				TextView nextpremium=new TextView(this);
				nextpremium.setText(result[k][12]);	
				nextpremium.setTextColor(Color.BLACK);
				nextpremium.setTextSize(textSize);
				nextpremium.setGravity(Gravity.CENTER);
				nextpremium.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT,1.0f));
				nextpremium.setHorizontallyScrolling(true);									
				
				
								
			
				// Even k (0, 2, 4 and so on) gets the gradient background and odd k keeps the
				// default, giving alternating bands. Because parity comes from k, a skipped odd
				// record leaves two shaded rows next to each other.
				if ((k % 2) != 0) {
				} else {
					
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
				// Cell order must match the header order built in addHeaders, because the table
				// aligns columns by position only.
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
				
				
				layoutContent.addView(tr, new TableLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
			}
		}
	}
	/**
	 * Runs the query off the UI thread and builds the table afterwards. Neither the String
	 * parameter nor the String result carries data.
	 */
	private class Task extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// The database is opened and closed within the same background call, so it is not held
			// open while the table is built.
			db.open();
			getDataFromDatabase();
			db.close();
			return "";
		}

		@Override
		protected void onPostExecute(String value) {
			// setData is reached only when at least one record came back. An empty array leads to
			// the toast instead, and the spinner is cancelled on either path.
			if (result.length>0)
			{
			
				setData();
				progressBar.cancel();
			}
			else
			{
				progressBar.cancel();
				Toast.makeText(getApplicationContext(), "No Data Found........", Toast.LENGTH_LONG).show();
			}
		}}
	/**
	 * Shows a spinner and then starts Task. Because the dialog is cancelable, the user can dismiss
	 * it while the query still runs, and the table is still filled in when the task finishes.
	 */
	public void execute() {
		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(true);
		progressBar.setMessage(" Please Wait...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.show();
		progressBarStatus = 0;
		Task d=new Task();
		d.execute(new String[] {});		
	}
	/**
	 * Builds the single header row of 13 labelled cells: white text on gradient backgrounds, at
	 * text size 22 against 16 for data rows. setData calls it before adding any data row, so it is
	 * the table's first row.
	 */
	public void addHeaders() {
		int textSize=22;
		final TableRow tr_head = new TableRow(this);
		tr_head.setId(10);
		tr_head.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		TextView sno = new TextView(this);
		sno.setId(40);
		sno.setPadding(5,0,5,0);
		sno.setText("S.NO");
		sno.setTextColor(Color.WHITE);
		sno.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT,1.0f));
		sno.setBackgroundResource(R.drawable.gradient2);
		sno.setTextSize(textSize);
		sno.setGravity(Gravity.CENTER);
		tr_head.addView(sno);
		TextView Name = new TextView(this);
		Name.setId(21);
		Name.setPadding(5,0,5,0);
		Name.setText("PersonName");
		Name.setTextColor(Color.WHITE);
		Name.setBackgroundResource(R.layout.formate1);
		Name.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT,1.0f));
		tr_head.addView(Name);
		Name.setTextSize(textSize);
		Name.setGravity(Gravity.CENTER);

		TextView headMobile = new TextView(this);
		headMobile.setPadding(5,0,5,0);
		headMobile.setId(22);
		headMobile.setText("MOBILE");
		headMobile.setTextColor(Color.WHITE);
		headMobile.setTextSize(textSize);
		headMobile.setGravity(Gravity.CENTER);
		headMobile.setLayoutParams(new TableRow.LayoutParams(
				0,LayoutParams.WRAP_CONTENT,1.0f));
		headMobile.setBackgroundResource(R.layout.formate1);
		tr_head.addView(headMobile);

		TextView Policy = new TextView(this);
		Policy.setId(23);
		Policy.setPadding(5,0,5,0);
		Policy.setText("Policy");
		Policy.setTextColor(Color.WHITE);	
		Policy.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT,1.0f));
		Policy.setBackgroundResource(R.layout.formate1);
		Policy.setTextSize(textSize);
		Policy.setGravity(Gravity.CENTER);
		tr_head.addView(Policy);
		
		TextView DOC = new TextView(this);
		DOC.setPadding(5,0,5,0);
		DOC.setId(24);
		DOC.setText("DOC");
		DOC.setTextColor(Color.WHITE);
		DOC.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT,1.0f));
		DOC.setBackgroundResource(R.layout.formate1);
		tr_head.addView(DOC);
		DOC.setTextSize(textSize);
		DOC.setGravity(Gravity.CENTER);
		
		TextView Mode = new TextView(this);
		Mode.setPadding(5,0,5,0);
		Mode.setId(25);
		Mode.setText("Mode");
		Mode.setTextColor(Color.WHITE);
		Mode.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT,1.0f));
		Mode.setBackgroundResource(R.layout.formate1);
		Mode.setTextSize(textSize);
		Mode.setGravity(Gravity.CENTER);
		tr_head.addView(Mode);
		
		
		TextView Plan = new TextView(this);
		Plan.setPadding(5,0,5,0);
		Plan.setId(26);
		Plan.setText("Plan");
		Plan.setTextColor(Color.WHITE);
		Plan.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT,1.0f));
		Plan.setBackgroundResource(R.layout.formate1);
		Plan.setTextSize(textSize);
		Plan.setGravity(Gravity.CENTER);
		tr_head.addView(Plan);
		
		TextView Premium = new TextView(this);
		Premium.setId(27);
		Premium.setPadding(5,0,5,0);
		Premium.setText("Premium");
		Premium.setTextColor(Color.WHITE);
		Premium.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT,1.0f));
		Premium.setBackgroundResource(R.layout.formate1);
		Premium.setTextSize(textSize);
		Premium.setGravity(Gravity.CENTER);
		tr_head.addView(Premium);
		
		TextView SumAssured = new TextView(this);
		SumAssured.setId(27);
		SumAssured.setPadding(5,0,5,0);
		SumAssured.setText("SumAssured");
		SumAssured.setTextColor(Color.WHITE);
		SumAssured.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT,1.0f));
		SumAssured.setBackgroundResource(R.layout.formate1);
		SumAssured.setTextSize(textSize);
		SumAssured.setGravity(Gravity.CENTER);
		tr_head.addView(SumAssured);
		
		TextView Term = new TextView(this);
		Term.setId(27);
		Term.setPadding(5,0,5,0);
		Term.setText("Term");
		Term.setTextColor(Color.WHITE);
		Term.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT,1.0f));
		Term.setBackgroundResource(R.layout.formate1);
		Term.setTextSize(textSize);
		Term.setGravity(Gravity.CENTER);
		tr_head.addView(Term);
		
		TextView PPT = new TextView(this);
		PPT.setId(27);
		PPT.setPadding(5,0,5,0);
		PPT.setText("PPT ");
		PPT.setTextColor(Color.WHITE);
		PPT.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT,1.0f));
		PPT.setBackgroundResource(R.layout.formate1);
		PPT.setTextSize(textSize);
		PPT.setGravity(Gravity.CENTER);
		tr_head.addView(PPT);
		
		TextView NextPremium = new TextView(this);
		NextPremium.setId(27);
		NextPremium.setPadding(5,0,5,0);
		NextPremium.setText("NextPremium");
		NextPremium.setTextColor(Color.WHITE);
		NextPremium.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT,1.0f));
		NextPremium.setBackgroundResource(R.layout.formate1);
		NextPremium.setTextSize(textSize);
		NextPremium.setGravity(Gravity.CENTER);
		tr_head.addView(NextPremium);
		
		TextView code = new TextView(this);
		code.setId(20);
		code.setPadding(5,0,5,0);
		code.setText("AGC.CODE");
		code.setTextColor(Color.WHITE);
		code.setLayoutParams(new TableRow.LayoutParams(
				0,LayoutParams.WRAP_CONTENT,1.0f));
		code.setBackgroundResource(R.layout.formate1);
		code.setTextSize(textSize);
		code.setGravity(Gravity.CENTER);
		tr_head.addView(code);
		layoutContent.addView(tr_head, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));}
	
	/**
	 * Opens the messaging app through an smsto URI with a body prefilled from the record, and the
	 * user still has to send it. Any exception thrown while starting the activity, such as no app
	 * handling the intent, is caught and reported with a toast.
	 */
	public void sendSMS(String mobile, String name, String premium, String policy, String plan, String due)
	{
		String phno=mobile;
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phno));  
	        sendIntent.putExtra("sms_body", "Respected,\n"+name+"\n Your  Premium of : Rs. "+premium +" \n for Policy No.: "+policy+" \nPlan : "+plan+" is due on : "+due +" \nPlease ignore if paid.");
	        startActivity(sendIntent);
		} catch (Exception e) {
            Toast.makeText(getApplicationContext(), "SMS faild, please try again later!",
                Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
		
	}
	/**
	 * Shows call and SMS buttons for one record. mobile is the number both actions use.
	 */
	public void showAlert(final String mobile,final String name,final String premium,final String policy,final String plan,final String due)
	{
		// Each button starts its action first and then cancels the dialog, so the dialog is
		// already gone when the user comes back to this screen.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.alert);
		Button call=(Button)dialog.findViewById(R.id.button1);
		Button sms=(Button)dialog.findViewById(R.id.button2);
		call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				call(mobile);
				dialog.cancel();
			}
		});
		sms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sendSMS(mobile,name,premium,policy,plan,due);
				dialog.cancel();
			}
		});
		dialog.show();
	}
	public void call(String mobile)
	{
		String s=mobile;
		// An empty or missing number becomes "0" so the tel URI is never empty.
		// ACTION_CALL needs the CALL_PHONE permission.
		if (s == null || s.length() == 0)
		{
			s="0";
		}
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+s));
		startActivity(intent);
	}
}
