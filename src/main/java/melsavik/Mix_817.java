/*
 * Builds a year-by-year illustration of one policy plan into a map, keyed by calendar year, that
 * other plans can also fill. calculatePlan reads its inputs from the MediumRes object, then for
 * each policy year up to the end of the settlement period works out risk cover, accident cover,
 * premium, loan, surrender and maturity values. It either creates a PreviewModel for that year or
 * adds onto the one already present. Some FAB and surrender factors are read through DataBaseCon.
 * The MixingHome progress bars and texts are updated after each year, and stopCalculating ends the
 * loop early.
 */
package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.CustomMath;
import util.DataBaseCon;

public class Mix_817 implements Mix {

    /**
     * Keyed by calendar year (fpYear + policy-year index); entries are added to when present, so
     * totals sum across plans.
     */
    private Map<Integer, PreviewModel> linkedMap;
    /**
     * Volatile so a stop request from another thread is seen by the loop in calculatePlan.
     */
    private volatile boolean isStopped;
    private Context context;
    private MediumRes bimData;
    private PreviewModel previewModel;
    private int age, ppt, term, fpYear, sumAssured, bonus, mat_amnt;
    private int fab;
    private int plan = 0;
    private int setlmntYr = 1;
    private int encashmentYear;
    /**
     * Written by getLoanValue as a side effect and read straight afterwards in calculatePlan.
     */
    private double surrenderValue;
    private int modeFactor = 1;
    private DataBaseCon adapter;
    private String dbPath;
    /**
     * One of FAB1 to FAB4, picked by getFABCount; used as the column name for database FAB
     * lookups.
     */
    private String FABColumn;
    private double incrementTerm;
    private double progress;
    private double mainProgress;
    private List<String> columnNames;
    int premium;
    int nap;
    private int rcaPPT;
    private int riskCoverNormal;
    /**
     * Loan percentages of surrender value by policy year (index = year - 1): LoanRates1 for terms
     * up to 15, LoanRates2 for 16 to 20, LoanRates3 above 20.
     */
    private Integer[] LoanRates1 = {55, 60, 65, 75, 80, 90, 90, 90, 90, 90, 90, 90};
    private Integer[] LoanRates2 = {40, 45, 50, 55, 60, 65, 75, 80, 90, 90, 90, 90};
    private Integer[] LoanRates3 = {30, 30, 35, 40, 45, 50, 55, 60, 65, 75, 80, 90};
    private ArrayList<Integer> yearList;

    /**
     * Only stores references; nothing is computed until calculatePlan runs.
     */
    public Mix_817(Context context, String dbPath, MediumRes bimData, Map<Integer, PreviewModel> linkedMap) {
        this.context = context;
        this.dbPath = dbPath;
        this.bimData = bimData;
        this.linkedMap = linkedMap;
    }

    @Override
    public void calculatePlan() {
        age = bimData.getAge();
        plan = bimData.getPlan();
        bonus = bimData.getBonus();
        ppt = bimData.getPpt();
        // Accident cover is added only while the policy year is within this premium-paying term.
        rcaPPT = ppt;
        term = bimData.getTerm();
        setlmntYr = bimData.getStlmntYr();
        MixingHome.setTermText(String.valueOf(plan), "0", "1/" + String.valueOf(term));
        encashmentYear = 1;
        modeFactor = bimData.getModeFactor();
        fpYear = bimData.getYear(bimData.getDate());
        fab = bimData.getFab();
        sumAssured = bimData.getSumAssured();
        // Must run after sumAssured is set, since the FAB band depends on it.
        FABColumn = getFABCount();
        MixingHome.setTermText(String.valueOf(plan), "10", "1/" + String.valueOf(term));
        // Spreads 90 points of the term bar over the years, after the 10 already shown; e.g. term
        // 20 gives 4.5 per year.
        incrementTerm = (double) 90 / term;
        progress = 0;
        // Runs term + setlmntYr years, so index j == term (maturity) is reached only when
        // setlmntYr is at least 1; isStopped is checked before each year, so the current year
        // always finishes.
        for (int j = 0; (j < term + setlmntYr) && (!isStopped); j++) {
            previewModel = new PreviewModel();
            if (linkedMap.get(fpYear + j) != null) {
                // Year already filled by another plan: add this plan's values on top
                previewModel = linkedMap.get(fpYear + j);
                riskCoverNormal = getRiskCoverNormal(j + 1, plan);
                int premium = getPremium(fpYear + j, (j + 1));
                int nap = getNormalAnnualPremium(j + 1);

                previewModel.setRiskCoverNormal(previewModel.getRiskCoverNormal() + riskCoverNormal);
                // Passing 0 as the base cover makes this add only the DAB sum (or nothing), not a
                // second copy of the normal cover.
                previewModel.setRiskCoverAccidential(previewModel.getRiskCoverAccidential() + getRiskCoverAccidential(0, (j + 1)));
                previewModel.setNormalAnnualPremium(previewModel.getNormalAnnualPremium() + nap);

                previewModel.setPremium(previewModel.getPremium() + premium);
                // getLoanValue refreshes surrenderValue, so it must be called before the surrender
                // value on the next line is read.
                previewModel.setLoanValue(previewModel.getLoanValue() + getLoanValue(j));
                previewModel.setSurrenderValue((int) CustomMath.round(previewModel.getSurrenderValue() + surrenderValue, 0));
                if (j == term) {
                    // getAmountRecieved is nonzero only when j equals the term, so maturity is
                    // paid at index term, the first year after premiums.
                    mat_amnt = getAmountRecieved(j);
                }
                previewModel.setAmountRecieved(previewModel.getAmountRecieved() + getAmountRecieved(j));
            } else {
                previewModel = new PreviewModel();
                previewModel.setAge(age + j);
                previewModel.setYear(fpYear + j);
                // The new entry is put in the map first and then filled in through the same
                // reference.
                linkedMap.put((fpYear + j), previewModel);
                riskCoverNormal = getRiskCoverNormal(j + 1, plan);
                premium = getPremium(fpYear + j, (j + 1));
                nap = getNormalAnnualPremium(j + 1);

                previewModel.setRiskCoverNormal(riskCoverNormal);
                previewModel.setRiskCoverAccidential(getRiskCoverAccidential(0, (j + 1)));
                previewModel.setNormalAnnualPremium(nap);

                previewModel.setPremium(premium);

                previewModel.setTaxSaved(0);
                previewModel.setNetPremium(premium);
                // As in the other branch, this call sets surrenderValue before it is used below.
                previewModel.setLoanValue(getLoanValue(j));
                previewModel.setSurrenderValue((int) CustomMath.round(surrenderValue, 0));
                if (j == term) {
                    mat_amnt = getAmountRecieved(j);
                }
                previewModel.setAmountRecieved(getAmountRecieved(j));
            }

            // E.g. term 20, j = 9: 4.5 * 10 + 10 = 55; capped at 100.
            progress = Math.min((incrementTerm * (j + 1)) + 10, 100);
            MixingHome.progressBarHandler.post(new Runnable() {
                @Override
                public void run() {
                    MixingHome.progressBarTerm.setProgress((int) progress);
                }
            });

            // Scales this plan's progress into its share of the overall bar, starting from the
            // progress already reached before this plan.
            mainProgress = MixingHome.progressStatusPlan + ((MixCalc.incrementPlan * progress) / 100);
            MixingHome.progressBarPlan.setProgress((int) mainProgress);
            MixingHome.setTermText(String.valueOf(plan), String.valueOf((int) progress), (j + 1) + "/" + term);
            MixingHome.setPlanText(String.valueOf((int) mainProgress), MixCalc.calculatedPlans + "/" + MediumRes.getTotalPlans());
        }
    }

    /**
     * Bands by sum assured: up to 25000 is FAB1, 25001 to 50000 is FAB2, 50001 to 199999 is FAB3,
     * and 200000 or more is FAB4; e.g. 100000 gives FAB3. Also stores the result in FABColumn.
     */
    private String getFABCount() {
        if (sumAssured <= 25000) {
            FABColumn = "FAB1";
        } else if (sumAssured >= 25001 && sumAssured <= 50000) {
            FABColumn = "FAB2";
        } else if (sumAssured >= 50001 && sumAssured <= 199999) {
            FABColumn = "FAB3";
        } else if (sumAssured >= 200000) {
            FABColumn = "FAB4";
        }
        return FABColumn;
    }

    /**
     * Returns 0 past the term. For entry ages under 8, the first year (and the second unless age
     * is 7) uses the sub-year premium as cover. Otherwise cover is sum assured + accrued bonus +
     * FAB + sumTR; e.g. sumAssured 100000, bonus 45, year 10, no FAB, sumTR 0 gives 100000 + 4500
     * * 10 = 145000.
     */
    private int getRiskCoverNormal(int currentTerm, int plan) {
        int riskCover = 0;
        double fabValue = 0;
        if (currentTerm < term + 1) {
            if (age < 8) {
                if (currentTerm == 1 && (age == 7)) {
                    riskCover = bimData.getSubYearPremium();
                } else if ((currentTerm == 1) || ((currentTerm == 2) && (age != 7))) {
                    riskCover = bimData.getSubYearPremium();
                } else {
                    // The final year takes FAB from the input data. Years 15 and on before that
                    // read it from the database. Earlier years get no FAB.
                    if (currentTerm == term) {
                        fabValue = (sumAssured / 1000.00) * fab;
                    } else if (currentTerm >= 15) {
                        adapter = DataBaseCon.getAdapter(context, dbPath);
                        int finalFab = adapter.getFABValue(String.valueOf(bimData.getPlan()), String.valueOf(currentTerm),
                                FABColumn);
                        fabValue = (sumAssured / 1000.00) * finalFab;
                    }
                    riskCover = (int) CustomMath.round(sumAssured + (((double) sumAssured * bonus / 1000.00) * currentTerm) + fabValue + bimData.getSumTR(), 0);
                }
            } else {
                if (currentTerm == term) {
                    fabValue = (sumAssured / 1000.00) * fab;
                } else if (currentTerm >= 15) {
                    adapter = DataBaseCon.getAdapter(context, dbPath);
                    int finalFab = adapter.getFABValue(String.valueOf(bimData.getPlan()), String.valueOf(currentTerm),
                            FABColumn);
                    fabValue = (sumAssured / 1000.00) * finalFab;
                }
                riskCover = (int) CustomMath.round(sumAssured + (((double) sumAssured * bonus / 1000.00) * currentTerm) + fabValue + bimData.getSumTR(), 0);
            }
        }
        return riskCover;
    }

    /**
     * Same formula as the adult branch of getRiskCoverNormal but with three times the sum assured
     * and no check that currentTerm lies within the term.
     */
    private int getRiskCoverNormal1(int currentTerm, int plan) {
        double fabValue = 0;
        if (currentTerm == term) {
            fabValue = (sumAssured / 1000.00) * fab;
        } else if (currentTerm >= 15) {
            adapter = DataBaseCon.getAdapter(context, dbPath);
            int finalFab = adapter.getFABValue(String.valueOf(bimData.getPlan()), String.valueOf(currentTerm),
                    FABColumn);
            fabValue = (sumAssured / 1000.00) * finalFab;
        }
        return (int) CustomMath.round((sumAssured * 3) + (((double) sumAssured * bonus / 1000.00) * currentTerm) + fabValue + bimData.getSumTR(), 0);
    }

    /**
     * Adds the DAB sum while the year is within rcaPPT and, if a DAB age limit is set, the
     * attained age is within it; e.g. age 30, limit 70, year 5, rcaPPT 16 gives cover + sumDAB.
     */
    private int getRiskCoverAccidential(int riskCoverNormal, int currentTerm) {
        int rca;
        if (bimData.getDabAgeMax() > 0) {
            if ((age + currentTerm <= bimData.getDabAgeMax()) && currentTerm <= rcaPPT) {
                rca = riskCoverNormal + bimData.getSumDAB();
            } else {
                rca = riskCoverNormal;
            }
        } else {
            if (currentTerm <= rcaPPT) {
                rca = riskCoverNormal + bimData.getSumDAB();
            } else {
                rca = riskCoverNormal;
            }
        }
        return rca;
    }

    /**
     * Premium is paid only within ppt. The DAB premium is dropped once age + year passes the DAB
     * age limit, or 70 when no limit is set. The result is scaled by modeFactor.
     */
    private int getNormalAnnualPremium(int currentTerm) {
        int nap;
        if (currentTerm <= ppt) {
            int tPremium = bimData.getTotalPremium();
            if (bimData.getDabAgeMax() > 0) {
                if (age + currentTerm > bimData.getDabAgeMax()) {
                    tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
                }
            } else {
                // E.g. totalPremium 5000, dabPremium 100, age 60, year 11: 71 > 70, so nap is 4900
                // * modeFactor.
                if (age + currentTerm > 70) {
                    tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
                }
            }
            nap = tPremium;
        } else {
            nap = 0;
        }
        return nap * modeFactor;
    }

    /**
     * Same rules as getNormalAnnualPremium; currentYear is not used.
     */
    private int getPremium(int currentYear, int currentTerm) {
        int premium;
        if (currentTerm <= ppt) {
            int tPremium = bimData.getTotalPremium();
            if (bimData.getDabAgeMax() > 0) {
                if (age + currentTerm > bimData.getDabAgeMax()) {
                    tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
                }
            } else {
                if (age + currentTerm > 70) {
                    tPremium = bimData.getTotalPremium() - bimData.getDabPremium();
                }
            }
            premium = tPremium;
        } else {
            premium = 0;
        }
        return premium * modeFactor;
    }

    /**
     * Matures only when the index equals the term; pays the risk cover for that year without the
     * sumTR part.
     */
    private int getAmountRecieved(int currentTerm) {
        if (bimData.getTerm() == currentTerm) {
            return (getRiskCoverNormal(currentTerm, plan) - bimData.getSumTR());
        } else {
            return 0;
        }
    }

    /**
     * Year 0 gives no loan. Years 1 to 11 read the band's table, and year 12 onwards uses 90%;
     * e.g. term 20, year 3, surrender 10000 gives LoanRates2[2] = 50, so 5000.
     */
    private int getLoanValue(int policyYear) {
        int loanValue = 0;
        surrenderValue = getSurrenderValue(policyYear);
        if (term <= 15) {
            if (policyYear != 0) {
                if (policyYear > 0 && policyYear < LoanRates1.length) {
                    loanValue = (int) CustomMath.round((surrenderValue * LoanRates1[policyYear - 1]) / 100, 0);
                } else {
                    loanValue = (int) CustomMath.round((surrenderValue * 90) / 100, 0);
                }
            } else {
                loanValue = 0;
            }
        } else if (term > 15 && term <= 20) {
            if (policyYear != 0) {
                if (policyYear < LoanRates2.length) {
                    loanValue = (int) CustomMath.round((surrenderValue * LoanRates2[policyYear - 1]) / 100, 0);
                } else {
                    loanValue = (int) CustomMath.round((surrenderValue * 90) / 100, 0);
                }
            } else {
                loanValue = 0;
            }
        } else if (term > 20) {
            if (policyYear != 0) {
                if (policyYear > 0 && policyYear < LoanRates3.length) {
                    loanValue = (int) CustomMath.round((surrenderValue * LoanRates3[policyYear - 1]) / 100, 0);
                } else {
                    loanValue = (int) CustomMath.round((surrenderValue * 90) / 100, 0);
                }
            } else {
                loanValue = 0;
            }
        }
        return loanValue;
    }

    /**
     * Guaranteed part is 70% of the sub-year premium in year 0 and 90% later. A bonus part is
     * added, scaled by a factor from the GSVBonus table keyed by ppt + policyYear and term.
     */
    private double getSurrenderValue(int policyYear) {
        String table = "GSVBonus";
        double gsv;
        if (policyYear == 0) {
            gsv = Math.round(0.70 * bimData.getSubYearPremium());
        } else {
            gsv = Math.round(0.90 * bimData.getSubYearPremium());
        }
        DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);
        double surrenderValueFactor = myAdapter.getSurrenderFactor(ppt + policyYear, term, table);
        // sumAssured * bonus / 1000 is integer arithmetic and truncates first; e.g. 100000 and 45
        // give 4500, year 2 gives 4500 * 3 = 13500, and a factor of 40 gives 5400 plus gsv.
        return gsv + (sumAssured * bonus / 1000) * (policyYear + 1) * surrenderValueFactor / 100;
    }

    @Override
    public void stopCalculating() {
        // Takes effect at the next year check in calculatePlan; years already written to linkedMap
        // stay there.
        isStopped = true;
    }

    public void calculateBlissPlan() {

    }

    @Override
    public List<String> getColumnNames() {
        return null;
    }
}
