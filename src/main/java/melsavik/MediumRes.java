/*
 * Serializable data holder for one plan's inputs and computed results: date, mode, term, ppt,
 * ages, sum assured, premium breakdowns, bonus figures, and DAB/CIR/TR amounts and age limits,
 * each behind a plain getter and setter. Most fields belong to the instance, but tax, servicetax,
 * taxLimit and totalPlans are static and shared by every instance in the JVM, so setting one
 * through any object changes it for all. totalPlans is a running count moved by the constructor
 * and setPreviewSelected, and setTotalPlans can overwrite it. getDate fills in the current time on
 * first use when no date was set.
 */
package melsavik;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MediumRes implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private double Loyality;
	private String planName;
	private String strDate;
	private Date date;
	private String mode;
    private int ppt;
    private int term;
    private int plan;
    /**
     * Java serialization skips static fields, so tax, servicetax and taxLimit are not saved with
     * an object, and a deserialized object sees whatever values the current JVM holds.
     */
    private static int tax;
    private static double[] servicetax;
    private static int taxLimit;
    private int sumAssured;
    private int age;
    private int basicPremium;
    private int secondPremium;
    private int riderPremium;
    private int totalPremium;
    private int Mpremium;
    private int bonus;
    private int fab;
    private int sumTR;
    private int sumDAB;
    private int dabPremium;
    private int cirPremium;
    private int trPremium;
    private int childAge;
    /**
     * Each constructor call adds one to this count, and it is never reset automatically between
     * objects.
     */
    private static int totalPlans = 0;
    /**
     * Starts true, in step with the constructor's increment of totalPlans, so a new object counts
     * as previewed.
     */
    private boolean isPreviewSelected = true;
    private int modeFactor;
    private boolean isAdvPreContinuation;
    private int advPreCount;
    private int advPreYr;
	private int dabAgeMax;
	private int dabAgeMin;
	private int cirAgeMax;
	private int cirAgeMin;
	private int trAgeMax;
	private int trAgeMin;
	private String Annuity_mode;
	private String Annuity_option;
	private int basicPremiumWithoutTax;
	private double Commutation_amnt;
	private int LoyalityPercentage;
	private int LoyalityBenefit;
	private int pptUpTO;
	private int AdditionalBonus;
	private double Initial_NAV;
	private double Growth_NAV;
	private double Interest_Rate;
	private int pAge;
	private int subYearPremium;
	private int stlmntYr;
	/**
	 * Written only by getDate when it creates the default date; no other method reads it.
	 */
	private Calendar cal;

	public MediumRes() {
		// Deserialization does not run this constructor, so restored objects are not added to
		// totalPlans.
		totalPlans++;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getDate() {
		// On the first call with no date set, the current time is captured and stored, so every
		// later call returns that same instant rather than a fresh time. Calling setDate(null)
		// brings this default back.
		if (date == null) {
			cal = GregorianCalendar.getInstance();
			date = cal.getTime();
		}

		return date;
	}

	/**
	 * Works on the date passed in, not the stored field. A null argument makes Calendar.setTime
	 * throw NullPointerException.
	 */
	public int getYear(Date date) {
		Calendar tempCal = GregorianCalendar.getInstance();
		tempCal.setTime(date);
		int year = tempCal.get(Calendar.YEAR);
		return year;
	}

	// Zero-based month of the stored date
	public int getMonth() {
		// Reads the field directly, without getDate's current-time default, so setDate or getDate
		// must run first. For a March date the result is 2.
		Calendar tempCal = GregorianCalendar.getInstance();
		tempCal.setTime(date);
		int month = tempCal.get(Calendar.MONTH);
		return month;

	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return mode;
	}

	public void setStrDate(String strDate) {
		this.strDate = strDate;
	}

	public String getStrDate() {
		return strDate;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getAge() {
		return (age);
	}

	public void setPlan(int plan) {
		this.plan = plan;
	}

	public int getPlan() {
		return plan;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public int getTerm() {
		return term;
	}

	public void setPpt(int ppt) {
		this.ppt = ppt;
	}

	public int getPpt() {
		return ppt;
	}

	public void setSumAssured(int sumAssured) {
		this.sumAssured = sumAssured;
	}

	public int getSumAssured() {
		return sumAssured;
	}

	public void setBasicPremium(int basicPremium) {
		this.basicPremium = basicPremium;
	}

	public int getBasicPremium() {
		return basicPremium;
	}
	
	public void setBasicPremiumWithoutTax(int basicPremiumWithoutTax){
		this.basicPremiumWithoutTax=basicPremiumWithoutTax;
	}
	
	public int getBasicPremiumWithoutTax(){
		return basicPremiumWithoutTax;
	}
	public void setSecondPremium(int secondPremium){
		this.secondPremium=secondPremium;
	}
	
	public int getSecondPremium(){
		return secondPremium;
	}
	
	public void setRiderPremium(int riderPremium){
		this.riderPremium=riderPremium;
	}
	
	public int getRiderPremium(){
		return riderPremium;
	}
	
	public void setTotalPremium(int totalPremium){
		this.totalPremium=totalPremium;
	}
	
	public int getTotalPremium(){
		return totalPremium;
	}
	public void setAdvPreContinuation(boolean isAdvPreContinuation) {
		this.isAdvPreContinuation = isAdvPreContinuation;
	}

	public boolean isAdvPreContinuation() {
		return isAdvPreContinuation;
	}

	public void setAdvPreCount(int advPreCount) {
		this.advPreCount = advPreCount;
	}

	public int getAdvPreCount() {
		return advPreCount;
	}

	public void setAdvPreYr(int advPreYr) {
		this.advPreYr = advPreYr;
	}

	public int getAdvPreYr() {
		return advPreYr;
	}

	public void setBonus(int bonus) {
		this.bonus = bonus;
	}

	public int getBonus() {
		return bonus;
	}

	public void setFab(int fab) {
		this.fab = fab;
	}

	public int getFab() {
		return fab;
	}

	public void setSumDAB(int sumDAB)
	{
		this.sumDAB = sumDAB;
	}
	
	public int getSumDAB()
	{
		return sumDAB;
	}
	
	public static void setTax(int tax) {
		MediumRes.tax = tax;
	}

	public static int getTax() {
		return tax;
	}
	
	/**
	 * An instance method that writes the static servicetax, so calling it on any object replaces
	 * the array for all objects. The array reference is stored as given.
	 */
	public void setServiceTax(double[] tax)
	{
		servicetax = tax;
	}
	
	public double[] getServiceTax()
	{
		return servicetax;
	}
	
	public void setModeFactor(int modeFactor) {
		this.modeFactor = modeFactor;
	}

	public int getModeFactor() {
		return modeFactor;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setSumTR(int sumTR) {
		this.sumTR = sumTR;
	}

	public int getSumTR() {
		return sumTR;
	}
	
	public void setDabAgeMax(int dabAgeMax){
		this.dabAgeMax = dabAgeMax;
	}

	public int getDabAgeMax(){
		return this.dabAgeMax;
	}
	
	public void setDabAgeMin(int dabAgeMin){
		this.dabAgeMin = dabAgeMin;
	}
	
	public int getDabAgeMin(){
		return this.dabAgeMin;
	}
	
	public void setCirAgeMax(int cirAgeMax){
		this.cirAgeMax = cirAgeMax;
	}
	
	public int getCirAgeMax(){
		return this.cirAgeMax;
	}
	
	public void setCirAgeMin(int cirAgeMin){
		this.cirAgeMin = cirAgeMin;
	}
	
	public int getCirAgeMin(){
		return this.cirAgeMin;
	}

	public void setTrAgeMax(int trAgeMax){
		this.trAgeMax = trAgeMax;
	}
	
	public int getTrAgeMax(){
		return this.trAgeMax;
	}
	
	public void setTrAgeMin(int trAgeMin){
		this.trAgeMin = trAgeMin;
	}
	
	public int getTrAgeMin(){
		return this.trAgeMin;
	}
	
	public void setDabPremium(int dabPremium)
	{
		this.dabPremium = dabPremium;
	}
	
	public int getDabPremium()
	{
		return dabPremium;
	}
	
	public void setCirPremium(int cirPremium)
	{
		this.cirPremium = cirPremium;
	}
	
	public int getCirPremium()
	{			
		return cirPremium;
	}

	public void setTrPremium(int trPremium)
	{
		this.trPremium = trPremium;
	}
	
	public int getTrPremium()
	{
		return trPremium;
	}
	
	public void setChildAge(int childAge)
	{
		this.childAge = childAge;
	}
	
	public int getChildAge()
	{
		return childAge;
	}
	
	/**
	 * Changes totalPlans on every call, even when the flag does not change. Starting from a count
	 * of 0, constructing gives 1, setPreviewSelected(false) gives 0, and then two calls with true
	 * give 2.
	 */
	public void setPreviewSelected(boolean isPreviewSelected) {
		this.isPreviewSelected = isPreviewSelected;
		if (isPreviewSelected)
			totalPlans++;
		else
			totalPlans--;
	}	
	
	public static int getTotalPlans() {
		return totalPlans;
	}
	
	/**
	 * Overwrites the shared count outright; later constructor calls and toggles count up or down
	 * from the new value.
	 */
	public static void setTotalPlans(int totalPlans) {
		MediumRes.totalPlans = totalPlans;
	}

	public boolean isPreviewSelected() {
		return isPreviewSelected;
	}
	
	public void setLoyality(double loyality){
		this.Loyality=loyality;
	}
	
	public double getLoyality(){
		return this.Loyality;
	}

	public void setPlanName(String planName){
		this.planName=planName;
	}
	public String getPlanName(){
		return(planName);
	}
	
	public void setAnnuity_mode(String annuity_mode){
		this.Annuity_mode=annuity_mode;
	}
	
	public String getAnnuity_mode(){
		return(Annuity_mode);
	}
	public void setAnnuity_option(String annuity_option){
		this.Annuity_option=annuity_option;	
	}
	public String getAnnuity_option(){
		return(Annuity_option);
	}
	
	public void setCommutation_amnt(double commutation_amnt){
		this.Commutation_amnt=commutation_amnt;
	}
	
	public double getCommutation_amnt(){
		return(Commutation_amnt);
	}
	
	/**
	 * The cast drops the fraction, so 12.75 is stored as 12, and the getter returns it widened
	 * back to 12.0.
	 */
	public void setLoyalityPercentage(double loyalityPercent) {
		this.LoyalityPercentage=(int)loyalityPercent;
	}
	public double getLoyalityPercentage(){
		return LoyalityPercentage;
	}
	public void setLoyalityBenefit(int radioButtonValue) {
		this.LoyalityBenefit = radioButtonValue;
	}
	
	public int getLoyalityBenefit(){
		return LoyalityBenefit;
	}
	
	/**
	 * Narrows a long to int by cast, so values above 2147483647 wrap around; for example,
	 * 2147483648 becomes -2147483648.
	 */
	public void setMPremium(long mPrem) {
		this.Mpremium = (int)mPrem;
	}
	
	public int getMPremium(){
		return Mpremium;
	}
	
	/**
	 * Stored in pAge, which is separate from the age field set by setAge.
	 */
	public void setParentAge(int age){
		this.pAge = age;
	}
	
	public int getParentAge(){
		return pAge;
	}

	/**
	 * Reads pptUpTO, which is independent of the ppt field.
	 */
	public int getPptUpto() {
		return pptUpTO;
	}
	
	public void setPptUpto(int pptUPTO) {
		this.pptUpTO = pptUPTO;
	}
	
	public int getAdditionalBonus() {
		return AdditionalBonus;
	}
	
	public void setAdditionalBonus(int additionalBonus) {
		AdditionalBonus = additionalBonus;
		
	}

	public static void setTaxLimit(int taxLimit) {
		MediumRes.taxLimit = taxLimit;
	}

	public static int getTaxLimit() {
		return taxLimit;
	}
	
	public void setInterest_Rate(double interest_Rate) {
		this.Interest_Rate = interest_Rate;
	}
	
	public double getInterest_Rate() {
		return Interest_Rate;
	}

	public void setInitial_NAV(double initial_NAV) {
		this.Initial_NAV = initial_NAV;
	}
	
	public double getInitial_NAV() {
		return Initial_NAV;
	}
	
	public void setGrowth_NAV(double growth_NAV) {
		this.Growth_NAV = growth_NAV;
	}
	
	public double getGrowth_NAV() {
		return Growth_NAV;
	}

	public void setSubYearPremium(int subYearPremium) {
		this.subYearPremium = subYearPremium;
	}
	
	public int getSubYearPremium() {
		return subYearPremium;
	}
	
	public void setStlmntYr(int stlmntYr) {
		this.stlmntYr = stlmntYr;
	}
	
	public int getStlmntYr() {
		return stlmntYr;
	}


}
