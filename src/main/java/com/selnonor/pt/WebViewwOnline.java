/*
 * Shows one web page inside the app, picked by the "pos" intent extra, which indexes the parallel
 * url and titles arrays of nine entries. onCreate builds a full-screen WebView with JavaScript and
 * a back button that finishes the screen. The page is loaded only when a network is connected, and
 * a progress dialog is handed to AppWebViewClients. That client keeps navigation in the view,
 * closes the dialog on page finish and replaces failed pages with fixed error HTML.
 */
package com.selnonor.pt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

public class WebViewwOnline extends Activity  {
	private static final String TAG = "Main";
	private ProgressDialog progressBar;
    WebView webview;
    private AlertDialog.Builder builder;
    private boolean isBackPressed;
	int pos=0;
    String Url,Title="";
    
    /**
     * url[i] is the page for titles[i]; pos must lie in 0..8, e.g. pos 4 opens the "Premium
     * Statement" entry, and a larger value throws ArrayIndexOutOfBoundsException in onCreate.
     */
    String[] url= {"http://portal.example/koiiujuyhPolicyStatuswazeex.aspx","http://portal.example/Surrender.aspx","http://portal.example/Surrender.aspx ","http://portal.example/Revival.aspx","http://portal.example/gfyunjbkPremiumStatement123456.aspx","http://portal.example/qwertyuBranchDetailqwert.aspx ","http://portal.example/CopDoctorDetailqwert.aspx ","http://portal.example/usjsudnsdsiskBankDetails.aspx","http://portal.example/bonus.aspx"};
    
    String[] titles={"Policy Status","Loan","Surrender","Revival Quotation","Premium Statement","Branch Details","Doctor List","Bank Details","Bonus"};
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to index 0 when no "pos" extra is supplied.
		pos = getIntent().getIntExtra("pos", 0);
		Url = url[pos];
		Title = titles[pos];
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 // Must run before setContentView, as Android rejects feature requests once content
		 // exists.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
WebView wb = (WebView) findViewById(R.id.webView1);
Button back=(Button)findViewById(R.id.button1);
webview=wb;
WebSettings settings = webview.getSettings();
settings.setJavaScriptEnabled(true);
webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
back.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		finish();
	}
});
final AlertDialog alerDialog = new AlertDialog.Builder(this).create();
if (isNetworkAvailable()) {
// Created already showing, and the same dialog is closed by the client's onPageFinished.
progressBar = ProgressDialog.show(this, "", "Loading Content Please wait...");
webview.setWebViewClient(new AppWebViewClients(progressBar));
webview.getSettings().setJavaScriptEnabled(true);
webview.loadUrl(Url);
} else {
// Without a connection the page is never loaded and no progress dialog exists.
Toast.makeText(getApplicationContext(), "Internet Unavailable! Please Activate Internet",Toast.LENGTH_LONG).show();
}
}
private boolean isNetworkAvailable() {
ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
// Both an active network and a connected state are required for true.
return activeNetworkInfo != null && activeNetworkInfo.isConnected();
}
/**
 * Sets isBackPressed while the message is open; only the Ok button clears it again.
 */
private void openAlertDialog(String Message) {
isBackPressed = true;
builder = new AlertDialog.Builder(this);
builder.setIcon(R.drawable.ic_launcher);
builder.setMessage(Message)
.setCancelable(false)
.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int id) {
System.gc(); // calls garbage collector
isBackPressed = false;
dialog.cancel();
}
});
AlertDialog alert = builder.create();
alert.setTitle(getResources().getString(R.string.app_name));
alert.show();
} 
public class AppWebViewClients extends WebViewClient {
private ProgressDialog progressBar;
public AppWebViewClients(ProgressDialog progressBar) {
this.progressBar = progressBar;
progressBar.show();
}
@Override
public boolean shouldOverrideUrlLoading(WebView view, String url) {
// Returning true after loading the URL here keeps every link inside this WebView.
view.loadUrl(url);
return true;
}
@Override
public void onPageFinished(WebView view, String url) {
super.onPageFinished(view, url);
// Called for each finished page, so the dialog is dismissed once the first page completes.
progressBar.dismiss();
}
@Override
public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
{
// Goes back when history exists, then shows a toast and replaces the content with a fixed HTML
// error message.
if (view.canGoBack())
{
view.goBack();
}
Toast toast = Toast.makeText(getBaseContext(),"Unable to Load Data....Server Error",
Toast.LENGTH_SHORT);
toast.show();
view.loadDataWithBaseURL(null,"<html>Unable to Load Data!....Server Error or Internet Unavailable..</html>","text/html","utf-8",null);
}
}
}
