/*
 * One row of the yearly preview table, held in a map keyed by calendar year. When several plans
 * share a year, the Mix classes read each value and set the sum. Serializable, so rows can be
 * passed as serialized objects.
 */
package melsavik;

import java.io.Serializable;

public class PreviewModel implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * All amounts are whole ints; callers round doubles before storing.
	 */
	private int riskCoverNormal, riskCoverAccidential, premium, year, taxSaved, netPremium,
	amountRecieved, age, loanValue, surrenderValue;
	private int riskCoverAccidential2, normalAnnualPremium, normalAnnualPremium2;

	public void setRiskCoverNormal(int riskCoverNormal) {
		this.riskCoverNormal = riskCoverNormal;
	}

	public int getRiskCoverNormal() {
		return riskCoverNormal;
	}

	public void setRiskCoverAccidential(int riskCoverAccidential) {
		this.riskCoverAccidential = riskCoverAccidential;
	}

	public int getRiskCoverAccidential() {
		return riskCoverAccidential;
	}

	/**
	 * This pair reads and writes the same riskCoverNormal field as setRiskCoverNormal, so the two
	 * are interchangeable.
	 */
	public void setRiskCoverNormal2(int riskCoverNormal) {
		this.riskCoverNormal = riskCoverNormal;
	}

	public int getRiskCoverNormal2() {
		return riskCoverNormal;
	}

	/**
	 * Unlike the normal cover, the second accident cover has its own field, separate from
	 * riskCoverAccidential.
	 */
	public void setRiskCoverAccidential2(int riskCoverAccidential) {
		this.riskCoverAccidential2 = riskCoverAccidential;
	}

	public int getRiskCoverAccidential2() {
		return riskCoverAccidential2;
	}
	
	/**
	 * Stores into normalAnnualPremium2, which getNormalAnnualPremium returns; this pair leaves the
	 * normalAnnualPremium field unchanged.
	 */
	public void setNormalAnnualPremium(int normalAnnualPremium) {
		this.normalAnnualPremium2 = normalAnnualPremium;
	}

	public int getNormalAnnualPremium() {
		return normalAnnualPremium2;
	}

	public void setPremium(int premium) {
		this.premium = premium;
	}

	public int getPremium() {
		return premium;
	}

	public void setTaxSaved(int taxSaved) {
		this.taxSaved = taxSaved;
	}

	public int getTaxSaved() {
		return taxSaved;
	}

	public void setNetPremium(int netPremium) {
		this.netPremium = netPremium;
	}

	public int getNetPremium() {
		return netPremium;
	}

	public void setAmountRecieved(int amountRecieved) {
		this.amountRecieved = amountRecieved;
	}

	public int getAmountRecieved() {
		return amountRecieved;
	}

	public void setLoanValue(int loanValue) {
		this.loanValue = loanValue;
	}

	public int getLoanValue() {
		return loanValue;
	}

	public void setSurrenderValue(int surrenderValue) {
		this.surrenderValue = surrenderValue;
	}

	public int getSurrenderValue() {
		return surrenderValue;
	}

	/**
	 * In the shown Mix classes, age and year are set only when a row is created, not when values
	 * are added to it.
	 */
	public void setAge(int age) {
		this.age = age;
	}

	public int getAge() {
		return age;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getYear() {
		return year;
	}
}
