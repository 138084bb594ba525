/*
 * Robolectric tests that drive the start, registration and menu screens through clicks and check
 * what each one starts, toasts or shows in a dialog. A LicenceServer runs for the whole class on
 * the port from the licence.service.url system property. Before each test, the phone-state
 * permission is granted and a device id is set. waitFor handles background work by idling the main
 * looper until a condition holds. tapTile and click idle the looper once, so posted work has run
 * before the asserts.
 */
package com.selnonor.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.function.BooleanSupplier;

import licenceservice.LicenceServer;
import melsavik.MixingHome;
import mobileagent.CompanyInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, registration and the menu screens, run as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {
	private static LicenceServer server;

	@BeforeClass
	public static void startLicenceStandIn() throws Exception {
		// The URL is parsed only for its port; getPort gives -1 when the URL names none.
		server = new LicenceServer(new URL(System.getProperty("licence.service.url")).getPort())
				.start();
	}

	@AfterClass
	public static void stopLicenceStandIn() {
		// The server is stopped once, after every test in the class has run.
		server.stop();
	}

	@Before
	public void phone() {
		Application app = RuntimeEnvironment.getApplication();
		// This runs before each test because Robolectric resets application and shadow state
		// between tests.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("356938035643809");
	}

	/** Idles the main looper until done, for work that an AsyncTask finishes. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The deadline is 15 seconds of wall time. Sleeping 20 ms between idles lets background
		// threads progress, and on timeout the final assert fails with "timed out" instead of
		// hanging.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Intent tapTile(Activity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		// The row view is built straight from the adapter and passed in, so the click reaches the
		// item listener without any layout pass. The position is also passed as the id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity consumes the intent and returns null when the tap started
		// nothing, which the no-network checks rely on.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void noNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes connectivity checks report no connection for the rest of the
		// test.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** The launcher's start: README runs this one to show what a new user sees. */
	@Test
	public void startFromLauncher() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// The next screen is awaited because Splash starts it only after the licence check has
		// finished in the background.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("Splash asked " + server.url() + "; next screen: "
				+ next.getComponent().getShortClassName() + "; toast: "
				+ ShadowToast.getTextOfLatestToast());
		assertEquals(Registration.class.getName(), next.getComponent().getClassName());
		// The toast must equal LicenceServer.NOT_LICENSED, so the server does not license the
		// device id set in phone().
		assertEquals(LicenceServer.NOT_LICENSED, ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startWithoutNetworkAsksForInternet() {
		noNetwork();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With no network, the dialog already appears during setup, so no waiting is needed. Its
		// positive button then finishes Splash.
		assertEquals("Internet Unavailable !Please connect to Internet..",
				shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void registrationChecksFieldsThenShowsTheRefusal() throws Exception {
		Registration reg = Robolectric.buildActivity(Registration.class).setup().get();
		// Field index 3 is left blank first to trip the empty-field check. The dealer number is
		// then one digit short to trip the number check, and only the third press reaches the
		// server.
		int[] ids = { R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText5 };
		String[] values = { "Asha", "12 Park Road", "9876543210", "Pune", "9123456780" };
		for (int i = 0; i < ids.length; i++) {
			((EditText) reg.findViewById(ids[i])).setText(i == 3 ? "" : values[i]);
		}
		reg.findViewById(R.id.button1).performClick();
		assertEquals("Please Enter Values in above fields", ShadowToast.getTextOfLatestToast());

		((EditText) reg.findViewById(R.id.editText4)).setText(values[3]);
		((EditText) reg.findViewById(R.id.editText5)).setText("912345678");
		reg.findViewById(R.id.button1).performClick();
		assertEquals("Please Enter Valid Mobile Number and Dealer Number",
				ShadowToast.getTextOfLatestToast());

		((EditText) reg.findViewById(R.id.editText5)).setText(values[4]);
		reg.findViewById(R.id.button1).performClick();
		// The reply is shown once the latest dialog is no longer the progress dialog.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(LicenceServer.NOT_REGISTERED, shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(reg.isFinishing());
		// The refusal ends registration without starting another screen.
		assertEquals(null, shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void mainMenuTermsTilesAndExit() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// The first dialog on the menu is the terms prompt. Accepting keeps the menu open, while
		// rejectingTheTermsClosesTheMenu covers the negative button.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(menu.isFinishing());

		GridView grid = (GridView) menu.findViewById(R.id.gridView1);
		// Tile 2 is built straight from the adapter to check its title and that its icon was
		// created from the dreammix drawable.
		android.view.View tile = grid.getAdapter().getView(2, null, grid);
		assertEquals("Dream Mix", ((TextView) tile.findViewById(R.id.grid_text)).getText());
		assertEquals(R.drawable.dreammix,
				shadowOf(((ImageView) tile.findViewById(R.id.grid_image)).getDrawable())
						.getCreatedFromResId());

		// Null entries are positions 3 to 5, which are not checked by class; position 3 is tapped
		// below for its toast.
		Class<?>[] opened = { MainActivity.class, AskLic.class, MixingHome.class, null, null, null,
				Onlineservices.class, ContactUs.class };
		for (int pos = 0; pos < opened.length; pos++) {
			if (opened[pos] != null) {
				assertEquals(opened[pos].getName(), tapTile(menu, pos).getComponent().getClassName());
			}
		}
		tapTile(menu, 3);
		assertEquals("Comming Soon.....", ShadowToast.getTextOfLatestToast());

		// Tile 8 asks to exit and No keeps the menu. Back then raises a second, differently worded
		// prompt, and its Yes finishes the menu.
		tapTile(menu, 8);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(quit).getMessage().toString());
		click(quit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you Really Want to exit...", shadowOf(back).getMessage().toString());
		click(back, DialogInterface.BUTTON_POSITIVE);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void rejectingTheTermsClosesTheMenu() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void licLoginTileLoadsItsPage() {
		MainActivity grid = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent open = tapTile(grid, 2);
		assertEquals(WebVieww.class.getName(), open.getComponent().getClassName());
		WebVieww page = Robolectric.buildActivity(WebVieww.class, open).setup().get();
		// The expected string keeps its trailing space, because the comparison is exact.
		assertEquals("http://portal.example/NAV.aspx ",
				shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
		page.findViewById(R.id.button1).performClick();
		assertTrue(page.isFinishing());

		noNetwork();
		// Without a network, the tile starts nothing and only shows a toast.
		assertEquals(null, tapTile(grid, 0));
		assertEquals("Internet Unavailable!Please connect to Internet..s",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onlineServicesTileLoadsItsPageAndBackCloses() {
		Onlineservices grid = Robolectric.buildActivity(Onlineservices.class).setup().get();
		Intent open = tapTile(grid, 8);
		assertEquals(WebViewwOnline.class.getName(), open.getComponent().getClassName());
		WebViewwOnline page = Robolectric.buildActivity(WebViewwOnline.class, open).setup().get();
		assertEquals("http://portal.example/bonus.aspx",
				shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

		noNetwork();
		assertEquals(null, tapTile(grid, 1));
		assertEquals("Internet Unavailable!Please connect to Internet..s",
				ShadowToast.getTextOfLatestToast());
		// Tile 9 finishes the services grid instead of starting a page.
		tapTile(grid, 9);
		assertTrue(grid.isFinishing());
	}

	@Test
	public void askLicSendsTheEnquirySms() {
		AskLic ask = Robolectric.buildActivity(AskLic.class).setup().get();
		// With the policy field empty, Send only shows a toast and starts nothing.
		ask.findViewById(R.id.send_btn).performClick();
		assertEquals("Please Enter Policy Number", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(ask).getNextStartedActivity());

		((EditText) ask.findViewById(R.id.policy_etxt)).setText("123456789");
		((Spinner) ask.findViewById(R.id.enquiry_spinner)).setSelection(1);
		// Spinner item 1 is REVIVAL, which becomes the last word of the message body.
		ask.findViewById(R.id.send_btn).performClick();
		Intent sms = shadowOf(ask).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:56767877", sms.getDataString());
		assertEquals("ASKLIC 123456789 REVIVAL", sms.getStringExtra("sms_body"));
	}

	@Test
	public void contactUsShowsTheCompany() {
		ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
		// Each view is compared with CompanyInfo's static values, so the test holds whatever those
		// constants are.
		assertEquals(CompanyInfo.companyName,
				((TextView) contact.findViewById(R.id.company_txtv)).getText().toString());
		assertEquals(CompanyInfo.aapName,
				((TextView) contact.findViewById(R.id.app_txtv)).getText().toString());
		assertEquals(CompanyInfo.mail_id,
				((TextView) contact.findViewById(R.id.mail_txtv)).getText().toString());
	}
}
