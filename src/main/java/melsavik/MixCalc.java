/*
 * Runs the plan calculations for each selected entry of a medium list, then fills tax saved and
 * net premium into every year of the preview map, reporting progress to MixingHome as it goes.
 * calculate drives both phases: the first 90% of progress is split over the total plan count from
 * MediumRes, and the last 10% over the years in the map. Each plan number picks one Mix subclass,
 * and every one is handed the same linkedMap taken from the MixModel. stopCalculation may be
 * called from another thread to end the run early.
 */
package melsavik;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import util.CustomMath;

public class MixCalc {

	/**
	 * Volatile so that a stop set from another thread is seen by the plan loop's condition.
	 */
	private volatile boolean isStopped;
	/**
	 * A field rather than a local because the posted Runnables read it when they run on the
	 * handler's thread, not when they are posted.
	 */
	private double progress = 0;
	private Context context;
	private ArrayList<MediumRes> mediumList;
	private MediumRes medium;
	private String dbPath;
	private Map<Integer, PreviewModel> linkedMap;
	private volatile Mix mix;
	public static int calculatedPlans = 0;
	public static double incrementPlan;
	public static int currentPlan;

	public MixCalc(Context context, String dbPath,
			ArrayList<MediumRes> mediumList, MixModel model) {
		this.context = context;
		this.dbPath = dbPath;
		this.mediumList = mediumList;
		this.linkedMap = model.getLinkedMap();
		calculatedPlans = 0;
	}

	/**
	 * Returns how many list entries were selected and dispatched, not how many matched a known
	 * plan number.
	 */
	public int calculate() {
		int totalPlans = MediumRes.getTotalPlans();
		currentPlan = 0;
		calculatedPlans = 0;
		// With 3 total plans each step is 30.0, so progress reads 30, 60 and 90 after the three
		// list positions.
		double increment = 90.0 / totalPlans;
		incrementPlan = increment;
		progress = 0;

		MixingHome.setPlanText("0", "1/"+totalPlans);

		// isStopped is checked only between plans; a plan already running is ended through
		// mix.stopCalculating.
		for (int i = 0; i < mediumList.size() && !isStopped; i++) {
			medium = mediumList.get(i);
			int planNo = medium.getPlan();

			// The medium field is assigned before this check, so it holds even a skipped entry.
			if (!medium.isPreviewSelected()) {
				continue;
			}

			calculatedPlans++;

			currentPlan = planNo;
			MixingHome.setCommonText(medium.getPlanName());
			MixingHome.setPlanNo(currentPlan);

			// A plan number with no branch here runs nothing, yet it has already been counted in
			// calculatedPlans.
			if (planNo == 814) {
				mix = new Mix_814(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 815) {
				mix = new Mix_815(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 822) {
				mix = new Mix_822(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 816) {
				mix = new Mix_816(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 189) {
				mix = new Mix_189(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 823) {
				mix = new Mix_823(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 820) {
				mix = new Mix_820(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 821) {
				mix = new Mix_821(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 818) {
				mix = new Mix_818(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 817) {
				mix = new Mix_817(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 826) {
				mix = new Mix_826(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 827) {
				mix = new Mix_827(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 828) {
				mix = new Mix_828(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 830) {
				mix = new Mix_830(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 831) {
				mix = new Mix_831(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 832) {
				mix = new Mix_832(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 833) {
				mix = new Mix_833(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			} else if (planNo == 904) {
				mix = new Mix_904(context, dbPath, medium, linkedMap);
				mix.calculatePlan();
			}

			// Progress follows the list position, not the count of calculated plans
			progress = increment * (i + 1);

			// Widget updates go through the handler; only the text and status fields are set
			// directly from this thread.
			MixingHome.progressBarHandler.post(new Runnable() {

				@Override
				public void run() {
					MixingHome.progressBarPlan.setProgress((int) progress);
				}
			});

			MixingHome.setPlanText(String.valueOf((int) progress), calculatedPlans + "/"+totalPlans);
			MixingHome.progressStatusPlan =(int) progress;
		}

		Set<Integer> keys = linkedMap.keySet();
		Iterator<Integer> iterator = keys.iterator();

		int premium = 0;
		int normalAnnualPremium = 0;

		// With 5 years each year adds 2.0, taking progress from 92 to 100.
		double plansIncrement = 10.0 / linkedMap.size();

		// Remaining 10% of the progress covers the tax calculation
		int k = 1;
		while (iterator.hasNext()) {
			int textualYear = iterator.next();
			PreviewModel item = linkedMap.get(textualYear);
			progress = k * plansIncrement + 90.0;
			k++;

			normalAnnualPremium = item.getNormalAnnualPremium();

			// medium still holds the last list entry visited by the first loop, so one tax rule
			// applies to every year.
			if (medium.getPlan() == 817 || medium.getPlan() == 816) {
				int taxSaved = 0;
				int netPremium = normalAnnualPremium - taxSaved;
				item.setTaxSaved(taxSaved);
				item.setNetPremium(netPremium);
			} else if (medium.getPlan() == 815) {
				premium = item.getPremium();
				// Plan 815 taxes the premium rather than the normal annual premium: with premium
				// 10000, tax 20 and limit 1500, 2000 is capped to 1500 and net premium becomes
				// 8500.
				int taxSaved = (int) CustomMath.round((double) premium
						* MediumRes.getTax() / 100.0 <= MediumRes.getTaxLimit() ? (double) premium
						* MediumRes.getTax() / 100.0
						: MediumRes.getTaxLimit(), 0);
				int netPremium = premium - taxSaved;
				item.setTaxSaved(taxSaved);
				item.setNetPremium(netPremium);
			} else {
				int taxSaved = (int) CustomMath.round((double) normalAnnualPremium
						* MediumRes.getTax()
						/ 100.0 <= MediumRes.getTaxLimit() ? (double) normalAnnualPremium
						* MediumRes.getTax()
						/ 100.0
						: MediumRes.getTaxLimit(), 0);
				int netPremium = normalAnnualPremium - taxSaved;
				item.setTaxSaved(taxSaved);
				item.setNetPremium(netPremium);
			}

			MixingHome.progressBarHandler.post(new Runnable() {

				@Override
				public void run() {
					MixingHome.progressBarPlan.setProgress((int) progress);
				}
			});

			MixingHome.setPlanText(String.valueOf((int) progress), calculatedPlans + "/"+totalPlans);
			MixingHome.progressStatusPlan = (int) progress;
		}

		// Forces the bar to 100 even when the map is empty and the tax loop never ran.
		MixingHome.progressBarHandler.post(new Runnable() {

			@Override
			public void run() {
				MixingHome.progressBarPlan.setProgress(100);
			}
		});

		MixingHome.setPlanText("100", calculatedPlans + "/"+totalPlans);

		return calculatedPlans;
	}

	/**
	 * Stops the running Mix first, then the loop, so no further plan is started.
	 */
	public void stopCalculation() {
		if (mix != null) {
			mix.stopCalculating();
		}
		this.isStopped = true;
	}
}
