/*
 * Decides at launch whether the user may enter the app by asking the remote license service about
 * this device. A stored "Licence" flag of 1 adds a 2-second splash delay and lets the user into
 * MainMenu when offline; without the flag, an offline start ends in a dialog that closes the app
 * screen. execute shows a spinner and runs startLogin. Its reply "Trail" or "Licensed" opens
 * MainMenu, with "Licensed" storing the flag as 1. "TrailExpired" shows a closing dialog, and any
 * other reply stores 0 and opens Registration.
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
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import util.WebService;

public class Splash extends Activity {
	
	// Splash screen timer
	public static final int SPLASH_DISPLAY_TIME = 2000; 
	
	Context context;
	SharedPreferences prfs;
	SharedPreferences.Editor edit;
	
	ProgressDialog progressBar; 
	/**
	 * Parameter names paired by index with valueStatusCheck: device id, then product name.
	 */
	String[] KeyStatusCheck={"imeino","productname"};
	
	int progressBarStatus = 0;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		prfs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit=prfs.edit();
		 context = getApplicationContext();
		 
		 // Defaults to 0 when never stored; only a "Licensed" reply writes 1, and any unrecognised
		 // reply writes 0 back.
		 int licence = prfs.getInt("Licence",0);
		 if (licence==1) {
		  
		// The Handler is created on the main thread, so run executes there after the delay and may
		// show dialogs and start activities.
		new Handler().postDelayed(new Runnable(){
		
					public void run() {
						
						Boolean network = WebService.isNetworkAvailable(context);
						if (network) {
							execute();
						} else {
							
							// Offline but previously licensed users go straight to the menu
							// without a server check.
							Intent splashIntent = new Intent(Splash.this,
									MainMenu.class);
							startActivity(splashIntent);
							Splash.this.finish();
							overridePendingTransition(R.anim.fadein,
									R.anim.fadeout);
						}
						
					}
				}, SPLASH_DISPLAY_TIME);

		 }
		 else
		 {
			 
				// Unlicensed launches check at once with no delay; offline, the dialog's OK
				// finishes this screen and the app goes no further.
				Boolean network = WebService.isNetworkAvailable(context);
				if (network) {
					execute();
				} else {
					AlertDialog("Internet Unavailable !Please connect to Internet..");
				}
			
			 }
		
	}
	
	/**
	 * Dialog whose only OK button finishes the splash screen.
	 */
	private void AlertDialog(String Message)
	{
	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Splash.this);
	alertDialogBuilder.setTitle("EXAMPLE \nSOFTWARE");
	alertDialogBuilder.setMessage(Message).setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int id) {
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
	 * The spinner must exist before the task starts, because onPostExecute cancels this
	 * progressBar field.
	 */
	public void execute() {

		progressBar = new ProgressDialog(this);
		progressBar.setCancelable(true);
		progressBar.setMessage(" Please Wait...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.show();
		// reset progress bar status
		progressBarStatus = 0;

		startLogin task = new startLogin();
		task.execute();
	}
	
class startLogin extends AsyncTask<String, Integer, String>{
	@Override
	protected String doInBackground(String... params) {
		
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId().toString();
		
		String valueStatusCheck[]={deviceId,"Mobi_Plus"};
		
		// The reply is compared case-insensitively below, so "licensed" and "LICENSED" match too.
		String result=WebService.invokeHelloWorldWS( "LicenseStatus", KeyStatusCheck,valueStatusCheck);
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		
		super.onPostExecute(result);
		
		progressBar.cancel();
		
		if(result!=null){
			
			// A trial reply opens the menu but leaves the stored flag as it was.
			if (result.equalsIgnoreCase("Trail")) {
		// Create an Intent that will start the Menu-Activity.
				Intent splashIntent = new Intent(Splash.this,MainMenu.class);
				startActivity(splashIntent);
				Splash.this.finish();
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			} else if (result.equalsIgnoreCase("Licensed")) {
				
				// commit writes the flag synchronously, so the next launch takes the delayed path.
				edit.putInt("Licence", 1);
				edit.commit();
				
				// Create an Intent that will start the Menu-Activity.
				Intent splashIntent = new Intent(Splash.this, MainMenu.class);
				startActivity(splashIntent);
				Splash.this.finish();
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			} else if (result.equalsIgnoreCase("TrailExpired")) {
				AlertDialog("Your Trial Licence is Expired...Please Contact with your Dealer..");
			} else {
				// Error text and any other unknown reply also land here, reset the flag and are
				// shown as a toast on the way to Registration.
				edit.putInt("Licence", 0);
				edit.commit();
				Intent splashIntent = new Intent(Splash.this, Registration.class);
				startActivity(splashIntent);
				Splash.this.finish();
				Toast.makeText(getApplicationContext(), result, 3000).show();
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			}
			
		
		}
		}
}
}
