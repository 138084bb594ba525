/*
 * Shows a policy register as a scrollable table and lets the user call or text the person on any
 * row. onCreate reads the date range, policy number and agency from the launching Intent. execute
 * shows a spinner and starts Task, which loads the rows into result on a background thread.
 * Task.onPostExecute then builds the table through setData and addHeaders on the UI thread, or
 * shows a toast when there are no rows. A row tap feeds that row's cells into showAlert, whose
 * buttons go on to call or sendSMS.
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

public class PolicyRegisterReport extends Activity{
	
	/**
	 * Created in execute before Task starts, so onPostExecute always has a dialog to cancel.
	 */
	ProgressDialog progressBar;
	/**
	 * Rows from db.getPolicyRegister. setData reads indexes 1 to 12 of each row and never shows
	 * index 0, so every row needs at least 13 entries.
	 */
	String result[][] = null;
	/**
	 * Only reset to 0 in execute.
	 */
	int progressBarStatus = 0;
	Database db;
	/**
	 * Filters taken from the Intent extras and passed unchanged to the database query. An extra
	 * that is absent arrives as null.
	 */
	String startdate = "", enddate="";
	String PolicyNumber="", Agency="";
	TableLayout header, layoutContent;
	int index;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which is why the layout is set
		// last.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.familymemberresult);
		
		this.enddate = getIntent().getStringExtra("EndDate");
		this.startdate = getIntent().getStringExtra("StartDate");
		this.PolicyNumber = getIntent().getStringExtra("PolicyNumber");
		this.Agency = getIntent().getStringExtra("Agency");
		initializeAll();
	}
	public void initializeAll()
	{
		// Built on the Application context. The connection is opened and closed inside Task rather
		// than here.
		db = new Database(getApplication());
		layoutContent = (TableLayout)findViewById(R.id.table);
		// Starts the spinner and background load. Rows are only added later, once the query
		// returns.
		execute();
	}
	public void getDataFromDatabase()
	{
			// Runs on Task's worker thread between db.open and db.close, so it must not touch
			// views.
			result = db.getPolicyRegister(startdate,enddate,PolicyNumber,Agency);
	}
	
	/**
	 * Adds the header row first, then one TableRow per result entry whose index 1 is not null.
	 * Entries with null there are skipped entirely.
	 */
	public void setData()
	{
		// The header goes in before any data row, so it sits at the top of layoutContent.
		addHeaders();
		int textSize = 16;
		for(int k=0; k<result.length; k++)
		{
			// The serial number below still uses k + 1, so skipped entries leave gaps. For
			// example, a null at k = 1 gives the numbers 1, 3, 4.
			if(result[k][1]!=null){
				final TableRow tr = new TableRow(this);
				// The id carries the array index into the click listener: k = 4 gives id 104, and
				// onClick subtracts 100 to get back 4. The header uses id 10, so the two never
				// clash.
				tr.setId(k+100);
				tr.setFocusable(true);
				tr.setClickable(true);
				tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				// Overwritten on every pass and not read again, so the listener relies on the row
				// id instead.
				index = k;
				
				tr.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int rowIndex = tr.getId()-100;
						// Passes, in order, mobile (3), name (2), premium (8), policy (4), plan
						// (7) and due date (12) from the tapped row.
						showAlert(result[rowIndex][3],result[rowIndex][2],result[rowIndex][8],result[rowIndex][4],result[rowIndex][7],result[rowIndex][12]);
					}
				});
														
				TextView SNo = new TextView(this);
				SNo.setText(String.valueOf(k+1));
				SNo.setTextColor(Color.BLACK);
				SNo.setTextSize(textSize);
				SNo.setGravity(Gravity.CENTER);
				// Width 0 with weight 1 gives every cell an equal share of the row, matching the
				// header cells built the same way in addHeaders.
				SNo.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				SNo.setHorizontallyScrolling(true);
				
				TextView code = new TextView(this);
				code.setText(result[k][1]);
				code.setTextColor(Color.BLACK);
				code.setTextSize(textSize);
				code.setGravity(Gravity.CENTER);
				code.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				code.setHorizontallyScrolling(true);
				
				TextView Name = new TextView(this);
				Name.setText(result[k][2]);
				Name.setTextColor(Color.BLACK);
				Name.setTextSize(textSize);
				Name.setGravity(Gravity.CENTER);
				Name.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				Name.setHorizontallyScrolling(true);
				
				TextView headMobile = new TextView(this);
				headMobile.setText(result[k][3]);
				headMobile.setTextColor(Color.BLACK);
				headMobile.setTextSize(textSize);
				headMobile.setGravity(Gravity.CENTER);
				headMobile.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				headMobile.setHorizontallyScrolling(true);
				
				TextView policy = new TextView(this);
				policy.setText(result[k][4]);
				policy.setTextColor(Color.BLACK);
				policy.setTextSize(textSize);
				policy.setGravity(Gravity.CENTER);
				policy.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				policy.setHorizontallyScrolling(true);
				
				TextView doc = new TextView(this);
				doc.setText(result[k][5]);
				doc.setTextColor(Color.BLACK);
				doc.setTextSize(textSize);
				doc.setGravity(Gravity.CENTER);
				doc.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				doc.setHorizontallyScrolling(true);
				
				TextView mode = new TextView(this);
				mode.setText(result[k][6]);
				mode.setTextColor(Color.BLACK);
				mode.setTextSize(textSize);
				mode.setGravity(Gravity.CENTER);
				mode.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				mode.setHorizontallyScrolling(true);
				
				TextView planno = new TextView(this);
				planno.setText(result[k][7]);
				planno.setTextColor(Color.BLACK);
				planno.setTextSize(textSize);
				planno.setGravity(Gravity.CENTER);
				planno.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				planno.setHorizontallyScrolling(true);
				
				TextView premium = new TextView(this);
				premium.setText(result[k][8]);
				premium.setTextColor(Color.BLACK);
				premium.setTextSize(textSize);
				premium.setGravity(Gravity.CENTER);
				premium.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				premium.setHorizontallyScrolling(true);
				
				TextView sumassured = new TextView(this);
				sumassured.setText(result[k][9]);
				sumassured.setTextColor(Color.BLACK);
				sumassured.setTextSize(textSize);
				sumassured.setGravity(Gravity.CENTER);
				sumassured.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				sumassured.setHorizontallyScrolling(true);
				
				TextView term = new TextView(this);
				term.setText(result[k][10]);
				term.setTextColor(Color.BLACK);
				term.setTextSize(textSize);
				term.setGravity(Gravity.CENTER);
				term.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				term.setHorizontallyScrolling(true);
				
				TextView ppt = new TextView(this);
				ppt.setText(result[k][11]);
				ppt.setTextColor(Color.BLACK);
				ppt.setTextSize(textSize);
				ppt.setGravity(Gravity.CENTER);
				ppt.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				ppt.setHorizontallyScrolling(true);
				
				TextView nextpremium = new TextView(this);
				nextpremium.setText(result[k][12]);
				nextpremium.setTextColor(Color.BLACK);
				nextpremium.setTextSize(textSize);
				nextpremium.setGravity(Gravity.CENTER);
				nextpremium.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
				nextpremium.setHorizontallyScrolling(true);
				
				// Stripes the table: only entries at even indexes (0, 2, 4, …) get the gradient
				// background. The test uses the array index, so a skipped entry can put two shaded
				// rows next to each other.
				if(k%2==0) {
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
				
				// The order in which cells are added sets the column order, and it must match
				// addHeaders. Name (index 2) comes straight after the serial number.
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
				
				// The index-1 cell is added last so it lines up under the AGC.CODE header, which
				// addHeaders also places last.
				tr.addView(code);
				layoutContent.addView(tr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * Loads the data off the UI thread and renders it back on the UI thread. The String parameter
	 * and return value are not used.
	 */
	private class Task extends AsyncTask<String, Void, String>
	{
		protected String doInBackground(String... urls)
		{
			// The connection is opened and closed around the single query, so it stays closed
			// between loads.
			db.open();
			getDataFromDatabase();
			db.close();
			return "";
		}
		protected void onPostExecute(String value)
		{
			// An empty array cancels the spinner and shows a toast. In that case no header row is
			// added either.
			if(result.length>0)
			{
				setData();
				progressBar.cancel();
			}
			else
			{
				progressBar.cancel();
				Toast.makeText(getApplicationContext(), "No Data Found........", Toast.LENGTH_LONG).show();
			}
		}
	}	
	/**
	 * Must run on the UI thread, because it shows the dialog before handing work to Task.
	 */
	public void execute()
	{
		progressBar = new ProgressDialog(this);
	    // Cancelable, so the user can dismiss the spinner with back while the query is still
	    // running. The result is still rendered when it arrives.
	    progressBar.setCancelable(true);
	    progressBar.setMessage(" Please Wait...");
	    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressBar.setProgress(0);
	    progressBar.setMax(100);
	    progressBar.show();
	    progressBarStatus=0;
		new Task().execute();
	}

/**
 * Builds a white-text header row with 13 cells, in the same column order setData uses for data
 * rows.
 */
public void addHeaders()
{
	// Larger than the 16 used for data cells, so headings stand out.
	int textSize = 22;
	TableRow tr_head = new TableRow(this);
	tr_head.setId(10);
	tr_head.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	
	TextView sno = new TextView(this);
	sno.setId(40);
	sno.setPadding(5, 0, 5, 0);
	sno.setText("S.NO");
	sno.setTextColor(Color.WHITE);
	sno.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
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
	Name.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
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
	headMobile.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
	headMobile.setBackgroundResource(R.layout.formate1);
	tr_head.addView(headMobile);
	
	TextView Policy = new TextView(this);
	Policy.setId(23);
	Policy.setPadding(5, 0, 5, 0);
	Policy.setText("Policy");
	Policy.setTextColor(Color.WHITE);
	Policy.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
	Policy.setBackgroundResource(R.layout.formate1);
	Policy.setTextSize(textSize);
	Policy.setGravity(Gravity.CENTER);
	tr_head.addView(Policy);
	
	TextView DOC = new TextView(this);
	DOC.setPadding(5, 0, 5, 0);
	DOC.setId(24);
	DOC.setText("DOC");
	DOC.setTextColor(Color.WHITE);
	DOC.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
	DOC.setBackgroundResource(R.layout.formate1);
	tr_head.addView(DOC);
	DOC.setTextSize(textSize);
	DOC.setGravity(Gravity.CENTER);
	
	TextView Mode = new TextView(this);
	Mode.setPadding(5, 0, 5, 0);
	Mode.setId(25);
	Mode.setText("Mode");
	Mode.setTextColor(Color.WHITE);
	Mode.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
	Mode.setBackgroundResource(R.layout.formate1);
	Mode.setTextSize(textSize);
	Mode.setGravity(Gravity.CENTER);
	tr_head.addView(Mode);
	
	TextView Plan = new TextView(this);
	Plan.setPadding(5, 0, 5, 0);
	Plan.setId(26);
	Plan.setText("Plan");
	Plan.setTextColor(Color.WHITE);
	Plan.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
	Plan.setBackgroundResource(R.layout.formate1);
	Plan.setTextSize(textSize);
	Plan.setGravity(Gravity.CENTER);
	tr_head.addView(Plan);
	
	TextView Premium = new TextView(this);
	Premium.setId(27);
	Premium.setPadding(5, 0, 5, 0);
	Premium.setText("Premium");
	Premium.setTextColor(Color.WHITE);
	Premium.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
	Premium.setBackgroundResource(R.layout.formate1);
	Premium.setTextSize(textSize);
	Premium.setGravity(Gravity.CENTER);
	tr_head.addView(Premium);
	
	TextView SumAssured = new TextView(this);
	SumAssured.setId(27);
	SumAssured.setPadding(5, 0, 5, 0);
	SumAssured.setText("SumAssured");
	SumAssured.setTextColor(Color.WHITE);
	SumAssured.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
	SumAssured.setBackgroundResource(R.layout.formate1);
	SumAssured.setTextSize(textSize);
	SumAssured.setGravity(Gravity.CENTER);
	tr_head.addView(SumAssured);
	
	TextView Term = new TextView(this);
	Term.setId(27);
	Term.setPadding(5, 0, 5, 0);
	Term.setText("Term");
	Term.setTextColor(Color.WHITE);
	Term.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
	Term.setBackgroundResource(R.layout.formate1);
	Term.setTextSize(textSize);
	Term.setGravity(Gravity.CENTER);
	tr_head.addView(Term);
	
	TextView PPT = new TextView(this);
	PPT.setId(27);
	PPT.setPadding(5, 0, 5, 0);
	PPT.setText("PPT ");
	PPT.setTextColor(Color.WHITE);
	PPT.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
	PPT.setBackgroundResource(R.layout.formate1);
	PPT.setTextSize(textSize);
	PPT.setGravity(Gravity.CENTER);
	tr_head.addView(PPT);
	
	TextView NextPremium = new TextView(this);
	NextPremium.setId(27);
	NextPremium.setPadding(5, 0, 5, 0);
	NextPremium.setText("NextPremium");
	NextPremium.setTextColor(Color.WHITE);
	NextPremium.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
	NextPremium.setBackgroundResource(R.layout.formate1);
	NextPremium.setTextSize(textSize);
	NextPremium.setGravity(Gravity.CENTER);
	tr_head.addView(NextPremium);
	
	TextView code = new TextView(this);
	code.setId(20);
	code.setPadding(5, 0, 5, 0);
	code.setText("AGC.CODE");
	code.setTextColor(Color.WHITE);
	code.setLayoutParams(new TableRow.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1.0f));
	code.setBackgroundResource(R.layout.formate1);
	code.setTextSize(textSize);
	code.setGravity(Gravity.CENTER);
	tr_head.addView(code);
	
	// Added through the same TableLayout parameters as the data rows.
	layoutContent.addView(tr_head, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
}
/**
 * Shows a full-screen, untitled dialog from R.layout.alert with two buttons. Either button acts on
 * the values captured here and then cancels the dialog.
 */
public void showAlert(final String mobile, final String name, 
		final String premium, final String policy, final String plan,	final String due)
{
		// The parameters are final so the anonymous listeners can capture them.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.alert);
		
		Button call = (Button) dialog.findViewById(R.id.button1);
		Button sms = (Button) dialog.findViewById(R.id.button2);
		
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
/**
 * Dials the number directly. A null or empty number becomes "tel:0". ACTION_CALL needs the
 * CALL_PHONE permission at runtime, or startActivity throws.
 */
public void call(String mobile)
{
		// The initial value is always replaced by the branch below.
		String s = "0";
		if (mobile == null || mobile.length() == 0)
			s = "0";
		else
			s = mobile;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + s));
		startActivity(intent);
}
/**
 * Opens a messaging app addressed to mobile, with a due-premium reminder already filled in from
 * the row values. The user still sends it.
 */
public void sendSMS(String mobile, String name, String premium, String policy, String plan, String due)
{
		String phno = mobile;
		try{
			// With smsto: and ACTION_SENDTO only messaging apps match. The text goes in the
			// sms_body extra, which those apps read as the draft.
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phno));
			sendIntent.putExtra("sms_body", "Respected,\n"+name+"\n Your  Premium of : Rs. "+premium+" \n for Policy No.: "+policy+" \nPlan : "+plan+" is due on : "+due+" \nPlease ignore if paid.");
			startActivity(sendIntent);
		}catch(Exception e)
		{
			// Covers, for example, ActivityNotFoundException when no app handles the Intent.
			Toast.makeText(getApplicationContext(), "SMS faild, please try again later!", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
}

}
