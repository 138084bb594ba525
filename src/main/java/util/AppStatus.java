/*
 * Stores one status string in the app's private USER_PREFS preferences through a single editor
 * made in the constructor; getAppStatus gives null until a status is set.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppStatus {
	private final String USER_PREFS  = "USER_PREFS";
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;
	private String app_status = "app_status";

	public AppStatus(Context context){
		this.appSharedPrefs = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}
	public String getAppStatus() {
		return appSharedPrefs.getString(app_status, null);
	}
	public void setAppStatus(String status) {
		// Clearing first means that after the commit, app_status is the only key left in
		// USER_PREFS.
		prefsEditor.clear();
		prefsEditor.putString(app_status, status).commit();
	} 
}
