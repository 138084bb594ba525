/*
 * Projects one policy plan year by year, from the holder's current age up to age 100, and writes
 * the figures into a caller-supplied map of preview rows keyed by calendar year. calculatePlan
 * copies the plan inputs from MediumRes into fields. For each year it then calls the helpers for
 * risk cover, accidental cover, premiums, surrender value and annuity payout, and either creates
 * that year's row or adds onto a row already in the map. The helpers also pass values through
 * fields (fabValue, surrenderValue, lastriskcover, purchasePrice, Pension, annutityIndex), so the
 * order of calls within and across iterations matters. Progress goes to MixingHome's static bars
 * and texts, and stopCalculating ends the loop between years.
 */
package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.CustomMath;
import util.DataBaseCon;

public class Mix_818  implements Mix {
    private Context context;

    private DataBaseCon adapter;

    private MediumRes bimData;
    private PreviewModel previewModel;

    private String dbPath;

    /**
     * Keyed by calendar year. It is the caller's map, so a row already present for a year is added
     * to, not replaced.
     */
    private Map<Integer, PreviewModel> linkedMap;
    private List<String> columnNames;

    /**
     * This plan's own progress, from 0 to 100.
     */
    private double progress;
    /**
     * Overall progress across all plans, derived from progress.
     */
    private double mainProgress;
    
    /**
     * Written by stopCalculating and read by the year loop; volatile makes a write from another
     * thread visible to the loop.
     */
    private volatile boolean isStopped;
    /**
     * Share of the 90 points left after setup that each term year adds.
     */
    private double incrementTerm;

    /**
     * Only stores the inputs; every plan value is read from bimData later, when calculatePlan
     * runs.
     */
    public Mix_818(Context context, String dbPath, MediumRes bimData, Map<Integer, PreviewModel> linkedMap) {
        this.context = context;
        this.dbPath = dbPath;
        this.bimData = bimData;
        this.linkedMap = linkedMap;
    }
    
    @Override
    public void calculatePlan() {
        // Values required to calculate the plan values
        age = bimData.getAge();
        plan = bimData.getPlan();
        bonus = bimData.getBonus();
        commutationRate = bimData.getCommutation_amnt();
        ppt = bimData.getPpt();
        // Accidental cover is limited to this many years, a copy of ppt.
        rcaPPT = ppt;
        // getSurrenderValue returns 0 for years below this value.
        encashmentYear = 2;
        annutityOption = bimData.getAnnuity_option();
        modeFactor = bimData.getModeFactor();
        fpYear = bimData.getYear(bimData.getDate());
        term = bimData.getTerm();
        
        // Starts at 0% for term year 1. The second call at 10% marks setup done, which is why the
        // loop's progress starts from 10.
        MixingHome.setTermText(String.valueOf(plan), "0", "1/"+term);

        sumAssured = bimData.getSumAssured();
        // getFABCount reads sumAssured, so the previous line must run first.
        FABColumn = getFABCount();

        MixingHome.setTermText(String.valueOf(plan), "10", "1/"+term);
        // Example: term 20 gives 4.5 per year, so year 20 reaches 10 + 90 = 100.
        incrementTerm = 90.0 / term;

        progress = 0;

        // Runs 101 - age times, once for each age from age to 100 inclusive; an age above 100
        // gives no iterations. isStopped is checked only before each year, so a stop request lets
        // the current year finish.
        for (int j = 0; j <= 100 - age && !isStopped; j++) {
            previewModel = new PreviewModel();

            DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);
            // Refreshed before getRiskCoverNormal, which reads fabValue for years 6 to term; the
            // year is passed 1-based.
            fabValue = myAdapter.getFinalBonus(String.valueOf(j+1), String.valueOf(sumAssured));

            if(linkedMap.get((fpYear + j)) != null) {
                previewModel = linkedMap.get((fpYear + j));

                // Must run before getAmountRecieved. In year term it records lastriskcover, and
                // getAmountRecieved, which is passed j rather than j + 1, reads it from the next
                // iteration on.
                riskCoverNormal = getRiskCoverNormal( (j+1), plan);
                int premium = getPremium((fpYear + j),(j+1));
                int nap = getNormalAnnualPremium(j+1);

                previewModel.setRiskCoverNormal(previewModel.getRiskCoverNormal() + riskCoverNormal);
                // Uses this year's riskCoverNormal, not the row's running total, so the DAB sum is
                // added once per plan.
                previewModel.setRiskCoverAccidential(previewModel.getRiskCoverAccidential() +
                        getRiskCoverAccidential(riskCoverNormal,(j+1)));
                        previewModel.setNormalAnnualPremium(previewModel.getNormalAnnualPremium() + nap);
                previewModel.setPremium(previewModel.getPremium() + premium);
                // The loan part adds 0, but the call refreshes surrenderValue, which two lines
                // below read. Moving that line above this call would add the previous year's
                // value.
                previewModel.setLoanValue(previewModel.getLoanValue() + getLoanValue(j));
                previewModel.setAmountRecieved((previewModel.getAmountRecieved() + getAmountRecieved(j)));
                // The running total is rounded after this plan's value is added.
                previewModel.setSurrenderValue((int) CustomMath.round((previewModel.getSurrenderValue() + surrenderValue), 0));
            }else{


                previewModel = new PreviewModel();

                previewModel.setAge(age + j);
                previewModel.setYear(fpYear + j);

                // The row is stored before its values are set; the setters below change the same
                // object, so the map entry holds the final values.
                linkedMap.put((fpYear + j), previewModel);

                riskCoverNormal = getRiskCoverNormal((j + 1), plan);
                int premium = getPremium((previewModel.getYear()), j + 1);
                int nap = getNormalAnnualPremium(j+1);


                previewModel.setRiskCoverNormal(riskCoverNormal);
                previewModel.setRiskCoverAccidential(getRiskCoverAccidential(previewModel.getRiskCoverNormal(), j+1));
                previewModel.setNormalAnnualPremium(nap);
                previewModel.setPremium(premium);
                previewModel.setLoanValue(getLoanValue(j));
                previewModel.setSurrenderValue((int) CustomMath.round(surrenderValue, 0));
                previewModel.setAmountRecieved(getAmountRecieved(j));
            }



            // Capped because the loop goes past term up to age 100. Example: term 20 and j = 25
            // give 10 + 4.5 * 26 = 127, shown as 100.
            progress = Math.min((incrementTerm * (j + 1)) + 10, 100);

            // The plan's starting point in the overall bar plus its slice, incrementPlan, scaled
            // by this plan's progress.
            mainProgress = MixingHome.progressStatusPlan + ((MixCalc.incrementPlan * progress) / 100.0);
            // Copied into a final local for the anonymous Runnable. progress, by contrast, is read
            // from the field when the Runnable runs.
            final int planProgress = (int) mainProgress;
            // The bars are changed inside a Runnable posted to progressBarHandler, not set
            // directly from this loop.
            MixingHome.progressBarHandler.post(new Runnable() {
                public void run() {
                    MixingHome.progressBarTerm.setProgress((int) progress);
                    MixingHome.progressBarPlan.setProgress(planProgress);
                }
            });
            // The year counter is capped at term, so years after the term keep showing term/term.
            MixingHome.setTermText(String.valueOf(plan), String.valueOf((int) progress), Math.min(j + 1, term) + "/" + term);
            MixingHome.setPlanText(String.valueOf((int) mainProgress), MixCalc.calculatedPlans + "/" + MediumRes.getTotalPlans());
        }
    }

    @Override
    public void stopCalculating() {
        // Only sets the flag. The loop sees it before the next year, and rows already written stay
        // in linkedMap.
        isStopped = true;
    }

    @Override
    public List<String> getColumnNames() {
        return null;
    }

    public void calculateBlissPlan() {

    }
    
    private String FABColumn;
    private int sumAssured;

    /**
     * Maps sumAssured to a band label and also stores it in FABColumn. The four ranges cover every
     * int value; for example, 60000 falls in 50001–199999 and gives FAB3. With sumAssured still 0
     * the result is FAB1.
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
    private int riskCoverNormal;

    /**
     * Risk cover for a 1-based policy year. Years 1–5 add 50 per thousand of sum assured per year.
     * Years 6 to term keep the five-year 250 per thousand, add bonus per thousand for each year
     * past five, and add fabValue per thousand. After term the cover is non-zero only for the
     * Returns of Purchase Price option, and that branch also overwrites purchasePrice and
     * commutationAmmount.
     */
    private int getRiskCoverNormal(int currentTerm, int plan) {
        double riskcover = 0;
        double GA;


        if (currentTerm <= 5) {
            // Whole-number arithmetic. Example: sumAssured 100000 in year 3 gives 3 * 50 * 100000
            // / 1000 = 15000, so cover is 115000.
            GA = (currentTerm * 50 * sumAssured / 1000);
            riskcover = CustomMath.round(sumAssured + GA, 0);

        } else if (currentTerm > 5 && (currentTerm <= term)) {

            // sumAssured / 1000 is integer division, so 100500 counts as 100. Example: 100000 with
            // bonus 40 in year 8 and fabValue 0 gives 25000 + 12000 = 37000, so cover is 137000.
            GA = ((sumAssured / 1000) * 50 * 5) + (bonus * (sumAssured / 1000) * (currentTerm - 5)) + (fabValue * (sumAssured / 1000));
            riskcover = CustomMath.round(sumAssured + GA, 0);
        } else if ((currentTerm > term)) {

            if(annutityOption.equals("Returns of Purchase Price")){
            GA = ((sumAssured / 1000) * 50 * 5) + (bonus * (sumAssured / 1000) * (term - 5));
            purchasePrice = CustomMath.round(sumAssured + GA, 0);
            commutationAmmount = CustomMath.round(commutationRate * purchasePrice / 100, 0);
            // Maturity amount without FAB, less the commuted share. Other annuity options leave
            // riskcover at 0 after term.
            riskcover = (purchasePrice - commutationAmmount);
            }
        }

        // Kept for getAmountRecieved, which uses the final term year's cover as the purchase
        // price.
        if(currentTerm == term){
            lastriskcover = riskcover;
        }

        return (int) CustomMath.round(riskcover, 0);
    }
    private int rcaPPT;

    /**
     * Adds the DAB sum while the year is within rcaPPT, and also, when a positive DAB maximum age
     * is set, while the holder's age that year is at most that maximum. Example: age 30, DAB max
     * 70, rcaPPT 15. Year 10 (age 40) gets the addition; year 16 does not.
     */
    private int getRiskCoverAccidential(int riskCoverNormal, int currentTerm) {
        int rca = 0;
        if (bimData.getDabAgeMax() > 0) {
            if (((age + currentTerm) <= bimData.getDabAgeMax()) && (currentTerm <= rcaPPT)) {
                rca = riskCoverNormal + bimData.getSumDAB();
            } else {
                rca = riskCoverNormal;
            }
        } else {
            if ((currentTerm <= rcaPPT)) {
                rca = riskCoverNormal + bimData.getSumDAB();
            } else {
                rca = riskCoverNormal;
            }
        }

        return rca;
    }


    private int modeFactor = 1;
    private int ppt;
    private int age;

    /**
     * Zero after ppt years. Year 1 uses the total premium and later years the subsequent-year
     * premium. Once age + year passes the DAB maximum age, or 70 when none is set, the premium
     * becomes the total premium less the DAB premium. Example: age 60 with no DAB max, year 12
     * within ppt: 72 > 70, so total minus DAB. The result is scaled by modeFactor.
     */
    private int getNormalAnnualPremium(int currentTerm) {
        int nap = 0;
        int tPremium = 0;

        if (currentTerm <= ppt) {
            if (currentTerm > 1) {
                tPremium = bimData.getSubYearPremium();
            } else {
                tPremium = bimData.getTotalPremium();
            }

            if (bimData.getDabAgeMax() > 0) {
                if ((age + currentTerm) > bimData.getDabAgeMax()) {
                    tPremium = (bimData.getTotalPremium() - bimData.getDabPremium());
                }
            } else if ((age + currentTerm) > 70) {
                tPremium = (bimData.getTotalPremium() - bimData.getDabPremium());
            }

            nap = tPremium;
        }
        
        nap = modeFactor * nap;
        return nap;
    }

    /**
     * Applies the same rules as getNormalAnnualPremium and gives the same figure for a given year.
     */
    private int getPremium(int currentYear, int currentTerm) {
        int premium = 0;
        int tPremium = 0;
        
        if (currentTerm <= ppt) {
            if (currentTerm > 1) {
                tPremium = bimData.getSubYearPremium();
            } else {
                tPremium = bimData.getTotalPremium();
            }
            
            if (bimData.getDabAgeMax() > 0) {
                if ((age + currentTerm) > bimData.getDabAgeMax()) {
                    tPremium = (bimData.getTotalPremium() - bimData.getDabPremium());
                }
            } else if ((age + currentTerm) > 70) {
                tPremium = (bimData.getTotalPremium() - bimData.getDabPremium());
            }
            premium = tPremium;
        }
        premium = modeFactor * premium;

        return premium;
    }

    private ArrayList<Integer> yearList;

    /**
     * Lists years from fpYear to fpYear + ppt one by one up to advYear, then jumps advPremiums
     * years per entry. Example: fpYear 2000, ppt 5, advYear 2002, advPremiums 2 gives 2000, 2001,
     * 2002, 2004, 2006; the last entry can pass fpYear + ppt. advPremiums must be at least 1,
     * since with 0 the index never advances past advYear + 1.
     */
    private ArrayList<Integer> getPremiumYears(int advYear, int advPremiums, int ppt, int fpYear) {
        ArrayList<Integer> years = new ArrayList<Integer>();
        for (int i = fpYear; i <= (fpYear + ppt); i++) {
            if (i < advYear) {
                years.add(i);
            } else if (i == advYear) {
                years.add(i);
            } else {
                i = i + advPremiums - 1;
                years.add(i);
            }
        }

        return years;
    }

    private String annutityOption = "";

    /**
     * purchasePrice and commutationAmmount are written by both getRiskCoverNormal and
     * getAmountRecieved. Pension keeps its value between years so later annuity years can reuse
     * the first payout.
     */
    private double purchasePrice = 0, PensionRate = 0, Pension = 0, commutationAmmount = 0, commutationRate = 0;

    private String annutityIndex = "";
    /**
     * Set in year term by getRiskCoverNormal.
     */
    double lastriskcover;

    /**
     * Payout for a 0-based year index; the loop passes j. Nothing is paid before term. At term the
     * commuted lump sum is paid. At term + 1 the rest of the purchase price buys an annuity priced
     * from the pension rate table. After that the same Pension repeats, growing 3% a year for the
     * increasing option. When age + term is outside 30 to 85, the whole lastriskcover is returned
     * every year from term on.
     */
    private int getAmountRecieved(int currentTerm) {
        int amountReceived = 0;
        // Age at annuity start, used as the rate table key; it is capped at 85 only when age
        // itself is above 85.
        long adYear = age + term + 1;


        if (currentTerm < term) {
            //Installment Year
            amountReceived = 0;
        } else {
            if (age > 85) {
                adYear = 85;
            }

            String agen = adYear + "";
            String Mode = bimData.getAnnuity_mode();
            String Mode1 = "";

            // Reset from lastriskcover on every call, so the reduction at term + 1 does not carry
            // into later years; only Pension does.
            purchasePrice = lastriskcover;

            commutationAmmount = CustomMath.round(commutationRate * purchasePrice / 100, 0);

            if ((term + age) >= 30 && (term + age) <= 85) {
                if (currentTerm == term) {
                    amountReceived = (int) commutationAmmount;
                } else if (currentTerm == (term + 1)) {

                    purchasePrice = (purchasePrice - commutationAmmount);

                    // An unmatched option leaves annutityIndex at its earlier value, initially the
                    // empty string.
                    if (annutityOption.equals("Life Time")) {
                        annutityIndex = "0";
                    } else if (annutityOption.equals("5 Year")) {
                        annutityIndex = "1";
                    } else if (annutityOption.equals("10 Year")) {
                        annutityIndex = "2";
                    } else if (annutityOption.equals("15 Year")) {
                        annutityIndex = "3";
                    } else if (annutityOption.equals("20 Year")) {
                        annutityIndex = "4";
                    } else if (annutityOption.equals("Returns of Purchase Price")) {
                        annutityIndex = "5";
                    } else if (annutityOption.equals("Increasing at 3%")) {
                        annutityIndex = "6";
                    } else if (annutityOption.equals("Joint Life 50%")) {
                        annutityIndex = "7";
                    } else if (annutityOption.equals("Joint Life 100%")) {
                        annutityIndex = "8";
                    } else if (annutityOption.equals("Joint Life with Purchase Price")) {
                        annutityIndex = "9";
                    }

                    // An unmatched mode leaves Mode1 empty and skips every pension branch below,
                    // so Pension keeps its earlier value.
                    if (Mode.equals("Yearly")) {
                        Mode1 = "YLY";
                    } else if (Mode.equals("Half-Yearly")) {
                        Mode1 = "HLY";
                    } else if (Mode.equals("Quarterly")) {
                        Mode1 = "QLY";
                    } else if (Mode.equals("Monthly")) {
                        Mode1 = "MLY";
                    }

                    DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);
                    // Rate per thousand of purchase price, looked up by mode code, age at annuity
                    // start and annuity index.
                    PensionRate = myAdapter.getPensionFactor812(Mode1, agen, "PENRATE810", annutityIndex);
                    // Example: purchasePrice 200000 at rate 60 gives 12000 + 200 * 3 = 12600 a
                    // year.
                    if (Mode.equals("Yearly")) {
                        if ((purchasePrice >= 150000) && (purchasePrice < 300000)) {
                            Pension = CustomMath.round((purchasePrice * PensionRate) / 1000, 0) + CustomMath.round((purchasePrice / 1000) * 3, 0);

                        } else if ((purchasePrice >= 300000) && (purchasePrice < 500000)) {
                            Pension = CustomMath.round((purchasePrice * PensionRate) / 1000, 0) + CustomMath.round((purchasePrice / 1000) * 3.75, 0);
                        } else if (purchasePrice >= 500000) {
                            Pension = CustomMath.round((purchasePrice * PensionRate) / 1000, 0) + CustomMath.round((purchasePrice / 1000) * 4, 0);
                        } else {
                            Pension = CustomMath.round((purchasePrice * PensionRate) / 1000, 0);
                        }
                    } else if (Mode.equals("Half-Yearly")) {

                        // Worked per half-year installment, rounded, then doubled. Example: 200000
                        // at rate 60 gives 6000 + 250 = 6250, so 12500 a year.
                        if ((purchasePrice >= 150000) && (purchasePrice < 300000)) {
                            Pension = CustomMath.round(((purchasePrice * PensionRate) / (1000 * 2)), 0) + CustomMath.round(((purchasePrice / (1000 * 2)) * 2.5), 0);
                            Pension = Pension * 2;
                        } else if ((purchasePrice >= 300000) && (purchasePrice < 500000)) {
                            Pension = CustomMath.round(((purchasePrice * PensionRate) / (1000 * 2)), 0) + CustomMath.round(((purchasePrice / (1000 * 2)) * 3.5), 0);
                            Pension = Pension * 2;
                        } else if (purchasePrice >= 500000) {
                            Pension = CustomMath.round(((purchasePrice * PensionRate) / (1000 * 2)), 0) + CustomMath.round(((purchasePrice / (1000 * 2)) * 3.75), 0);
                            Pension = Pension * 2;
                        } else {
                            Pension = CustomMath.round(((purchasePrice * PensionRate) / (1000 * 2)), 0);
                            Pension = Pension * 2;
                        }


                    } else if (Mode.equals("Quarterly")) {

                        // Same per-installment rounding as half-yearly, with four installments.
                        if ((purchasePrice >= 150000) && (purchasePrice < 300000)) {
                            Pension = CustomMath.round(((purchasePrice * PensionRate) / (1000 * 4)), 0) + CustomMath.round(((purchasePrice / (1000 * 4)) * 2.5), 0);
                            Pension = Pension * 4;
                        } else if ((purchasePrice >= 300000) && (purchasePrice < 500000)) {
                            Pension = CustomMath.round(((purchasePrice * PensionRate) / (1000 * 4)), 0) + CustomMath.round(((purchasePrice / (1000 * 4)) * 3.5), 0);
                            Pension = Pension * 4;
                        } else if (purchasePrice >= 500000) {
                            Pension = CustomMath.round(((purchasePrice * PensionRate) / (1000 * 4)), 0) + CustomMath.round(((purchasePrice / (1000 * 4)) * 3.75), 0);
                            Pension = Pension * 4;
                        } else {
                            Pension = CustomMath.round(((purchasePrice * PensionRate) / (1000 * 4)), 0);
                            Pension = Pension * 4;
                        }

                    } else if (Mode.equals("Monthly")) {

                        // Example: 200000 at rate 60 gives 1000 + round(33.33) = 1033 a month, so
                        // 12396 a year.
                        if ((purchasePrice >= 150000) && (purchasePrice < 300000)) {
                            Pension = CustomMath.round((purchasePrice * PensionRate) / 1000 / 12, 0) + CustomMath.round(((purchasePrice / 1000 / 12) * 2), 0);
                            Pension = Pension * 12;
                        } else if ((purchasePrice >= 300000) && (purchasePrice < 500000)) {
                            Pension = CustomMath.round((purchasePrice * PensionRate) / 1000 / 12, 0) + CustomMath.round(((purchasePrice / 1000 / 12) * 3.25), 0);
                            Pension = Pension * 12;
                        } else if (purchasePrice >= 500000) {
                            Pension = CustomMath.round((purchasePrice * PensionRate) / 1000 / 12, 0) + CustomMath.round(((purchasePrice / 1000 / 12) * 3.5), 0);
                            Pension = Pension * 12;
                        } else {
                            Pension = CustomMath.round((purchasePrice * PensionRate) / 1000 / 12, 0);
                            Pension = Pension * 12;
                        }
                    }

                    amountReceived = (int) Pension;
                } else if (currentTerm > (term + 1)) {
                    if (annutityIndex.equals("6")) {
                        // Compounds and rounds each year. Example: 12600 becomes 12978, then
                        // 13367.
                        Pension = Pension + (0.03 * Pension);
                        Pension = CustomMath.round(Pension, 0);
                    }
                    amountReceived = (int) Pension;
                }
            } else {
                // Here purchasePrice is lastriskcover without the commutation deduction.
                amountReceived = (int) purchasePrice;
            }
        }
        return amountReceived;
    }

    private int term;
    private int bonus;
    double fabValue=0;
    private int plan = 0;
    private int fpYear;

    private double surrenderValue;

    // Loan value is always 0; the call only refreshes surrenderValue for this term
    private int getLoanValue(int premiumPaid) {
        int loanValue = 0;
        surrenderValue = getSurrenderValue(premiumPaid);
        return loanValue;
    }

    private int encashmentYear;

    /**
     * The field is reset to 0 first, and the value stays 0 outside years encashmentYear to term -
     * 1. Paid-up value is sum assured times premiums paid (capped at ppt) over ppt. The bonus part
     * is sumAssured * bonus / 1000 in whole numbers, times years paid. Their sum is scaled by the
     * percentage factor from table SV. Example: 100000, ppt 10, 4 paid, bonus 40, factor 30 gives
     * (40000 + 16000) * 30 / 100 = 16800.
     */
    private double getSurrenderValue(int premiumPaid) {
        surrenderValue = 0;
        double paidupValue = 0;
        double surrenderValueFactor = 0;

        String table = "SV";

        if (premiumPaid >= encashmentYear && premiumPaid < term) {
            paidupValue = ((double) sumAssured) * (premiumPaid <= ppt ? premiumPaid : ppt) / ppt;
            DataBaseCon myAdapter = DataBaseCon.getAdapter(context, dbPath);
            surrenderValueFactor = myAdapter.getSurrenderFactor(premiumPaid, term, table);
            surrenderValue = CustomMath.round((paidupValue + sumAssured * bonus / 1000 * premiumPaid) * surrenderValueFactor / 100, 0);
        }

        return surrenderValue;
    }
}
