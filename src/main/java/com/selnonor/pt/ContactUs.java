/*
 * Shows a full-screen page with no title bar and fills three text views from CompanyInfo's static
 * fields.
 */
package com.selnonor.pt;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import mobileagent.CompanyInfo;

/**
 * "Contact Us" tile: the company, the app's name and the support mail address.
 */
public class ContactUs extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to come before setContentView, because Android refuses window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactus);
		((TextView) findViewById(R.id.company_txtv)).setText(CompanyInfo.companyName);
		((TextView) findViewById(R.id.app_txtv)).setText(CompanyInfo.aapName);
		((TextView) findViewById(R.id.mail_txtv)).setText(CompanyInfo.mail_id);
	}
}
