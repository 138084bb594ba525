/*
 * Runs the app's main menu: on creation it loads a banner ad, shows a terms dialog that must be
 * agreed to or the screen closes, and builds a nine-tile grid whose click listener branches on the
 * tile position. Most tiles start another screen with a fade transition. "Udate Data" shows a
 * spinner and starts a background task that reads four text files from the import folder on
 * external storage into the database, then reports one of three outcomes through the shared
 * fileFound and updated flags. "Reports" opens only when those four files are present, and Back
 * and Exit both go through a confirmation dialog.
 */
package com.selnonor.pt;

import adapter.GridAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import mobileagent.BaseClass;
import mobileagent.CompanyInfo;
import mobileagent.Database;
import mobileagent.MobileAgentHome;

import melsavik.MixingHome;

public class MainMenu extends Activity {
	Database db;
	BaseClass base = new BaseClass();
	Boolean updated = false;
	Boolean fileFound = false;
	ProgressDialog progressBar;
	int progressBarStatus = 0;
	private GridView gridView;
	GridAdapter mAdapter;
	private ArrayList<String> listMenu;
	private ArrayList<Integer> listIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.mainmenu);

			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("").build();
			adView.loadAd(adRequest);
		// Shown on every onCreate, so the terms dialog reappears whenever the activity is created
		// again.
		showTermConditionDlg();
		prepareList();
		gridView = (GridView) findViewById(R.id.gridView1);

		mAdapter = new GridAdapter(MainMenu.this,listMenu,listIcon);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The branches follow the order of prepareList: position 4 is "Udate Data", 5
				// "Reports", 6 "Free Online Services", 7 "Contact Us" and 8 "Exit"; any position
				// outside 0 to 8 does nothing.
				if (position == 0) {
					Intent in = new Intent(MainMenu.this, MainActivity.class);
					startActivity(in);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				} 
				else if (position ==1) {
					Intent in = new Intent(MainMenu.this, AskLic.class);
					startActivity(in);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				else if (position ==2) {
					Intent in = new Intent(MainMenu.this, MixingHome.class);
					startActivity(in);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				else if (position ==3) {
					// "Combo Plans" opens no screen and only shows a toast.
					Toast.makeText(
							getApplicationContext(),
							"Comming Soon.....",
							Toast.LENGTH_LONG).show();
				}
				else if (position == 4) {
					execute();
				}
				
				else if (position == 5) {
					// FileExists also creates the import folder when it is missing, so this check
					// has that side effect even when it returns false.
					if (FileExists()) {
						Intent in = new Intent(MainMenu.this,
								MobileAgentHome.class);
						startActivity(in);
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					} else {
						Toast.makeText(
								getApplicationContext(),
								"Please Insert Client.txt,Policy.txt,Sb.txt,Family.txt File in Northwind_Data folder",
								Toast.LENGTH_LONG).show();
					}
				} 
				else if (position == 6) {
					Intent in = new Intent(MainMenu.this, Onlineservices.class);
					startActivity(in);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				else if (position == 7) {
					Intent in = new Intent(MainMenu.this, ContactUs.class);
					startActivity(in);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
				 else if (position ==8) {
					openQuitDialog();
				}
			}
		});
	}

	/**
	 * Nine labels and nine icons, where index i of each makes tile i; both lists must stay in step
	 * with the position branches in onCreate.
	 */
	public void prepareList() {
		listMenu = new ArrayList<String>();
		listMenu.add("Lic Login");
		listMenu.add("Ask Lic");
		listMenu.add("Dream Mix");
		listMenu.add("Combo Plans");
		listMenu.add("Udate Data");
		listMenu.add("Reports");
		listMenu.add("Free Online Services");
		listMenu.add("Contact Us");
		listMenu.add("Exit");
		
		listIcon = new ArrayList<Integer>();
		listIcon.add(R.drawable.lic_login);
		listIcon.add(R.drawable.onlineservices);
		listIcon.add(R.drawable.dreammix);
		listIcon.add(R.drawable.comboplan);
		listIcon.add(R.drawable.update);
		listIcon.add(R.drawable.report);
		listIcon.add(R.drawable.sms);
		listIcon.add(R.drawable.contact);
		listIcon.add(R.drawable.exit);
		
	}

	/**
	 * Uses the db set by dataFromSdcard, so it may only run after that assignment; it removes
	 * every stored record and is reached only once all four files have been read.
	 */
	public void clearData() {
		db.open();
		db.deleteAllRecords();
		db.close();
	}

	/**
	 * Returns true only when client.txt, family.txt, policy.txt and sbdue.txt all exist in the
	 * import folder on external storage; a single missing file gives false.
	 */
	public boolean FileExists() {
		boolean result = false;
		File localFile = new File(Environment.getExternalStorageDirectory(),
				CompanyInfo.import_folder);
		// mkdirs creates the folder and any missing parents, so there is a place to copy the files
		// into even when the check fails.
		if (!localFile.exists()) {
			localFile.mkdirs();
		}
		String clientname = "client.txt";
		String familyname = "family.txt";
		String policyname = "policy.txt";
		String sbdue = "sbdue.txt";

		File client = new File(localFile, clientname);
		File family = new File(localFile, familyname);
		File policy = new File(localFile, policyname);
		File sb = new File(localFile, sbdue);

		if (client.exists() && family.exists() && policy.exists()
				&& sb.exists()) {

			result = true;
		}
		return result;
	}

	/**
	 * Runs on the task's worker thread. The records are replaced only once all four files are
	 * read, so missing or unreadable files leave the stored data as it was.
	 */
	public void dataFromSdcard() {
		// A new Database is made on every run and stored in the field that clearData reads.
		db = new Database(getApplicationContext());
		File localFile = new File(Environment.getExternalStorageDirectory(),
				CompanyInfo.import_folder);
		if (!localFile.exists()) {
			localFile.mkdirs();
		}
		String clientname = "client.txt";
		String familyname = "family.txt";
		String policyname = "policy.txt";
		String sbdue = "sbdue.txt";

		File client = new File(localFile, clientname);
		File family = new File(localFile, familyname);
		File policy = new File(localFile, policyname);
		File sb = new File(localFile, sbdue);

		if (client.exists() && family.exists() && policy.exists()
				&& sb.exists()) {
			// Set as soon as the files are found and before reading, so a later read failure is
			// reported as an update error rather than as missing files.
			fileFound = true;
			try {
				// All four files are read before the old records are cleared, so a read exception
				// stops before anything is deleted or written.
				String[][] clientdata = base.getArrayFromSdCard(client);
				String[][] familydata = base.getArrayFromSdCard(family);
				String[][] policydata = base.getArrayFromSdCard(policy);
				String[][] sbdata = base.getArrayFromSdCard(sb);

				clearData();
				base.insetClientDataIntoDB("tbl_client", clientdata,
						db);
				base.insetFamilyDataIntoDB("tbl_family", familydata,
						db);
				base.insetPolicyDataIntoDB("tbl_policy", policydata,
						db);
				base.insetsbDueDataIntoDB("tbl_sb", sbdata, db);
				// Reached only when every read and insert returns without throwing; an IOException
				// skips it and leaves updated false.
				updated = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows a modal spinner and starts the import on a worker thread; the dialog is closed in
	 * onPostExecute.
	 */
	public void execute() {
		progressBar = new ProgressDialog(this);
		// Not cancelable, so the user cannot dismiss the dialog while the task is still writing to
		// the database.
		progressBar.setCancelable(false);
		progressBar.setMessage("Checking Database ! Please Wait...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.show();
		progressBarStatus = 0;
		// Both flags are cleared before each run, so results from an earlier tap cannot leak into
		// this run's message.
		fileFound = updated = false;
		TaskForDataInsertion task = new TaskForDataInsertion();
		task.execute();

	}

	/**
	 * doInBackground runs dataFromSdcard off the UI thread and returns an empty string that is not
	 * used; onPostExecute then runs on the UI thread and reads the flags it set.
	 */
	private class TaskForDataInsertion extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... str) {
			dataFromSdcard();
			return "";
		}

		protected void onPostExecute(String str) {
			progressBar.cancel();
			// fileFound false means the files were absent, fileFound true with updated false means
			// reading or inserting threw an IOException, and both true means the data was
			// replaced.
			if (!fileFound)
				Toast.makeText(
						getApplicationContext(),
						"Please Insert Client.txt,Policy.txt,Sb.txt,Family.txt File in Northwind_Data folder",
						Toast.LENGTH_LONG).show();
			else if (!updated)
				Toast.makeText(getApplicationContext(),
						"Some Error Occured While Updating Data", Toast.LENGTH_LONG).show();
			else
				Toast.makeText(getApplicationContext(),
						"Data Updated SucessFully...", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling is not called, so the activity closes only if the user picks
		// Yes.
		showExitConfirmation("Do you Really Want to exit...");
		
	}

    /**
     * Builds a non-cancelable Yes/No dialog for the Exit tile; Yes finishes this activity and No
     * just closes the dialog.
     */
    private void openQuitDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.exit);
        builder.setMessage("Are you sure you want to exit?")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                  MainMenu.this.finish();
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
		
				AlertDialog alert=builder.create();
				// The title is set on the created dialog, taken from the app name resource.
				alert.setTitle(getResources().getString(R.string.app_name));
	            alert.show();
	}

    /**
     * Because the dialog is not cancelable, the user has to press Agree to keep using the menu or
     * Reject to finish the activity.
     */
    private void showTermConditionDlg() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("NORTHWIND \nSOLUTIONS");
		alertDialogBuilder
				.setMessage(
						"THE SOFTWARE IS PROVIDED 'AS IS'.\n"
							+ "NORTHWIND SOLUTIONS AND ITS AFFILIATES DO NOT WARRANT THAT: \n"
							+ "a) YOUR USE OF THE SOFTWARE WILL BE UNINTERRUPTED OR ERROR-FREE, \n"
							+ "b) THE SOFTWARE WILL MEET YOUR REQUIREMENTS,OR\n"
							+ "c) THE SOFTWARE WILL OPERATE WITH THE HARDWARE OR SOFTWARE CONFIGURATION YOU CHOOSE. "
							+"NO REFUNDS ON THE PURCHASE OF THIS SOFTWARE SHALL BE ENTERTAINED UNDER ANY CIRCUMSTANCES. "
							+ "THE USE OF THIS APPLICATION IS ALSO SUBJECT TO YOUR ACCEPTANCE OF TERMS.")

				.setCancelable(false)
				.setPositiveButton("Agree",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

							}
						})
				.setNegativeButton("Reject",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								MainMenu.this.finish();

							}
						});
		TextView myView = new TextView(getApplicationContext());
		myView.setText("   NORTHWIND \n   SOLUTIONS");
		myView.setTextSize(30);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setIcon(R.drawable.ic_launcher);
		// The custom TextView title takes the place of the title set on the builder, so the
		// builder's setTitle text is not what shows.
		alertDialog.setCustomTitle(myView);
		alertDialog.show();
	}

	/**
	 * Same layout as the terms dialog but with the given message; Yes finishes this activity and
	 * No closes only the dialog.
	 */
	private void showExitConfirmation(String Message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("NORTHWIND \nSOLUTIONS");
		alertDialogBuilder
				.setMessage(Message)
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								MainMenu.this.finish();

							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

							}
						});
		TextView myView = new TextView(getApplicationContext());
		myView.setText("   NORTHWIND \n   SOLUTIONS");
		myView.setTextSize(30);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setCustomTitle(myView);
		alertDialog.show();
	}

}
