/*
 * Shows a full-screen grid of ten login and service shortcuts under a banner ad, and opens the
 * chosen one in the WebVieww screen. onCreate fills two parallel lists through prepareList, hands
 * them to GridAdapter, and the click listener forwards only the tapped grid position, so the
 * receiving screen has to map that index to its page. A tap with no network shows a toast instead
 * of starting anything.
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
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import mobileagent.BaseClass;
import mobileagent.Database;

import util.Utility;

public class MainActivity extends Activity {
	Context context;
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
		 // requestWindowFeature has to run before setContentView, since Android rejects window
		 // feature requests once content has been added.
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.onlineservices);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("").build();
		adView.loadAd(adRequest);

		// Must run before the adapter is built below, which reads listMenu and listIcon.
		prepareList();
		context = this.getApplicationContext();
		gridView = (GridView) findViewById(R.id.gridView1);

		mAdapter = new GridAdapter(MainActivity.this, listMenu,listIcon);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					final int pos, long arg3) {

				// Checked on each tap rather than once, so a connection lost after the screen
				// opened is still caught.
				if(Utility.isNetworkAvailable(context)){
					Intent in=new Intent(MainActivity.this,WebVieww.class);
					// The raw position is the only payload, so reordering prepareList changes
					// which page each tile opens; for example tapping "Payment" sends 4.
					in.putExtra("pos", pos);
					startActivity(in);
				}
				else
				{
					Toast.makeText(
							getApplicationContext(),
							"Internet Unavailable!Please connect to Internet..s",
							Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * listMenu and listIcon are parallel: entry i of each describes tile i, so both hold ten items
	 * and must be edited together.
	 */
	public void prepareList() {
		listMenu = new ArrayList<String>();
		listMenu.add("Agent Login");
		listMenu.add("Portal Login");
		listMenu.add("NAV");
		listMenu.add("Customer Login");
		listMenu.add("Payment");
		listMenu.add("Transaction Status");
		listMenu.add("Compare Premium");
		listMenu.add("IRDA");
		listMenu.add("Motivation");
		listMenu.add("Pan Card");

		listIcon = new ArrayList<Integer>();
		listIcon.add(R.drawable.agentlogin);
		listIcon.add(R.drawable.portallogin);
		listIcon.add(R.drawable.nav);
		listIcon.add(R.drawable.customerlogin);
		listIcon.add(R.drawable.payment);
		listIcon.add(R.drawable.transaction);
		listIcon.add(R.drawable.newuser);
		listIcon.add(R.drawable.irda);
		listIcon.add(R.drawable.motiivation);
		listIcon.add(R.drawable.pan);
	}
}
