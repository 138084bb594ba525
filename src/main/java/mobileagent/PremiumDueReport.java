/*
 * Shows a table of the rows that Database.getPremiumDue returns for a start date, end date and
 * agency, which arrive as intent extras. onCreate reads the extras, initializeAll builds the
 * Database helper and finds the table, and execute shows a spinner and starts Task. Task opens the
 * database, fills the shared result array off the UI thread and closes it; onPostExecute then
 * builds the header row and one row per record, or shows a toast when nothing came back. Tapping a
 * data row opens a dialog that calls or texts the mobile number from that same result row.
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
import android.widget.TextView;
import android.widget.Toast;

import com.selnonor.pt.R;

public class PremiumDueReport extends Activity {

	/**
	 * Created in initializeAll, but opened and closed only inside Task.doInBackground, so it is
	 * never held open between loads.
	 */
	Database db;

	TableLayout header, layoutContent;
	/**
	 * One inner array per record, indexed by column: 1 agency code, 2 name, 3 mobile, 4 policy, 5
	 * DOC, 6 mode, 7 plan, 8 premium, 9 sum assured, 10 term, 11 PPT, 12 next premium. It stays
	 * null until the background task assigns it, and it is read later on the UI thread by setData
	 * and the row click listeners.
	 */
	String[][] result = null;
	int progressBarStatus = 0;
	ProgressDialog progressBar;

	/**
	 * Filled from the starting intent. getStringExtra returns null for a missing key, and that
	 * null is passed straight into the query.
	 */
	String startdate = "", enddate = "", PolicyNumber = "", Agency = "";
	int index;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects feature
		// requests once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.familymemberresult);
		// Get Values from above Activity......
		enddate = getIntent().getStringExtra("EndDate");
		startdate = getIntent().getStringExtra("StartDate");
		Agency = getIntent().getStringExtra("Agency");
		// Called only after the three extras are stored, because the query started from here reads
		// them.
		initializeAll();

	}

	/**
	 * * This Method initialize all Variables with Views.
	 */

	public void initializeAll() {
		db = new Database(getApplication());
		layoutContent = (TableLayout) findViewById(R.id.table);
		execute();
	}

	public void getDataFromDatabase() {
		// Runs on the worker thread from doInBackground and replaces the whole array with whatever
		// the query returns.
		result = db.getPremiumDue(startdate, enddate, Agency);
	}

	public void setData() {
		// The header is added first so it becomes the top row of the table; each call appends a
		// new header, so this should run once per load.
		addHeaders();
		int textSize = 16;

		for (int k = 0; k < result.length; k++) {

			// Records whose code column is null are skipped, but k still advances, so the serial
			// number k + 1 can have gaps. For example, if record 1 is null, the rows shown are
			// numbered 1 and 3.
			if (result[k][1] != null) {

				final TableRow tr = new TableRow(this);
				// The id stores the record index so the listener can recover it: k = 4 gives id
				// 104, and onClick subtracts 100 to get back to 4. The header uses id 10, which
				// stays below this range.
				tr.setId(k + 100);
				tr.setFocusable(true);
				tr.setClickable(true);
				tr.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT));

				index = k;
				// The listener reads the row's own id rather than the shared index field, which is
				// overwritten on every pass of the loop.
				tr.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						int rowIndex = tr.getId() - 100;

						// The arguments map to showAlert as mobile = column 3, name = 2, premium =
						// 8, policy = 4, plan = 7 and due = 12. Changing the query's column order
						// means changing these indexes too.
						showAlert(result[rowIndex][3], result[rowIndex][2],
								result[rowIndex][8], result[rowIndex][4],
								result[rowIndex][7], result[rowIndex][12]);

					}
				});

				// Each cell has width 0 and weight 1, so the thirteen cells share the row width
				// equally, matching the weights used in addHeaders.
				TextView SNo = new TextView(this);
				SNo.setText(String.valueOf(k + 1));
				SNo.setTextColor(Color.BLACK);
				SNo.setTextSize(textSize);
				SNo.setGravity(Gravity.CENTER);
				SNo.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				SNo.setHorizontallyScrolling(true);

				TextView code = new TextView(this);
				code.setText(result[k][1]);
				code.setTextColor(Color.BLACK);
				code.setTextSize(textSize);
				code.setGravity(Gravity.CENTER);
				code.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				code.setHorizontallyScrolling(true);

				TextView Name = new TextView(this);
				Name.setText(result[k][2]);
				Name.setTextColor(Color.BLACK);
				Name.setTextSize(textSize);
				Name.setGravity(Gravity.CENTER);
				Name.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				Name.setHorizontallyScrolling(true);

				TextView headMobile = new TextView(this);
				headMobile.setText(result[k][3]);
				headMobile.setTextColor(Color.BLACK);
				headMobile.setTextSize(textSize);
				headMobile.setGravity(Gravity.CENTER);
				headMobile.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				headMobile.setHorizontallyScrolling(true);

				TextView policy = new TextView(this);
				policy.setText(result[k][4]);
				policy.setTextColor(Color.BLACK);
				policy.setTextSize(textSize);
				policy.setGravity(Gravity.CENTER);
				policy.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				policy.setHorizontallyScrolling(true);

				TextView doc = new TextView(this);
				doc.setText(result[k][5]);
				doc.setTextColor(Color.BLACK);
				doc.setTextSize(textSize);
				doc.setGravity(Gravity.CENTER);
				doc.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				doc.setHorizontallyScrolling(true);

				TextView mode = new TextView(this);
				mode.setText(result[k][6]);
				mode.setTextColor(Color.BLACK);
				mode.setTextSize(textSize);
				mode.setGravity(Gravity.CENTER);
				mode.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				mode.setHorizontallyScrolling(true);
				
				TextView planno = new TextView(this);
				planno.setText(result[k][7]);
				planno.setTextColor(Color.BLACK);
				planno.setTextSize(textSize);
				planno.setGravity(Gravity.CENTER);
				planno.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				planno.setHorizontallyScrolling(true);
				
				TextView premium = new TextView(this);
				premium.setText(result[k][8]);
				premium.setTextColor(Color.BLACK);
				premium.setTextSize(textSize);
				premium.setGravity(Gravity.CENTER);
				premium.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				premium.setHorizontallyScrolling(true);
				
				TextView sumassured = new TextView(this);
				sumassured.setText(result[k][9]);
				sumassured.setTextColor(Color.BLACK);
				sumassured.setTextSize(textSize);
				sumassured.setGravity(Gravity.CENTER);
				sumassured.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				sumassured.setHorizontallyScrolling(true);
				
				TextView term = new TextView(this);
				term.setText(result[k][10]);
				term.setTextColor(Color.BLACK);
				term.setTextSize(textSize);
				term.setGravity(Gravity.CENTER);
				term.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				term.setHorizontallyScrolling(true);
				
				TextView ppt = new TextView(this);
				ppt.setText(result[k][11]);
				ppt.setTextColor(Color.BLACK);
				ppt.setTextSize(textSize);
				ppt.setGravity(Gravity.CENTER);
				ppt.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				ppt.setHorizontallyScrolling(true);
				
				TextView nextpremium = new TextView(this);
				nextpremium.setText(result[k][12]);
				nextpremium.setTextColor(Color.BLACK);
				nextpremium.setTextSize(textSize);
				nextpremium.setGravity(Gravity.CENTER);
				nextpremium.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
				nextpremium.setHorizontallyScrolling(true);
				
				// Shading depends on the record index, not on the displayed position, so skipped
				// records can put two shaded or two plain rows next to each other.
				if (k % 2 == 0) {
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
					SNo.setBackgroundResource(R.drawable.gradient);
				}
				
				// The order here is S.No, name, mobile, policy, DOC, mode, plan, premium, sum
				// assured, term, PPT, next premium, code. It matches the header order in
				// addHeaders, so the two must be reordered together.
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
				// Appended below the header and any earlier rows, in the order of the records.
				layoutContent.addView(tr, new TableLayout.LayoutParams(
						TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
			}

		}
	}

	public void execute() {
		/* Create a progress dialog */
		progressBar = new ProgressDialog(this);
		// The user can dismiss the spinner; the background load still runs and onPostExecute still
		// fills the table.
		progressBar.setCancelable(true);

		progressBar.setMessage(" Please Wait...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.show();
		progressBarStatus = 0;
		// A new Task is created for every load because an AsyncTask instance can be executed only
		// once.
		Task task = new Task();
		task.execute();

	}

	/* Loads the report in the background and fills the table on the UI thread */

	private class Task extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// The open, query and close all happen on the worker thread; the data reaches the UI
			// only through the result field.
			db.open();
			getDataFromDatabase();
			db.close();
			// The returned string is ignored by onPostExecute.
			return "";
		}

		@Override
		protected void onPostExecute(String value) {
			// onPostExecute runs on the UI thread, after doInBackground has assigned result, so
			// the views can be built here. An empty array gives only a toast, with no header row.
			if (result.length > 0) {
				setData();
				progressBar.cancel();
			} else {
				progressBar.cancel();
				Toast.makeText(getApplicationContext(), "No Data Found........",
						Toast.LENGTH_LONG).show();
			}
		}

	}

	/* Adds Headers to Table Rows */

	public void addHeaders() {
		// Header text is larger than the size 16 used for data cells.
		int textSize = 22;

		TableRow tr_head = new TableRow(this);
		// Header ids are small fixed numbers, kept apart from the data-row ids that start at 100.
		tr_head.setId(10);
		tr_head.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));

		TextView sno = new TextView(this);
		sno.setId(40);
		sno.setPadding(5, 0, 5, 0);
		sno.setText("S.NO");
		sno.setTextColor(Color.WHITE); // WHITE
		sno.setLayoutParams(new TableRow.LayoutParams(0,
				TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		sno.setBackgroundResource(R.drawable.gradient2);
		sno.setTextSize(textSize);
		sno.setGravity(Gravity.CENTER);
		tr_head.addView(sno);
		
		TextView Name = new TextView(this);
		Name.setId(21);
		Name.setPadding(5, 0, 5, 0);
		Name.setText("PersonName");
		Name.setTextColor(Color.WHITE); // WHITE
		Name.setBackgroundResource(R.layout.formate1);
		Name.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		tr_head.addView(Name);
		Name.setTextSize(textSize);
		Name.setGravity(Gravity.CENTER);

		TextView headMobile = new TextView(this);
		headMobile.setPadding(5, 0, 5, 0);
		headMobile.setId(22);
		headMobile.setText("MOBILE");
		headMobile.setTextColor(Color.WHITE); // WHITE
		headMobile.setTextSize(textSize);
		headMobile.setGravity(Gravity.CENTER);
		headMobile.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		headMobile.setBackgroundResource(R.layout.formate1);
		tr_head.addView(headMobile);
		
		TextView Policy = new TextView(this);
		Policy.setId(23);
		Policy.setPadding(5, 0, 5, 0);
		Policy.setText("Policy");
		Policy.setTextColor(Color.WHITE); // WHITE
		Policy.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		Policy.setBackgroundResource(R.layout.formate1);
		Policy.setTextSize(textSize);
		Policy.setGravity(Gravity.CENTER);
		tr_head.addView(Policy);
		
		TextView DOC = new TextView(this);
		DOC.setPadding(5, 0, 5, 0);
		DOC.setId(24);
		DOC.setText("DOC");
		DOC.setTextColor(Color.WHITE); // WHITE
		DOC.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		DOC.setBackgroundResource(R.layout.formate1);
		tr_head.addView(DOC);
		DOC.setTextSize(textSize);
		DOC.setGravity(Gravity.CENTER);
		
		TextView Mode = new TextView(this);
		Mode.setPadding(5, 0, 5, 0);
		Mode.setId(25);
		Mode.setText("Mode");
		Mode.setTextColor(Color.WHITE); // WHITE
		Mode.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		Mode.setBackgroundResource(R.layout.formate1);
		Mode.setTextSize(textSize);
		Mode.setGravity(Gravity.CENTER);
		tr_head.addView(Mode);
		
		TextView Plan = new TextView(this);
		Plan.setPadding(5, 0, 5, 0);
		Plan.setId(26);
		Plan.setText("Plan");
		Plan.setTextColor(Color.WHITE); // WHITE
		Plan.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		Plan.setBackgroundResource(R.layout.formate1);
		Plan.setTextSize(textSize);
		Plan.setGravity(Gravity.CENTER);
		tr_head.addView(Plan);
		
		TextView Premium = new TextView(this);
		Premium.setId(27);
		Premium.setPadding(5, 0, 5, 0);
		Premium.setText("Premium");
		Premium.setTextColor(Color.WHITE); // WHITE
		Premium.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		Premium.setBackgroundResource(R.layout.formate1);
		Premium.setTextSize(textSize);
		Premium.setGravity(Gravity.CENTER);
		tr_head.addView(Premium);
		
		TextView SumAssured = new TextView(this);
		SumAssured.setId(27);
		SumAssured.setPadding(5, 0, 5, 0);
		SumAssured.setText("SumAssured");
		SumAssured.setTextColor(Color.WHITE); // WHITE
		SumAssured.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		SumAssured.setBackgroundResource(R.layout.formate1);
		SumAssured.setTextSize(textSize);
		SumAssured.setGravity(Gravity.CENTER);
		tr_head.addView(SumAssured);
		
		TextView Term = new TextView(this);
		Term.setId(27);
		Term.setPadding(5, 0, 5, 0);
		Term.setText("Term");
		Term.setTextColor(Color.WHITE); // WHITE
		Term.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		Term.setBackgroundResource(R.layout.formate1);
		Term.setTextSize(textSize);
		Term.setGravity(Gravity.CENTER);
		tr_head.addView(Term);
		
		TextView PPT = new TextView(this);
		PPT.setId(27);
		PPT.setPadding(5, 0, 5, 0);
		PPT.setText("PPT ");
		PPT.setTextColor(Color.WHITE); // WHITE
		PPT.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		PPT.setBackgroundResource(R.layout.formate1);
		PPT.setTextSize(textSize);
		PPT.setGravity(Gravity.CENTER);
		tr_head.addView(PPT);
		
		TextView NextPremium = new TextView(this);
		NextPremium.setId(27);
		NextPremium.setPadding(5, 0, 5, 0);
		NextPremium.setText("NextPremium");
		NextPremium.setTextColor(Color.WHITE); // WHITE
		NextPremium.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		NextPremium.setBackgroundResource(R.layout.formate1);
		NextPremium.setTextSize(textSize);
		NextPremium.setGravity(Gravity.CENTER);
		tr_head.addView(NextPremium);
		
		TextView code = new TextView(this);
		code.setId(20);
		code.setPadding(5, 0, 5, 0);
		code.setText("AGC.CODE");
		code.setTextColor(Color.WHITE); // WHITE
		code.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
		code.setBackgroundResource(R.layout.formate1);
		code.setTextSize(textSize);
		code.setGravity(Gravity.CENTER);
		tr_head.addView(code);
		
		layoutContent.addView(tr_head, new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
	}

	
	
	
	/**
	 * Function to send a text message.
	 */

	public void sendSMS(String mobile, String name, String premium,
			String policy, String plan, String due) {
		// With ACTION_SENDTO, the smsto: URI opens a messaging app addressed to this number, and
		// sms_body fills in the text. The user still has to send it.
		String phno = mobile;
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri
					.parse("smsto:" + phno));
			sendIntent
					.putExtra(
							"sms_body",
							"Respected,\n" + name + "\n Your  Premium of : Rs. "
									+ premium + " \n for Policy No.: " + policy
									+ " \nPlan : " + plan + " is due on : "
									+ due + " \nPlease ignore if paid.");

			// If no app handles the intent, startActivity throws ActivityNotFoundException, which
			// the catch below turns into a toast.
			startActivity(sendIntent);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"SMS faild, please try again later!", Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}
	}

	
	
	
	
	
	
	
	/**
	 * Function to show a dialog that lets the user call or text the customer.
	 */
	
	public void showAlert(final String mobile, final String name, final String premium,
			final String policy, final String plan, final String due) {
		// A new dialog is built on every row tap, and its buttons capture that row's values
		// through the final parameters.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The alert layout must contain button1 and button2, or the findViewById lookups below
		// return null.
		dialog.setContentView(R.layout.alert);

		Button call = (Button) dialog.findViewById(R.id.button1);
		Button sms = (Button) dialog.findViewById(R.id.button2);

		// Each button performs its action and then cancels the dialog, so only one action happens
		// per tap.
		call.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				call(mobile);
				dialog.cancel();
			}
		});

		sms.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// mobile is the number and becomes the SMS recipient. The other values fill
				// the message body.
				sendSMS(mobile, name, premium, policy,plan,due);
				dialog.cancel();
			}
		});

		dialog.show();
	}

	
	/**
	 * Function to call Customer.
	 */
	public void call(String mobile) {

		// An empty or missing number becomes "0" so the tel: URI is never bare.
		if (mobile == null || mobile.length() == 0)
			mobile = "0";

		// ACTION_CALL places the call directly instead of opening the dialer. It needs the
		// CALL_PHONE permission, and without it startActivity throws a SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ mobile));
		startActivity(intent);
	}

}
