/*
 * Exercises the agent data screens end to end in Robolectric. Sample files are copied from test
 * resources into the import folder, and Update Data loads them into the database. The Reports tile
 * then opens MobileAgentHome, whose tiles open the search forms, and Submit starts each report.
 * The import folder on external storage and the database hold state across the steps of one test,
 * so a report can be opened from a fresh menu without importing again. Helpers that read started
 * activities or the latest dialog must run straight after the tap that produces them.
 */
package mobileagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.selnonor.pt.ShellScreensTest.tapTile;
import static com.selnonor.pt.ShellScreensTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selnonor.pt.MainMenu;
import com.selnonor.pt.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The agent's data: Update Data, the Reports tile and the seven reports, run as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class AgentDataTest {
	/**
	 * The four files each sample set provides and that the import reads.
	 */
	private static final String[] FILES = { "client.txt", "family.txt", "policy.txt", "sbdue.txt" };
	private static final String MISSING = "Please Insert Client.txt,Policy.txt,Sb.txt,Family.txt File in Northwind_Data folder";
	private static final String UPDATED = "Data Updated SucessFully...";

	/**
	 * Checking the intent's target first makes a tile that opens the wrong screen fail here,
	 * naming the screen expected.
	 */
	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static File importFolder() {
		return new File(Environment.getExternalStorageDirectory(), CompanyInfo.import_folder);
	}

	/** Copies the sample files from src/test/resources/{set} into the import folder. */
	static void copyData(String set) throws Exception {
		// The folder is created before copying. REPLACE_EXISTING lets a second sample set
		// overwrite the first within one test.
		importFolder().mkdirs();
		for (String name : FILES) {
			try (InputStream in = AgentDataTest.class.getResourceAsStream("/" + set + "/" + name)) {
				Files.copy(in, new File(importFolder(), name).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	static MainMenu openMenu() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// The menu shows an alert when it starts; its positive button is pressed and the looper
		// idled before any tile is tapped.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	/** Taps "Udate Data" and waits for the task's toast. */
	static String updateData(MainMenu menu) throws Exception {
		// Clearing toasts first makes the wait below see only this update's toast, not one left
		// from an earlier tap.
		ShadowToast.reset();
		tapTile(menu, 4);
		// The update runs in the background, so its outcome is known only when the toast appears.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Imports a sample set, then opens Reports and the given MobileAgentHome tile's form. */
	static <T extends Activity> T openForm(String set, int tile, Class<T> form) throws Exception {
		copyData(set);
		MainMenu menu = openMenu();
		// The update must succeed so that the report reads the set just copied.
		assertEquals(UPDATED, updateData(menu));
		MobileAgentHome home = start(MobileAgentHome.class, tapTile(menu, 5));
		return start(form, tapTile(home, tile));
	}

	/** Presses the form's Submit and builds the report it starts, waiting for the load. */
	static <T extends Activity> T submit(Activity form, Class<T> report) throws Exception {
		// The report is started with a plain startActivity. Its load shows a progress dialog, and
		// the report is ready once the dialog closes.
		form.findViewById(R.id.button1).performClick();
		T shown = start(report, shadowOf(form).getNextStartedActivity());
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		return shown;
	}

	/** Fills a date field through its dialog, as the user does: tap, turn the picker, OK. */
	static void pickDate(Activity form, int field, int year, int month, int day) {
		form.findViewById(field).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(year, month - 1, day);
		dialog.findViewById(R.id.btnOk).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(day + "/" + month + "/" + year,
				((EditText) form.findViewById(field)).getText().toString());
	}

	static List<TableRow> dataRows(Activity report) {
		TableLayout table = (TableLayout) report.findViewById(R.id.table);
		List<TableRow> rows = new ArrayList<>();
		// Starts at 1 so the table's first child, index 0, is left out.
		for (int i = 1; i < table.getChildCount(); i++) {
			rows.add((TableRow) table.getChildAt(i));
		}
		return rows;
	}

	static String cell(TableRow row, int column) {
		return ((TextView) row.getChildAt(column)).getText().toString();
	}

	/** The given cells of every data row, joined by "|". */
	static List<String> rows(Activity report, int... columns) {
		List<String> out = new ArrayList<>();
		for (TableRow row : dataRows(report)) {
			StringBuilder line = new StringBuilder();
			for (int c : columns) {
				// The "|" separator goes only before the second and later cells of a line.
				line.append(line.length() == 0 ? "" : "|").append(cell(row, c));
			}
			out.add(line.toString());
		}
		return out;
	}

	// Report columns: 1 name, 2 mobile, 3 policy, 4 DOC, 11 next premium, 12 agency code.

	@Test
	public void updateDataSaysWhatHappened() throws Exception {
		MainMenu menu = openMenu();
		// With no files in the import folder, the update reports what is missing.
		assertEquals(MISSING, updateData(menu));

		copyData("agentdata");
		assertEquals(UPDATED, updateData(menu));

		File client = new File(importFolder(), "client.txt");
		client.delete();
		// A directory under the file's name makes reading it fail.
		client.mkdir(); // exists, but cannot be read as a file
		assertEquals("Some Error Occured While Updating Data", updateData(menu));
		// The database is opened on the menu's context to check that the earlier import's family
		// records are still there.
		Database db = new Database(menu);
		db.open();
		assertTrue(db.getFamilyData().length > 0); // the failed update keeps the records
		db.close();
	}

	@Test
	public void reportsTileNeedsTheFourFiles() throws Exception {
		MainMenu menu = openMenu();
		// Without the files the Reports tile starts nothing, so tapTile gives null, and the same
		// message is toasted.
		assertEquals(null, tapTile(menu, 5));
		assertEquals(MISSING, ShadowToast.getTextOfLatestToast());

		copyData("agentdata");
		MobileAgentHome home = start(MobileAgentHome.class, tapTile(menu, 5));
		// The reports home offers seven tiles, one per report form.
		assertEquals(7, ((GridView) home.findViewById(R.id.gridView1)).getAdapter().getCount());
	}

	@Test
	public void familyMembersListAndDetails() throws Exception {
		// Tile 0 opens the family member list directly, with no form, and loads with a progress
		// dialog.
		FamilMemberResult members = openForm("agentdata", 0, FamilMemberResult.class);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		// Cells: S.NO, code, head, head mobile, person code, name, person mobile, DOB, address.
		// Sorted by head name; members of one family come in no set order.
		List<String> listed = rows(members, 1, 2, 5);
		// The third data row is the family whose head sorts last; its single member fixes its
		// position, while the first family's two rows may swap.
		assertEquals("F02|Sunita Rao|Sunita Rao", listed.get(2));
		Collections.sort(listed);
		assertEquals(Arrays.asList("F01|Ramesh Kumar|Geeta Kumar", "F01|Ramesh Kumar|Ramesh Kumar",
				"F02|Sunita Rao|Sunita Rao"), listed);

		// Tapping a row opens a details dialog; the ids and values below pair up by index.
		dataRows(members).get(2).performClick();
		Dialog details = ShadowDialog.getLatestDialog();
		int[] ids = { R.id.textView2, R.id.textView4, R.id.textView6, R.id.textView8, R.id.textView10,
				R.id.textView12, R.id.textView14, R.id.textView16 };
		String[] shown = { "F02", "Sunita Rao", "9830000000", "P03", "Sunita Rao", "9833333333", "07/04/1975",
				"4 Lake View" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], ((TextView) details.findViewById(ids[i])).getText().toString());
		}
	}

	@Test
	public void familyRegisterAndPolicySearchFindByNamePolicyAndAgency() throws Exception {
		FamilyRegister register = openForm("agentdata", 1, FamilyRegister.class);
		AutoCompleteTextView name = (AutoCompleteTextView) register.findViewById(R.id.editText1);
		name.setText("Sun");
		// Suggestions are filtered in the background, so the test waits until exactly one matches
		// "Sun".
		waitFor(() -> name.getAdapter().getCount() == 1);
		View suggestion = name.getAdapter().getView(0, null, null);
		assertEquals("Sunita Rao", ((TextView) suggestion.findViewById(R.id.text2)).getText().toString());
		// The listener is called directly with the suggestion's view, standing in for a tap on the
		// dropdown.
		name.getOnItemClickListener().onItemClick(null, suggestion, 0, 0); // the tap on the suggestion
		assertEquals("Sunita Rao", name.getText().toString());
		((EditText) register.findViewById(R.id.editText2)).setText("444");
		((EditText) register.findViewById(R.id.editText3)).setText("A2");
		// Name, policy number and agency code are all applied together, so one policy is found.
		FamilyRegisterReport found = submit(register, FamilyRegisterReport.class);
		assertEquals(Arrays.asList("Sunita Rao|444|A2"), rows(found, 1, 3, 12));

		// Opened from a fresh menu without importing again; the database still holds the data
		// imported at the start of this test.
		PolicySearch search = start(PolicySearch.class,
				tapTile(start(MobileAgentHome.class, tapTile(openMenu(), 5)), 6));
		((EditText) search.findViewById(R.id.editText1)).setText("kumar");
		// A lower-case part of a name matches both clients sharing it.
		PolicySearchReport byName = submit(search, PolicySearchReport.class);
		assertEquals(Arrays.asList("Geeta Kumar|222", "Ramesh Kumar|111"), rows(byName, 1, 3));
	}

	/** Name plus policy number, name plus agency, and a name holding a bracket, as typed. */
	@Test
	public void policySearchKeepsEachFilterGivenWithTheName() throws Exception {
		// The same form is submitted three times; each submit starts and builds a new report.
		PolicySearch search = openForm("agentdata", 6, PolicySearch.class);
		((EditText) search.findViewById(R.id.editText1)).setText("Sunita");
		((EditText) search.findViewById(R.id.editText2)).setText("444");
		assertEquals(Arrays.asList("Sunita Rao|444"), rows(submit(search, PolicySearchReport.class), 1, 3));
		((EditText) search.findViewById(R.id.editText2)).setText("");
		((EditText) search.findViewById(R.id.editText3)).setText("A1");
		assertEquals(Arrays.asList("Sunita Rao|333"), rows(submit(search, PolicySearchReport.class), 1, 3));
		((EditText) search.findViewById(R.id.editText1)).setText("Rao (");
		((EditText) search.findViewById(R.id.editText3)).setText("");
		// The bracket is taken as typed: the search finds no one and does not fail.
		assertEquals(Collections.emptyList(), rows(submit(search, PolicySearchReport.class), 1, 3));
	}

	@Test
	public void policyRegisterListsPoliciesBegunInTheRange() throws Exception {
		PolicyRegister form = openForm("agentdata", 2, PolicyRegister.class);
		pickDate(form, R.id.editText1, 2023, 1, 1);
		pickDate(form, R.id.editText2, 2023, 12, 31);
		PolicyRegisterReport report = submit(form, PolicyRegisterReport.class);
		// Column 4 is the policy's commencement date, inside the picked range for both rows.
		assertEquals(Arrays.asList("Ramesh Kumar|111|15/03/2023", "Sunita Rao|333|20/08/2023"),
				rows(report, 1, 3, 4));
	}

	@Test
	public void premiumDueListsPremiumsDueInTheRange() throws Exception {
		PremiumDue form = openForm("agentdata", 3, PremiumDue.class);
		pickDate(form, R.id.editText1, 2024, 6, 1);
		pickDate(form, R.id.editText2, 2024, 6, 30);
		PremiumDueReport report = submit(form, PremiumDueReport.class);
		// Column 11 is the next premium date; only one falls inside the picked month.
		assertEquals(Arrays.asList("Ramesh Kumar|111|15/06/2024"), rows(report, 1, 3, 11));
	}

	@Test
	public void lapsedPolicyListsPremiumsUnpaidSixMonthsWithinTheChosenYears() throws Exception {
		LapsedPolicy form = openForm("agentdata", 4, LapsedPolicy.class);
		pickDate(form, R.id.editText1, 2024, 7, 1);
		Spinner years = (Spinner) form.findViewById(R.id.spinner1);
		// Index 3 of the spinner is the fourth choice, "4 Years".
		years.setSelection(3);
		assertEquals("4 Years", years.getSelectedItem());
		// Lapsed: next premium more than 180 days before 1/7/2024 and less than four years before that.
		// 444's falls on 30/12/2019, 1465 days before the 180.
		LapsedPolicyReport report = submit(form, LapsedPolicyReport.class);
		assertEquals(Arrays.asList("Geeta Kumar|222|10/05/2023"), rows(report, 1, 3, 11));

		// a row's tap offers Call or SMS, as in the other reports; Call dials the client
		dataRows(report).get(0).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		assertTrue(choice.isShowing());
		// button1 is Call.
		choice.findViewById(R.id.button1).performClick();
		Intent call = shadowOf(report).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9822222222", call.getDataString());
	}

	@Test
	public void outStandingListsPremiumsDueInTheChosenMonths() throws Exception {
		OutStanding form = openForm("agentdata", 5, OutStanding.class);
		pickDate(form, R.id.editText1, 2024, 7, 1);
		// Pressing OK without turning the picker keeps the date already in the field.
		form.findViewById(R.id.editText1).performClick(); // opened again, OK leaves the date picked
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals("1/7/2024", ((EditText) form.findViewById(R.id.editText1)).getText().toString());
		Spinner months = (Spinner) form.findViewById(R.id.spinner1);
		// Index 2 is "3 Months", counted from the picked date.
		months.setSelection(2);
		assertEquals("3 Months", months.getSelectedItem());
		OutStandingReport report = submit(form, OutStandingReport.class);
		assertEquals(Arrays.asList("Ramesh Kumar|111|15/06/2024", "Sunita Rao|333|20/04/2024"),
				rows(report, 1, 3, 11));
	}

	@Test
	public void reportRowCallsOrTextsTheClient() throws Exception {
		PolicySearch form = openForm("agentdata", 6, PolicySearch.class);
		((EditText) form.findViewById(R.id.editText2)).setText("111");
		PolicySearchReport report = submit(form, PolicySearchReport.class);
		TableRow row = dataRows(report).get(0);

		row.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Intent call = shadowOf(report).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9811111111", call.getDataString());

		row.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// button2 is SMS; the dialog closes and a message to the client's number is started.
		dialog.findViewById(R.id.button2).performClick();
		assertFalse(dialog.isShowing());
		Intent sms = shadowOf(report).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:9811111111", sms.getDataString());
		// The body is built from the row's name, premium, policy number, plan and due date.
		assertEquals("Respected,\nRamesh Kumar\n Your  Premium of : Rs. 1200 \n for Policy No.: 111 \nPlan : 14"
				+ " is due on : 15/06/2024 \nPlease ignore if paid.", sms.getStringExtra("sms_body"));
	}

	/** With a single record the queries' cursors hold one row, and the reports must still show it. */
	@Test
	public void aSingleRecordIsReported() throws Exception {
		// A sample set with a single client, family and policy.
		FamilMemberResult members = openForm("agentdata-single", 0, FamilMemberResult.class);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals(Arrays.asList("F01|Ramesh Kumar|Ramesh Kumar"), rows(members, 1, 2, 5));

		PolicySearch search = start(PolicySearch.class,
				tapTile(start(MobileAgentHome.class, tapTile(openMenu(), 5)), 6));
		// With no filter typed, the search returns every policy, here the single one.
		PolicySearchReport all = submit(search, PolicySearchReport.class);
		assertEquals(Arrays.asList("Ramesh Kumar|111"), rows(all, 1, 3));
	}
}
