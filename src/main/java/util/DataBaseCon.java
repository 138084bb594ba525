/*
 * Serves lookup data for premium, rebate, rider, plan, bonus and pension calculations from a
 * prebuilt SQLite file shipped as the app asset "lic_db". getAdapter builds the single shared
 * instance and opens it. open uses the nested helper to copy the asset over the device file, then
 * stores a readable handle in the static mDb that every lookup method reads. Each lookup returns a
 * default (0, Double.MIN_VALUE, an empty map or array, null, or a fixed string) when mDb is null
 * or no row matches. When several rows match, most lookups keep the last row read, while the
 * surrender and FAB lookups take only the first.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import calculator.MixConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataBaseCon {
	/**
	 * Shared handle set only by DatabaseHelper.openDataBase. Every lookup checks it for null
	 * before querying, so before open succeeds each one returns its default instead of throwing.
	 */
	private static SQLiteDatabase mDb;
	/**
	 * Singleton instance; once it is set, later getAdapter calls return it and ignore their own
	 * context and path.
	 */
	private static DataBaseCon adapter;
	/**
	 * Database folder with a trailing separator, set in the constructor and read by the helper's
	 * checkDataBase and copyDataBase. getAdapter builds the instance before calling open, which
	 * guarantees it is set by then.
	 */
	private static String DB_PATH = null;

	private static final String DATABASE_NAME = "lic_db";
	private static final int DATABASE_VERSION = 3;
	private final Context adapterContext;
	private DatabaseHelper mDbHelper;

	/**
	 * Builds and opens the instance on the first call only. Because adapter is assigned before
	 * open runs, a call after a failed open returns the same instance without reopening it, and
	 * its lookups then give their defaults.
	 */
	public static DataBaseCon getAdapter(Context context, String path) {
		if (adapter == null) {
			adapter = new DataBaseCon(context, path);
			adapter.open();
		}
		return adapter;
	}

	private DataBaseCon(Context context, String path) {
		adapterContext = context;
		// The helper opens its file in the context's database folder. The callers' path names that
		// folder on the device's first user only, so the asset is copied into the helper's folder.
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + File.separator;
	}

	/**
	 * Creates a new helper on each call, copies the asset into place through createDataBase, and
	 * only then calls openDataBase to set mDb. The copy must come first so the handle opens the
	 * copied file.
	 */
	public DataBaseCon open() throws SQLException {
		mDbHelper = new DatabaseHelper(adapterContext);
		try {
			mDbHelper.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}

		try {
			mDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;

		}
		return this;
	}

	/**
	 * Delegates to readBPFactorFromDB, which catches only SQLiteException, so a PREMIUM value that
	 * fails to parse lands in this catch and leaves factor at Double.MIN_VALUE. A missing row
	 * gives 0 instead.
	 */
	public double getBasicPremiumFactor(String plan, String age, String term, String ppt, String BPTable) {
		double factor = Double.MIN_VALUE;
		if (mDb != null) {
			try {
				factor = readBPFactorFromDB(plan, age, term, ppt, BPTable);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return factor;
	}

	/**
	 * Same lookup as getBasicPremiumFactor. The caller picks the rate table through BPTable.
	 */
	public double getSecondPremiumFactor(String plan, String age, String term, String ppt, String BPTable) {
		double factor = Double.MIN_VALUE;
		if (mDb != null) {
			try {
				factor = readBPFactorFromDB(plan, age, term, ppt, BPTable);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return factor;
	}

	/**
	 * The table name is spliced into the SQL while plan, age, term and ppt are bound as strings.
	 * The last matching row's PREMIUM is parsed, so rows "12.5" then "13.0" give 13.0. No row, or
	 * a NULL PREMIUM in the last row, gives 0.
	 */
	private double readBPFactorFromDB(String plan, String age, String term, String ppt, String BPTable) {
		double factor = Double.MIN_VALUE;
		if (mDb != null) {
			try {
				String query = "SELECT PREMIUM FROM " + BPTable + " WHERE plan = ? and age = ? and term = ? and ppt = ?";
				String[] values = new String[4];
				values[0] = plan;
				values[1] = age;
				values[2] = term;
				values[3] = ppt;
				Cursor c = mDb.rawQuery(query, values);
				String premium = null;

				// Walks every row and keeps overwriting premium, so only the last row's value
				// survives the loop.
				if ((c != null) && (c.moveToFirst())) {
					do {
						premium = c.getString(0);
					} while (c.moveToNext());
				}

				if (premium != null) {
					factor = Double.parseDouble(premium);
				} else {
					factor = 0;
				}
			} catch (SQLiteException e) {

				e.printStackTrace();
			}
		}
		return factor;
	}

	/**
	 * mDbHelper is assigned only in open, so this needs open to have run. The static mDb and
	 * adapter keep their references after closing.
	 */
	public void close() {
		mDbHelper.close();
	}

	/**
	 * Runs the same rider query for riderid 1, 2 and 3 and stores each result under that number.
	 * An id with no matching row still gets an empty map. If an SQLite error hits during id 2, the
	 * result holds only key 1.
	 */
	public Map<Integer, Map<Integer, String>> getRiderDefaults(String table, String plan) {
		Map<Integer, Map<Integer, String>> result = new HashMap<Integer, Map<Integer, String>>();
		Map<Integer, String> x = null;

		// This local copy only serves the null check. The query below reads the static field,
		// which holds the same reference.
		SQLiteDatabase mDb = DataBaseCon.mDb;
		try {
			if (mDb == null)
				return result;

			int i;
			// plan patterns are bound as parameters, riderid is the last one
			String riderSql = "select ridername, minsum,maxsum,minage,maxage,riderceasingage,minterm,maxterm,multiples,applicablemodes from "
					+ "slridermas where applicableplans like ? and (applicableplans like ? or applicableplans like ?"
					+ " or applicableplans like ? or applicableplans like ?) and riderid = ?";
			// A row matches when applicableplans contains the plan text and also has it after a
			// comma, before a comma, or as the whole value. For plan "14", "14,15" matches through
			// "%14,%", while "114" matches none of the four alternatives.
			for (i = 1; i <= 3; i++) {
				x = new HashMap<Integer, String>();
				String[] values = new String[6];
				values[0] = "%" + plan + "%";
				values[1] = "%," + plan + "%";
				values[2] = "%" + plan + ",%";
				values[3] = "%," + plan + ",%";
				values[4] = String.valueOf(plan);
				values[5] = String.valueOf(i);
				Cursor c = DataBaseCon.mDb.rawQuery(riderSql, values);
				// Column 0, the rider name, is not stored here. If several rows share a riderid,
				// each key ends up with the last row's value.
				if ((c != null) && (c.moveToFirst())) {
					do {

						x.put(MixConstants.MIN_SUM, c.getString(1)); //riderSA

						x.put(MixConstants.MAX_SUM, c.getString(2)); //riderMaxSA

						x.put(MixConstants.MIN_AGE, c.getString(3));// riderMinAge

						x.put(MixConstants.MAX_AGE, c.getString(4)); //riderMaxAge

						x.put(MixConstants.AGE_TERM, c.getString(5)); //riderCeasingAge

						x.put(MixConstants.MIN_TERM, c.getString(6)); //ridertMinTerm

						x.put(MixConstants.MAX_TERM, c.getString(7)); //riderMaxTerm

						x.put(MixConstants.MULTIPLES, c.getString(8)); //riderSAMultiple


						x.put(MixConstants.APPLICABLE_MODES, c.getString(9));

					} while (c.moveToNext());
				}
				// Runs even when the cursor was empty, so each id that was reached appears in the
				// result.
				result.put(i, x);

			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same query, loop and key layout as getRiderDefaults, but also stores the rider name under
	 * RIDER_NAME.
	 */
	public Map<Integer, Map<Integer, String>> getRiderDefaultsInfo(String table, String plan) {
		Map<Integer, Map<Integer, String>> result = new HashMap<Integer, Map<Integer, String>>();
		Map<Integer, String> x = null;

		SQLiteDatabase mDb = DataBaseCon.mDb;
		try {
			if (mDb == null)
				return result;

			int i;
			// plan patterns are bound as parameters, riderid is the last one
			String riderSql = "select ridername, minsum,maxsum,minage,maxage,riderceasingage,minterm,maxterm,multiples,applicablemodes from "
					+ "slridermas where applicableplans like ? and (applicableplans like ? or applicableplans like ?"
					+ " or applicableplans like ? or applicableplans like ?) and riderid = ?";

			for (i = 1; i <= 3; i++) {
				x = new HashMap<Integer, String>();
				String[] values = new String[6];
				values[0] = "%" + plan + "%";
				values[1] = "%," + plan + "%";
				values[2] = "%" + plan + ",%";
				values[3] = "%," + plan + ",%";
				values[4] = String.valueOf(plan);
				values[5] = String.valueOf(i);
				Cursor c = DataBaseCon.mDb.rawQuery(riderSql, values);

				if ((c != null) && (c.moveToFirst())) {
					do {

						x.put(MixConstants.RIDER_NAME, c.getString(0)); //Rider Name
						x.put(MixConstants.MIN_SUM, c.getString(1)); //riderSA
						x.put(MixConstants.MAX_SUM, c.getString(2)); //riderMaxSA
						x.put(MixConstants.MIN_AGE, c.getString(3)); // riderMinAge
						x.put(MixConstants.MAX_AGE, c.getString(4)); //riderMaxAge
						x.put(MixConstants.AGE_TERM, c.getString(5)); //riderCeasingAge
						x.put(MixConstants.MIN_TERM, c.getString(6)); //ridertMinTerm
						x.put(MixConstants.MAX_TERM, c.getString(7)); //riderMaxTerm
						x.put(MixConstants.MULTIPLES, c.getString(8)); //riderSAMultiple
						x.put(MixConstants.APPLICABLE_MODES, c.getString(9));
					} while (c.moveToNext());
				}
				result.put(i, x);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The table name is concatenated and plan is bound. The twelve columns are stored under
	 * MixConstants keys, the last matching row wins, and the map stays empty when no row matches.
	 */
	public Map<Integer, String> getPlanDefaults(String table, String plan) {
		Map<Integer, String> x = new HashMap<Integer, String>();
		if (mDb != null) {
			try {
				String planDefaultSql = "select planname,type,y_rebate,h_rebate,minsum,maxsum,minterm,maxterm,minage,maxage,modes,st from " + table + " where plan=?";
				String[] values = new String[1];
				values[0] = plan;
				Cursor c = mDb.rawQuery(planDefaultSql, values);
				if ((c != null) && (c.moveToFirst())) {
					do {
						x.put(MixConstants.PLAN_NAME, c.getString(0)); //planname
						x.put(MixConstants.PLAN_TYPE, c.getString(1));// plantype
						x.put(MixConstants.Y_REBATE, c.getString(2));// yearly rebate
						x.put(MixConstants.H_REBATE, c.getString(3));// half yearly rebate
						x.put(MixConstants.MIN_SUM, c.getString(4)); //planSA
						x.put(MixConstants.MAX_SUM, c.getString(5)); //planMaxSA
						x.put(MixConstants.MIN_TERM, c.getString(6)); //planMinTerm
						x.put(MixConstants.MAX_TERM, c.getString(7)); //planMaxTerm
						x.put(MixConstants.MIN_AGE, c.getString(8)); //planMinAge
						x.put(MixConstants.MAX_AGE, c.getString(9)); //planMaxAge
						x.put(MixConstants.APPLICABLE_MODES, c.getString(10));  //modes
						x.put(MixConstants.SERVICE_TAX, c.getString(11)); //service tax
					} while (c.moveToNext());
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		return x;
	}

	/**
	 * Same lookup as getPlanDefaults plus the profits, loan and bdlean columns, stored under
	 * PROFIT, LOAN and BACKDATE.
	 */
	public Map<Integer, String> getPlanDefaultsInfo(String table, String plan) {
		Map<Integer, String> x = new HashMap<Integer, String>();
		if (mDb != null) {
			try {
				String planDefaultSql = "select planname,type,y_rebate,h_rebate,minsum,maxsum,minterm,maxterm,minage,maxage,modes,st,profits,loan,bdlean from " + table + " where plan=?";
				String[] values = new String[1];
				values[0] = plan;
				Cursor c = mDb.rawQuery(planDefaultSql, values);
				if ((c != null) && (c.moveToFirst())) {
					do {
						x.put(MixConstants.PLAN_NAME, c.getString(0)); //planname
						x.put(MixConstants.PLAN_TYPE, c.getString(1));// plantype
						x.put(MixConstants.Y_REBATE, c.getString(2));// yearly rebate
						x.put(MixConstants.H_REBATE, c.getString(3));// half yearly rebate
						x.put(MixConstants.MIN_SUM, c.getString(4)); //planSA
						x.put(MixConstants.MAX_SUM, c.getString(5)); //planMaxSA
						x.put(MixConstants.MIN_TERM, c.getString(6)); //planMinTerm
						x.put(MixConstants.MAX_TERM, c.getString(7)); //planMaxTerm
						x.put(MixConstants.MIN_AGE, c.getString(8)); //planMinAge
						x.put(MixConstants.MAX_AGE, c.getString(9)); //planMaxAge
						x.put(MixConstants.APPLICABLE_MODES, c.getString(10));  //modes
						x.put(MixConstants.SERVICE_TAX, c.getString(11)); //service tax
						x.put(MixConstants.PROFIT, c.getString(12)); //sb
						x.put(MixConstants.LOAN, c.getString(13)); //loan
						x.put(MixConstants.BACKDATE, c.getString(14)); //sb Lean
					} while (c.moveToNext());
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		return x;
	}

	/**
	 * sumAssured is spliced in as a number and both band bounds are inclusive. With sumAssured
	 * 200000, a row with minsa 100000 and maxsa 499999 matches, while rows whose minsa is 0 are
	 * excluded. No match gives 0, and overlapping bands give the last row's rebate.
	 */
	public double getSumRebateValues(String table, String plan, int sumAssured) {
		double factor = 0;
		if (mDb != null) {
			try {
				String query = "select rebate from " + table + " where plan=? and minsa <= " + sumAssured + " and maxsa >= " + sumAssured + " and minsa > 0";
				String[] values = new String[1];
				values[0] = plan;
				Cursor c = mDb.rawQuery(query, values);

				if ((c != null) && (c.moveToFirst())) {
					do {
						factor = c.getDouble(0);
					} while (c.moveToNext());
				}
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}
		return factor;
	}

	/**
	 * Same band lookup as the three-argument version, but restricted to rows whose ppt equals the
	 * given value instead of filtering on minsa > 0.
	 */
	public double getSumRebateValues(String table, String plan, int sumAssured, int ppt) {
		double factor = 0;
		if (mDb != null) {
			try {
				String query = "select rebate from " + table + " where plan=? and minsa <= " + sumAssured + " and maxsa >= " + sumAssured + " and ppt = " + ppt;
				String[] values = new String[1];
				values[0] = plan;
				Cursor c = mDb.rawQuery(query, values);

				if ((c != null) && (c.moveToFirst())) {
					do {
						factor = c.getDouble(0);
					} while (c.moveToNext());
				}
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}
		return factor;
	}

	/**
	 * plan must be non-null because it is compared before the try block. For plan "818", mode
	 * "Single" (any case) selects strMode "S" and every other mode selects "O". For other plans s
	 * stays empty and is compared as that pattern.
	 */
	public double getSumRebateValues(String table, String plan, int sumAssured, String mode) {
		double factor = 0;
		String s = "";
		if (plan.equals("818")) {
			if (mode.equalsIgnoreCase("Single")) {
				s = "S";
			} else {
				s = "O";
			}
		}
		if (mDb != null) {
			try {
				String query = "select rebate from " + table + " where plan=? and minsa <= " + sumAssured + " and maxsa >= " + sumAssured +
						" and strMode like '" + s + "'";
				String[] values = new String[1];
				values[0] = plan;
				Cursor c = mDb.rawQuery(query, values);

				if ((c != null) && (c.moveToFirst())) {
					do {
						factor = c.getDouble(0);
					} while (c.moveToNext());
				}
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}
		return factor;
	}

	/**
	 * mode is spliced in without quotes, so SQLite reads it as a literal or a column name. For
	 * example, "12" becomes the condition mode = 12.
	 */
	public double getSumRebateValues(String table, String plan, int sumAssured, int ppt, String mode) {
		double factor = 0;
		if (mDb != null) {
			try {
				String query = "select rebate from " + table + " where plan=? and minsa <= " + sumAssured + " and maxsa >= " + sumAssured + " and mode = " + mode + " and ppt = " + ppt;
				String[] values = new String[1];
				values[0] = plan;
				Cursor c = mDb.rawQuery(query, values);

				if ((c != null) && (c.moveToFirst())) {
					do {
						factor = c.getDouble(0);
					} while (c.moveToNext());
				}
			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}
		return factor;
	}


	/**
	 * term and ppt are bound as strings. Only the first matching row is read, and no row leaves 0.
	 */
	public double getSurrenderFactor(int ppt, int term, String table) {
		double factor = 0;
		if (mDb != null) {
			try {
				String query = "select RATE from " + table + " where term = ? and ppt = ?";
				String[] values = new String[2];
				values[0] = String.valueOf(term);
				values[1] = String.valueOf(ppt);
				Cursor c = mDb.rawQuery(query, values);
				if ((c != null) && (c.moveToFirst()))
					factor = c.getDouble(0);

			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}

		return factor;
	}

	/**
	 * Mode names the column to read. With no matching row rcode stays null and Double.valueOf
	 * throws, which the catch absorbs, leaving 0.0. ex.getStackTrace() only reads the trace, so
	 * nothing is printed.
	 */
	public double getPensionFactor812(String Mode, String age, String Table, String Index) {
		double x = 0.0;
		String PenFactorQuery = "Select " + Mode + " From " + Table + " where AGE =? and OPTION=?";
		String[] values = new String[2];
		values[0] = age;
		values[1] = Index;
		try {
			if (mDb != null) {
				Cursor c = mDb.rawQuery(PenFactorQuery, values);
				String rcode = null;

				if (c != null) {
					if (c.moveToFirst()) {
						do {
							rcode = c.getString(0);
						} while (c.moveToNext());
					}
					x = Double.valueOf(rcode);
				}
			}
		} catch (Exception ex) {
			ex.getStackTrace();
		}
		return x;
	}


	/**
	 * Runs a caller-built query with its bound values and reads column 0 of the first row as a
	 * double. The caller must put the rate in the first selected column.
	 */
	public double getSurrenderFactor(String query, String[] values) {
		double factor = 0;
		if (mDb != null) {
			try {
				Cursor c = mDb.rawQuery(query, values);
				if ((c != null) && (c.moveToFirst()))
					factor = c.getDouble(0);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return factor;
	}

	/**
	 * FABColumn is spliced in as the column to read. The plan test is the same as in the rider
	 * queries, and the term must lie inclusively between FromTerm and ToTerm. Only the first row's
	 * value is read, as an int.
	 */
	public int getFABValue(String plan, String term, String FABColumn) {
		int factor = 0;
		if (mDb != null) {
			try {
				// plan patterns are bound as parameters, followed by the term bounds
				String query = "select " + FABColumn + " from NEWFINALBONUS where PLANS like ? and " +
						"(PLANS like ? or PLANS like ? or PLANS like ? or PLANS like ?) " +
						"and FromTerm <= ? and ToTerm >= ?";
				String[] values = new String[7];
				values[0] = "%" + plan + "%";
				values[1] = "%," + plan + "%";
				values[2] = "%" + plan + ",%";
				values[3] = "%," + plan + ",%";
				values[4] = String.valueOf(plan);
				values[5] = term;
				values[6] = term;
				Cursor c = mDb.rawQuery(query, values);
				if ((c != null) && (c.moveToFirst()))
					factor = c.getInt(0);

			} catch (Exception ex) {

				ex.printStackTrace();
			}
		}
		return factor;
	}

	/**
	 * In SINGLE mode (any case) only terms from rows with ppt 1 are returned, and in other modes
	 * those rows are excluded. Terms are de-duplicated in the order they are first seen. A null
	 * mode throws inside the try, giving an empty array.
	 */
	public String[] getTermValue(String plan, String age, String BPTable, String mode) {
		ArrayList<String> x = new ArrayList<String>();
		String query;
		String[] values = new String[2];
		values[0] = age;
		values[1] = plan;
		if (mDb != null) {
			try {
				// The mode test sits inside the try, so a null mode is caught here rather than
				// reaching the caller.
				if (mode.equalsIgnoreCase("SINGLE")) {
					query = "select term from " + BPTable + " where age = ? and plan = ? and ppt= 1";
				} else {
					query = "select term from " + BPTable + " where age = ? and plan = ? and ppt<>1";
				}

				Cursor c = mDb.rawQuery(query, values);
				if ((c != null) && (c.moveToFirst())) {
					do {
						String term = c.getString(0);
						if (!x.contains(term)) {
							x.add(term);
						}

					} while (c.moveToNext());
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return x.toArray(new String[x.size()]);
	}

	/**
	 * Unlike getTermValue, "Single" here applies no ppt filter, so it also returns PPT 1, while
	 * other modes exclude ppt 1. The results are de-duplicated.
	 */
	public String[] getPPTValue(String plan, String age, String term, String BPTable, String mode) {
		ArrayList<String> x = new ArrayList<String>();
		if (mDb != null) {
			try {
				String query;

				if (mode.equalsIgnoreCase("Single")) {
					query = "select PPT from " + BPTable + " where age = ? and plan = ? and term = ?";
				} else {
					query = "select PPT from " + BPTable + " where age = ? and plan = ? and term = ? and ppt<>1";
				}
				String[] values = new String[3];
				values[0] = age;
				values[1] = plan;
				values[2] = term;
				Cursor c = mDb.rawQuery(query, values);
				if ((c != null) && (c.moveToFirst())) {
					do {
						String ppt = c.getString(0);
						if (!x.contains(ppt)) {
							x.add(ppt);
						}
					} while (c.moveToNext());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return x.toArray(new String[x.size()]);
	}

	/**
	 * Does no de-duplication, so two rows with PPT "10" give the array ["10", "10"].
	 */
	public String[] getPPTValue(String plan, String age, String BPTable) {
		ArrayList<String> x = new ArrayList<String>();
		if (mDb != null) {
			try {
				String query = "select PPT from " + BPTable + " where age = ? and plan = ?";
				String[] values = new String[2];
				values[0] = age;
				values[1] = plan;
				Cursor c = mDb.rawQuery(query, values);
				if ((c != null) && (c.moveToFirst())) {
					do {
						x.add(c.getString(0));
					} while (c.moveToNext());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return x.toArray(new String[x.size()]);
	}

	/**
	 * Returns the last row's bonuscomn, or "True" when no row matches or the value is NULL. It
	 * returns null only when mDb is null or an SQLite error occurs.
	 */
	public String getBonusCom(String plan) {
		String factor = null;
		if (mDb != null) {
			try {
				String query = "SELECT bonuscomn FROM commission WHERE plan=?";
				String[] values = new String[1];
				values[0] = plan;
				Cursor c = mDb.rawQuery(query, values);
				String combonus = null;

				if ((c != null) && (c.moveToFirst())) {
					do {
						combonus = c.getString(0);
					} while (c.moveToNext());
				}

				if (combonus != null) {
					factor = combonus;
				} else {
					factor = "True";
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		return factor;
	}

	/**
	 * Looks up the age to add for a given age difference. It gives "0" when no row matches and
	 * null when mDb is null or an SQLite error occurs.
	 */
	public String getAgeFactor(String diff) {
		String factor = null;
		if (mDb != null) {
			try {
				String query = "SELECT addage FROM joint WHERE diff=?";
				String[] values = new String[1];
				values[0] = diff;
				Cursor c = mDb.rawQuery(query, values);

				String addAge = null;

				if ((c != null) && (c.moveToFirst())) {
					do {
						addAge = c.getString(0);
					} while (c.moveToNext());
				}

				if (addAge != null) {
					factor = addAge;
				} else {
					factor = "0";
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		return factor;
	}

	/**
	 * mode_rate names the column to read from the fixed table PENRATE_189. No row gives 0, while a
	 * value that fails to parse throws NumberFormatException to the caller, because only
	 * SQLiteException is caught.
	 */
	public double getPensionFactor(String age, String option, String mode_rate) {
		double factor = Double.MIN_VALUE;
		if (mDb != null) {
			try {
				String query = "SELECT " + mode_rate + " FROM PENRATE_189 WHERE age = ? and option = ?";
				String[] values = new String[2];
				values[0] = age;
				values[1] = option;
				Cursor c = mDb.rawQuery(query, values);

				String premium = null;

				if ((c != null) && (c.moveToFirst())) {
					do {
						premium = c.getString(0);
					} while (c.moveToNext());
				}

				if (premium != null) {
					factor = Double.parseDouble(premium);
				} else {
					factor = 0;
				}
			} catch (SQLiteException e) {

				e.printStackTrace();
			}
		}
		return factor;
	}

	/**
	 * term names a column of Plans, not a value. A missing row or a NULL cell gives "True".
	 */
	public String getPlanBenifit(String plan, String term) {

		String factor = null;
		if (mDb != null) {
			try {
				String query = "SELECT " + term + " FROM Plans WHERE plan=?";
				String[] values = new String[1];
				values[0] = plan;
				Cursor c = mDb.rawQuery(query, values);
				String benefit = null;

				if ((c != null) && (c.moveToFirst())) {
					do {
						benefit = c.getString(0);
					} while (c.moveToNext());
				}

				if (benefit != null) {
					factor = benefit;
				} else {
					factor = "True";
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		return factor;
	}


	/**
	 * Collects distinct yy values for the category in the order the query returns them. No ORDER
	 * BY is applied.
	 */
	public String[] getMinMax_yy(String bonusCat) {
		ArrayList<String> x = new ArrayList<String>();
		if (mDb != null) {
			try {
				String query = "select yy from NewBonus where bonuscat = ?";
				String[] values = new String[1];
				values[0] = bonusCat;
				Cursor c = mDb.rawQuery(query, values);
				if ((c != null) && (c.moveToFirst())) {
					do {
						String yy = c.getString(0);
						if (!x.contains(yy)) {
							x.add(yy);
						}
					} while (c.moveToNext());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return x.toArray(new String[x.size()]);
	}


	/**
	 * bonusCat is matched with LIKE, so caller-supplied wildcards apply. SA and term are each
	 * bound twice for the inclusive range checks, and Bonusget names the column to read. No row
	 * gives 0.
	 */
	public double getnb_rate(String bonusCat, String YY, String term, String SA,
							 String Bonusget) {
		double factor = Double.MIN_VALUE;

		if (mDb != null) {
			try {
				String query = "SELECT " + Bonusget + " FROM NewBonus WHERE bonusCat like ? and YY = ? and FromSA <= ? and ? <=ToSA and FromTerm <= ? and ?<=ToTerm";


				String[] values = new String[6];
				values[0] = bonusCat;
				values[1] = YY;
				values[2] = SA;
				values[3] = SA;
				values[4] = term;
				values[5] = term;
				Cursor c = mDb.rawQuery(query, values);

				String premium = null;

				if ((c != null) && (c.moveToFirst())) {
					do {
						premium = c.getString(0);
					} while (c.moveToNext());
				}

				if (premium != null) {
					factor = Double.parseDouble(premium);
				} else {
					factor = 0;
				}
			} catch (SQLiteException e) {

				e.printStackTrace();
			}
		}
		return factor;
	}

	/**
	 * Reads FAB from the row whose term and SA ranges both inclusively contain the given values.
	 * The last matching row wins and no row gives 0.
	 */
	public double getFinalBonus(String term,
								String SA) {
		double factor = Double.MIN_VALUE;

		if (mDb != null) {
			try {
				String query = "SELECT " + "FAB" + " FROM FinalBonus WHERE ?>=FromTerm and ?<=ToTerm and ?>=FromSA and ?<=ToSA";


				String[] values = new String[4];
				values[0] = term;
				values[1] = term;
				values[2] = SA;
				values[3] = SA; 
				Cursor c = mDb.rawQuery(query, values);

				String premium = null;

				if ((c != null) && (c.moveToFirst())) {
					do {
						premium = c.getString(0);
					} while (c.moveToNext());
				}

				if (premium != null) {
					factor = Double.parseDouble(premium);
				} else {
					factor = 0;
				}
			} catch (SQLiteException e) {

				e.printStackTrace();
			}
		}
		return factor;
	}


	/**
	 * date is used as a LIKE pattern on ISSUE_DT. With no match rcode stays null, parseDouble
	 * throws, and the catch returns 0.0 without printing.
	 */
	public double getBonus(String column, String date) {
		double x = 0.0;
		String bonusRateQuery = "Select " + column + " from BonusRate where ISSUE_DT like ?";
		String values[] = new String[1];
		values[0] = date;

		try {
			if (mDb != null) {
				Cursor c = mDb.rawQuery(bonusRateQuery, values);
				String rcode = null;

				if (c != null) {
					if (c.moveToFirst()) {
						do {
							rcode = c.getString(0);
						} while (c.moveToNext());
					}
					x = Double.parseDouble(rcode);
				}
			}
		} catch (Exception ex) {
			ex.getStackTrace();
		}
		return x;
	}


	/**
	 * Returns the last row's pdetails, "0" when none is found, and null when mDb is null or an
	 * SQLite error occurs.
	 */
	public String getPlanFeature(String plan) {
		String factor = null;
		if (mDb != null) {
			try {
				String query = "SELECT pdetails FROM fplandetail WHERE plan=?";
				String[] values = new String[1];
				values[0] = plan;
				Cursor c = mDb.rawQuery(query, values);
				String planDetails = null;

				if ((c != null) && (c.moveToFirst())) {
					do {
						planDetails = c.getString(0);
					} while (c.moveToNext());
				}

				if (planDetails != null) {
					factor = planDetails;
				} else {
					factor = "0";
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		return factor;
	}

	/**
	 * For desc "CI" (any case) the CHILD column is read whatever sex is. Otherwise sex names the
	 * column. In both cases desc is also bound as the insurer value, and no row gives 0.
	 */
	public double pipremrate(String desc, String sex, String age) {

		double factor = Double.MIN_VALUE;
		if (mDb != null) {

			try {
				Cursor c;
				if (desc.equalsIgnoreCase("CI")) {
					String pifactorquery = "SELECT CHILD FROM Rate_903 WHERE age = ? and insurer = ?";

					String[] values = new String[2];
					values[0] = age;
					values[1] = desc;
					c = mDb.rawQuery(pifactorquery, values);
				} else {
					String pifactorquery = "SELECT " + sex + " FROM Rate_903 WHERE age = ? and insurer = ?";
					String[] values = new String[2];
					values[0] = age;
					values[1] = desc;
					c = mDb.rawQuery(pifactorquery, values);
				}
				String premium = null;

				if ((c != null) && (c.moveToFirst())) {
					do {
						premium = c.getString(0);
					} while (c.moveToNext());
				}

				if (premium != null) {
					factor = Double.parseDouble(premium);
				} else {
					factor = 0.00;
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		return factor;
	}

	/**
	 * The schema comes from the copied asset, so onCreate and onUpgrade create nothing.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		Context helperContext;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.helperContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onCreate(db);
		}

		/**
		 * Both branches copy the asset, so the device file is replaced with the asset on every
		 * open. Copy failures are rethrown as Error rather than IOException.
		 */
		public void createDataBase() throws IOException {
			boolean dbExist = checkDataBase();
			if (dbExist) {
				try {
					copyDataBase();
				} catch (IOException e) {
					throw new Error("Error copying database");
				}
			} else {
				// getReadableDatabase creates the database folder and file when they are missing,
				// so the FileOutputStream in copyDataBase has a directory to write into.
				this.getReadableDatabase();
				try {
					copyDataBase();
				} catch (IOException e) {
					throw new Error("Error copying database");
				}
			}
		}

		/**
		 * Probes by opening the file read-only and closing it at once. An open failure is printed
		 * and reported as false.
		 */
		private boolean checkDataBase() {
			SQLiteDatabase checkDB = null;
			try {
				checkDB = SQLiteDatabase.openDatabase(DB_PATH
						+ DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
			if (checkDB != null) {
				checkDB.close();
			}
			return checkDB == null ? false : true;
		}

		/**
		 * Streams the asset in 1024-byte chunks over DB_PATH + DATABASE_NAME, truncating any
		 * existing file. The loop ends when read returns -1 at end of stream.
		 */
		private void copyDataBase() throws IOException {

			InputStream myInput = helperContext.getAssets().open(DATABASE_NAME);
			String outFileName = DB_PATH + DATABASE_NAME;
			OutputStream myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();

		}

		/**
		 * Stores the helper's readable database in the outer static mDb, which the lookup methods
		 * then query directly.
		 */
		public void openDataBase() throws SQLException {
			mDb = this.getReadableDatabase();

		}

		/**
		 * Closes the shared handle first, then lets SQLiteOpenHelper release its own cached
		 * database.
		 */
		@Override
		public synchronized void close() {
			if (mDb != null) {
				mDb.close();
			}
			super.close();

		}
	}
}
