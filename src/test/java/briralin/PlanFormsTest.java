package briralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selnonor.pt.PlanDetails;
import com.selnonor.pt.R;

import java.util.Calendar;

import melsavik.MixingHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Each plan added to Dream Mix as a new user does it: the plan is picked, "Add plan" opens its
 * form, the form is filled in and its button returns the premium for MixingHome's table. The
 * expected premiums come from the rates in lic_db.sql (per 1000 SA) and Calculation: mode
 * rebate on the rate (yearly -2%, half-yearly -1%, monthly +5%), basic = round(rate x SA/1000),
 * less SA x rebate/1000 (bands 1.0/1.5/2.0), times the mode's share of a year, plus 4.5% tax;
 * DAB rider = DAB sum/1000 a year, plus 4.5% tax.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanFormsTest {
	private MixingHome home;
	private Intent started;
	private ActivityController<? extends Activity> controller;
	private Activity form;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pick(Activity activity, int spinnerId, String item) {
		Spinner spinner = (Spinner) activity.findViewById(spinnerId);
		int i = 0;
		while (!item.equals(spinner.getItemAtPosition(i).toString()))
			i++;
		spinner.setSelection(i);
		idle();
	}

	/** Picks the plan in Dream Mix, presses "Add plan" and opens the form it starts, with any flags set. */
	private void open(String plan, String... flags) throws ClassNotFoundException {
		home = Robolectric.buildActivity(MixingHome.class).setup().get();
		pick(home, R.id.plans_list_spinner, plan);
		home.findViewById(R.id.button1).performClick();
		started = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals("briralin.Lic" + plan, started.getComponent().getClassName());
		assertFalse(started.getBundleExtra("bundle").getBoolean("PLAN_ADDED"));
		for (String flag : flags)
			started.getBundleExtra("bundle").putBoolean(flag, true);
		controller = Robolectric.buildActivity(
				Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
				.setup();
		form = controller.get();
		idle();
	}

	private void pick(int spinnerId, String item) {
		pick(form, spinnerId, item);
	}

	/** Focuses the field and types the text; the next field typed into takes the focus from it. */
	private void type(int fieldId, String text) {
		EditText field = (EditText) form.findViewById(fieldId);
		field.requestFocus();
		field.setText(text);
		idle();
	}

	private int rows() {
		return ((TableLayout) home.findViewById(R.id.table)).getChildCount();
	}

	/** Presses the form's button and gives its result back to Dream Mix, as Back does. */
	private void press(int buttonId) {
		form.findViewById(buttonId).performClick();
		idle();
		if (form.isFinishing())
			shadowOf(home).receiveResult(started, shadowOf(form).getResultCode(),
					shadowOf(form).getResultIntent());
		idle();
	}

	/** Presses the button and checks Dream Mix's new row: date, then the given age ... total. */
	private void assertAdded(int buttonId, String... cells) {
		int before = rows();
		press(buttonId);
		assertEquals(before + 1, rows());
		TableRow row = (TableRow) ((TableLayout) home.findViewById(R.id.table)).getChildAt(before);
		String[] shown = new String[row.getChildCount() - 1];
		for (int i = 0; i < shown.length; i++)
			shown[i] = ((TextView) row.getChildAt(i + 1)).getText().toString();
		Calendar now = Calendar.getInstance();
		String date = now.get(Calendar.DATE) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR);
		assertEquals(date + ", " + String.join(", ", cells), String.join(", ", shown));
	}

	@Test
	public void plan189JeevanAkshay() throws Exception {
		open("189");
		pick(R.id.age_spinner, "62");
		pick(R.id.ann_mod_spinner, "Quarterly");
		pick(R.id.ann_opt_spinner, "10 Year");
		type(R.id.name_etxt, "Asha");
		type(R.id.pre_bud_etxt, "250000");
		// budget 250000 + 3.09% = 257725
		assertAdded(R.id.cal_btn, "62", "189", "0/0", "Single", "250000", "257725", "0", "257725");
	}

	@Test
	public void plan189BackAfterARotationValidatesTheBudget() throws Exception {
		open("189");
		pick(R.id.age_spinner, "62");
		type(R.id.pre_bud_etxt, "250000");
		type(R.id.name_etxt, "Asha");
		form = controller.recreate().get(); // the name field keeps the focus
		idle();
		assertAdded(R.id.cal_btn, "62", "189", "0/0", "Single", "250000", "257725", "0", "257725");
	}

	@Test
	public void plan814NewEndowment() throws Exception {
		open("814");
		pick(R.id.age_spinner, "30");
		pick(R.id.term_spinner, "20");
		pick(R.id.mode_spinner, "HALF YEARLY");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "250000");
		type(R.id.dab_etxt, "100000");
		// rate 1000/20*.9+.15*30+2 = 51.50 x0.99 = 50.985 x250 = 12746.25 -> 12746, -250000x1.5/1000
		// = 12371, x0.5 = 6185.5 x1.045 = 6463.85 -> 6464; DAB 100 x0.5 x1.045 = 52.25
		assertAdded(R.id.button1, "30", "814", "20/20", "HALF YEARLY", "250000", "6464", "52", "6516");
	}

	@Test
	public void plan815NewJeevanAnand() throws Exception {
		open("815");
		pick(R.id.age_spinner, "35");
		pick(R.id.term_spinner, "25");
		pick(R.id.mode_spinner, "QUARTERLY");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "500000");
		type(R.id.dab_etxt, "500000");
		// rate 1000/25*.9+.15*35+2 = 43.25 (quarterly: no rebate) x500 = 21625, -500000x2/1000 =
		// 20625, x0.25 = 5156.25 x1.045 = 5388.28 -> 5388; DAB 500 x0.25 x1.045 = 130.63 -> 131
		assertAdded(R.id.button1, "35", "815", "25/25", "QUARTERLY", "500000", "5388", "131", "5519");
	}

	@Test
	public void plan816NewBimaBachat() throws Exception {
		open("816");
		pick(R.id.age_spinner, "40");
		pick(R.id.term_spinner, "15");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "100000");
		// single rate 900-15*15+1.5*40 = 735 x100 = 73500, rebate 1.0% of premium = 72765 x1.045
		// = 76039.43 -> 76039
		assertAdded(R.id.button1, "40", "816", "15/1", "SINGLE", "100000", "76039", "0", "76039");
	}

	@Test
	public void plan817SinglePremiumEndowment() throws Exception {
		open("817");
		pick(R.id.age_spinner, "45");
		pick(R.id.term_spinner, "20");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "260000");
		// single rate 900-15*20+1.5*45 = 667.5 x260 = 173550, -260000x1.5/1000 = 173160 x1.045 =
		// 180952.2 -> 180952
		assertAdded(R.id.button1, "45", "817", "20/1", "SINGLE", "260000", "180952", "0", "180952");
	}

	@Test
	public void plan818NewJeevanNidhiSingle() throws Exception {
		open("818");
		pick(R.id.age_spinner, "40");
		pick(R.id.mode_spinner, "HALF YEARLY");
		pick(R.id.mode_spinner, "SINGLE");
		pick(R.id.term_spinner, "20");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "210000");
		// single rate 900-15*20+1.5*40 = 660 x210 = 138600, -210000x1.5/1000 = 138285 x1.045 =
		// 144507.83 -> 144508
		assertAdded(R.id.button1, "40", "818", "20/1", "SINGLE", "210000", "144508", "0", "144508");
	}

	@Test
	public void plan820NewMoneyBack20() throws Exception {
		open("820");
		pick(R.id.age_spinner, "25");
		pick(R.id.mode_spinner, "MONTHLY");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "110000");
		type(R.id.dab_etxt, "50000");
		// rate 1000/15*.9+.15*25+2 = 65.75 x1.05 = 69.0375 x110 = 7594.13 -> 7594, -110000x1/1000 =
		// 7484, /12 = 623.67 x1.045 = 651.73 -> 652; DAB 50 x1.2 /12 x1.045 = 5.23 -> 5
		assertAdded(R.id.button1, "25", "820", "20/15", "MONTHLY", "110000", "652", "5", "657");
	}

	@Test
	public void plan821NewMoneyBack25() throws Exception {
		open("821");
		pick(R.id.age_spinner, "40");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "600000");
		type(R.id.dab_etxt, "600000");
		// rate 1000/20*.9+.15*40+2 = 53 x0.98 = 51.94 x600 = 31164, -600000x2/1000 = 29964 x1.045
		// = 31312.38 -> 31312; DAB 600 x1.15 x1.045 = 721.05 -> 721
		assertAdded(R.id.button1, "40", "821", "25/20", "YEARLY", "600000", "31312", "721", "32033");
	}

	@Test
	public void plan822AnmolJeevan() throws Exception {
		open("822");
		pick(R.id.age_spinner, "35");
		pick(R.id.term_spinner, "20");
		pick(R.id.mode_spinner, "HALF YEARLY");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "1000000");
		type(R.id.dab_etxt, "800000");
		// term rate 1+.1*35 = 4.5, half-yearly +2% = 4.59 x1000 = 4590, -1000000x0.3/1000 = 4290,
		// x0.5 = 2145 x1.045 = 2241.53 -> 2242; DAB 800 x0.5 x1.045 = 418
		assertAdded(R.id.button1, "35", "822", "20/20", "HALF YEARLY", "1000000", "2242", "418", "2660");
	}

	@Test
	public void plan823AmulyaJeevan() throws Exception {
		open("823");
		pick(R.id.age_spinner, "40");
		pick(R.id.term_spinner, "25");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "5000000");
		// term rate 1+.1*40 = 5 x0.98 = 4.9 x5000 = 24500, -5000000x0.3/1000 = 23000 x1.045 = 24035
		assertAdded(R.id.button1, "40", "823", "25/25", "YEARLY", "5000000", "24035", "0", "24035");
	}

	@Test
	public void plan826JeevanShagun() throws Exception {
		open("826");
		pick(R.id.age_spinner, "30");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "150000");
		// single rate 900-15*12+1.5*30 = 765 x150 = 114750, -150000x1/1000 = 114600, no tax for 826
		assertAdded(R.id.button1, "30", "826", "12/1", "SINGLE", "150000", "114600", "0", "114600");
	}

	@Test
	public void plan827JeevanRakshak() throws Exception {
		open("827");
		pick(R.id.age_spinner, "45");
		pick(R.id.term_spinner, "15");
		pick(R.id.mode_spinner, "QUARTERLY");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "75000");
		type(R.id.dab_etxt, "50000");
		// rate 1000/15*.9+.15*45+2 = 68.75 x75 = 5156.25 -> 5156, -75000x1/1000 = 5081, x0.25 =
		// 1270.25 x1.045 = 1327.41 -> 1327; DAB 50 x0.25 x1.045 = 13.06 -> 13
		assertAdded(R.id.button1, "45", "827", "15/15", "QUARTERLY", "75000", "1327", "13", "1340");
	}

	@Test
	public void planSpecificFormsReturnThroughPreview() throws Exception {
		for (String plan : new String[] { "826", "827", "833" }) {
			open(plan, "PLAN_SPECIFIC");
			assertEquals(View.GONE, form.findViewById(R.id.button1).getVisibility());
			assertEquals(View.VISIBLE, form.findViewById(R.id.preview_btn).getVisibility());
			pick(R.id.age_spinner, "30");
			type(R.id.name_etxt, "Asha");
			type(R.id.sum_etxt, "150000");
			int before = rows();
			press(R.id.preview_btn);
			assertEquals(before + 1, rows());
		}
	}

	@Test
	public void plan828VarishthaPension() throws Exception {
		open("828");
		pick(R.id.age_spinner, "70");
		pick(R.id.ann_mod_spinner, "Monthly");
		type(R.id.name_etxt, "Asha");
		type(R.id.pre_bud_etxt, "300000");
		// budget 300000 + 3.09% = 309270
		assertAdded(R.id.cal_btn, "70", "828", "0/0", "Single", "300000", "309270", "0", "309270");
	}

	@Test
	public void plan830LimitedPremiumEndowment() throws Exception {
		open("830");
		pick(R.id.age_spinner, "40");
		pick(R.id.term_spinner, "16");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "500000");
		type(R.id.dab_etxt, "200000");
		// rate 1000/12*.9+.15*40+2 = 83 x0.98 = 81.34 x500 = 40670, -500000x2/1000 = 39670, high-SA
		// rebate 500x0.5/100 = 2.5 -> 39667 x1.045 = 41452.02 -> 41452; DAB 200 x1.2 x1.045 = 250.8
		assertAdded(R.id.button1, "40", "830", "16/12", "YEARLY", "500000", "41452", "251", "41703");
	}

	@Test
	public void plan831JeevanSangam() throws Exception {
		open("831");
		pick(R.id.age_spinner, "50");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "300000");
		// single rate 900-15*12+1.5*50 = 795 x300 = 238500, -300000x1.5/1000 = 238050 x1.045 =
		// 248762.25 -> 248762
		assertAdded(R.id.button1, "50", "831", "12/1", "SINGLE", "300000", "248762", "0", "248762");
	}

	@Test
	public void plan832NewChildrenMoneyBack() throws Exception {
		open("832");
		pick(R.id.cage_spinner, "5");
		pick(R.id.term_spinner, "15");
		pick(R.id.mode_spinner, "HALF YEARLY");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "210000");
		// rate 1000/15*.9+.15*5+2 = 62.75 x0.99 = 62.1225 x210 = 13045.73 -> 13046, -210000x1.5/1000
		// = 12731, x0.5 = 6365.5 x1.045 = 6651.95 -> 6652
		assertAdded(R.id.button1, "5", "832", "15/15", "HALF YEARLY", "210000", "6652", "0", "6652");
	}

	@Test
	public void plan833JeevanLakshya() throws Exception {
		open("833");
		pick(R.id.age_spinner, "30");
		pick(R.id.term_spinner, "20");
		pick(R.id.mode_spinner, "MONTHLY");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "400000");
		type(R.id.dab_etxt, "400000");
		// rate 1000/17*.9+.15*30+2 = 59.44 x1.05 = 62.412 x400 = 24964.8 -> 24965, -400000x1.5/1000
		// = 24365, /12 = 2030.42 x1.045 = 2121.79 -> 2122; DAB 400 /12 x1.045 = 34.83 -> 35
		assertAdded(R.id.button1, "30", "833", "20/17", "MONTHLY", "400000", "2122", "35", "2157");
	}

	@Test
	public void plan904JeevanArogya() throws Exception {
		open("904");
		pick(R.id.mode_spinner, "Half Yearly");
		pick(R.id.Pi_gen_spinner, "Female");
		type(R.id.name_etxt, "Asha");
		type(R.id.insured_age_etxt, "40");
		type(R.id.pi_hcb_etxt, "3000");
		// female 40: rate 1440+45*22 = 2430 x3000/1000 = 7290, -1% = 7217, HCB rebate -1000 = 6217,
		// /2 = 3108.5 -> 3109 x1.1236 = 3493.27 -> 3493; term 80-40, SA = HCB x100
		assertAdded(R.id.button1, "40", "904", "40/40", "Half Yearly", "300000", "3493", "0", "3493");
	}

	@Test
	public void sumAssuredBelowThePlanMinimumIsRefused() throws Exception {
		open("814");
		type(R.id.sum_etxt, "50000");
		type(R.id.name_etxt, "Asha");
		assertEquals("Invalid Sum Asured value.Minimum Sum Assured is 100000.", ShadowToast.getTextOfLatestToast());
		int before = rows();
		press(R.id.button1);
		assertFalse(form.isFinishing());
		assertEquals(before, rows());
	}

	@Test
	public void riderSumsOverTheirLimitAreRefused() throws Exception {
		open("820");
		pick(R.id.age_spinner, "25");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "110000");
		type(R.id.dab_etxt, "500000"); // over the sum assured
		int before = rows();
		press(R.id.button1);
		assertFalse(form.isFinishing());
		assertEquals(before, rows());

		open("833");
		pick(R.id.age_spinner, "30");
		pick(R.id.term_spinner, "20");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "400000");
		type(R.id.dab_etxt, "400000");
		type(R.id.sum_etxt, "100000"); // the rider is now over the sum assured
		type(R.id.name_etxt, "Asha");
		press(R.id.button1);
		assertFalse(form.isFinishing());
	}

	@Test
	public void riderFieldFocusedAgainKeepsItsSum() throws Exception {
		open("818");
		pick(R.id.age_spinner, "40");
		pick(R.id.mode_spinner, "HALF YEARLY");
		pick(R.id.term_spinner, "20");
		type(R.id.name_etxt, "Asha");
		type(R.id.sum_etxt, "210000");
		type(R.id.tr_etxt, "100000");
		type(R.id.name_etxt, "Asha");
		form.findViewById(R.id.tr_etxt).requestFocus();
		idle();
		assertEquals("100000", ((EditText) form.findViewById(R.id.tr_etxt)).getText().toString());
	}

	@Test
	public void planDetailsOpensThePlanPage() throws Exception {
		open("833");
		form.findViewById(R.id.button2).performClick();
		Intent details = shadowOf(form).getNextStartedActivity();
		assertEquals(PlanDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(833, details.getIntExtra("plan", 0));
		PlanDetails page = Robolectric.buildActivity(PlanDetails.class, details).setup().get();
		assertEquals("file:///android_asset/833.html",
				shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
		page.getAssets().open("833.html").close();
	}
}
