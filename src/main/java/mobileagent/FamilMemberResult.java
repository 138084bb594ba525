/*
 * Shows family records from the local database as a table of nine columns and opens a detail
 * dialog when a row is tapped. onCreate inflates the layout and calls initializeAll, which creates
 * the Database and starts execute. execute shows a progress dialog and runs Task, whose background
 * step fills the shared result array and whose onPostExecute, back on the UI thread, either builds
 * the header and rows through setData or shows a toast. Each row's click listener reads result
 * again at tap time and passes its eight cells to showAlert. sendSMS builds a prefilled SMS intent
 * from its arguments.
 */
package mobileagent;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.selnonor.pt.R;

/** class to view family members and families **/
public class FamilMemberResult extends Activity {
	/**
	 * layoutContent is the TableLayout from R.id.table that receives both the header row and every
	 * data row.
	 */
	TableLayout layoutContent,header;
	/**
	 * progressBarStatus is reset to 0 in execute; index is overwritten with each row number as
	 * setData runs.
	 */
	int progressBarStatus = 0, index;
	ProgressDialog progressBar;
	/**
	 * Written by Task on a background thread and read afterwards on the UI thread by setData and
	 * the row listeners; each row needs at least eight cells, indices 0 to 7.
	 */
	String[][] result=null;
	Database db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags and requestWindowFeature come before setContentView, since the platform
		// rejects feature requests once content is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.newfamilyresult);
		initializeAll();
	}
	public void initializeAll() {
		// The Database is built here but opened only inside Task.doInBackground, which closes it
		// again after the read.
		db = new Database(getApplication());
		layoutContent = (TableLayout) findViewById(R.id.table);
	
		// Called last, after layoutContent is found, because setData later adds rows to it.
		execute();
	}

	/** Method to retrive family data from the database. **/
	public void getDataFromDatabase() {
		// Replaces result wholesale; Task.doInBackground calls this between db.open and db.close.
		result = db.getFamilyData();
	}

	/** set table rows data **/
	public void setData() {
	// The header row is added first so it sits above the data rows in layoutContent.
	addHeaders();
	// Data text is size 16, smaller than the header's 22.
	int txtsize=16;
	
	for (int k = 0; k < result.length; k++) {
		// Rows whose cell 1 is the text "null", in any case, are skipped, but SNo still shows k+1,
		// so numbers can jump: with the second of three rows skipped the table reads 1 and 3.
		if(!result[k][1].equalsIgnoreCase("null")){
			final TableRow tr = new TableRow(this);						
			// The id carries the row's index into the listener, because k changes each pass and
			// can't be captured by the anonymous class; ids start at 100 so they stay clear of the
			// header's ids 10 to 40.
			tr.setId(k + 100);
			tr.setFocusable(true);
			tr.setClickable(true);
			// These params are replaced by the TableLayout.LayoutParams passed to addView at the
			// end of the loop.
			tr.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, 100));								
			
					index = k;
					// row click event
					tr.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Reverses the id offset: a row built at k = 3 has id 103 and yields
							// rowIndex 3, whose cells 0 to 7 fill the dialog.
							int rowIndex = tr.getId() - 100;
							showAlert(result[rowIndex][0],result[rowIndex][1],result[rowIndex][2],result[rowIndex][3],result[rowIndex][4],result[rowIndex][5],result[rowIndex][6],result[rowIndex][7]);
						}
					});
					TextView SNo = new TextView(this);
					SNo.setText(String.valueOf(k+1));
					SNo.setTextColor(Color.BLACK);
					SNo.setTextSize(txtsize);
					SNo.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					// Width 0 with weight 1 on all nine cells splits the row into equal columns,
					// matching the header cells built the same way.
					SNo.setLayoutParams(new TableRow.LayoutParams(0, WindowManager.LayoutParams.WRAP_CONTENT, 1));
					SNo.setHorizontallyScrolling(true);				 
					
					TextView code = new TextView(this);
					code.setText(result[k][0] );
					code.setTextColor(Color.BLACK);
					code.setTextSize(txtsize);
					code.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					code.setLayoutParams(new TableRow.LayoutParams(0, WindowManager.LayoutParams.WRAP_CONTENT, 1));
					code.setHorizontallyScrolling(true);		
					
					TextView familyHead = new TextView(this);
					familyHead.setText(result[k][1] );
					familyHead.setTextColor(Color.BLACK);
					familyHead.setTextSize(txtsize);
					familyHead.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					familyHead.setLayoutParams(new TableRow.LayoutParams(0, WindowManager.LayoutParams.WRAP_CONTENT, 1));
					familyHead.setHorizontallyScrolling(true);		
					
					TextView headMobile = new TextView(this);
					headMobile.setText(result[k][2] );
					headMobile.setTextColor(Color.BLACK);
					headMobile.setTextSize(txtsize);
					headMobile.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					headMobile.setLayoutParams(new TableRow.LayoutParams( 0, WindowManager.LayoutParams.WRAP_CONTENT, 1));
					headMobile.setHorizontallyScrolling(true);		
					
					TextView perCode = new TextView(this);
					perCode.setText(result[k][3] );
					perCode.setTextColor(Color.BLACK);
					perCode.setTextSize(txtsize);
					perCode.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					perCode.setLayoutParams(new TableRow.LayoutParams( 0, WindowManager.LayoutParams.WRAP_CONTENT, 1));	
					perCode.setHorizontallyScrolling(true);		
					
					TextView perName = new TextView(this);
					perName.setText(result[k][4] );
					perName.setTextColor(Color.BLACK);
					perName.setTextSize(txtsize);
					perName.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					perName.setLayoutParams(new TableRow.LayoutParams( 0, WindowManager.LayoutParams.WRAP_CONTENT, 1));	
					perName.setHorizontallyScrolling(true);		
					
					TextView perMobile = new TextView(this);
					perMobile.setText(result[k][5] );
					perMobile.setTextColor(Color.BLACK);
					perMobile.setTextSize(txtsize);
					perMobile.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					perMobile.setLayoutParams(new TableRow.LayoutParams( 0, WindowManager.LayoutParams.WRAP_CONTENT, 1));	
					perMobile.setHorizontallyScrolling(true);		
					
					TextView Dob = new TextView(this);
					Dob.setText(result[k][6] );
					Dob.setTextColor(Color.BLACK);
					Dob.setTextSize(txtsize);
					Dob.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					Dob.setLayoutParams(new TableRow.LayoutParams( 0, WindowManager.LayoutParams.WRAP_CONTENT, 1));	
					Dob.setHorizontallyScrolling(true);		
					
					TextView address = new TextView(this);
					address.setText(result[k][7] );
					address.setTextColor(Color.BLACK);
					address.setTextSize(txtsize);
					address.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					address.setLayoutParams(new TableRow.LayoutParams( 0, WindowManager.LayoutParams.WRAP_CONTENT, 1));	
					address.setHorizontallyScrolling(true);		
					
					// Even indices get the gradient background for alternating stripes; since k
					// counts skipped rows too, a skipped row can leave two striped or two plain
					// rows next to each other.
					if(k%2==0){
						code.setBackgroundResource(R.drawable.gradient);
						familyHead.setBackgroundResource(R.drawable.gradient);
						headMobile.setBackgroundResource(R.drawable.gradient);
						perCode.setBackgroundResource(R.drawable.gradient);
						perName.setBackgroundResource(R.drawable.gradient);
						perMobile.setBackgroundResource(R.drawable.gradient);
						Dob.setBackgroundResource(R.drawable.gradient);
						address.setBackgroundResource(R.drawable.gradient);						
						SNo.setBackgroundResource(R.drawable.gradient);
					}
					
					// Cells are added in the header's order: number, code, head, mobile, person
					// code, name, person mobile, birth date, address.
					tr.addView(SNo);
					tr.addView(code);
					tr.addView(familyHead);
					tr.addView(headMobile);
					tr.addView(perCode);
					tr.addView(perName);
					tr.addView(perMobile);
					tr.addView(Dob);
					tr.addView(address);
					layoutContent.addView(tr, new TableLayout.LayoutParams(
							WindowManager.LayoutParams.FILL_PARENT,
							WindowManager.LayoutParams.WRAP_CONTENT));	
		}
	}
	
	}
	/**
	 * shows the progress dialog and starts loading the data in the background.
	 ***/
	public void execute() {

		progressBar = new ProgressDialog(this);
		// The dialog is cancelable, so the user can dismiss it while Task keeps running;
		// onPostExecute cancels it either way.
		progressBar.setCancelable(true);
		progressBar.setMessage(" Please Wait...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.show();
		// reset progress bar status
		progressBarStatus = 0;
		// running background task to get data from db.
		new Task().execute();

	}

	/** Async task to get data from database in background **/
	private class Task extends AsyncTask<String, Void, String> {
		/**
		 * Runs off the UI thread, so it touches only the database and result, never views.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			db.open();
			getDataFromDatabase();
			db.close();
			// The returned string is ignored; onPostExecute works from result.
			return "";
		}

		@Override
		protected void onPostExecute(String value) {

			// Rows that setData will skip still count here, so if every row is skipped the table
			// shows only its header and no toast appears.
			if (result.length > 0) {
				// setting list data and cancelling progress bar
				setData();
				progressBar.cancel();
			} else {
				// if no record found then cancel progress bar and show msg.
				progressBar.cancel();
				Toast.makeText(getApplicationContext(), "No Data Found........",
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Builds nine header cells with fixed ids (row 10, serial 40, the rest 20 to 27), white text
	 * on the gradient2 background and the same width-0, weight-1 params as the data cells so the
	 * columns line up.
	 */
	public void addHeaders() {
		int txtsize=22;
		TableRow tr_head = new TableRow(this);
		tr_head.setId(10);

		tr_head.setLayoutParams(new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		TextView sno = new TextView(this);
		sno.setId(40);
		sno.setPadding(5, 0, 5, 0);
		sno.setText("S.NO");
		sno.setTextColor(Color.WHITE);
		sno.setLayoutParams(new TableRow.LayoutParams(0, WindowManager.LayoutParams.WRAP_CONTENT, 1));
		sno.setBackgroundResource(R.drawable.gradient2);
		sno.setTextSize(txtsize);
		sno.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tr_head.addView(sno);
		
		TextView code = new TextView(this);
		code.setId(20);
		code.setPadding(5, 0, 5, 0);
		code.setText("CODE");
		code.setTextColor(Color.WHITE);
		code.setLayoutParams(new TableRow.LayoutParams(0, WindowManager.LayoutParams.WRAP_CONTENT, 1));
		code.setBackgroundResource(R.drawable.gradient2);
		code.setTextSize(txtsize);
		code.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tr_head.addView(code);
		
		TextView familyHead = new TextView(this);
		familyHead.setId(21);
		familyHead.setPadding(5, 0, 5, 0);
		familyHead.setText("F.HEAD");
		familyHead.setTextColor(Color.WHITE);
		familyHead.setBackgroundResource(R.drawable.gradient2);
		familyHead.setLayoutParams(new TableRow.LayoutParams(0, WindowManager.LayoutParams.WRAP_CONTENT, 1));
		tr_head.addView(familyHead);
		familyHead.setTextSize(txtsize);
		familyHead.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		TextView headMobile = new TextView(this);
		headMobile.setPadding(5, 0, 5, 0);
		headMobile.setId(22);
		headMobile.setText("MOBILE");
		headMobile.setTextColor(Color.WHITE);
		headMobile.setTextSize(txtsize);
		headMobile.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		headMobile.setLayoutParams(new TableRow.LayoutParams(0, WindowManager.LayoutParams.WRAP_CONTENT, 1));
		headMobile.setBackgroundResource(R.drawable.gradient2);
		tr_head.addView(headMobile);
		
		TextView perCode = new TextView(this);
		perCode.setId(23);
		perCode.setPadding(5, 0, 5, 0);
		perCode.setText("PER.CODE");
		perCode.setTextColor(Color.WHITE);
		perCode.setLayoutParams(new TableRow.LayoutParams(0, WindowManager.LayoutParams.WRAP_CONTENT, 1));
		perCode.setBackgroundResource(R.drawable.gradient2);
		tr_head.addView(perCode);
		perCode.setTextSize(txtsize);
		perCode.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		TextView perName = new TextView(this);
		perName.setPadding(5, 0, 5, 0);
		perName.setId(24);
		perName.setText("PERNAME");
		perName.setTextColor(Color.WHITE);
		perName.setLayoutParams(new TableRow.LayoutParams(0, WindowManager.LayoutParams.WRAP_CONTENT, 1));
		perName.setBackgroundResource(R.drawable.gradient2);
		tr_head.addView(perName);
		perName.setTextSize(txtsize);
		perName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		TextView perMobile = new TextView(this);
		perMobile.setPadding(5, 0, 5, 0);
		perMobile.setId(25);
		perMobile.setText("PER.MOBILE");
		perMobile.setTextColor(Color.WHITE);
		perMobile.setLayoutParams(new TableRow.LayoutParams(0, WindowManager.LayoutParams.WRAP_CONTENT, 1));
		perMobile.setBackgroundResource(R.drawable.gradient2);
		perMobile.setTextSize(txtsize);
		perMobile.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tr_head.addView(perMobile);
		
		TextView dob = new TextView(this);
		dob.setPadding(5, 0, 5, 0);
		dob.setId(26);
		dob.setText("D.O.B");
		dob.setTextColor(Color.WHITE);
		dob.setLayoutParams(new TableRow.LayoutParams(0, WindowManager.LayoutParams.WRAP_CONTENT, 1));
		dob.setBackgroundResource(R.drawable.gradient2);
		tr_head.addView(dob);
		dob.setTextSize(txtsize);
		dob.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		TextView address = new TextView(this);
		address.setId(27);
		address.setPadding(5, 0, 5, 0);
		address.setText("ADDRESS");
		address.setTextColor(Color.WHITE);
		address.setLayoutParams(new TableRow.LayoutParams(0, WindowManager.LayoutParams.WRAP_CONTENT, 1));
		address.setBackgroundResource(R.drawable.gradient2);
		address.setTextSize(txtsize);
		address.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tr_head.addView(address);
		layoutContent.addView(tr_head, new TableLayout.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
	}
	
	public void sendSMS(String phno,String name,String premium,String policy,String plan,String due){
		try{
			 // The smsto: URI names the recipient and the sms_body extra fills the message text;
			 // the messaging app that handles the intent does the sending.
			 Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" +phno));
			    sendIntent.putExtra("sms_body","Respected,\n"+name+"\n Your  Premium of : Rs. "+premium+" \n for Policy No.: "+policy+" \nPlan : "+plan+" is due on : "+due+" \nPlease ignore if paid.");
			    startActivity(sendIntent);			
		}catch(Exception e){
			// If no app handles the intent, startActivity throws and this toast is shown instead.
			Toast.makeText(getApplicationContext(), "SMS faild, please try again later!",Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
	}
	
	/** show alert dilog for family member data **/
	public void showAlert(String Code,String head,String mobile,String PerCode,String Name,String PerMobile,String Dob,String Address) {
		// A new Dialog is built on each call, so each tap shows a fresh window with that row's
		// values.
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.familydetails);		
		// A transparent window background leaves only the layout's own drawing visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The eight values go to the even-numbered text views 2 to 16 of the familydetails layout,
		// in parameter order.
		TextView code= (TextView)dialog.findViewById(R.id.textView2);
		TextView fhead= (TextView)dialog.findViewById(R.id.textView4);
		TextView Mobile= (TextView)dialog.findViewById(R.id.textView6);
		TextView perCode= (TextView)dialog.findViewById(R.id.textView8);
		TextView name= (TextView)dialog.findViewById(R.id.textView10);	
		TextView permobile= (TextView)dialog.findViewById(R.id.textView12);	
		TextView dob= (TextView)dialog.findViewById(R.id.textView14);	
		TextView address= (TextView)dialog.findViewById(R.id.textView16);		
		code.setText(Code);
		fhead.setText(head);
		Mobile.setText(mobile);
		perCode.setText(PerCode);
		name.setText(Name);
		permobile.setText(PerMobile);
		dob.setText(Dob);
		address.setText(Address);
		dialog.show();
	}

}
