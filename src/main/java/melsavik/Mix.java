/*
 * Declares three operations: run a plan calculation, list the output column names, and stop
 * calculating.
 */
package melsavik;

import java.util.List;

public interface Mix{
	public void calculatePlan();
	public List<String> getColumnNames();
	public void stopCalculating();
}
