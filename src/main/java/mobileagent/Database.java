/*
 * Stores client, family, policy and SB rows in one SQLite file and turns joined rows into string
 * grids for register and due-date reports. A caller must call open() or openAsReadOnly() first,
 * because every read and write goes through the db field those methods set, and should call
 * close() when done. Five report methods follow one pattern: a get... method runs a fixed
 * three-table join into a String[][] and passes it to a matching ...Search method. That method
 * copies the rows that pass date, name, policy-number or agency filters into a new array of the
 * same length. Date text is compared by turning it into epoch milliseconds with getDateAsInteger.
 */
package mobileagent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Database {

	private static final String TAG = "DBLIC";
	/**
	 * File name handed to the helper. Every Database instance built with the same Context reaches
	 * the same on-disk store.
	 */
	private static final String DATABASE_NAME = "LIC_DB";

	/**
	 * The helper compares this with the version stored in the file. Raising it makes onUpgrade run
	 * the next time a connection is opened.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Client and family rows get an autoincrement _id. FAMILYCODE links a client to its family,
	 * and PERSCODE links a client to its policies in the report joins.
	 */
	private static final String DATABASE_CREATE_TBL_CLIENT = "CREATE TABLE `tbl_client`( _id integer  primary key autoincrement , `FAMILYCODE` TEXT ,`PERSCODE` TEXT ,`NAME` TEXT ,`ANAME` TEXT ,`MOBILENO` TEXT ,`DOB_R` TEXT ,`DOB_A` TEXT );";
	private static final String DATABASE_CREATE_TBL_FAMILY = "CREATE TABLE `tbl_family`( _id integer  primary key autoincrement , `FAMILYCODE` TEXT ,`ADDRESS1` TEXT ,`ADDRESS2` TEXT ,`ADDRESS3` TEXT ,`HEADNAME` TEXT ,`MOBILENO` TEXT ,`DOB` TEXT );";
	/**
	 * The policy table has no key and stores every field, dates and amounts included, as TEXT. The
	 * date filters below parse COMPLDT and NEXTPREM, so those columns must hold dd/MM/yyyy text.
	 */
	private static final String DATABASE_CREATE_TBL_POLICY = "CREATE TABLE `tbl_policy`(`POLICY_NO` TEXT ,`FAMILYCODE` TEXT ,`PERSCODE` TEXT ,`ISSUE_DT` TEXT ,`COMPLDT` TEXT ,`PAYMENT` TEXT ,`PREMIUM` TEXT ,`PRE_SUM` TEXT ,`PRE_PLAN` TEXT ,`TERM` TEXT ,`PPT` TEXT ,`AGE` TEXT ,`AGCODE` TEXT ,`BRANCHNO` TEXT ,`NEXTPREM` TEXT ,`MATDT` TEXT ,`MATAMT` TEXT ,`PREMENDDT` TEXT );";
	/**
	 * The SB table also has no key. In this class it is only created, rebuilt and cleared; no
	 * query here reads from it.
	 */
	private static final String DATABASE_CREATE_TBL_SB = "CREATE TABLE `tbl_sb`(`POLICY_NO` TEXT ,`SB_DUEDATE` TEXT ,`SB_AMOUNT` TEXT ,`I_NO` TEXT );";

	/**
	 * Kept only to build the helper. The helper resolves the database file against this Context.
	 */
	private final Context context;

	/**
	 * Owns the single connection. close() is routed through it, so it is also what actually shuts
	 * db.
	 */
	private DatabaseHelper DBHelper;
	/**
	 * Null until open() or openAsReadOnly() runs. Every query and write method uses it without
	 * checking, so those calls must come after an open.
	 */
	private SQLiteDatabase db;

	/**
	 * Only builds the helper. No file is opened or created until open() or openAsReadOnly() is
	 * called.
	 */
	public Database(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	/**
	 * Creates the four tables the first time the file is opened, and reacts when DATABASE_VERSION
	 * changes.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Called by the helper once, on a file that has no schema yet. It runs inside the helper's
		 * own transaction, so a failure in any one statement leaves none of the tables behind.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Tables are created one at a time. None of them declares a foreign key, so their
			// order does not matter.
			db.execSQL(DATABASE_CREATE_TBL_CLIENT);
			db.execSQL(DATABASE_CREATE_TBL_FAMILY);
			db.execSQL(DATABASE_CREATE_TBL_POLICY);
			db.execSQL(DATABASE_CREATE_TBL_SB);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS tbl_client");
			onCreate(db);
		}
	}

	/**
	 * Drops the named table and then issues every create statement with IF NOT EXISTS. Only the
	 * dropped table is rebuilt; the others keep their rows. The result comes from the final
	 * delete. For example, with "tbl_sb" the table is dropped, recreated empty, and the delete
	 * removes 0 rows, so the method returns false.
	 */
	public boolean upgradeTableData(String DATABASE_TABLE) {
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		// The rewrite to CREATE TABLE IF NOT EXISTS lets all four statements run safely whichever
		// table was dropped. A plain CREATE TABLE would fail on the three tables that still exist.
		db.execSQL(DATABASE_CREATE_TBL_CLIENT.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
		db.execSQL(DATABASE_CREATE_TBL_FAMILY.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
		db.execSQL(DATABASE_CREATE_TBL_POLICY.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
		db.execSQL(DATABASE_CREATE_TBL_SB.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
		// SQLiteDatabase.delete with a null where clause removes all rows and returns how many it
		// removed. The boolean is true only when that count is above zero.
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}

	/**
	 * Empties one table in place, keeping its schema. It returns false when the table was already
	 * empty.
	 */
	public boolean deleteData(String DATABASE_TABLE) {
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}

	/**
	 * Points db at the helper's readable connection. Unlike open(), it does not close an earlier
	 * connection first.
	 */
	public Database openAsReadOnly() throws SQLException {
		db = DBHelper.getReadableDatabase();
		return this;
	}

	/**
	 * Reopens writable from scratch. Calling it twice is allowed, because an open connection is
	 * first closed through the helper and then a fresh one is fetched.
	 */
	public Database open() throws SQLException {
		if (db != null) {
			if (db.isOpen()) {
				// Closing through the helper, rather than db.close(), also resets the helper's
				// cached instance, so the next getWritableDatabase returns a new connection.
				DBHelper.close();
			}
		}
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the helper's connection. A further query needs another open() or openAsReadOnly()
	 * call, because db still refers to the closed connection.
	 */
	public void close() {
		if (db.isOpen())
			DBHelper.close();
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the insert. With no null-column hack, an
	 * empty ContentValues cannot be inserted.
	 */
	public long insert(String DATABASE_TABLE, ContentValues initialValues) {
		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * The flag picks how the key is compared. When true, the numeric id is written bare; when
	 * false, the string id is wrapped in single quotes. The result is true only when at least one
	 * row was removed.
	 */
	public boolean delete(String DATABASE_TABLE, String KEY_ROWID, long rowNumericId, String rowStringId, Boolean flag) {
		if (flag) {
			// Example: table "tbl_client", KEY_ROWID "_id" and 5 build the clause _id=5. With flag
			// false and "P1", the clause is _id='P1'.
			return db.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowNumericId, null) > 0;
		} else {
			return db.delete(DATABASE_TABLE, KEY_ROWID + "='" + rowStringId + "'", null) > 0;
		}
	}

	/**
	 * Clears all four tables in a fixed order. No transaction wraps them, so if one delete throws,
	 * the tables cleared before it stay cleared and the method returns false.
	 */
	public boolean deleteAllRecords() {
		try {
			// A where clause of "1" matches every row, and it makes delete report the number of
			// rows removed. That count is ignored here.
			db.delete("tbl_client", "1", null);
			db.delete("tbl_family", "1", null);
			db.delete("tbl_policy", "1", null);
			db.delete("tbl_sb", "1", null);
			return true;
		} catch (Exception ex) {
			// The exception's stack trace is only refilled. Nothing is logged or rethrown; the
			// caller learns of the failure only through the false result.
			ex.fillInStackTrace();
			return false;
		}
	}

	/**
	 * rowStringId is pasted as-is between the parentheses, so it must already be a comma-separated
	 * SQL list. Example: "1,2,3" gives _id IN(1,2,3). When the flag is false, every row except
	 * those listed is removed.
	 */
	public boolean deleteMultiple(String DATABASE_TABLE, String KEY_ROWID, String rowStringId, Boolean flag) {
		if (flag) {
			return db.delete(DATABASE_TABLE, KEY_ROWID + " IN(" + rowStringId + ")", null) > 0;
		} else {
			return db.delete(DATABASE_TABLE, KEY_ROWID + " NOT IN(" + rowStringId + ")", null) > 0;
		}
	}

	/**
	 * Runs caller-supplied SQL with no arguments. The cursor starts before the first row, and the
	 * caller must close it.
	 */
	public Cursor getAll(String select) {
		return db.rawQuery(select, null);
	}

	/**
	 * Like getAll, but already moved to the first row, so a single-row result can be read at once.
	 * On an empty result moveToFirst returns false and the cursor is still returned, so the caller
	 * must check getCount or isAfterLast.
	 */
	public Cursor getSingle(String select) throws SQLException {
		Cursor mCursor = db.rawQuery(select, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Mirrors delete: the flag chooses a bare numeric comparison or a quoted string comparison on
	 * KEY_ROWID. The result is true only when at least one row was changed.
	 */
	public boolean update(String DATABASE_TABLE, ContentValues args, String KEY_ROWID, int rowNumericId, String rowStringId, Boolean flag) {
		if (flag) {
			return db.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowNumericId, null) > 0;
		} else {
			return db.update(DATABASE_TABLE, args, KEY_ROWID + "='" + rowStringId + "'", null) > 0;
		}
	}

	//
	// Function for searching
	//
	public Cursor getData(String paramString) {
		 // One row per family whose clients match. DISTINCT collapses repeats, but a family still
		 // appears once for each distinct matching client name, because the name is part of the
		 // selected columns.
		 String query = "select distinct tbl_family._id,tbl_family.familycode,tbl_client.name,tbl_family.headname from tbl_family join tbl_client on tbl_family.familycode=tbl_client.familycode where " +
		 "tbl_client.name like ?";
		// Wrapping the text in % makes LIKE a substring match. SQLite's LIKE ignores case for
		// ASCII letters only. Binding the value as an argument means quotes in the name need no
		// escaping.
		return db.rawQuery(query, new String[] { "%" + paramString + "%" });
	}

	// Function for Family Register
	public String[][] getFamilyData() {
		// Row layout: 0 family code, 1 head name, 2 family mobile, 3 person code, 4 client name, 5
		// client mobile, 6 family DOB, 7 and 8 the first two address lines. ADDRESS3 is not read.
		final int COLUMN_COUNT = 9;
		String[][] strArrFamilyData = null;
		// The single bound argument fills the ? in the family code comparison. Both sides are
		// text, so SQLite compares them as strings.
		String[] arrQueryParams = { "-1" };

		try {
			// The inner join gives one row per client, so a family's own columns repeat on each of
			// its clients' rows. Families with no clients are left out.
			Cursor crsrFamilyData = db.rawQuery(
					"SELECT tbl_family.familycode,tbl_family.headname,tbl_family.mobileno,tbl_client.perscode,tbl_client.name,tbl_client.mobileno,tbl_family.dob, tbl_family.Address1,tbl_family.Address2 from tbl_family "
							+ "inner join tbl_client on tbl_family.familycode=tbl_client.familycode where tbl_family.familycode>? order by tbl_family.headname", arrQueryParams);
			// Sized from the cursor before any row is read, so the array holds exactly one slot
			// per result row and a zero-row result gives an empty array.
			strArrFamilyData = new String[crsrFamilyData.getCount()][COLUMN_COUNT];
			int index = 0;
			if (crsrFamilyData != null && crsrFamilyData.getCount() > 0) {
				// The cursor starts before the first row. This first move, together with the
				// getCount check, lets the do-while read row one without skipping it.
				crsrFamilyData.moveToNext();
				do {
					strArrFamilyData[index][0] = crsrFamilyData.getString(0);
					strArrFamilyData[index][1] = crsrFamilyData.getString(1);
					strArrFamilyData[index][2] = crsrFamilyData.getString(2);
					strArrFamilyData[index][3] = crsrFamilyData.getString(3);
					strArrFamilyData[index][4] = crsrFamilyData.getString(4);
					strArrFamilyData[index][5] = crsrFamilyData.getString(5);
					strArrFamilyData[index][6] = crsrFamilyData.getString(6);
					strArrFamilyData[index][7] = crsrFamilyData.getString(7);
					strArrFamilyData[index][8] = crsrFamilyData.getString(8);
					index = index + 1;
				} while (crsrFamilyData.moveToNext());

				// The cursor is closed only after rows were copied, because the close sits inside
				// the non-empty branch.
				if (crsrFamilyData != null && !crsrFamilyData.isClosed()) {
					crsrFamilyData.close();
				}
			}

		} catch (Exception e) {
			e.fillInStackTrace();
		}

		return strArrFamilyData;
	}

	// Function for Family Register
	public String[][] getFamilyRegister(String Name, String PolicyNumber, String Agency) {

		// Uses the 13-column layout shared by every report in this class: 0 family code, 1 agency
		// code, 2 client name, 3 mobile, 4 policy number, 5 COMPLDT, 6 payment, 7 plan, 8 premium,
		// 9 sum, 10 term, 11 PPT, 12 NEXTPREM. The search methods filter by these indexes.
		final int COLUMN_COUNT = 13;
		String[][] strArrFamilyRegisterData = null;

		try {

			// A policy row joins only when its PERSCODE matches a client and both the client's and
			// the policy's FAMILYCODE match the same family. DISTINCT then removes rows that
			// repeat in every selected column.
			Cursor crsrFamilyRegisterData = db.rawQuery("SELECT DISTINCT tbl_family.FAMILYCODE,tbl_policy.AGCODE, tbl_client.NAME,tbl_client.MOBILENO,tbl_policy.POLICY_NO,tbl_policy.COMPLDT,tbl_policy.PAYMENT,"
					+ " tbl_policy.PRE_PLAN,  tbl_policy.PREMIUM, tbl_policy.PRE_SUM,tbl_policy.TERM,tbl_policy.PPT, tbl_policy.NEXTPREM"
					+ " FROM tbl_client JOIN tbl_policy ON tbl_client.PERSCODE = tbl_policy.PERSCODE JOIN tbl_family ON tbl_policy.FAMILYCODE = tbl_family.FAMILYCODE AND"
					+ " tbl_client.FAMILYCODE = tbl_family.FAMILYCODE ORDER BY tbl_client.NAME", null);

			// As in getFamilyData, this holds every joined row before any filtering. The search
			// step below narrows it.
			strArrFamilyRegisterData = new String[crsrFamilyRegisterData.getCount()][COLUMN_COUNT];
			int index = 0;
			if (crsrFamilyRegisterData != null && crsrFamilyRegisterData.getCount() > 0) {
				crsrFamilyRegisterData.moveToNext();
				do {
					strArrFamilyRegisterData[index][0] = crsrFamilyRegisterData.getString(0);
					strArrFamilyRegisterData[index][1] = crsrFamilyRegisterData.getString(1);
					strArrFamilyRegisterData[index][2] = crsrFamilyRegisterData.getString(2);
					strArrFamilyRegisterData[index][3] = crsrFamilyRegisterData.getString(3);
					strArrFamilyRegisterData[index][4] = crsrFamilyRegisterData.getString(4);
					strArrFamilyRegisterData[index][5] = crsrFamilyRegisterData.getString(5);
					strArrFamilyRegisterData[index][6] = crsrFamilyRegisterData.getString(6);
					strArrFamilyRegisterData[index][7] = crsrFamilyRegisterData.getString(7);
					strArrFamilyRegisterData[index][8] = crsrFamilyRegisterData.getString(8);
					strArrFamilyRegisterData[index][9] = crsrFamilyRegisterData.getString(9);
					strArrFamilyRegisterData[index][10] = crsrFamilyRegisterData.getString(10);
					strArrFamilyRegisterData[index][11] = crsrFamilyRegisterData.getString(11);
					strArrFamilyRegisterData[index][12] = crsrFamilyRegisterData.getString(12);
					index = index + 1;
				} while (crsrFamilyRegisterData.moveToNext());

				if (crsrFamilyRegisterData != null && !crsrFamilyRegisterData.isClosed()) {
					crsrFamilyRegisterData.close();
				}
			}

		} catch (Exception e) {
			e.fillInStackTrace();
		}

		// Filtering is done in Java on the full grid, not in SQL. That lets the name match be a
		// quoted-regex substring test while the policy number and agency stay exact.
		return getFamilySearchResult(Name, PolicyNumber, Agency, strArrFamilyRegisterData);

	}

	/**
	 * Walks Value in order and copies each row that passes the active filter to the next free slot
	 * k, so matches keep their original order. All three arguments must be non-null, since
	 * equalsIgnoreCase is called on each of them.
	 */
	public String[][] getFamilySearchResult(String Name, String PolicyNumber, String Agency, String[][] Value) {

		// Name is matched as literal text, so characters such as . * ( [ have no special meaning.
		// CASE_INSENSITIVE alone folds only ASCII letters.
		Pattern NamePt = Pattern.compile(Pattern.quote(Name), Pattern.CASE_INSENSITIVE);
		final int COLUMN_COUNT = 13;
		String[][] strArrFamilySearchData = null;
		// The output has as many rows as the input, not as many as match. Slots from k onwards
		// stay as rows of nulls, so callers must stop at the first row whose cells are null.
		strArrFamilySearchData = new String[Value.length][COLUMN_COUNT];
		int k = 0;
		for (int i = 0; i < Value.length; i++) {

			// Branches are tried in order. All three blank copies every row. Name alone, or name
			// plus policy number with or without agency, filter as shown below. Name plus agency
			// without a policy number reaches the fourth branch. Blank name plus policy number
			// reaches the fifth. A combination matching no branch, such as an agency alone, adds no
			// rows.
			if (Name.equalsIgnoreCase("") && PolicyNumber.equalsIgnoreCase("") && Agency.equalsIgnoreCase("")) {
				// With no filters, every row is copied and the result has the same contents as
				// Value.
				strArrFamilySearchData[k][0] = Value[i][0];
				strArrFamilySearchData[k][1] = Value[i][1];
				strArrFamilySearchData[k][2] = Value[i][2];
				strArrFamilySearchData[k][3] = Value[i][3];
				strArrFamilySearchData[k][4] = Value[i][4];
				strArrFamilySearchData[k][5] = Value[i][5];
				strArrFamilySearchData[k][6] = Value[i][6];
				strArrFamilySearchData[k][7] = Value[i][7];
				strArrFamilySearchData[k][8] = Value[i][8];
				strArrFamilySearchData[k][9] = Value[i][9];
				strArrFamilySearchData[k][10] = Value[i][10];
				strArrFamilySearchData[k][11] = Value[i][11];
				strArrFamilySearchData[k][12] = Value[i][12];
				k++;
			} else if (!Name.equalsIgnoreCase("") && PolicyNumber.equalsIgnoreCase("") && Agency.equalsIgnoreCase("")) {

				// find() succeeds anywhere in the client name. Example: Name "ram" matches
				// "Sriram" and "RAMESH".
				Matcher NamePtMatch = NamePt.matcher(Value[i][2]); // Value is the genuine data here
				if (NamePtMatch.find()) {
					strArrFamilySearchData[k][0] = Value[i][0];
					strArrFamilySearchData[k][1] = Value[i][1];
					strArrFamilySearchData[k][2] = Value[i][2];
					strArrFamilySearchData[k][3] = Value[i][3];
					strArrFamilySearchData[k][4] = Value[i][4];
					strArrFamilySearchData[k][5] = Value[i][5];
					strArrFamilySearchData[k][6] = Value[i][6];
					strArrFamilySearchData[k][7] = Value[i][7];
					strArrFamilySearchData[k][8] = Value[i][8];
					strArrFamilySearchData[k][9] = Value[i][9];
					strArrFamilySearchData[k][10] = Value[i][10];
					strArrFamilySearchData[k][11] = Value[i][11];
					strArrFamilySearchData[k][12] = Value[i][12];
					k++;
				}
			} else if (!Name.equalsIgnoreCase("") && !PolicyNumber.equalsIgnoreCase("")) {
				// Requires the name match first. The policy-number and agency checks inside run
				// only for rows whose name already matched.
				Matcher NamePtMatch = NamePt.matcher(Value[i][2]); // Value is the genuine data here
				if (NamePtMatch.find()) {
					// Policy number, and agency when given, must equal columns 4 and 1 exactly,
					// ignoring case. Only the name is a partial match.
					if (PolicyNumber.equalsIgnoreCase(Value[i][4]) && (Agency.equalsIgnoreCase("") || Agency.equalsIgnoreCase(Value[i][1]))) {
						// Example: Name "ram", PolicyNumber "p100", Agency "" keeps a row only if
						// its name contains "ram" ignoring ASCII case and column 4 equals "P100"
						// ignoring case.
						strArrFamilySearchData[k][0] = Value[i][0];
						strArrFamilySearchData[k][1] = Value[i][1];
						strArrFamilySearchData[k][2] = Value[i][2];
						strArrFamilySearchData[k][3] = Value[i][3];
						strArrFamilySearchData[k][4] = Value[i][4];
						strArrFamilySearchData[k][5] = Value[i][5];
						strArrFamilySearchData[k][6] = Value[i][6];
						strArrFamilySearchData[k][7] = Value[i][7];
						strArrFamilySearchData[k][8] = Value[i][8];
						strArrFamilySearchData[k][9] = Value[i][9];
						strArrFamilySearchData[k][10] = Value[i][10];
						strArrFamilySearchData[k][11] = Value[i][11];
						strArrFamilySearchData[k][12] = Value[i][12];
						k++;
					}
				}
			} else if (!Name.equalsIgnoreCase("") && PolicyNumber.equalsIgnoreCase("")) {
				// This branch is reached when an agency is given without a policy number, and the
				// agency must equal column 1, ignoring case.
				Matcher NamePtMatch = NamePt.matcher(Value[i][2]); // Value is the genuine data here
				// Both tests must pass: the name substring in column 2 and an exact agency match
				// in column 1, ignoring case.
				if (NamePtMatch.find() && Agency.equalsIgnoreCase(Value[i][1])) {
					strArrFamilySearchData[k][0] = Value[i][0];
					strArrFamilySearchData[k][1] = Value[i][1];
					strArrFamilySearchData[k][2] = Value[i][2];
					strArrFamilySearchData[k][3] = Value[i][3];
					strArrFamilySearchData[k][4] = Value[i][4];
					strArrFamilySearchData[k][5] = Value[i][5];
					strArrFamilySearchData[k][6] = Value[i][6];
					strArrFamilySearchData[k][7] = Value[i][7];
					strArrFamilySearchData[k][8] = Value[i][8];
					strArrFamilySearchData[k][9] = Value[i][9];
					strArrFamilySearchData[k][10] = Value[i][10];
					strArrFamilySearchData[k][11] = Value[i][11];
					strArrFamilySearchData[k][12] = Value[i][12];
					k++;
				}
			} else if (Name.equalsIgnoreCase("") && !PolicyNumber.equalsIgnoreCase("") && PolicyNumber.equalsIgnoreCase(Value[i][4])) {
				// This branch checks only column 4. Any agency given alongside a blank name and a
				// policy number has no effect here.
				strArrFamilySearchData[k][0] = Value[i][0];
				strArrFamilySearchData[k][1] = Value[i][1];
				strArrFamilySearchData[k][2] = Value[i][2];
				strArrFamilySearchData[k][3] = Value[i][3];
				strArrFamilySearchData[k][4] = Value[i][4];
				strArrFamilySearchData[k][5] = Value[i][5];
				strArrFamilySearchData[k][6] = Value[i][6];
				strArrFamilySearchData[k][7] = Value[i][7];
				strArrFamilySearchData[k][8] = Value[i][8];
				strArrFamilySearchData[k][9] = Value[i][9];
				strArrFamilySearchData[k][10] = Value[i][10];
				strArrFamilySearchData[k][11] = Value[i][11];
				strArrFamilySearchData[k][12] = Value[i][12];
				k++;
			}
		}

		// Returned whatever the match count. If nothing matched, every row is still allocated but
		// all its cells are null.
		return strArrFamilySearchData;

	}

	// for lapse and nxt premium due date
	public String[][] getLapsedPolicy(String calculationDate, String Agency, String Year) {

		 // Same 13-column layout as getFamilyRegister, read from the same join. Only the ordering
		 // differs.
		 final int COLUMN_COUNT = 13;
		String[][] strArrAgencyData = null;
		String[] arrQueryParams = { "-1" };

		try {

			// NEXTPREM is stored as TEXT, so ORDER BY sorts by its characters, not by calendar
			// date. Rows with equal next-premium text are then ordered by client name.
			Cursor crsrPolicyData =db
					.rawQuery(
							"SELECT DISTINCT tbl_family.FAMILYCODE,tbl_policy.AGCODE, tbl_client.NAME,tbl_client.MOBILENO,tbl_policy.POLICY_NO,tbl_policy.COMPLDT,tbl_policy.PAYMENT,"
									+ " tbl_policy.PRE_PLAN,  tbl_policy.PREMIUM, tbl_policy.PRE_SUM,tbl_policy.TERM,tbl_policy.PPT, tbl_policy.NEXTPREM"
									+ " FROM tbl_client JOIN tbl_policy ON tbl_client.PERSCODE = tbl_policy.PERSCODE JOIN tbl_family ON tbl_policy.FAMILYCODE = tbl_family.FAMILYCODE AND"
									+ " tbl_client.FAMILYCODE = tbl_family.FAMILYCODE ORDER BY tbl_policy.NEXTPREM,tbl_client.NAME",
							null);

			// Holds every joined row. Lapse filtering by date and agency happens afterwards in
			// getLapsedSearch.
			strArrAgencyData = new String[crsrPolicyData.getCount()][COLUMN_COUNT];
			int Index = 0;
			if (crsrPolicyData != null && crsrPolicyData.getCount() > 0) {
				crsrPolicyData.moveToNext();
				do {
					strArrAgencyData[Index][0] = crsrPolicyData.getString(0);
					strArrAgencyData[Index][1] = crsrPolicyData.getString(1);
					strArrAgencyData[Index][2] = crsrPolicyData.getString(2);
					strArrAgencyData[Index][3] = crsrPolicyData.getString(3);
					strArrAgencyData[Index][4] = crsrPolicyData.getString(4);
					strArrAgencyData[Index][5] = crsrPolicyData.getString(5);
					strArrAgencyData[Index][6] = crsrPolicyData.getString(6);
					strArrAgencyData[Index][7] = crsrPolicyData.getString(7);
					strArrAgencyData[Index][8] = crsrPolicyData.getString(8);
					strArrAgencyData[Index][9] = crsrPolicyData.getString(9);
					strArrAgencyData[Index][10] = crsrPolicyData.getString(10);
					strArrAgencyData[Index][11] = crsrPolicyData.getString(11);
					strArrAgencyData[Index][12] = crsrPolicyData.getString(12);
					
					Index = Index + 1;
				} while (crsrPolicyData.moveToNext());

				if (crsrPolicyData != null && !crsrPolicyData.isClosed()) {
					crsrPolicyData.close();
				}
			}

		} catch (Exception e) {
			e.fillInStackTrace();
		}

		// Passes the three report inputs through unchanged. year must be a string of an integer
		// from 0 to 4, matching the five entries in getLapsedSearch's table.
		return getLapsedSearch(calculationDate, Agency, Year, strArrAgencyData);

	}

	/**
	 * Keeps rows whose next-premium date lies strictly inside a window that ends 15552000000 ms
	 * before calculationDate and reaches further back by the chosen span. It then optionally
	 * narrows them by agency.
	 */
	public String[][] getLapsedSearch(String calculationDate, String Agency, String year, String[][] Value) {

		// Parsed once, before the loop. A value that does not parse in dd/MM/yyyy stops the method
		// before any row is read.
		long calculationdate = getDateAsInteger(calculationDate);
		long sixMonths = 15552000000L;
		// Index 0 to 4 picks one of five spans, each a whole multiple of the first. The entries
		// are parsed from strings when used.
		String[] mnthArray = { "31536000000", "63072000000", "94608000000", "126144000000", "157680000000" };
		// year must parse to 0 to 4; any other value throws before filtering starts. Example: "1"
		// selects 63072000000.
		long newDate = Long.parseLong(mnthArray[Integer.parseInt(year)]);
		final int COLUMN_COUNT = 13;
		long startDate = calculationdate - sixMonths; // calculation date minus six months for the lapsed date
		long NewstartDate = startDate - newDate; // only data after this date (lapse date minus the chosen years) is taken
		String[][] strArrAgencySearchData = null;
		strArrAgencySearchData = new String[Value.length][COLUMN_COUNT];
		int k = 0;
		for (int i = 0; i < Value.length; i++) {
			// Both bounds are strict, so a row exactly on either edge is dropped. Example: with
			// calculation time C and year "1", a row is kept when C − 78624000000 < NEXTPREM < C −
			// 15552000000. Column 12 is parsed on every row, so each must hold dd/MM/yyyy text.
			if (startDate > getDateAsInteger(Value[i][12]) && NewstartDate < getDateAsInteger(Value[i][12])) {

				if (!Agency.equalsIgnoreCase("")) {// when selected agency and date
					if (Agency.equalsIgnoreCase(Value[i][1])) {// when agency equal the value inside the table
						strArrAgencySearchData[k][0] = Value[i][0];
						strArrAgencySearchData[k][1] = Value[i][1];
						strArrAgencySearchData[k][2] = Value[i][2];
						strArrAgencySearchData[k][3] = Value[i][3];
						strArrAgencySearchData[k][4] = Value[i][4];
						strArrAgencySearchData[k][5] = Value[i][5];
						strArrAgencySearchData[k][6] = Value[i][6];
						strArrAgencySearchData[k][7] = Value[i][7];
						strArrAgencySearchData[k][8] = Value[i][8];
						strArrAgencySearchData[k][9] = Value[i][9];
						strArrAgencySearchData[k][10] = Value[i][10];
						strArrAgencySearchData[k][11] = Value[i][11];
						strArrAgencySearchData[k][12] = Value[i][12];
						k++;
					}
				} else {
					// A blank Agency keeps every row in the date window.
					strArrAgencySearchData[k][0] = Value[i][0];
					strArrAgencySearchData[k][1] = Value[i][1];
					strArrAgencySearchData[k][2] = Value[i][2];
					strArrAgencySearchData[k][3] = Value[i][3];
					strArrAgencySearchData[k][4] = Value[i][4];
					strArrAgencySearchData[k][5] = Value[i][5];
					strArrAgencySearchData[k][6] = Value[i][6];
					strArrAgencySearchData[k][7] = Value[i][7];
					strArrAgencySearchData[k][8] = Value[i][8];
					strArrAgencySearchData[k][9] = Value[i][9];
					strArrAgencySearchData[k][10] = Value[i][10];
					strArrAgencySearchData[k][11] = Value[i][11];
					strArrAgencySearchData[k][12] = Value[i][12];
					k++;
				}
			}
		}
		// Same length as Value, with unfilled trailing slots left null, as in the other search
		// methods.
		return strArrAgencySearchData;

	}

	// for outstanding Report
	public String[][] getOutStandingDetails(String calculationDate, String Agency, String Year) {


		 // Shares the lapse report's query and 13-column layout, including the text ordering by
		 // NEXTPREM and then name.
		 int COLUMN_COUNT = 13;
		String[][] strArrAgencyData = null;
		String[] arrQueryParams = { "-1" };

		try {

			// The SQL returns every joined policy, not only outstanding ones. The outstanding
			// window is applied afterwards in getOutStandingSearch.
			Cursor crsrPolicyData = db
					.rawQuery(
							"SELECT DISTINCT tbl_family.FAMILYCODE,tbl_policy.AGCODE, tbl_client.NAME,tbl_client.MOBILENO,tbl_policy.POLICY_NO,tbl_policy.COMPLDT,tbl_policy.PAYMENT,"
									+ " tbl_policy.PRE_PLAN,  tbl_policy.PREMIUM, tbl_policy.PRE_SUM,tbl_policy.TERM,tbl_policy.PPT,tbl_policy.NEXTPREM"

									+ " FROM tbl_client JOIN tbl_policy ON tbl_client.PERSCODE = tbl_policy.PERSCODE JOIN tbl_family ON tbl_policy.FAMILYCODE = tbl_family.FAMILYCODE AND"
									+ " tbl_client.FAMILYCODE = tbl_family.FAMILYCODE ORDER BY tbl_policy.NEXTPREM,tbl_client.NAME",
							null);

			strArrAgencyData = new String[crsrPolicyData.getCount()][COLUMN_COUNT];
			int Index = 0;
			if (crsrPolicyData != null && crsrPolicyData.getCount() > 0) {
				crsrPolicyData.moveToNext();
				do {
					strArrAgencyData[Index][0] = crsrPolicyData.getString(0);
					strArrAgencyData[Index][1] = crsrPolicyData.getString(1);
					strArrAgencyData[Index][2] = crsrPolicyData.getString(2);
					strArrAgencyData[Index][3] = crsrPolicyData.getString(3);
					strArrAgencyData[Index][4] = crsrPolicyData.getString(4);
					strArrAgencyData[Index][5] = crsrPolicyData.getString(5);
					strArrAgencyData[Index][6] = crsrPolicyData.getString(6);
					strArrAgencyData[Index][7] = crsrPolicyData.getString(7);
					strArrAgencyData[Index][8] = crsrPolicyData.getString(8);
					strArrAgencyData[Index][9] = crsrPolicyData.getString(9);
					strArrAgencyData[Index][10] = crsrPolicyData.getString(10);
					strArrAgencyData[Index][11] = crsrPolicyData.getString(11);
					strArrAgencyData[Index][12] = crsrPolicyData.getString(12);
					Index = Index + 1;
				} while (crsrPolicyData.moveToNext());

				if (crsrPolicyData != null && !crsrPolicyData.isClosed()) {
					crsrPolicyData.close();
				}
			}

		} catch (Exception e) {
			e.fillInStackTrace();
		}

		// year here indexes a six-entry table, so it must parse to 0 to 5.
		return getOutStandingSearch(calculationDate, Agency, Year, strArrAgencyData);

	}

	/**
	 * Keeps rows whose next-premium date falls strictly between calculationDate minus the chosen
	 * period and calculationDate itself. A non-blank Agency then also requires an exact match in
	 * column 1.
	 */
	public String[][] getOutStandingSearch(String calculationDate, String Agency, String year, String[][] Value) {

		// period lengths of one to six months, in milliseconds
		String[] mnthArray = { "2628000000", "5256000000", "7884000000", "10512000000", "13140000000", "15768000000" };
		// Example: year "2" selects 7884000000, the third entry. A value outside 0 to 5 throws
		// here.
		long newDate = Long.parseLong(mnthArray[Integer.parseInt(year)]);
		// Parsed once and reused as the upper bound for every row.
		long calculationdate = getDateAsInteger(calculationDate);

		long startDate = calculationdate - newDate; // calculation date minus the chosen period

		final int COLUMN_COUNT = 13;
		String[][] strArrAgencySearchData = null;
		strArrAgencySearchData = new String[Value.length][COLUMN_COUNT];
		int k = 0;
		// Example: with calculation time C and year "0", a row is kept when C − 2628000000 <
		// NEXTPREM < C. A premium dated exactly C is not outstanding here.
		for (int i = 0; i < Value.length; i++) {
			
			//calculationdate > value
			if (calculationdate> getDateAsInteger(Value[i][12]) && startDate < getDateAsInteger(Value[i][12])) {

				if (!Agency.equalsIgnoreCase("")) {// when selected agency and date
					if (Agency.equalsIgnoreCase(Value[i][1])) {// when agency equal the value inside the table
						strArrAgencySearchData[k][0] = Value[i][0];
						strArrAgencySearchData[k][1] = Value[i][1];
						strArrAgencySearchData[k][2] = Value[i][2];
						strArrAgencySearchData[k][3] = Value[i][3];
						strArrAgencySearchData[k][4] = Value[i][4];
						strArrAgencySearchData[k][5] = Value[i][5];
						strArrAgencySearchData[k][6] = Value[i][6];
						strArrAgencySearchData[k][7] = Value[i][7];
						strArrAgencySearchData[k][8] = Value[i][8];
						strArrAgencySearchData[k][9] = Value[i][9];
						strArrAgencySearchData[k][10] = Value[i][10];
						strArrAgencySearchData[k][11] = Value[i][11];
						strArrAgencySearchData[k][12] = Value[i][12];
						k++;
					}
				} else {
					strArrAgencySearchData[k][0] = Value[i][0];
					strArrAgencySearchData[k][1] = Value[i][1];
					strArrAgencySearchData[k][2] = Value[i][2];
					strArrAgencySearchData[k][3] = Value[i][3];
					strArrAgencySearchData[k][4] = Value[i][4];
					strArrAgencySearchData[k][5] = Value[i][5];
					strArrAgencySearchData[k][6] = Value[i][6];
					strArrAgencySearchData[k][7] = Value[i][7];
					strArrAgencySearchData[k][8] = Value[i][8];
					strArrAgencySearchData[k][9] = Value[i][9];
					strArrAgencySearchData[k][10] = Value[i][10];
					strArrAgencySearchData[k][11] = Value[i][11];
					strArrAgencySearchData[k][12] = Value[i][12];
					k++;
				}
			}
		}
		return strArrAgencySearchData;

	}

	// Function for Policy Details.
	public String[][] getPolicyDetails() {
		// Rows are eight cells wide although the query selects thirteen columns. Only indexes 0 to
		// 7 of the shared layout, family code through plan, are copied; premium through NEXTPREM
		// are not returned.
		int COLUMN_COUNT = 8;
		String[][] strArrFamilyData = null;
		String[] arrQueryParams = { "-1" };

		try {

			// Same join and name ordering as getFamilyRegister. No filter is applied afterwards,
			// so every joined policy row is returned.
			Cursor crsrFamilyData = db
					.rawQuery(
							"SELECT DISTINCT tbl_family.FAMILYCODE,tbl_policy.AGCODE, tbl_client.NAME,tbl_client.MOBILENO,tbl_policy.POLICY_NO,tbl_policy.COMPLDT,tbl_policy.PAYMENT,"
									+ " tbl_policy.PRE_PLAN,  tbl_policy.PREMIUM, tbl_policy.PRE_SUM,tbl_policy.TERM,tbl_policy.PPT, tbl_policy.NEXTPREM"
									+ " FROM tbl_client JOIN tbl_policy ON tbl_client.PERSCODE = tbl_policy.PERSCODE JOIN tbl_family ON tbl_policy.FAMILYCODE = tbl_family.FAMILYCODE AND"
									+ " tbl_client.FAMILYCODE = tbl_family.FAMILYCODE ORDER BY tbl_client.NAME",
							null);

			// One row per joined result, or an empty array when the join yields nothing.
			strArrFamilyData = new String[crsrFamilyData.getCount()][COLUMN_COUNT];
			int Index = 0;
			if (crsrFamilyData != null && crsrFamilyData.getCount() > 0) {
				crsrFamilyData.moveToNext();
				do {
					strArrFamilyData[Index][0] = crsrFamilyData.getString(0);
					strArrFamilyData[Index][1] = crsrFamilyData.getString(1);
					strArrFamilyData[Index][2] = crsrFamilyData.getString(2);
					strArrFamilyData[Index][3] = crsrFamilyData.getString(3);
					strArrFamilyData[Index][4] = crsrFamilyData.getString(4);
					strArrFamilyData[Index][5] = crsrFamilyData.getString(5);
					strArrFamilyData[Index][6] = crsrFamilyData.getString(6);
					strArrFamilyData[Index][7] = crsrFamilyData.getString(7);
					Index = Index + 1;
				} while (crsrFamilyData.moveToNext());

				if (crsrFamilyData != null && !crsrFamilyData.isClosed()) {
					crsrFamilyData.close();
				}
			}

		} catch (Exception e) {
			e.fillInStackTrace();
		}

		return strArrFamilyData;
	}

	/**
	 * Looks up policies whose client name contains Name. Each row holds family _id, policy number,
	 * client name, head name and family code in cells 0 to 4. Cells 5 to 7 of the eight-wide rows
	 * are never set and stay null.
	 */
	public String[][] getPolicyNumber(String Name) {
		final int COLUMN_COUNT = 8;
		String[][] strArrPolicyNumberData = null;

		// The % on both sides makes the bound LIKE a substring match. An empty Name becomes "%%",
		// which matches every client name that is not null.
		String[] arrQueryParams = { "%" + Name + "%" };
		try {
			Cursor cursor = db.rawQuery(
					"select distinct tbl_family._id,tbl_policy.POLICY_NO,tbl_client.name,tbl_family.headname,tbl_family.familycode from tbl_client JOIN tbl_policy ON tbl_client.PERSCODE = tbl_policy.PERSCODE JOIN tbl_family ON tbl_policy.FAMILYCODE = tbl_family.FAMILYCODE AND "
							+ "tbl_client.FAMILYCODE = tbl_family.FAMILYCODE where tbl_client.name like ?", arrQueryParams);
			// Sized from the result count, so rows line up one-to-one with cursor rows.
			strArrPolicyNumberData = new String[cursor.getCount()][COLUMN_COUNT];
			int k = 0;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				do {
					strArrPolicyNumberData[k][0] = cursor.getString(0);
					strArrPolicyNumberData[k][1] = cursor.getString(1);
					strArrPolicyNumberData[k][2] = cursor.getString(2);
					strArrPolicyNumberData[k][3] = cursor.getString(3);
					strArrPolicyNumberData[k][4] = cursor.getString(4);

					k = k + 1;
				} while (cursor.moveToNext());

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return strArrPolicyNumberData;

	}

	// Function for premium due (premium to be paid.)
	public String[][] getPremiumDue(String StartDate, String EndDate, String Agency) {

		// Same 13-column layout as the other reports. Premium due dates are taken from column 12,
		// NEXTPREM.
		final int COLUMN_COUNT = 13;
		String[][] strArrFamilyPremiumData = null;
		String[] arrQueryParams = { "-1" };

		try {

			// INNER JOIN here behaves the same as the plain JOIN in the other report queries. Rows
			// are ordered by client name and then agency code.
			Cursor crsrPolicyPremiumData = db.rawQuery(
					"SELECT DISTINCT tbl_family.FAMILYCODE,tbl_policy.AGCODE, tbl_client.NAME,tbl_client.MOBILENO,tbl_policy.POLICY_NO,tbl_policy.COMPLDT,"
							+ "tbl_policy.PAYMENT,tbl_policy.PRE_PLAN,  tbl_policy.PREMIUM,tbl_policy.PRE_SUM,tbl_policy.TERM,tbl_policy.PPT,"
							+ "tbl_policy.NEXTPREM FROM tbl_client INNER JOIN tbl_policy ON tbl_client.PERSCODE = tbl_policy.PERSCODE INNER JOIN tbl_family ON "
							+ "tbl_policy.FAMILYCODE = tbl_family.FAMILYCODE AND tbl_client.FAMILYCODE = tbl_family.FAMILYCODE ORDER BY tbl_client.NAME,tbl_policy.AGCODE", null);
			int k = 0;

			strArrFamilyPremiumData = new String[crsrPolicyPremiumData.getCount()][COLUMN_COUNT];
			// moveToNext sits in the guard here, so the first row is reached before the do-while.
			// An empty result skips the loop.
			if (crsrPolicyPremiumData != null && crsrPolicyPremiumData.getCount() > 0 && crsrPolicyPremiumData.moveToNext()) {
				do {
					strArrFamilyPremiumData[k][0] = crsrPolicyPremiumData.getString(0);
					strArrFamilyPremiumData[k][1] = crsrPolicyPremiumData.getString(1);
					strArrFamilyPremiumData[k][2] = crsrPolicyPremiumData.getString(2);
					strArrFamilyPremiumData[k][3] = crsrPolicyPremiumData.getString(3);
					strArrFamilyPremiumData[k][4] = crsrPolicyPremiumData.getString(4);
					strArrFamilyPremiumData[k][5] = crsrPolicyPremiumData.getString(5);
					strArrFamilyPremiumData[k][6] = crsrPolicyPremiumData.getString(6);
					strArrFamilyPremiumData[k][7] = crsrPolicyPremiumData.getString(7);
					strArrFamilyPremiumData[k][8] = crsrPolicyPremiumData.getString(8);
					strArrFamilyPremiumData[k][9] = crsrPolicyPremiumData.getString(9);
					strArrFamilyPremiumData[k][10] = crsrPolicyPremiumData.getString(10);
					strArrFamilyPremiumData[k][11] = crsrPolicyPremiumData.getString(11);
					strArrFamilyPremiumData[k][12] = crsrPolicyPremiumData.getString(12);
					k = k + 1;
				} while (crsrPolicyPremiumData.moveToNext());

				if (crsrPolicyPremiumData != null && !crsrPolicyPremiumData.isClosed()) {
					crsrPolicyPremiumData.close();
				}
			}

		} catch (Exception e) {
			e.fillInStackTrace();
		}

		// StartDate and EndDate must be dd/MM/yyyy; they are parsed once each in
		// getPremiumDueSearch.
		return getPremiumDueSearch(StartDate, EndDate, Agency, strArrFamilyPremiumData);

	}

	/**
	 * Keeps rows whose NEXTPREM lies strictly between StartDate and EndDate, then applies the
	 * optional agency match on column 1.
	 */
	public String[][] getPremiumDueSearch(String StartDate, String EndDate, String Agency, String[][] Value) {

		// Both bounds are parsed before the loop. If StartDate is not earlier than EndDate, no row
		// can pass.
		long startDate = getDateAsInteger(StartDate);
		long endDate = getDateAsInteger(EndDate);
		final int COLUMN_COUNT = 13;
		String[][] strArrFamilyPremiumData = null;
		strArrFamilyPremiumData = new String[Value.length][COLUMN_COUNT];
		int k = 0;
		// Example: a premium due exactly on StartDate or on EndDate is excluded because both
		// comparisons are strict. Widen either bound by a day to include it.
		for (int i = 0; i < Value.length; i++) {

			//when endDate > Value
			if (startDate < getDateAsInteger(Value[i][12]) && endDate > getDateAsInteger(Value[i][12])) {
			
				if (!Agency.equalsIgnoreCase("")) {// when selected agency and date
					if (Agency.equalsIgnoreCase(Value[i][1])) {// when agency equal the value inside the table
						strArrFamilyPremiumData[k][0] = Value[i][0];
						strArrFamilyPremiumData[k][1] = Value[i][1];
						strArrFamilyPremiumData[k][2] = Value[i][2];
						strArrFamilyPremiumData[k][3] = Value[i][3];
						strArrFamilyPremiumData[k][4] = Value[i][4];
						strArrFamilyPremiumData[k][5] = Value[i][5];
						strArrFamilyPremiumData[k][6] = Value[i][6];
						strArrFamilyPremiumData[k][7] = Value[i][7];
						strArrFamilyPremiumData[k][8] = Value[i][8];
						strArrFamilyPremiumData[k][9] = Value[i][9];
						strArrFamilyPremiumData[k][10] = Value[i][10];
						strArrFamilyPremiumData[k][11] = Value[i][11];
						strArrFamilyPremiumData[k][12] = Value[i][12];
						k++;
					}
				} else {
					strArrFamilyPremiumData[k][0] = Value[i][0];
					strArrFamilyPremiumData[k][1] = Value[i][1];
					strArrFamilyPremiumData[k][2] = Value[i][2];
					strArrFamilyPremiumData[k][3] = Value[i][3];
					strArrFamilyPremiumData[k][4] = Value[i][4];
					strArrFamilyPremiumData[k][5] = Value[i][5];
					strArrFamilyPremiumData[k][6] = Value[i][6];
					strArrFamilyPremiumData[k][7] = Value[i][7];
					strArrFamilyPremiumData[k][8] = Value[i][8];
					strArrFamilyPremiumData[k][9] = Value[i][9];
					strArrFamilyPremiumData[k][10] = Value[i][10];
					strArrFamilyPremiumData[k][11] = Value[i][11];
					strArrFamilyPremiumData[k][12] = Value[i][12];
					k++;
				}
			}
		}
		return strArrFamilyPremiumData;
	}

	// Function for Policy Register
	public String[][] getPolicyRegister(String StartDate, String EndDate, String PolicyNumber, String Agency) {

		// Filters on column 5, COMPLDT, rather than on next premium. Policy-number and agency
		// matching is applied afterwards in getPolicyRegisterSearch.
		final int COLUMN_COUNT = 13;
		String[][] strArrPolicyRegisterData = null;
		String[] arrQueryParams = { "-1" };

		try {

			// Same join and ordering as getPremiumDue. The whole result is copied and passed on
			// for filtering.
			Cursor crsrPolicyRegisterData = db
					.rawQuery(
							"SELECT DISTINCT tbl_family.FAMILYCODE,tbl_policy.AGCODE, tbl_client.NAME,tbl_client.MOBILENO,tbl_policy.POLICY_NO,tbl_policy.COMPLDT,"
									+ "tbl_policy.PAYMENT, tbl_policy.PRE_PLAN, tbl_policy.PREMIUM, tbl_policy.PRE_SUM,tbl_policy.TERM,tbl_policy.PPT, tbl_policy.NEXTPREM"
									+ " FROM tbl_client JOIN tbl_policy ON tbl_client.PERSCODE = tbl_policy.PERSCODE JOIN tbl_family ON tbl_policy.FAMILYCODE = tbl_family.FAMILYCODE AND"
									+ " tbl_client.FAMILYCODE = tbl_family.FAMILYCODE ORDER BY tbl_client.NAME,tbl_policy.AGCODE", null);

			strArrPolicyRegisterData = new String[crsrPolicyRegisterData.getCount()][COLUMN_COUNT];

			int index = 0;
			if (crsrPolicyRegisterData != null && crsrPolicyRegisterData.getCount() > 0) {
				crsrPolicyRegisterData.moveToNext();
				do {
					strArrPolicyRegisterData[index][0] = crsrPolicyRegisterData.getString(0);
					strArrPolicyRegisterData[index][1] = crsrPolicyRegisterData.getString(1);
					strArrPolicyRegisterData[index][2] = crsrPolicyRegisterData.getString(2);
					strArrPolicyRegisterData[index][3] = crsrPolicyRegisterData.getString(3);
					strArrPolicyRegisterData[index][4] = crsrPolicyRegisterData.getString(4);
					strArrPolicyRegisterData[index][5] = crsrPolicyRegisterData.getString(5);
					strArrPolicyRegisterData[index][6] = crsrPolicyRegisterData.getString(6);
					strArrPolicyRegisterData[index][7] = crsrPolicyRegisterData.getString(7);
					strArrPolicyRegisterData[index][8] = crsrPolicyRegisterData.getString(8);
					strArrPolicyRegisterData[index][9] = crsrPolicyRegisterData.getString(9);
					strArrPolicyRegisterData[index][10] = crsrPolicyRegisterData.getString(10);
					strArrPolicyRegisterData[index][11] = crsrPolicyRegisterData.getString(11);
					strArrPolicyRegisterData[index][12] = crsrPolicyRegisterData.getString(12);
					index = index + 1;
				} while (crsrPolicyRegisterData.moveToNext());
				if (crsrPolicyRegisterData != null && !crsrPolicyRegisterData.isClosed()) {
					crsrPolicyRegisterData.close();
				}

			}

		} catch (Exception e) {
			e.fillInStackTrace();
		}

		// All four filter arguments go through unchanged. PolicyNumber and Agency may be empty
		// strings to mean no filter, but not null.
		return getPolicyRegisterSearch(StartDate, EndDate, PolicyNumber, Agency, strArrPolicyRegisterData);

	}

	/**
	 * Keeps rows whose COMPLDT is strictly inside the start and end dates. The four branches below
	 * cover every combination of blank and non-blank policy number and agency, so each row in the
	 * window is tested by exactly one of them.
	 */
	public String[][] getPolicyRegisterSearch(String StartDate, String EndDate, String PolicyNumber, String Agency, String[][] Value) {

		// Each bound is parsed once. Column 5 of every row must also parse as dd/MM/yyyy.
		long startDate = getDateAsInteger(StartDate);
		long endDate = getDateAsInteger(EndDate);

		final int COLUMN_COUNT = 13;
		String[][] strArrPolicySearchData = null;
		strArrPolicySearchData = new String[Value.length][COLUMN_COUNT];
		int k = 0;
		for (int i = 0; i < Value.length; i++) {
			// The window test comes first. Example: a row with COMPLDT equal to EndDate fails here
			// whatever its policy number or agency.
			if (startDate < getDateAsInteger(Value[i][5]) && endDate > getDateAsInteger(Value[i][5])) {

				// With both filters given, a row must match both exactly, ignoring case, to be
				// kept.
				if (!PolicyNumber.equalsIgnoreCase("") && !Agency.equalsIgnoreCase("")) { // when both are selected from
																						// the
																						// spinner
					if (PolicyNumber.equalsIgnoreCase(Value[i][4]) && Agency.equalsIgnoreCase(Value[i][1])) {

						strArrPolicySearchData[k][0] = Value[i][0];
						strArrPolicySearchData[k][1] = Value[i][1];
						strArrPolicySearchData[k][2] = Value[i][2];
						strArrPolicySearchData[k][3] = Value[i][3];
						strArrPolicySearchData[k][4] = Value[i][4];
						strArrPolicySearchData[k][5] = Value[i][5];
						strArrPolicySearchData[k][6] = Value[i][6];
						strArrPolicySearchData[k][7] = Value[i][7];
						strArrPolicySearchData[k][8] = Value[i][8];
						strArrPolicySearchData[k][9] = Value[i][9];
						strArrPolicySearchData[k][10] = Value[i][10];
						strArrPolicySearchData[k][11] = Value[i][11];
						strArrPolicySearchData[k][12] = Value[i][12];
						k++;
					}
				} else if (PolicyNumber.equalsIgnoreCase("") && !Agency.equalsIgnoreCase("")) {
					if (Agency.equalsIgnoreCase(Value[i][1])) {

						strArrPolicySearchData[k][0] = Value[i][0];
						strArrPolicySearchData[k][1] = Value[i][1];
						strArrPolicySearchData[k][2] = Value[i][2];
						strArrPolicySearchData[k][3] = Value[i][3];
						strArrPolicySearchData[k][4] = Value[i][4];
						strArrPolicySearchData[k][5] = Value[i][5];
						strArrPolicySearchData[k][6] = Value[i][6];
						strArrPolicySearchData[k][7] = Value[i][7];
						strArrPolicySearchData[k][8] = Value[i][8];
						strArrPolicySearchData[k][9] = Value[i][9];
						strArrPolicySearchData[k][10] = Value[i][10];
						strArrPolicySearchData[k][11] = Value[i][11];
						strArrPolicySearchData[k][12] = Value[i][12];
						k++;
					}
				} else if (!PolicyNumber.equalsIgnoreCase("") && Agency.equalsIgnoreCase("")) {
					if (PolicyNumber.equalsIgnoreCase(Value[i][4])) {

						strArrPolicySearchData[k][0] = Value[i][0];
						strArrPolicySearchData[k][1] = Value[i][1];
						strArrPolicySearchData[k][2] = Value[i][2];
						strArrPolicySearchData[k][3] = Value[i][3];
						strArrPolicySearchData[k][4] = Value[i][4];
						strArrPolicySearchData[k][5] = Value[i][5];
						strArrPolicySearchData[k][6] = Value[i][6];
						strArrPolicySearchData[k][7] = Value[i][7];
						strArrPolicySearchData[k][8] = Value[i][8];
						strArrPolicySearchData[k][9] = Value[i][9];
						strArrPolicySearchData[k][10] = Value[i][10];
						strArrPolicySearchData[k][11] = Value[i][11];
						strArrPolicySearchData[k][12] = Value[i][12];
						k++;
					}
				} else if (PolicyNumber.equalsIgnoreCase("") && Agency.equalsIgnoreCase("")) {

					// With neither filter given, every row in the date window is kept.
					strArrPolicySearchData[k][0] = Value[i][0];
					strArrPolicySearchData[k][1] = Value[i][1];
					strArrPolicySearchData[k][2] = Value[i][2];
					strArrPolicySearchData[k][3] = Value[i][3];
					strArrPolicySearchData[k][4] = Value[i][4];
					strArrPolicySearchData[k][5] = Value[i][5];
					strArrPolicySearchData[k][6] = Value[i][6];
					strArrPolicySearchData[k][7] = Value[i][7];
					strArrPolicySearchData[k][8] = Value[i][8];
					strArrPolicySearchData[k][9] = Value[i][9];
					strArrPolicySearchData[k][10] = Value[i][10];
					strArrPolicySearchData[k][11] = Value[i][11];
					strArrPolicySearchData[k][12] = Value[i][12];
					k++;

				}
			}
		}
		return strArrPolicySearchData;
	}

	// Parses a dd/MM/yyyy date into epoch milliseconds
	public static Long getDateAsInteger(String date) {

		// Each call builds its own formatter, so no SimpleDateFormat instance is shared between
		// calls or threads.
		String string_date = date;
		// No time is in the pattern, so the result is midnight in the device's default time zone.
		// The formatter is lenient by default, so out-of-range fields such as day 32 roll over
		// into the next month instead of failing.
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		Date parsed = null;
		try {
			// parse reads only the leading part of the text it needs, so trailing characters after
			// a full dd/MM/yyyy date are ignored.
			parsed = format.parse(string_date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long milliseconds;
		// On a ParseException the stack trace is printed and parsed stays null, so this call then
		// throws a NullPointerException to the caller. The value is boxed to Long on return, and
		// the callers unbox it into long.
		milliseconds = parsed.getTime();
		return milliseconds;

	}

}
