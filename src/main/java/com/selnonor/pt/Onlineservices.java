/*
 * Lists ten online policy services in a full-screen grid under a banner ad; prepareList fills
 * parallel label and icon lists for GridAdapter. Tapping a tile passes its grid position as the
 * "pos" extra to WebViewwOnline, which has to map it to a page, except the last tile, which closes
 * this screen. With no network a toast is shown and nothing starts.
 */
package com.selnonor.pt;

import adapter.GridAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import mobileagent.BaseClass;
import mobileagent.Database;

import util.Utility;

public class Onlineservices extends Activity {
	Context context;
	Database db;
	BaseClass base = new BaseClass();
	Boolean updated = false;
	Boolean fileFound = false;
	ProgressDialog progressBar;
	int progressBarStatus = 0;
	private GridView gridView;
	GridAdapter mAdapter;
	ListView list;
	private ArrayList<String> listMenu;
	private ArrayList<Integer> listIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.onlineservices);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("").build();
		adView.loadAd(adRequest);
		
		// Must come before the adapter is created, since GridAdapter receives these lists.
		prepareList();
		// The application context is kept for the click listener's network check.
		context = this.getApplicationContext();
		gridView = (GridView) findViewById(R.id.gridView1);

		mAdapter = new GridAdapter(Onlineservices.this, listMenu,listIcon);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					final int pos, long arg3) {
				// the last entry is "Back"
				if (pos == 9) {
					finish();
				} else {
					// Checked per tap, so it reflects the connection at the moment of the click;
					// for example tapping "Bonus" sends pos 8.
					if (Utility.isNetworkAvailable(context)) {
						Intent in=new Intent(Onlineservices.this,WebViewwOnline.class);
						in.putExtra("pos", pos);
						startActivity(in);

					} else {
						Toast.makeText(
								getApplicationContext(),
								"Internet Unavailable!Please connect to Internet..s",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * Ten labels and ten icons at matching indexes; "Back" must stay at index 9 for the click
	 * check to close the screen.
	 */
	public void prepareList() {
		listMenu = new ArrayList<String>();
		listMenu.add("Policy Status");
		listMenu.add("Loan");
		listMenu.add("Surrender");
		listMenu.add("Revival Quotation");
		listMenu.add("Premium Statement");
		listMenu.add("Branch Details");
		listMenu.add("Doctor List");
		listMenu.add("Bank Details");
		listMenu.add("Bonus");
		listMenu.add("Back");

		listIcon = new ArrayList<Integer>();
		listIcon.add(R.drawable.policy_status);
		listIcon.add(R.drawable.loan50x50);
		listIcon.add(R.drawable.surrender50x50);
		listIcon.add(R.drawable.revival);
		listIcon.add(R.drawable.premium_statement);
		listIcon.add(R.drawable.branch_details);
		listIcon.add(R.drawable.doctor_list);
		listIcon.add(R.drawable.bank_details);
		listIcon.add(R.drawable.bonus50x50);
		listIcon.add(R.drawable.back);

	}
}
