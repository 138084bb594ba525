/*
 * Collects a start date, an end date and an optional agency, then opens PremiumDueReport with them
 * as the StartDate, EndDate and Agency extras. initializeAll wires the views and calls addValue,
 * which stores tomorrow's date in the year, month and day fields that both date dialogs start
 * from. Tapping either date field opens showDP_DialogDOF, and its OK button writes the picked date
 * into that field as day/month/year.
 */
package mobileagent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selnonor.pt.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PremiumDue extends Activity implements View.OnClickListener {
	static final int DATE_DIALOG_ID = 0;
	EditText startdate, enddate, agency;
	Button submit;

	/**
	 * Tomorrow's date as set by addValue, with a 1-based month.
	 */
	public int year;
	public int month;
	public int day, hour, minute;
	/**
	 * The last date confirmed with OK in either dialog.
	 */
	int pickedDay = 0, pickedMonth = 0, pickedYear = 0;
	/**
	 * Set by addValue to the current time plus 20 minutes.
	 */
	int hourEnd, minuteEnd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.premiumdue);
		initializeAll();
	}

	public void initializeAll() {
		startdate = (EditText) findViewById(R.id.editText1);
		enddate = (EditText) findViewById(R.id.editText2);
		agency = (EditText) findViewById(R.id.editText3);
		submit = (Button) findViewById(R.id.button1);
		submit.setOnClickListener(this);
		// Runs before the date listeners are set, since they read year, month and day.
		addValue();

		startdate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// year, month and day come from addValue(): the month is 1-based and the date is
				// tomorrow's date.
				showDP_DialogDOF(year, month, day, 15, 20, 0);
			}
		});
		enddate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDP_DialogDOF(year, month, day, 15, 20, 1);
			}
		});

	}

	public void onClick(View view) {
		// Both dates are required; agency may stay blank and is then sent as an empty string.
		if (startdate.getText().length() > 0 && enddate.getText().length() > 0) {
			String Agency = "";

			Intent in = new Intent(this, PremiumDueReport.class);
			in.putExtra("StartDate", startdate.getText().toString());
			in.putExtra("EndDate", enddate.getText().toString());

			if (agency.getText().length() > 0) {
				Agency = agency.getText().toString();
			}

			in.putExtra("StartDate", startdate.getText().toString());
			in.putExtra("StartDate", startdate.getText().toString());
			in.putExtra("Agency", Agency);

			startActivity(in);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		} else {
			Toast.makeText(getApplicationContext(),
					"Please Enter Start Date and End Date", Toast.LENGTH_LONG).show();
		}
	}

	// Date picker dialog that fills the start date (value 0) or the end date
	private void showDP_DialogDOF(int year, int month, int day, int hour,
			int minute, final int value) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setTitle("Date ");
		dialog.setContentView(R.layout.dtp);
		// Tapping outside the dialog does not close it; Cancel and OK do.
		dialog.setCanceledOnTouchOutside(false);
		// Holds day, month and year in that order. Pressing OK without moving the picker keeps
		// these starting values. A final array lets both listeners share and change the picked
		// date, since captured locals cannot be reassigned.
		final int dt[] = { day, month, year };
		DatePicker dp;
		dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		if (value == 0) {
			tvTitle.setText("Start Date");
		} else {
			tvTitle.setText("End Date");
		}

		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Each dialog starts again from the addValue date, not from the date last picked.
		btnOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				pickedDay = dt[0];
				pickedMonth = dt[1];
				pickedYear = dt[2];

				// No zero padding, so single-digit days and months appear as one digit.
				String DateOfFS = pickedDay + "/" + pickedMonth + "/" + pickedYear;
				if (value == 0) {
					startdate.setText(DateOfFS);
				} else {
					enddate.setText(DateOfFS);
				}

				dialog.dismiss();

			}
		});

		// DatePicker months are 0-based while month is 1-based, so 1 is taken off here and added
		// back in the listener; e.g. month 3 opens the picker at index 2, and picking index 2
		// stores 3 again.
		dp.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int _year,
					int _monthOfYear, int _dayOfMonth) {
				dt[0] = _dayOfMonth;
				dt[1] = _monthOfYear + 1;
				dt[2] = _year;

			}
		});

		dialog.show();
	}

	public void addValue() {
		Calendar cal = GregorianCalendar.getInstance();
		hour = cal.get(Calendar.HOUR_OF_DAY);
		hourEnd = cal.get(Calendar.HOUR_OF_DAY);
		
		minute = cal.get(Calendar.MINUTE);
		// Adds 20 minutes and carries into the hour; e.g. minute 50 becomes 70, then 10, with both
		// hour values raised by one.
		minute = minute + 20;
		
		if (minute > 59) {
			minute = minute - 60;
			hour = hour + 1;
			hourEnd = hourEnd + 1;
		}
		minuteEnd = cal.get(Calendar.MINUTE);
		minuteEnd = minuteEnd + 20;
		
		if (minuteEnd > 59) {
			// minuteEnd wraps the same way, but only hour and hourEnd carry the extra hour.
			minuteEnd = minuteEnd - 60;
		}
		

		// Moves one day ahead before reading year, month and day, so the dialogs default to
		// tomorrow, with Calendar rolling over month and year ends.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;

		day = cal.get(Calendar.DAY_OF_MONTH);

		String dateandTime = day + "-" + month + "-" + year;
		String time = hour + " : " + minute;

	}
}
