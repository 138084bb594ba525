/*
 * Drives the plan-mixing screens through Robolectric as a user would: plans are added on the home
 * screen through form activities, the preview screen builds the year-by-year table, and the SaveAs
 * browser saves and loads mixes and PDFs. Robolectric does not pass results between separately
 * built activities, so every helper that starts a screen for a result later hands that screen's
 * result back with receiveResult. That is why addPlan must finish before preview. Each helper
 * consumes the started-activity queues, so it must be called straight after the click that starts
 * the screen it reads.
 */
package melsavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.selnonor.pt.ShellScreensTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.selnonor.pt.R;

import briralin.Lic816;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Dream Mix as a user works it, with plans 828 and 189 (form_189 screens), age 60, budget 100000.
 * Rates (lic_db.sql and the code): premium = budget + 3.09% = 103090 for each plan; 828 pays
 * round(100000 x 93.8069 / 1000) = 9381 a year from year 2 and the budget at age 100; 189 "Life
 * Time" "Yearly" pays PENRATE810 YLY(age 61, option 0) = 55 + 0.9 x 31 = 82.9 per 1000 = 8290 a
 * year from year 2 to age 99.
 */
@RunWith(RobolectricTestRunner.class)
public class DreamMixTest {

	/**
	 * The main looper runs in paused mode, so posted work such as spinner selection callbacks and
	 * dialog updates only runs when the queue is drained here.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Matches items by their toString text. A missing item fails the test with that text as the
	 * message rather than leaving the old selection. Idling afterwards lets the selection listener
	 * run before the caller goes on.
	 */
	static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i).toString())) {
				spinner.setSelection(i);
				idle();
				return;
			}
		}
		fail(item);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a cell by child index of the TableLayout and then of the TableRow. Every caller reads
	 * data from row 1 on, leaving index 0 aside.
	 */
	static String cell(Activity activity, int row, int column) {
		TableRow tr = (TableRow) ((TableLayout) activity.findViewById(R.id.table)).getChildAt(row);
		return ((TextView) tr.getChildAt(column)).getText().toString();
	}

	/**
	 * Reads whichever AlertDialog was shown last, so it must follow the action that raises the
	 * expected dialog.
	 */
	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** "Add plan" for 189 or 828: the form_189 screen, budget 100000. */
	static void addPlan(MixingHome home, String plan, int age) throws Exception {
		// The plan chosen in the spinner decides which form the click opens.
		select((Spinner) home.findViewById(R.id.plans_list_spinner), plan);
		home.findViewById(R.id.button1).performClick();
		// Robolectric records a startActivityForResult in both the for-result queue and the plain
		// started queue. Popping the plain one too keeps a later getNextStartedActivity, such as
		// the preview's, from returning this form's intent.
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		shadowOf(home).getNextStartedActivity();
		// Builds whatever form class the intent names, so one helper serves every plan that uses
		// the budget form.
		Activity form = Robolectric.buildActivity(Class.forName(started.intent.getComponent()
				.getClassName()).asSubclass(Activity.class), started.intent).setup().get();
		((EditText) form.findViewById(R.id.name_etxt)).setText("Ravi");
		select((Spinner) form.findViewById(R.id.age_spinner), String.valueOf(age));
		EditText budget = (EditText) form.findViewById(R.id.pre_bud_etxt);
		budget.requestFocus();
		budget.setText("100000");
		// Calculating makes the form set its result; idling lets that finish before the result is
		// read.
		form.findViewById(R.id.cal_btn).performClick();
		idle();
		// Hands the form's result code and data to the home screen's onActivityResult, which adds
		// the plan row and updates the total premium.
		shadowOf(home).receiveResult(started.intent, shadowOf(form).getResultCode(),
				shadowOf(form).getResultIntent());
	}

	/**
	 * 828 is added first and 189 second, so 828 sits at table row 1 and 189 at row 2, the indices
	 * the tests tick and read.
	 */
	static MixingHome mixOf828And189() throws Exception {
		MixingHome home = Robolectric.buildActivity(MixingHome.class).setup().get();
		addPlan(home, "828", 60);
		addPlan(home, "189", 60);
		return home;
	}

	static MixingActivity preview(MixingHome home) throws Exception {
		// The click starts the calculation in the background and only then starts the preview.
		// peek waits without consuming the intent, and getNextStartedActivity then takes it.
		home.findViewById(R.id.preview_button).performClick();
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MixingActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
	}

	static SaveAs openSaveAs(Activity from) {
		// Pops both queues for the same reason as in addPlan.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(SaveAs.class, intent).setup().get();
	}

	static void pressSave(Activity from, SaveAs box) {
		// Save finishes the browser, and only then are its result code and data set for the
		// opener.
		box.findViewById(R.id.save_btn).performClick();
		assertTrue(box.isFinishing());
		// receiveResult matches the intent to the pending request to find its request code. The
		// browser was built with that same intent, so its getIntent() matches.
		shadowOf(from).receiveResult(box.getIntent(), shadowOf(box).getResultCode(),
				shadowOf(box).getResultIntent());
		idle();
	}

	static List<String> rows(SaveAs box) {
		List<String> names = new ArrayList<String>();
		// Names come in adapter order, which is the order the browser lists them.
		for (int i = 0; i < box.getListAdapter().getCount(); i++) {
			names.add(box.getListAdapter().getItem(i).toString());
		}
		return names;
	}

	static void tap(SaveAs box, String name) {
		ListView list = box.getListView();
		int pos = rows(box).indexOf(name);
		// Uses the entry's index as both position and id and builds the row view from the adapter,
		// as a real tap would pass them.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	static String pdfText(File pdf) throws Exception {
		PdfReader reader = new PdfReader(pdf.getPath());
		StringBuilder text = new StringBuilder();
		// iText numbers pages from 1. Each page's text ends with a newline so that lines from two
		// pages do not join.
		for (int page = 1; page <= reader.getNumberOfPages(); page++) {
			text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
		}
		reader.close();
		return text.toString();
	}

	@Test
	public void tickingSetsTotalPremiumAndTaxFieldsFeedThePreview() throws Exception {
		MixingHome home = mixOf828And189();
		assertEquals("206180", text(home, R.id.tpp_etxt)); // 103090 + 103090
		// Child 2 is the second plan added, 189.
		TableRow row189 = (TableRow) ((TableLayout) home.findViewById(R.id.table)).getChildAt(2);
		row189.getChildAt(0).performClick(); // unticks 189
		// Only 828's single premium of 103090 remains in the total.
		assertEquals("103090", text(home, R.id.tpp_etxt));

		((EditText) home.findViewById(R.id.tax_etxt)).setText("20");
		((EditText) home.findViewById(R.id.taxLimit_etxt)).setText("15000");
		// The tax rate and limit typed on the home screen are carried into the preview's
		// calculation.
		MixingActivity mix = preview(home);
		// only 828: year 1 tax = min(20% of 103090 = 20618, limit 15000), net 103090 - 15000
		assertEquals("103090", cell(mix, 1, 4));
		assertEquals("15000", cell(mix, 1, 5));
		assertEquals("88090", cell(mix, 1, 6));
		// Year 2 receives 828's yearly amount alone because 189 is unticked.
		assertEquals("9381", cell(mix, 2, 7));
	}

	@Test
	public void previewCalculatesTickedPlansAndCancelStopsIt() throws Exception {
		MixingHome home = Robolectric.buildActivity(MixingHome.class).setup().get();
		home.findViewById(R.id.preview_button).performClick();
		// With no plans at all, the preview is refused with this message.
		assertEquals("Please Add Plans for Presentation.", dialogMessage());

		addPlan(home, "828", 60);
		addPlan(home, "189", 60);
		// Unticking both rows leaves plans present but none chosen, which gives a different
		// message.
		TableLayout table = (TableLayout) home.findViewById(R.id.table);
		((TableRow) table.getChildAt(1)).getChildAt(0).performClick();
		((TableRow) table.getChildAt(2)).getChildAt(0).performClick();
		home.findViewById(R.id.preview_button).performClick();
		assertEquals("Please Select Plans for Presentation.", dialogMessage());
		((TableRow) table.getChildAt(1)).getChildAt(0).performClick();
		((TableRow) table.getChildAt(2)).getChildAt(0).performClick();

		MixingActivity mix = preview(home);
		assertEquals("Ravi", text(mix, R.id.name_txtv));
		// year 1: 828 covers its 100000 (189 "Life Time" has no cover), premium 2 x 103090,
		// tax min(30% = 61854, 45000), net 206180 - 45000
		String[] year1 = { "60", "100000", "100000", "206180", "45000", "161180", "0" };
		for (int c = 0; c < year1.length; c++) {
			assertEquals(year1[c], cell(mix, 1, c + 1));
		}
		// Column 0 counts up by one from year to year; only the step is checked, not the start.
		assertEquals(Integer.parseInt(cell(mix, 1, 0)) + 1, Integer.parseInt(cell(mix, 2, 0)));
		assertEquals("17671", cell(mix, 2, 7)); // 9381 (828) + 8290 (189)
		assertEquals("100000", text(mix, R.id.mrcn_txtV));
		assertEquals("206180", text(mix, R.id.tpp_txtV));
		assertEquals("45000", text(mix, R.id.tts_txtV));
		assertEquals("161180", text(mix, R.id.npp_txtV));
		// ages 61..99: 39 x 17671, plus 828's 100000 at age 100
		assertEquals("789169", text(mix, R.id.sb_txtV));
		// a rotation builds the screen again; the summary must not count the rows twice
		mix = Robolectric.buildActivity(MixingActivity.class, mix.getIntent()).setup().recreate().get();
		assertEquals("206180", text(mix, R.id.tpp_txtV));

		// Cancel while the calculation is held back: it must not open the preview
		List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTasks are now collected here instead of run, so the calculation stays pending while
		// Cancel is pressed.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		home.findViewById(R.id.preview_button).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		progress.findViewById(R.id.btnCancel).performClick();
		assertFalse(progress.isShowing());
		// Runs the held calculation after the cancel. No preview must start from it.
		held.get(0).run();
		idle();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void rowsTakeCoverAndPensionAtTheEdgesOfTheRates() throws Exception {
		MixingHome home = Robolectric.buildActivity(MixingHome.class).setup().get();
		// Age 85 is the oldest age read from the pension rates in this test.
		addPlan(home, "189", 85);
		// PENRATE810 YLY(age 85, option 0) = 55 + 0.9 x 55 = 104.5 per 1000
		assertEquals("10450", cell(preview(home), 2, 7));

		home = Robolectric.buildActivity(MixingHome.class).setup().get();
		select((Spinner) home.findViewById(R.id.plans_list_spinner), "816");
		home.findViewById(R.id.button1).performClick();
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		shadowOf(home).getNextStartedActivity();
		// The 816 plan opens its own form with age, term and sum assured instead of a budget.
		Activity form = Robolectric.buildActivity(Lic816.class, started.intent).setup().get();
		select((Spinner) form.findViewById(R.id.age_spinner), "40");
		select((Spinner) form.findViewById(R.id.term_spinner), "15");
		((EditText) form.findViewById(R.id.name_etxt)).setText("Ravi");
		EditText sum = (EditText) form.findViewById(R.id.sum_etxt);
		sum.requestFocus();
		sum.setText("100000");
		// This form calculates with button1, not cal_btn.
		form.findViewById(R.id.button1).performClick();
		idle();
		shadowOf(home).receiveResult(started.intent, shadowOf(form).getResultCode(),
				shadowOf(form).getResultIntent());
		MixingActivity mix = preview(home);
		// with no rider the accidental cover is the normal cover
		assertEquals(cell(mix, 1, 2), cell(mix, 1, 3));
	}

	/** "Save PDF" into the folder SaveAs offers, with the file name "ravi". */
	static void savePdf(MixingActivity mix) throws Exception {
		// The click opens the browser for a result; the PDF is written only once the browser
		// returns.
		mix.findViewById(R.id.btn_SavePdf).performClick();
		SaveAs box = openSaveAs(mix);
		((EditText) box.findViewById(R.id.filename)).setText("ravi");
		pressSave(mix, box);
		// The PDF is written in the background, so the test waits for the toast the screen shows
		// when it is done.
		waitFor(() -> "Pdf Created Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Year 2's row in the PDF: age 61, cover 100000, no premium, 9381 + 8290 received. */
	static String year2Row(MixingActivity mix) {
		// Column 0 is read from the screen, and the other cells are fixed values joined by single
		// spaces, as the text extractor returns the PDF row.
		return cell(mix, 2, 0) + " 61 100000 100000 0 0 0 17671 0 0";
	}

	@Test
	public void pdfGoesToTheChosenFolderWithTableAndSummary() throws Exception {
		MixingActivity mix = preview(mixOf828And189());
		savePdf(mix);
		// After saving, the screen's orientation is no longer locked.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, mix.getRequestedOrientation());

		// named after the person, in the folder SaveAs returned; year 2 has no loan (828 lends
		// from year 4) and no surrender value
		String pdf = pdfText(new File(Environment.getExternalStorageDirectory(), "I-bliss/Ravi.pdf"));
		assertTrue(pdf.contains(year2Row(mix)));
		assertTrue(pdf.contains("Total Premium Paid : 206180"));
		assertTrue(pdf.contains("SB/Maturity Amount From Lic : 789169"));
	}

	@Test
	public void emailAttachesThePdfWrittenToTheImportFolder() throws Exception {
		MixingActivity mix = preview(mixOf828And189());
		savePdf(mix); // the mailed PDF is then the second built on this screen
		mix.findViewById(R.id.btn_SendMail).performClick();
		waitFor(() -> shadowOf(mix).peekNextStartedActivity() != null);

		Intent chooser = shadowOf(mix).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		// The mailed file sits in the import folder, apart from the PDF saved through the browser.
		File pdf = new File(Environment.getExternalStorageDirectory(), "i-Bliss_Data/lic.pdf");
		assertEquals(Uri.fromFile(pdf), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		String text = pdfText(pdf);
		assertTrue(text.contains("Total Premium Paid : 206180"));
		// split with limit -1 keeps trailing empty pieces, so exactly one occurrence gives 2
		// pieces. A table written twice would give 3. The row text is digits and spaces, so as a
		// regex it matches itself.
		assertEquals(2, text.split(year2Row(mix), -1).length); // the year's row, once
	}

	@Test
	public void savedMixLoadsBackAndAnotherAgeIsRefused() throws Exception {
		MixingHome home = mixOf828And189();
		home.findViewById(R.id.btnSave).performClick();
		SaveAs box = openSaveAs(home);
		((EditText) box.findViewById(R.id.filename)).setText("ravi");
		pressSave(home, box);
		// The typed name gains the .btp extension.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "I-bliss/ravi.btp").isFile());

		MixingHome other = Robolectric.buildActivity(MixingHome.class).setup().get();
		other.findViewById(R.id.btnLoad).performClick();
		box = openSaveAs(other);
		// Tapping an entry copies its name into the file name field; Save then loads that file.
		tap(box, "ravi.btp");
		assertEquals("ravi.btp", text(box, R.id.filename));
		pressSave(other, box);
		// Column 3 of a home-table row holds the plan number, in the order the plans were saved.
		assertEquals("828", cell(other, 1, 3));
		assertEquals("189", cell(other, 2, 3));
		assertEquals("206180", text(other, R.id.tpp_etxt));

		MixingHome older = Robolectric.buildActivity(MixingHome.class).setup().get();
		// An existing plan at age 61 clashes with the saved mix's age 60.
		addPlan(older, "828", 61);
		older.findViewById(R.id.btnLoad).performClick();
		box = openSaveAs(older);
		((EditText) box.findViewById(R.id.filename)).setText("ravi.btp");
		pressSave(older, box);
		assertEquals("Age(60) given in saved plan(s) is not matching to age(61) of already added plan(s).",
				dialogMessage());
		// Index 0 plus the single 828 row: nothing from the refused file was added.
		assertEquals(2, ((TableLayout) older.findViewById(R.id.table)).getChildCount());
	}

	@Test
	public void browserListsFoldersAndMixesMovesAndMakesAFolder() throws Exception {
		File home = new File(Environment.getExternalStorageDirectory(), "I-bliss");
		// The folder, the mix file and a text file are laid out before the browser opens, so its
		// first listing includes them.
		new File(home, "2024").mkdirs();
		new File(home, "old.btp").createNewFile();
		new File(home, "notes.txt").createNewFile();
		MixingHome mixing = Robolectric.buildActivity(MixingHome.class).setup().get();
		mixing.findViewById(R.id.btnLoad).performClick();
		SaveAs box = openSaveAs(mixing);
		// Folders and .btp files are listed; the .txt file is left out.
		assertEquals(List.of("2024", "old.btp"), rows(box));

		box.findViewById(R.id.newfolder_btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(ask).getView()).getChildAt(1)).setText("Clients");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(new File(home, "Clients").isDirectory());
		// The list is read again after the folder is made, and the new folder appears in it.
		assertEquals(List.of("2024", "Clients", "old.btp"), rows(box));

		// Tapping a folder moves into it and shows its path.
		tap(box, "Clients");
		String path = new File(home, "Clients").getAbsolutePath();
		assertEquals(path, text(box, R.id.path_etxt));
		assertEquals(List.of(), rows(box));
		// Back returns to the parent with its three entries, Forward goes to the folder left, and
		// Home goes to the starting folder.
		box.findViewById(R.id.back_btn).performClick();
		assertEquals(home.getAbsolutePath(), text(box, R.id.path_etxt));
		assertEquals(3, rows(box).size());
		box.findViewById(R.id.forword_btn).performClick();
		assertEquals(path, text(box, R.id.path_etxt));
		box.findViewById(R.id.home_btn).performClick();
		assertEquals(home.getAbsolutePath(), text(box, R.id.path_etxt));
		assertEquals(List.of("2024", "Clients", "old.btp"), rows(box));
	}
}
