/*
 * Checks that a policy number was typed, then hands a prefilled SMS to whichever app handles smsto
 * links; the user still sends it from there.
 */
package com.selnonor.pt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

/**
 * "Ask Lic" tile: LIC's SMS enquiry. The message "ASKLIC <policy no> <enquiry>" goes to 56767877
 * through the messaging app.
 */
public class AskLic extends Activity implements View.OnClickListener {
	public static final String ASKLIC_NUMBER = "56767877";
	EditText policyNo;
	Spinner enquiry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This must run before setContentView below, because Android fixes the window's features
		// once content is set and throws if this is called later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.asklic);
		policyNo = (EditText) findViewById(R.id.policy_etxt);
		enquiry = (Spinner) findViewById(R.id.enquiry_spinner);
		findViewById(R.id.send_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String policy = policyNo.getText().toString().trim();
		// The text is trimmed first, so input of only spaces is refused as well, and no intent is
		// started.
		if (policy.length() == 0) {
			Toast.makeText(getApplicationContext(), "Please Enter Policy Number", Toast.LENGTH_LONG).show();
			return;
		}
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + ASKLIC_NUMBER));
		// Messaging apps read the sms_body extra as the draft text. For example, " 123 " typed
		// becomes "ASKLIC 123 " followed by the spinner item's toString.
		sendIntent.putExtra("sms_body", "ASKLIC " + policy + " " + enquiry.getSelectedItem());
		startActivity(sendIntent);
	}
}
