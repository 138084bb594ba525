/*
 * Registers a new user with a remote service from a five-field form and then routes the user on
 * the reply. A click on the register button checks the fields and calls execute, which shows a
 * spinner and starts startRegistration. That task sends the form values, the device id and fixed
 * product values off the UI thread. Its reply picks a dialog: the success dialog opens MainMenu,
 * and the other dialog only closes this screen. KeyRegister and the value array built in the task
 * must stay aligned by index.
 */
package com.selnonor.pt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import util.WebService;

public class Registration extends Activity  implements View.OnClickListener{
	SharedPreferences prfs;
	SharedPreferences.Editor edit;
	EditText Name,Address,MobileNo,Branch,DealerNo;
	Button register;
	ProgressDialog progressBar; 
	/**
	 * Parameter names sent with UserRegistration; entry i is paired with entry i of valueRegister
	 * in doInBackground, so both arrays must keep the same order and length (nine each), e.g.
	 * index 4 "imeino" carries the device id.
	 */
	String[] KeyRegister={"customer_name","address","branch","dealerno","imeino","mobileno","productname","compname","custom_msg"};
	
	Boolean updated=false;
	Boolean fileFound=false;
	int progressBarStatus = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 // Android requires window features to be requested before setContentView adds content, so
		 // this call must stay above the layout line.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration);
		prfs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit=prfs.edit();
		
		Name=(EditText)findViewById(R.id.editText1);
		Address=(EditText)findViewById(R.id.editText2);
		MobileNo=(EditText)findViewById(R.id.editText3);
		Branch=(EditText)findViewById(R.id.editText4);
		DealerNo=(EditText)findViewById(R.id.editText5);
		register=(Button)findViewById(R.id.button1);
		register.setOnClickListener(this);
	}
	/**
	 * Builds and shows the spinner before the task starts, because onPostExecute cancels this same
	 * progressBar field; being cancelable, the user can dismiss it with Back while the request
	 * keeps running.
	 */
	public void execute(){
		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(true);
		progressBar.setMessage(" Please Wait...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.show();
		//reset progress bar status 
		progressBarStatus = 0;
		
		startRegistration task=new startRegistration();
		task.execute();
		}
	@Override
	public void onClick(android.view.View v) {
		// All five fields must be non-empty, and then mobile and dealer numbers must be exactly 10
		// characters each, e.g. a mobile entry "98765" passes the first check but fails the second
		// and shows the toast instead of starting the request.
		if(Name.getText().length()>0 && Address.getText().length()>0 && MobileNo.getText().length()>0 && Branch.getText().length()>0 && DealerNo.getText().length()>0){
					if(MobileNo.getText().length()==10 && DealerNo.getText().length()==10)
					{
						execute();
					}
					else  {
					Toast.makeText(getApplicationContext(), "Please Enter Valid Mobile Number and Dealer Number",Toast.LENGTH_LONG).show();
				}
	}else{
		Toast.makeText(getApplicationContext(), "Please Enter Values in above fields",Toast.LENGTH_LONG).show();
		}
}
	
	/**
	 * Success dialog: not cancelable and only has OK, which opens MainMenu and finishes
	 * Registration so Back does not return to the form.
	 */
	private void AlertDialog(String Message)
	{
	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Registration.this);
	alertDialogBuilder.setTitle("EXAMPLE \nSOFTWARE");
	alertDialogBuilder.setMessage(Message).setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int id) {
	dialog.cancel();
	Intent in=new Intent(Registration.this,MainMenu.class);
	startActivity(in);
	Registration.this.finish();
	}
	});
	
	TextView myView = new TextView(getApplicationContext());
	myView.setText("   EXAMPLE \n   SOFTWARE");
	myView.setTextSize(30);
	AlertDialog alertDialog = alertDialogBuilder.create();
	alertDialog.setIcon(R.drawable.ic_launcher);
	// The custom title view takes the place of the plain title set on the builder.
	alertDialog.setCustomTitle(myView);
	alertDialog.show();
	}
	
	
	/**
	 * Failure dialog: both OK and Exit just cancel and finish this screen, so the user leaves
	 * registration without reaching MainMenu.
	 */
	private void AlertDialog1(String Message)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Registration.this);
		alertDialogBuilder.setTitle("EXAMPLE \nSOFTWARE");
		alertDialogBuilder.setMessage(Message).setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		 finish();
		
		}
		}).setCancelable(false).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog,int id) {
			    dialog.cancel();
			   
			   finish();
			   }
		});
		
		TextView myView = new TextView(getApplicationContext());
		myView.setText("   EXAMPLE \n   SOFTWARE");
		myView.setTextSize(30);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setCustomTitle(myView);
		alertDialog.show();
	}
	
	/**
	 * doInBackground runs off the UI thread and onPostExecute runs on it, so only the latter
	 * touches dialogs.
	 */
	class startRegistration extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The device id is sent as the "imeino" value, position 4 in KeyRegister.
			String deviceId = telephonyManager.getDeviceId().toString();
			
			// Order here must match KeyRegister: name, address, branch, dealer number, device id,
			// mobile, product, company, message.
			String [] valueRegister={Name.getText().toString(),Address.getText().toString(),Branch.getText().toString(),DealerNo.getText().toString(),deviceId,MobileNo.getText().toString(),"Mobi_Plus","Example","New User Registration"};
			String result = WebService.invokeHelloWorldWS("UserRegistration",KeyRegister,valueRegister);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			
			// The spinner is closed first so it never sits over the result dialog.
			progressBar.cancel();
			
			// With a null reply no dialog is shown and the user stays on the form.
			if(result!=null){
				
				// Success is recognised only by this exact prefix, including the double space; the
				// whole reply, with its id, is shown to the user.
				if (result.startsWith("you have successfully registered  with id no :")) {

					AlertDialog(result);

				}
				else if (result.contains("Violation of PRIMARY KEY constraint")) {
					
					
					AlertDialog1("Yor are already registered, please contact your dealer.");
					
					
				}
				else if(result.contains("Server was unable to process request.")){
					
					AlertDialog1("Server was unable to process request.");
				}
				else {
					// Any other reply is shown to the user unchanged.
					AlertDialog1(result);

				}
				
				
			
			}
			}
	}	
}
