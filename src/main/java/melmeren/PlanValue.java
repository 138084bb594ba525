/*
 * Loads and serves the limits, rates and option lists that a premium calculation needs for one
 * plan, taking the plan number, age, term, mode and table names from the given Model. The
 * constructor reads rider and plan default rows through DataBaseCon and fills the limit fields,
 * mode rebates, allowed payment modes and service tax. Any failure there is printed and leaves the
 * remaining fields at zero or null. setTerms and setPpt build terms and premium-paying terms on
 * demand, and setTerms must run first because setPpt for plan 2 reads the first term. Bonus and
 * FAB are computed once and cached until their reset methods run, while the sum rebate is queried
 * afresh on every read.
 */
package melmeren;

import android.content.Context;
import android.util.Log;

import calculator.MixConstants;
import calculator.Model;

import java.util.ArrayList;
import java.util.Map;

import util.DataBaseCon;

public class PlanValue implements PlnaDefValues {

	private Context context;
	private String dbPath;
	private Model planModel;

	/**
	 * Integer fields that the constructor's reads do not reach keep Java's default 0.
	 * sumAssuredMax starts at 1999999999 and is replaced only by a positive plan maximum. bonus
	 * and fab use Integer.MIN_VALUE to mean not yet computed.
	 */
	private int sumAssuredMax = 1999999999,
			sumAssuredMultiple = 5000,
			sumAssured = 0,
			bonus = Integer.MIN_VALUE,


			fab = Integer.MIN_VALUE,


			ageMin, ageMax,
			DABMin, DABMax, DABAgeMin, DABAgeMax, DABAgeTerm,
			CIRMin, CIRMax, CIRAgeMin, CIRAgeMax, CIRAgeTerm, CIRTermMin,
			CIRTermMax,
			TRMin, TRMax, TRAgeMin, TRAgeMax, TRAgeTerm,
			TRMultiple, TRMinTerm, TRMaxTerm,
			sumAssuredMin, minTerm, maxTerm;

	/**
	 * ppt and terms stay null until setPpt, setTerms or setPpt(String[]) assign them; planModes is
	 * rebuilt from the plan's mode letters.
	 */
	private String planName, planType, ppt[], terms[], planModes[];

	/**
	 * modeRebateCIR is a fixed four-entry table that is never loaded from the database. modeRebate
	 * and serviceTax are created in setPlanDefValues and stay null if that method fails before
	 * reaching them.
	 */
	private double[] serviceTax, modeRebate, modeRebateCIR = {-0.02, -0.01, 0.00, 0.05};
	/**
	 * Overwritten by setRebateValues each time getSumRebate runs, so a value stored through
	 * setSumRebate lasts only until the next read.
	 */
	private double sumRebate = Double.MIN_VALUE;


	/**
	 * Rider defaults are read before plan defaults. Each read catches its own exceptions, so a bad
	 * row in one does not stop the other, and construction never throws from these reads.
	 */
	public PlanValue(Context context, String dbPath, Model planModel) {
		this.context = context;
		this.dbPath = dbPath;
		this.planModel = planModel;

		setRiderDefaultValues();
		setPlanDefValues();
	}

	/**
	 * Reads the rider default maps for this plan, keyed 1 to 3, and copies each rider's limits
	 * into the DAB, term or CI fields chosen by matching the key against the MixConstants rider
	 * ids.
	 */
	private void setRiderDefaultValues() {
		try {
			DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);


			Map<Integer, Map<Integer, String>> riderDefaults =
					myAdapter.getRiderDefaults(planModel.getRiderDefTableName(), planModel.getPlanNo());

			if (riderDefaults != null) {
				for (int i = 1; i <= 3; i++) {
					Map<Integer, String> riderVals = riderDefaults.get(i);
					// A missing key gives a null map, and isEmpty then throws
					// NullPointerException. The catch below ends the loop, so riders for later
					// keys keep their zero limits. An empty map skips only that rider.
					if (!riderVals.isEmpty()) {
						switch (i) {
							// Each value goes through Integer.parseInt, so a null or non-numeric
							// entry throws and aborts this and every later rider read, while
							// fields already assigned keep their values.
							case MixConstants.RIDER_DAB:
								//DAB
								DABMin = Integer.parseInt(riderVals.get(MixConstants.MIN_SUM));
								DABMax = Integer.parseInt(riderVals.get(MixConstants.MAX_SUM));
								DABAgeMin = Integer.parseInt(riderVals.get(MixConstants.MIN_AGE));
								DABAgeMax = Integer.parseInt(riderVals.get(MixConstants.MAX_AGE));
								DABAgeTerm = Integer.parseInt(riderVals.get(MixConstants.AGE_TERM));
								break;
							case MixConstants.RIDER_TERM:
								//TR
								TRMin = Integer.parseInt(riderVals.get(MixConstants.MIN_SUM));
								TRMax = Integer.parseInt(riderVals.get(MixConstants.MAX_SUM));
								TRAgeMin = Integer.parseInt(riderVals.get(MixConstants.MIN_AGE));
								TRAgeMax = Integer.parseInt(riderVals.get(MixConstants.MAX_AGE));
								TRAgeTerm = Integer.parseInt(riderVals.get(MixConstants.AGE_TERM));
								TRMinTerm = Integer.parseInt(riderVals.get(MixConstants.MIN_TERM));
								TRMaxTerm = Integer.parseInt(riderVals.get(MixConstants.MAX_TERM));
								TRMultiple = Integer.parseInt(riderVals.get(MixConstants.MULTIPLES));
								break;
							case MixConstants.RIDER_CI:
								//CIR
								CIRMin = Integer.parseInt(riderVals.get(MixConstants.MIN_SUM));
								CIRMax = Integer.parseInt(riderVals.get(MixConstants.MAX_SUM));
								CIRAgeMin = Integer.parseInt(riderVals.get(MixConstants.MIN_AGE));
								CIRAgeMax = Integer.parseInt(riderVals.get(MixConstants.MAX_AGE));
								CIRAgeTerm = Integer.parseInt(riderVals.get(MixConstants.AGE_TERM));
								CIRTermMin = Integer.parseInt(riderVals.get(MixConstants.MIN_TERM));
								CIRTermMax = Integer.parseInt(riderVals.get(MixConstants.MAX_TERM));
								break;
						}
					}
				}

			}
		} catch (Exception e) {
			// Errors are only printed; callers see zeros in the affected limits rather than an
			// exception.
			e.printStackTrace();
		}
	}

	/**
	 * Reads the plan's default row and derives, in this order, the age, sum assured and term
	 * limits, the plan name and type, the mode rebates, the allowed modes and the service tax. An
	 * exception at any step leaves the later fields unset.
	 */
	private void setPlanDefValues() {
		try {
			DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);
			Map<Integer, String> planDefaults =
					myAdapter.getPlanDefaults(planModel.getPlanDefTableName(), planModel.getPlanNo());

			if (planDefaults != null) {

				// Missing or non-numeric age, sum or term values throw here and stop the remaining
				// reads, so the name, modes and tax also stay unset.
				ageMin = Integer.parseInt(planDefaults.get(MixConstants.MIN_AGE));
				ageMax = Integer.parseInt(planDefaults.get(MixConstants.MAX_AGE));
				sumAssuredMin = Integer.parseInt(planDefaults.get(MixConstants.MIN_SUM));
				int max = Integer.parseInt(planDefaults.get(MixConstants.MAX_SUM));
				// A zero or negative stored maximum keeps the default, e.g. a stored 0 leaves
				// 1999999999, while a stored 5000000 replaces it.
				if (max > 0)
					sumAssuredMax = max;
				minTerm = Integer.parseInt(planDefaults.get(MixConstants.MIN_TERM));
				maxTerm = Integer.parseInt(planDefaults.get(MixConstants.MAX_TERM));
				planName = planDefaults.get(MixConstants.PLAN_NAME);
				planType = planDefaults.get(MixConstants.PLAN_TYPE);

				// Rebate percentages are parsed through convertToDouble, so a missing or
				// non-numeric value becomes 0 instead of aborting the read.
				double h_rebate = convertToDouble(planDefaults.get(MixConstants.H_REBATE)),
						y_rebate = convertToDouble(planDefaults.get(MixConstants.Y_REBATE));
				modeRebate = new double[4];
				// Stored percentages become negative fractions, e.g. a yearly rebate of 2 gives
				// -0.02. Quarterly is fixed at 0 and monthly at +0.05 whatever the row holds.
				modeRebate[MixConstants.REBATE_MODE_YEARLY] = -y_rebate / 100;
				modeRebate[MixConstants.REBATE_MODE_HALFYEARLY] = -h_rebate / 100;// half yearly
				modeRebate[MixConstants.REBATE_MODE_QUATERLY] = 0;
				modeRebate[MixConstants.REBATE_MODE_MONTHLY] = 0.05;

				// Each letter is tested on the uppercased string, so the case and order of the
				// stored value do not matter and the output order is fixed. For example "mY" gives
				// YEARLY then MONTHLY. A null mode string throws here, and the service tax is then
				// skipped.
				String modes = planDefaults.get(MixConstants.APPLICABLE_MODES);
				ArrayList<String> listMode = new ArrayList<>();
				if (modes.toUpperCase().contains("Y"))
					listMode.add("YEARLY");
				if (modes.toUpperCase().contains("H"))
					listMode.add("HALF YEARLY");
				if (modes.toUpperCase().contains("Q"))
					listMode.add("QUARTERLY");
				if (modes.toUpperCase().contains("M"))
					listMode.add("MONTHLY");
				// P adds two entries, so planModes can be longer than the number of letters.
				if (modes.toUpperCase().contains("P")) {
					listMode.add("MONTHLY ECS");
					listMode.add("SSS");
				}
				if (modes.toUpperCase().contains("S"))
					listMode.add("SINGLE");

				planModes = new String[listMode.size()];
				planModes = listMode.toArray(planModes);

				// stored as "first/second" percentages
				String servicetax = planDefaults.get(MixConstants.SERVICE_TAX);

				// The array is assigned before parsing, so if the value has no "/" the substring
				// call throws and serviceTax stays {0, 0}. For "3.5/1.75" the two slots become
				// 0.035 and 0.0175.
				serviceTax = new double[2];
				serviceTax[MixConstants.SERVICE_TAX_FIRST] = getDoubleValue(servicetax.substring(0, servicetax.indexOf("/"))) / 100;
				serviceTax[MixConstants.SERVICE_TAX_SUBYEAR] = getDoubleValue(servicetax.substring(servicetax.indexOf("/") + 1)) / 100;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * returns double from string, 0 if it can't be parsed
	 */
	private double getDoubleValue(String value) {
		// Unlike convertToDouble, which fails silently, parse failures here are logged through
		// Log.e.
		double val = 0;
		try {
			val = Double.parseDouble(value);
		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
		return val;
	}

	/**
	 * Looks up the sum rebate for the model's current sum assured, cast to int, and scales the
	 * stored value down by 1000, e.g. a stored 2 becomes 0.002.
	 */
	private void setRebateValues() {
		DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);
		// Plans 817, 815, 814, 820 and 821 use the lookup without the payment mode; every other
		// plan passes the mode as an extra key.
		if (planModel.getPlanNo().equals("817") || planModel.getPlanNo().equals("815")
				|| planModel.getPlanNo().equals("814") || planModel.getPlanNo().equals("820")
				|| planModel.getPlanNo().equals("821"))
			sumRebate = myAdapter.getSumRebateValues(planModel.getSumRebateTableName(), planModel.getPlanNo(),
					(int) planModel.getSumAssured());
		else
			sumRebate = myAdapter.getSumRebateValues(planModel.getSumRebateTableName(), planModel.getPlanNo(),
					(int) planModel.getSumAssured(), planModel.getMode());
		sumRebate = sumRebate / 1000;
	}

	/**
	 * Fetches term choices for the current plan, age and mode from the base premium table the
	 * model names.
	 */
	private void getTermsFromDB() {
		DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);
		terms = myAdapter.getTermValue(planModel.getPlanNo(), String.valueOf(planModel.getAge()),
				planModel.getBPTableName(), planModel.getMode());
	}

	/**
	 * Returns null until setTerms has run.
	 */
	@Override
	public String[] getTerms() {
		return terms;
	}

	/**
	 * gets double value, 0 if it can't be parsed
	 */
	private double convertToDouble(String value) {
		// Any exception, including the NullPointerException from a null argument, is swallowed and
		// 0 is returned.
		double sum = 0f;
		try {
			sum = Double.parseDouble(value);
		} catch (Exception e) {
		}
		return sum;
	}

	/**
	 * Keyed by plan, age, the chosen term and mode, so the model's term must already be set before
	 * this lookup.
	 */
	private void getPptFromDB() {
		DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);
		ppt = myAdapter.getPPTValue(planModel.getPlanNo(), String.valueOf(planModel.getAge()),
				String.valueOf(planModel.getTerm()), planModel.getBPTableName(), planModel.getMode());
	}

	/**
	 * Narrower lookup keyed only by the given plan number and age, without term or mode; setPpt
	 * uses it for plan 5.
	 */
	private void getPptFromDB(String plan) {
		DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);
		ppt = myAdapter.getPPTValue(plan, String.valueOf(planModel.getAge()),
				planModel.getBPTableName());
	}

	@Override
	public String[] getPpt() {
		return ppt;
	}

	// Bonus rate for the given term and plan number; cases fall through on purpose, unknown plans give 0
	public int BRatePPF(int trm_sb, String pl_sb) {

		// A non-numeric plan number throws NumberFormatException here. A case whose tests all fail
		// drops into the next case's tests. For example, plan 48 with term 12 fails its three
		// tests and returns column 3 of the c table from the 75 group.
		switch (Integer.parseInt(pl_sb)) {

			case 5:
			case 2:
				return 70;

			case 136:
				return 60;

			case 159:
				return 75;

			case 103:
			case 102:
			case 814:
			case 833:
			case 832:
			case 14:
			case 90:
			case 91:
			case 41:
				// These four ranges cover every term, so this group always returns. If bounsrate
				// finds no flagged row it returns a blank string, and parseInt then throws
				// NumberFormatException.
				if (trm_sb > 20)
					return Integer.parseInt(bounsrate("b", "1"));

				else if (trm_sb >= 16 && trm_sb <= 20)
					return Integer.parseInt(bounsrate("b", "2"));

				else if (trm_sb >= 11 && trm_sb <= 15)
					return Integer.parseInt(bounsrate("b", "3"));
				else if (trm_sb < 11)
					return Integer.parseInt(bounsrate("b", "4"));

			case 48:
			case 88:
			case 89:
			case 817:
				// Terms below 5, 6 to 9 and 11 to 14 match nothing here and continue into the
				// c-table group.
				if (trm_sb > 20)
					return Integer.parseInt(bounsrate("e", "1"));
				else if (trm_sb >= 16 && trm_sb <= 20)
					return Integer.parseInt(bounsrate("e", "2"));
				else if (trm_sb == 5 || trm_sb == 10 || trm_sb == 15)
					return Integer.parseInt(bounsrate("e", "3"));

			case 75:
			case 93:
			case 820:
			case 821:
				// Terms other than 12, 15, 20 and 25 pass to the d group and then to case 133,
				// whose ranges cover every term. For example, term 10 reaches 133 and returns
				// column 3 of the L table.
				if (trm_sb == 25)
					return Integer.parseInt(bounsrate("c", "1"));
				else if (trm_sb == 20)
					return Integer.parseInt(bounsrate("c", "2"));
				else if (trm_sb == 12 || trm_sb == 15)
					return Integer.parseInt(bounsrate("c", "3"));

			case 106:
			case 107:
			case 108:
				if (trm_sb == 25)
					return Integer.parseInt(bounsrate("d", "1"));
				else if (trm_sb == 20)
					return Integer.parseInt(bounsrate("d", "2"));
				else if (trm_sb == 15)
					return Integer.parseInt(bounsrate("d", "3"));

			case 133:
				if (trm_sb > 20)
					return Integer.parseInt(bounsrate("L", "1"));
				else if (trm_sb >= 16 && trm_sb <= 20)
					return Integer.parseInt(bounsrate("L", "2"));
				else if (trm_sb <= 15)
					return Integer.parseInt(bounsrate("L", "3"));
				return 60;

			case 149:
			case 815:
				// Terms below 5 fall through 147 and 148 and end at 148's return 75. For example,
				// plan 149 with term 3 returns 75.
				if (trm_sb > 20)
					return Integer.parseInt(bounsrate("F", "1"));
				else if (trm_sb >= 16 && trm_sb <= 20)
					return Integer.parseInt(bounsrate("F", "2"));
				else if (trm_sb >= 11 && trm_sb <= 15)
					return Integer.parseInt(bounsrate("F", "3"));
				else if (trm_sb >= 6 && trm_sb <= 10)
					return Integer.parseInt(bounsrate("F", "4"));
				else if (trm_sb == 5)
					return Integer.parseInt(bounsrate("F", "5"));

			case 147:
				// Term 5 reads column 3, the same column as terms 6 to 10.
				if (trm_sb > 15)
					return Integer.parseInt(bounsrate("H", "1"));
				else if (trm_sb >= 11 && trm_sb <= 15)
					return Integer.parseInt(bounsrate("H", "2"));
				else if (trm_sb >= 6 && trm_sb <= 10)
					return Integer.parseInt(bounsrate("H", "3"));
				else if (trm_sb == 5)
					return Integer.parseInt(bounsrate("H", "3"));

			case 148:
				if (trm_sb > 15)
					return Integer.parseInt(bounsrate("I", "1"));
				else if (trm_sb >= 11 && trm_sb <= 15)
					return Integer.parseInt(bounsrate("I", "2"));
				else if (trm_sb >= 6 && trm_sb <= 10)
					return Integer.parseInt(bounsrate("I", "3"));
				else if (trm_sb == 5)
					return Integer.parseInt(bounsrate("I", "3"));
				return 75;

			// Terms other than 5 and 10 run through cases 178 to 192 and, if none matches, reach
			// the code after the switch. For example, term 7 ends there and reads column 4 of the
			// Q table.
			case 171:
				if (trm_sb == 5)
					return 50;
				else if (trm_sb == 10)
					return 55;

			case 178:
				// Columns run opposite to term length: term 20 reads column 1 and term 10 reads
				// column 3.
				if (trm_sb == 10)
					return Integer.parseInt(bounsrate("k", "3"));
				else if (trm_sb == 15)
					return Integer.parseInt(bounsrate("k", "2"));
				else if (trm_sb == 20)
					return Integer.parseInt(bounsrate("k", "1"));

			case 184:

				if (trm_sb > 20)
					return Integer.parseInt(bounsrate("o", "1"));

				else if (trm_sb >= 16 && trm_sb <= 20)
					return Integer.parseInt(bounsrate("o", "2"));

				else if (trm_sb >= 11 && trm_sb <= 15)
					return Integer.parseInt(bounsrate("o", "3"));

			case 185:

				if (trm_sb > 20)
					return Integer.parseInt(bounsrate("p", "1"));

				else if (trm_sb >= 16 && trm_sb <= 20)
					return Integer.parseInt(bounsrate("p", "2"));

				else if (trm_sb >= 11 && trm_sb <= 15)
					return Integer.parseInt(bounsrate("p", "3"));

			case 186:

				if (trm_sb > 20)
					return Integer.parseInt(bounsrate("s", "1"));
				else if (trm_sb >= 16 && trm_sb <= 20)
					return Integer.parseInt(bounsrate("s", "2"));

				else if (trm_sb >= 10 && trm_sb <= 15)
					return Integer.parseInt(bounsrate("s", "3"));

			case 192:
				if (trm_sb == 15)
					return Integer.parseInt(bounsrate("t", "2"));
				else if (trm_sb == 20)
					return Integer.parseInt(bounsrate("t", "1"));

			// Plans 812 and 818, and any case above that fell through to here, leave the switch
			// and use the term-range lookup on the Q table that follows it.
			case 812:
			case 818:
				break;

			// Terms other than 10, 15, 20 and 25 continue into 167 and then 168, whose ranges
			// match every term.
			case 162:

				if (trm_sb == 25)
					return Integer.parseInt(bounsrate("M", "1"));
				else if (trm_sb == 20)
					return Integer.parseInt(bounsrate("M", "2"));
				else if (trm_sb == 10 || trm_sb == 15)
					return Integer.parseInt(bounsrate("M", "3"));

			case 167:
				if (trm_sb == 25)
					return Integer.parseInt(bounsrate("R", "1"));
				else if (trm_sb == 20)
					return Integer.parseInt(bounsrate("R", "2"));
				else if (trm_sb == 10 || trm_sb == 15)
					return Integer.parseInt(bounsrate("R", "3"));

			case 168:

				if (trm_sb > 20)
					return Integer.parseInt(bounsrate("j", "1"));
				else if (trm_sb >= 16 && trm_sb <= 20)
					return Integer.parseInt(bounsrate("j", "2"));
				else if (trm_sb >= 11 && trm_sb <= 15)
					return Integer.parseInt(bounsrate("j", "3"));
				else if (trm_sb < 11)
					return Integer.parseInt(bounsrate("j", "4"));

			case 169:
				if (trm_sb > 20)
					return Integer.parseInt(bounsrate("Q", "1"));
				else if (trm_sb >= 16 && trm_sb <= 20)
					return Integer.parseInt(bounsrate("Q", "2"));
				else if (trm_sb >= 11 && trm_sb <= 15)
					return Integer.parseInt(bounsrate("Q", "3"));
				else if (trm_sb < 11)
					return Integer.parseInt(bounsrate("Q", "4"));

			default:
				return 0;
		}

		// Terms of 5 or below fail the first three tests and take the final else, so term 5 reads
		// column 1 of the Q table, the same as terms over 20.
		if (trm_sb > 5 && trm_sb <= 10)
			return Integer.parseInt(bounsrate("Q", "4"));
		else if (trm_sb >= 11 && trm_sb <= 15)
			return Integer.parseInt(bounsrate("Q", "3"));
		else if (trm_sb >= 16 && trm_sb <= 20)
			return Integer.parseInt(bounsrate("Q", "2"));
		else

			return Integer.parseInt(bounsrate("Q", "1"));
	}

	// Returns the requested column of the active ("True") row of the given bonus rate table, "" if none
	public String bounsrate(String type, String col) {
		// A new Bonus is built on every call. The type letter is matched case-sensitively, so an
		// unlisted letter such as "f" returns "".
		Bonus rates = new Bonus();
		if (type.equals("b")) {
			String[][] brate = rates.getbRates();
			for (int i = 0; i < brate.length; i++) {
				// Each table keeps its rate columns first and a flag column after them, at index 4
				// here, and the first row whose flag is exactly "True" answers. A column number
				// the table lacks, such as "5", matches no branch, so the loop moves on and the
				// method finally returns "".
				if (brate[i][4].equals("True")) {
					if (col.equals("1")) {
						return brate[i][0];

					} else if (col.equals("2")) {
						return brate[i][1];

					} else if (col.equals("3")) {
						return brate[i][2];

					} else if (col.equals("4")) {
						return brate[i][3];

					}
				}
			}
		} else if (type.equals("c")) {
			String[][] crate = rates.getcRates();
			for (int i = 0; i < crate.length; i++) {
				if (crate[i][4].equals("True")) {
					if (col.equals("1")) {
						return crate[i][0];

					} else if (col.equals("2")) {

						return crate[i][1];
					} else if (col.equals("3")) {
						return crate[i][2];

					}
				}
			}

		} else if (type.equals("d")) {
			String[][] drate = rates.getdRates();
			for (int i = 0; i < drate.length; i++) {
				// The d, e, k, L, M, o, p, R and s tables have three rate columns, so their flag
				// sits at index 3.
				if (drate[i][3].equals("True")) {
					if (col.equals("1")) {
						return drate[i][0];

					} else if (col.equals("2")) {

						return drate[i][1];
					} else if (col.equals("3")) {
						return drate[i][2];

					}
				}
			}
		} else if (type.equals("e")) {
			String[][] erate = rates.geteRates();
			for (int i = 0; i < erate.length; i++) {
				if (erate[i][3].equals("True")) {
					if (col.equals("1")) {
						return erate[i][0];

					} else if (col.equals("2")) {

						return erate[i][1];
					} else if (col.equals("3")) {
						return erate[i][2];

					}
				}
			}

		} else if (type.equals("F")) {
			String[][] frate = rates.getfRates();
			for (int i = 0; i < frate.length; i++) {
				// The F table has five rate columns, so its flag is at index 5.
				if (frate[i][5].equals("True")) {
					if (col.equals("1")) {
						return frate[i][0];
					} else if (col.equals("2")) {
						return frate[i][1];
					} else if (col.equals("3")) {
						return frate[i][2];
					} else if (col.equals("4")) {
						return frate[i][3];
					} else if (col.equals("5")) {
						return frate[i][4];
					}
				}
			}
		} else if (type.equals("H")) {
			String[][] hrate = rates.gethRates();
			for (int i = 0; i < hrate.length; i++) {
				if (hrate[i][4].equals("True")) {
					if (col.equals("1")) {
						return hrate[i][0];
					} else if (col.equals("2")) {
						return hrate[i][1];
					} else if (col.equals("3")) {
						return hrate[i][2];
					} else if (col.equals("4")) {
						return hrate[i][3];
					}
				}
			}

		}
		else if (type.equals("I")) {
			String[][] irate = rates.getiRates();
			for (int i = 0; i < irate.length; i++) {
				if (irate[i][4].equals("True")) {
					if (col.equals("1")) {
						return irate[i][0];
					} else if (col.equals("2")) {
						return irate[i][1];
					} else if (col.equals("3")) {
						return irate[i][2];
					} else if (col.equals("4")) {
						return irate[i][3];
					}
				}
			}

		}else if (type.equals("n")) {
			String[][] nrate = rates.getnRates();
			for (int i = 0; i < nrate.length; i++) {
				// The n and t tables hold two rate columns with the flag at index 2.
				if (nrate[i][2].equals("True")) {
					if (col.equals("1")) {
						return nrate[i][0];

					} else if (col.equals("2")) {

						return nrate[i][1];
					}
				}
			}

		} else if (type.equals("M")) {
			String[][] mrate = rates.getmRates();
			for (int i = 0; i < mrate.length; i++) {
				if (mrate[i][3].equals("True")) {
					if (col.equals("1")) {
						return mrate[i][0];
					} else if (col.equals("2")) {
						return mrate[i][1];
					} else if (col.equals("3")) {
						return mrate[i][2];

					}
				}
			}
		} else if (type.equals("j")) {
			String[][] jrate = rates.getjRates();
			for (int i = 0; i < jrate.length; i++) {
				if (jrate[i][4].equals("True")) {
					if (col.equals("1")) {
						return jrate[i][0];

					} else if (col.equals("2")) {

						return jrate[i][1];
					} else if (col.equals("3")) {
						return jrate[i][2];
					} else if (col.equals("4")) {
						return jrate[i][3];
					}

				}
			}
		} else if (type.equals("k")) {
			String[][] krate = rates.getkRates();
			for (int i = 0; i < krate.length; i++) {
				if (krate[i][3].equals("True")) {
					if (col.equals("1")) {
						return krate[i][0];

					} else if (col.equals("2")) {

						return krate[i][1];
					} else if (col.equals("3")) {
						return krate[i][2];

					}
				}
			}
		} else if (type.equals("L")) {
			String[][] lrate = rates.getlRates();
			for (int i = 0; i < lrate.length; i++) {
				if (lrate[i][3].equals("True")) {
					if (col.equals("1")) {
						return lrate[i][0];

					} else if (col.equals("2")) {

						return lrate[i][1];
					} else if (col.equals("3")) {
						return lrate[i][2];

					}
				}
			}

		} else if (type.equals("o")) {
			String[][] orate = rates.getoRates();
			for (int i = 0; i < orate.length; i++) {
				if (orate[i][3].equals("True")) {
					if (col.equals("1")) {
						return orate[i][0];

					} else if (col.equals("2")) {

						return orate[i][1];
					} else if (col.equals("3")) {
						return orate[i][2];

					}
				}
			}
		} else if (type.equals("p")) {
			String[][] prate = rates.getpRates();
			for (int i = 0; i < prate.length; i++) {
				if (prate[i][3].equals("True")) {
					if (col.equals("1")) {
						return prate[i][0];

					} else if (col.equals("2")) {

						return prate[i][1];
					} else if (col.equals("3")) {
						return prate[i][2];

					}
				}
			}
		} else if (type.equals("Q")) {
			String[][] qrate = rates.getqRates();
			for (int i = 0; i < qrate.length; i++) {
				if (qrate[i][4].equals("True")) {
					if (col.equals("1")) {
						return qrate[i][0];

					} else if (col.equals("2")) {

						return qrate[i][1];
					} else if (col.equals("3")) {
						return qrate[i][2];

					} else if (col.equals("4")) {
						return qrate[i][3];

					}
				}
			}
		} else if (type.equals("R")) {
			String[][] rrate = rates.getrRates();
			for (int i = 0; i < rrate.length; i++) {
				if (rrate[i][3].equals("True")) {
					if (col.equals("1")) {
						return rrate[i][0];

					} else if (col.equals("2")) {
						return rrate[i][1];
					} else if (col.equals("3")) {
						return rrate[i][2];

					}
				}
			}
		} else if (type.equals("s")) {
			String[][] srate = rates.getsRates();
			for (int i = 0; i < srate.length; i++) {
				if (srate[i][3].equals("True")) {
					if (col.equals("1")) {
						return srate[i][0];

					} else if (col.equals("2")) {
						return srate[i][1];
					} else if (col.equals("3")) {
						return srate[i][2];

					}
				}
			}
		} else if (type.equals("t")) {
			String[][] nrate = rates.gettRates();
			for (int i = 0; i < nrate.length; i++) {
				if (nrate[i][2].equals("True")) {
					if (col.equals("1")) {
						return nrate[i][0];

					} else if (col.equals("2")) {
						return nrate[i][1];
					}
				}
			}

		}

		// Reached for an unknown type letter, when no row is flagged "True", or for a column
		// number outside the table's range.
		return "";
	}

	@Override
	public int getSumAssuredMax() {
		return sumAssuredMax;
	}

	@Override
	public int getSumAssuredMin() {
		return sumAssuredMin;
	}

	@Override
	public int getSumAssuredMultiple() {
		return sumAssuredMultiple;
	}

	@Override
	public int getAgeMax() {
		return ageMax;
	}

	@Override
	public int getAgeMin() {
		return ageMin;
	}

	/**
	 * Caps the rider sum at DABMax with no zero check, so if rider defaults did not load, DABMax
	 * is 0 and any positive sum comes back as 0.
	 */
	@Override
	public long getDABMax(long sumAssured) {

		return sumAssured > DABMax ? DABMax : sumAssured;
	}

	@Override
	public int getDABAgeMin() {
		return DABAgeMin;
	}

	@Override
	public int getDABAgeMax() {
		return DABAgeMax;
	}

	@Override
	public int getDABMin() {
		return DABMin;
	}

	@Override
	public long getCIRMax(long sumAssured) {
		// A CIRMax of 0 means no cap: 500000 comes back as 500000. With CIRMax 200000, the same
		// request comes back as 200000.
		return CIRMax == 0 ? sumAssured : sumAssured > CIRMax ? CIRMax : sumAssured;
	}

	@Override
	public int getCIRMin() {
		return CIRMin;
	}

	@Override
	public int getCIRAgeMax() {
		return CIRAgeMax;
	}

	@Override
	public int getCIRAgeMin() {
		return CIRAgeMin;
	}

	@Override
	public int getCIRAgeTerm() {
		return CIRAgeTerm;
	}

	@Override
	public int getCIRTermMax() {
		return CIRTermMax;
	}

	@Override
	public int getCIRTermMin() {
		return CIRTermMin;
	}

	@Override
	public long getTRMax(long sumAssured) {

		// Caps at TRMax with no zero check, so a zero TRMax returns 0 for any positive sum.
		return sumAssured > TRMax ? TRMax : sumAssured;
	}

	@Override
	public int getTRMin() {
		return TRMin;
	}

	@Override
	public int getTRAgeMax() {
		return TRAgeMax;
	}

	@Override
	public int getTRAgeMin() {
		return TRAgeMin;
	}

	@Override
	public int getTRAgeTerm() {
		return TRAgeTerm;
	}

	@Override
	public int getTRMultiple() {
		return TRMultiple;
	}

	@Override
	public int getTRTermMin() {
		return TRMinTerm;
	}

	@Override
	public int getTRTermMax() {
		return TRMaxTerm;
	}

	@Override
	public double[] getModeRebate() {
		return modeRebate;
	}

	@Override
	public double getSumRebate() {
		// Runs a fresh database lookup on every call, using the model's current sum assured and
		// mode.
		setRebateValues();

		return sumRebate;
	}

	@Override
	public void setSumRebate(double sumRebate) {
		this.sumRebate = sumRebate;
	}

	@Override
	public double[] getModeRebateCIR() {
		return modeRebateCIR;
	}

	public int getDABAgeTerm() {
		return DABAgeTerm;
	}

	@Override
	public int getMinTerm() {
		return minTerm;
	}

	@Override
	public int getMaxTerm() {
		return maxTerm;
	}

	public String getPlanName() {
		return planName;
	}

	public String getPlanType() {
		return planType;
	}

	@Override
	public String[] getPlanModes() {
		return planModes;
	}

	@Override
	public int getBonus() {
		// Computed from the model's term and plan number on the first call only; after the term or
		// plan changes, resetBonus must be called or the old rate is returned.
		if (bonus == Integer.MIN_VALUE)
			bonus = BRatePPF(planModel.getTerm(), planModel.getPlanNo());
		return bonus;
	}

	@Override
	public void resetBonus() {
		bonus = Integer.MIN_VALUE;
	}

	@Override
	public int getFab() {
		// Same caching as getBonus: fetched once from the database by plan, term and FAB column,
		// then reused until resetFab.
		if (fab == Integer.MIN_VALUE) {
			DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);
			fab = myAdapter.getFABValue(planModel.getPlanNo(), String.valueOf(planModel.getTerm()),
					planModel.getFABColumn());
		}
		return fab;
	}

	@Override
	public void resetFab() {
		fab = Integer.MIN_VALUE;
	}

	@Override
	public void setTerms() {
		ArrayList<String> lstTerms = new ArrayList<>();
		// A non-numeric plan number throws NumberFormatException here. Plans 2, 5, 8, 807 and 831
		// get their terms by rule, and every other plan gets them from the database.
		int plan_no = Integer.parseInt(planModel.getPlanNo()), age = planModel.getAge();

		// For age 30 this gives 50; for age 45, 80 - 45 = 35 is not above 40, so "40" is used.
		if (plan_no == 2) {

			// term is 80 - age, but at least 40
			if ((80 - age) > 40)
				lstTerms.add(String.valueOf(80 - age));
			else
				lstTerms.add("40");

			terms = lstTerms.toArray(new String[lstTerms.size()]);
		} else if (plan_no == 5) {
			// Every whole term from 80 - age to 100 - age inclusive, e.g. age 30 gives 50 through
			// 70, which is 21 entries.
			for (int i = 80 - age, ageToVal = 100 - age; i <= ageToVal; i++)
				lstTerms.add(String.valueOf(i));

			terms = lstTerms.toArray(new String[lstTerms.size()]);
		} else if (plan_no == 8) {
			// A single term of 80 - age, e.g. age 35 gives 45.
			lstTerms.add(String.valueOf(80 - age));
			terms = lstTerms.toArray(new String[lstTerms.size()]);
		} else if (plan_no == 807) {
			// terms run from the larger of 8 and (18 - child age) up to 25 - child age
			int ageFromVal = 8, childAge = planModel.getChildAge();
			// Child age 5 gives 13 to 20, and child age 12 gives 8 to 13. Above 17, 25 - childAge
			// drops below 8, so the loop adds nothing and terms becomes a zero-length array.
			if (18 - childAge > 8)
				ageFromVal = 18 - childAge;

			for (int i = ageFromVal, ageToVal = 25 - childAge; i <= ageToVal; i++)
				lstTerms.add(String.valueOf(i));

			terms = lstTerms.toArray(new String[lstTerms.size()]);
		} else if (plan_no == 831) {
			lstTerms.add("12");
			terms = lstTerms.toArray(new String[lstTerms.size()]);
		} else {
			// Other plans take their list from the base premium table for the current age and
			// mode.
			getTermsFromDB();
		}
	}

	@Override
	public void setPpt() {
		ArrayList<String> lstPPT = new ArrayList<>();
		int plan_no = Integer.parseInt(planModel.getPlanNo());
		// Plan 2 copies getTerms()[0] as its only paying term, so setTerms must have run and
		// produced at least one term, or this throws.
		if (plan_no == 2) {
			lstPPT.add(getTerms()[0]);
			ppt = lstPPT.toArray(new String[lstPPT.size()]);
		} else if (plan_no == 5)
			getPptFromDB("5");
		else getPptFromDB();
	}

	/**
	 * Replaces the list directly, bypassing the database; the given array itself is stored.
	 */
	@Override
	public void setPpt(String[] ppt) {
		this.ppt = ppt;
	}

	@Override
	public double[] getServiceTax() {
		// The first-year and later-year rates as fractions in the MixConstants service tax slots;
		// null if the plan defaults failed before the array was created.
		return serviceTax;
	}
}
