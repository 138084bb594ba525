/*
 * Shows the policies matching a name, policy number and agency from the starting Intent as a
 * table, and lets the user call or text the holder of a tapped row. onCreate reads the three
 * extras, and initializeAll creates the database helper and calls execute, which shows a spinner
 * and starts Task. Task fills the shared result array on a background thread. Then, on the UI
 * thread, it either builds the table through setData, which first adds the header row, or shows a
 * toast. Tapping a row opens showAlert, whose buttons lead to call or sendSMS with values taken
 * from that row.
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
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.selnonor.pt.R;

public class PolicySearchReport extends Activity {

	/**
	 * Created in initializeAll before execute runs; Task opens and closes it around its single
	 * read.
	 */
	Database db;
	TableLayout header, layoutContent;
	ProgressDialog progressBar;
	int progressBarStatus = 0;
	/**
	 * Filled by getDataFromDatabase on the background thread, then read on the UI thread by
	 * onPostExecute, setData and the row click handlers; columns 1 to 12 of each row are shown.
	 */
	String[][] result = null;
	int index;
	/**
	 * Search criteria from the Intent; getStringExtra returns null for a missing extra, so these
	 * empty defaults are replaced even then.
	 */
	String Name = "", PolicyNumber = "", Agency = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so both window calls come
		// first.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.familymemberresult);
		Name = getIntent().getStringExtra("Name");
		PolicyNumber = getIntent().getStringExtra("PolicyNumber");
		Agency = getIntent().getStringExtra("Agency");
		initializeAll();

	}

	public void initializeAll() {
		db = new Database(getApplication());
		layoutContent = (TableLayout) findViewById(R.id.table);
		// Runs last because the task's result handling needs both db and layoutContent already
		// set.
		execute();

	}

	public void getDataFromDatabase() {
		// Must run between db.open and db.close, as Task calls it, and off the UI thread.
		result = db.getFamilyRegister(Name, PolicyNumber, Agency);

	}

	public void setData() {
		// The header goes in before any data row so it stays the table's first row.
		addHeaders();
		int textSize = 20;
		for (int k = 0; k < result.length; k++) {
			// A row whose column 1 is null gets no table row, but k still advances past it.
			if (result[k][1] != null) {
				TableRow tr = new TableRow(this);
				// The id is 100 plus the result index, e.g. k = 3 gives id 103, which the click
				// handler turns back into index 3; this ties each row to its own data, while the
				// shared index field ends up holding only the last k.
				tr.setId(100 + k);
				tr.setFocusable(true);
				tr.setClickable(true);
				tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
				index = k;
				tr.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// the row id encodes the result index
						int rowIndex = (tr.getId() - 100);

						// Maps row columns to the dialog: 3 is the mobile number, 2 the name, 8
						// the premium, 4 the policy, 7 the plan and 12 the due value, the same
						// columns shown under MOBILE, Name, Premium, Policy, Plan and NextPremium.
						showAlert(result[rowIndex][3], result[rowIndex][2],
								result[rowIndex][8], result[rowIndex][4],
								result[rowIndex][7], result[rowIndex][12]);
					}
				});

				TextView SNo = new TextView(this);
				// The serial number follows the result index, not the count of rows shown, so it
				// stays k + 1 even after skipped rows.
				SNo.setText(String.valueOf(k + 1));

				SNo.setTextColor(Color.BLACK);
				SNo.setTextSize(textSize);
				SNo.setGravity(Gravity.CENTER);
				// Width 0 with weight 1 gives each of the 13 cells an equal share of the row
				// width; the height is a fixed 40 pixels.
				SNo.setLayoutParams(new TableRow.LayoutParams(0,
						40, 1f));
				SNo.setHorizontallyScrolling(true);

				TextView code = new TextView(this);
				code.setText(result[k][1]);
				code.setTextColor(Color.BLACK);
				code.setTextSize(textSize);
				code.setGravity(Gravity.CENTER);
				code.setLayoutParams(new TableRow.LayoutParams(0,
						40, 1f));
				code.setHorizontallyScrolling(true);

				// Inside this loop Name is this TextView, hiding the Name search field.
				TextView Name = new TextView(this);
				Name.setText(result[k][2]);
				Name.setTextColor(Color.BLACK);
				Name.setTextSize(textSize);
				Name.setGravity(Gravity.CENTER);
				Name.setLayoutParams(new TableRow.LayoutParams(0,
						40, 1f));
				Name.setHorizontallyScrolling(true);

				TextView headMobile = new TextView(this);
				headMobile.setText(result[k][3]);
				headMobile.setTextColor(Color.BLACK);
				headMobile.setTextSize(textSize);
				headMobile.setGravity(Gravity.CENTER);
				headMobile.setLayoutParams(new TableRow.LayoutParams(0,
						40, 1f));
				headMobile.setHorizontallyScrolling(true);

				TextView policy = new TextView(this);
				policy.setText(result[k][4]);
				policy.setTextColor(Color.BLACK);
				policy.setTextSize(textSize);
				policy.setGravity(Gravity.CENTER);
				policy.setLayoutParams(new TableRow.LayoutParams(0,
						40, 1f));
				policy.setHorizontallyScrolling(true);

				TextView doc = new TextView(this);
				doc.setText(result[k][5]);
				doc.setTextColor(Color.BLACK);
				doc.setTextSize(textSize);
				doc.setGravity(Gravity.CENTER);
				doc.setLayoutParams(new TableRow.LayoutParams(0,
						40, 1f));
				doc.setHorizontallyScrolling(true);

				TextView mode = new TextView(this);
				mode.setText(result[k][6]);
				mode.setTextColor(Color.BLACK);
				mode.setTextSize(textSize);
				mode.setGravity(Gravity.CENTER);
				mode.setLayoutParams(new TableRow.LayoutParams(0,
						40, 1f));
				mode.setHorizontallyScrolling(true);

				TextView planno = new TextView(this);
				planno.setText(result[k][7]);
				planno.setTextColor(Color.BLACK);
				planno.setTextSize(textSize);
				planno.setGravity(Gravity.CENTER);
				planno.setLayoutParams(new TableRow.LayoutParams(0,
						40, 1f));
				planno.setHorizontallyScrolling(true);

				TextView premium = new TextView(this);
				premium.setText(result[k][8]);
				premium.setTextColor(Color.BLACK);
				premium.setTextSize(textSize);
				premium.setGravity(Gravity.CENTER);
				premium.setLayoutParams(new TableRow.LayoutParams(0,
						40, 1f));
				premium.setHorizontallyScrolling(true);

				TextView sumassured = new TextView(this);
				sumassured.setText(result[k][9]);
				sumassured.setTextColor(Color.BLACK);
				sumassured.setTextSize(textSize);
				sumassured.setGravity(Gravity.CENTER);
				sumassured.setLayoutParams(new TableRow.LayoutParams(0,
						40, 1f));
				sumassured.setHorizontallyScrolling(true);

				TextView term = new TextView(this);
				term.setText(result[k][10]);
				term.setTextColor(Color.BLACK);
				term.setTextSize(textSize);
				term.setGravity(Gravity.CENTER);
				term.setLayoutParams(new TableRow.LayoutParams(0,
						40, 1f));
				term.setHorizontallyScrolling(true);

				TextView ppt = new TextView(this);
				ppt.setText(result[k][11]);
				ppt.setTextColor(Color.BLACK);
				ppt.setTextSize(textSize);
				ppt.setGravity(Gravity.CENTER);
				ppt.setLayoutParams(new TableRow.LayoutParams(0,
						40, 1f));
				ppt.setHorizontallyScrolling(true);

				TextView nextpremium = new TextView(this);
				nextpremium.setText(result[k][12]);
				nextpremium.setTextColor(Color.BLACK);
				nextpremium.setTextSize(textSize);
				nextpremium.setGravity(Gravity.CENTER);
				nextpremium.setLayoutParams(new TableRow.LayoutParams(0,
						40, 1f));
				nextpremium.setHorizontallyScrolling(true);

				// Even result indexes get the gradient background on every cell, striping the
				// table; odd ones keep the default background.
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
				// Cells are added in the same order as the header titles so each lines up under
				// its title; column 1 goes last, under AGC.CODE.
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

				// Each row is appended after the header and any earlier rows, in result order.
				layoutContent.addView(tr, new TableLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}

		}

	}

	public void execute() {

		progressBar = new ProgressDialog(this);
		// The back key can close the spinner early, but that does not stop the task, whose result
		// still fills the table.
		progressBar.setCancelable(true);
		progressBar.setMessage(" Please Wait...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.show();
		progressBarStatus = 0;
		Task task = new Task();
		// A new Task is made on each call, since an AsyncTask instance can be executed only once.
		task.execute();

	}

	/**
	 * All database work is in doInBackground and all view building is in onPostExecute, which runs
	 * on the UI thread.
	 */
	private class Task extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			// Open and close bracket the single query, so no connection stays open between
			// searches.
			db.open();
			getDataFromDatabase();
			db.close();
			// The return value is unused; the rows reach onPostExecute through the result field
			// instead.
			return "";
		}

		@Override
		protected void onPostExecute(String value) {
			// With an empty array no header row is added and only the toast appears.
			if (result.length > 0) {
				setData();
				// The spinner is cancelled only after every row is added, so it also covers the
				// time setData takes.
				progressBar.cancel();

			} else {
				progressBar.cancel();
				Toast.makeText(getApplicationContext(),
						"No Data Found........", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Builds the title row with 13 cells in the same order setData adds data cells, with white
	 * text at size 22 and wrap-content height, so columns match by weight.
	 */
	public void addHeaders() {
		int textSize = 22;
		TableRow tr_head = new TableRow(this);
		tr_head.setId(10);
		tr_head.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		TextView sno = new TextView(this);
		sno.setId(40);
		sno.setPadding(5, 0, 5, 0);
		sno.setText("S.NO");
		sno.setTextColor(Color.WHITE);
		sno.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
		sno.setBackgroundResource(R.drawable.gradient2);
		sno.setTextSize(textSize);
		sno.setGravity(Gravity.CENTER);
		tr_head.addView(sno);

		TextView Name = new TextView(this);
		Name.setId(21);
		Name.setPadding(5, 0, 5, 0);
		Name.setText("Name");
		Name.setTextColor(Color.WHITE);
		Name.setBackgroundResource(R.layout.formate1);
		Name.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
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
		headMobile.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
		headMobile.setBackgroundResource(R.layout.formate1);
		tr_head.addView(headMobile);

		TextView Policy = new TextView(this);
		Policy.setId(23);
		Policy.setPadding(5, 0, 5, 0);
		Policy.setText("Policy");

		Policy.setTextColor(Color.WHITE);
		Policy.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
		Policy.setBackgroundResource(R.layout.formate1);
		Policy.setTextSize(textSize);
		Policy.setGravity(Gravity.CENTER);
		tr_head.addView(Policy);

		TextView DOC = new TextView(this);
		DOC.setPadding(5, 0, 5, 0);
		DOC.setId(24);
		DOC.setText("DOC");
		DOC.setTextColor(Color.WHITE);
		DOC.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
		DOC.setBackgroundResource(R.layout.formate1);
		tr_head.addView(DOC);

		DOC.setTextSize(textSize);
		DOC.setGravity(Gravity.CENTER);

		TextView Mode = new TextView(this);
		Mode.setPadding(5, 0, 5, 0);
		Mode.setId(25);
		Mode.setText("Mode");

		Mode.setTextColor(Color.WHITE);
		Mode.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
		Mode.setBackgroundResource(R.layout.formate1);

		Mode.setTextSize(textSize);
		Mode.setGravity(Gravity.CENTER);
		tr_head.addView(Mode);

		TextView Plan = new TextView(this);
		Plan.setPadding(5, 0, 5, 0);
		Plan.setId(26);
		Plan.setText("Plan");

		Plan.setTextColor(Color.WHITE);
		Plan.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
		Plan.setBackgroundResource(R.layout.formate1);

		Plan.setTextSize(textSize);
		Plan.setGravity(Gravity.CENTER);
		tr_head.addView(Plan);

		TextView Premium = new TextView(this);
		Premium.setId(27);
		Premium.setPadding(5, 0, 5, 0);
		Premium.setText("Premium");

		Premium.setTextColor(Color.WHITE);
		Premium.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
		Premium.setBackgroundResource(R.layout.formate1);

		Premium.setTextSize(textSize);
		Premium.setGravity(Gravity.CENTER);
		tr_head.addView(Premium);

		TextView SumAssured = new TextView(this);
		SumAssured.setId(27);

		SumAssured.setPadding(5, 0, 5, 0);
		SumAssured.setText("SumAssured");

		SumAssured.setTextColor(Color.WHITE);
		SumAssured.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
		SumAssured.setBackgroundResource(R.layout.formate1);

		SumAssured.setTextSize(textSize);
		SumAssured.setGravity(Gravity.CENTER);
		tr_head.addView(SumAssured);

		TextView Term = new TextView(this);
		Term.setId(27);

		Term.setPadding(5, 0, 5, 0);
		Term.setText("Term");

		Term.setTextColor(Color.WHITE);
		Term.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
		Term.setBackgroundResource(R.layout.formate1);

		Term.setTextSize(textSize);
		Term.setGravity(Gravity.CENTER);
		tr_head.addView(Term);

		TextView PPT = new TextView(this);
		PPT.setId(27);

		PPT.setPadding(5, 0, 5, 0);
		PPT.setText("PPT ");

		PPT.setTextColor(Color.WHITE);
		PPT.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
		PPT.setBackgroundResource(R.layout.formate1);

		PPT.setTextSize(textSize);
		PPT.setGravity(Gravity.CENTER);
		tr_head.addView(PPT);

		TextView NextPremium = new TextView(this);
		NextPremium.setId(27);

		NextPremium.setPadding(5, 0, 5, 0);
		NextPremium.setText("NextPremium");

		NextPremium.setTextColor(Color.WHITE);
		NextPremium.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
		NextPremium.setBackgroundResource(R.layout.formate1);

		NextPremium.setTextSize(textSize);
		NextPremium.setGravity(Gravity.CENTER);
		tr_head.addView(NextPremium);

		TextView code = new TextView(this);
		code.setId(20);
		code.setPadding(5, 0, 5, 0);
		// This title sits over column 1 of the result, which setData adds as the last cell of each
		// row.
		code.setText("AGC.CODE");
		code.setTextColor(Color.WHITE);
		code.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));
		code.setBackgroundResource(R.layout.formate1);
		code.setTextSize(textSize);
		code.setGravity(Gravity.CENTER);
		tr_head.addView(code);

		layoutContent.addView(tr_head, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Opens the messaging app with the number and a filled-in reminder rather than sending
	 * directly, so the user still sends it. With premium 500 the body includes the line Your
	 * Premium of : Rs. 500, followed by the policy, plan and due value on their own lines.
	 */
	public void sendSMS(String mobile, String name, String premium,
			String policy, String plan, String due) {
		String phno = mobile;
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri
					.parse("smsto:" + phno));
			sendIntent.putExtra("sms_body", "Respected," + "\n" + name
					+ "\n Your  Premium of : Rs. " + premium
					+ " \n for Policy No.: " + policy + " \nPlan : " + plan
					+ " is due on : " + due + " \nPlease ignore if paid.");
			startActivity(sendIntent);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"SMS faild, please try again later!", Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}
	}

	/**
	 * The parameters are mobile, name, premium, policy, plan and due. mobile is the number for both
	 * the call and the SMS.
	 */
	public void showAlert(final String mobile, final String name,
			final String premium, final String policy, final String plan,
			final String due) {
		// A new dialog is built for each tap, and its listeners capture that row's values through
		// the final parameters.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.alert);
		Button call, sms;
		call = (Button) dialog.findViewById(R.id.button1);
		// In R.layout.alert, button1 places the call and button2 prepares the SMS.
		sms = (Button) dialog.findViewById(R.id.button2);
		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				call(mobile);
				// The dialog closes once the call has been started.
				dialog.cancel();

			}
		});
		sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				sendSMS(mobile, name, premium, policy, plan, due);
				dialog.cancel();

			}
		});
		dialog.show();
	}

	public void call(String mobile) {
		String s = mobile;
		// A null or empty number becomes 0, so the URI is tel:0 rather than a bare tel:.
		if (mobile == null || mobile.length() == 0) {
			s = "0";
		}

		// ACTION_CALL places the call with no dialer step in between, which on Android requires
		// the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + s));
		startActivity(intent);
	}
}
