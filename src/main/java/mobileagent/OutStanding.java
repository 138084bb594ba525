/*
 * Collects a calculation date, an optional agency and a year choice, then opens OutStandingReport
 * with them as string extras. initializeAll calls addValue first, which sets the day, month and
 * year fields to tomorrow with the month counted from 1. Tapping the date field opens a dialog
 * whose DatePicker is seeded from those fields. The dialog's OK button writes the chosen date back
 * into the fields and into the text box as day/month/year. Submit goes ahead only when the date
 * box is not empty.
 */
package mobileagent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selnonor.pt.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class OutStanding extends Activity implements OnClickListener {

	/**
	 * calculaiondate receives the "day/month/year" text written by the dialog. Its length is the
	 * only check made before submitting.
	 */
	EditText calculaiondate,agency;
	Spinner yearSpinner;
	Button submit;
	// Datepicker---------------------------
	static final int DATE_DIALOG_ID = 0;

	/**
	 * These fields hold the last chosen date with the month counted from 1. addValue seeds them
	 * and OK updates them, so reopening the dialog starts from the previous choice.
	 */
	public int day;
	public int minute, hour,minuteEnd,hourEnd;
	public int month;
	public int year;

	int pickedDay = 0;
	int pickedMonth = 0;
	int pickedYear = 0;
	
	TextView tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.outstandingdetails);
		initializeAll();
	}

	public void initializeAll() {
		
		calculaiondate=(EditText) findViewById(R.id.editText1);
		agency=(EditText) findViewById(R.id.editText2);
		yearSpinner=(Spinner) findViewById(R.id.spinner1);
		 
		 // This must run before the date field can be tapped, or the dialog would be seeded from
		 // fields that are still all zero.
		 addValue();

		calculaiondate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDP_DialogDOF(year, month, day,15, 20);
			}
		});
		submit=(Button) findViewById(R.id.button1);
		submit.setOnClickListener(OutStanding.this);
	}
	@Override
	public void onClick(View v) {
		// Agency is optional. When its box is empty an empty string is sent, so the "Agency" extra
		// is always present.
		String agencyText="";
		Intent in=new Intent(OutStanding.this,OutStandingReport.class);
		if(calculaiondate.getText().length()>0)
		{
			if(agency.getText().length()>0)
			{
				agencyText=agency.getText().toString();
				
			}
			
			in.putExtra("CalculationDate", calculaiondate.getText().toString());
			in.putExtra("Agency", agencyText);
			// Sends the spinner's selected index as a string rather than its displayed text. For
			// example, the third entry is sent as "2".
			in.putExtra("Year", String.valueOf(yearSpinner.getSelectedItemPosition()));
    		startActivity(in);
    		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Please Enter Start Date and End Date", Toast.LENGTH_LONG).show();
		}
	}

	private void showDP_DialogDOF( int year,int month,int day,int hour,int minute) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setTitle("Date ");
		dialog.setContentView(R.layout.dtp);
		dialog.setCanceledOnTouchOutside(false);
		// Holds day, month and year of the current choice, with the month counted from 1. It
		// starts with the values passed in, so pressing OK without moving the picker keeps that
		// date. The array is final so that the anonymous listeners can write to it and read it.
		final int dtArray[] = { day, month, year };
		DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setText("Calculaion Date");
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int dayDOF = dtArray[0];
				pickedDay = dayDOF;
				int monthDOF = dtArray[1];
				pickedMonth = monthDOF;
				int yearDOF = dtArray[2];
				pickedYear = yearDOF;
				OutStanding.this.day = dayDOF;
				OutStanding.this.month = monthDOF;
				OutStanding.this.year = yearDOF;
				
				String  DDate=dayDOF + "/" + monthDOF + "/"+ yearDOF ;
					
				calculaiondate.setText(DDate);
				dialog.dismiss();
			}
		});
		// DatePicker counts months from 0. The month is therefore lowered by one here and raised
		// by one in the listener: month 3 is shown as index 2, and a picked index 2 is stored back
		// as 3.
		dp.init(year, (month-1), day, new OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				dtArray[0] = dayOfMonth;
				dtArray[1] = monthOfYear + 1;
				dtArray[2] = year;
				
			}
		});
		dialog.show();
	}
	
	/**
	 * Takes the current time and moves minute 20 minutes ahead, carrying into hour. For example,
	 * 50 becomes 10 and hour goes up by one. minuteEnd gets the same shift but does not carry into
	 * hourEnd.
	 */
	public void addValue() {
		Calendar cal = GregorianCalendar.getInstance();
		hour = cal.get(Calendar.HOUR_OF_DAY);
		hourEnd = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		minute = minute + 20;
		if (minute > 59) {
			minute = minute - 60;
			hour++;
			hourEnd++;
		}
		minuteEnd = cal.get(Calendar.MINUTE);
		minuteEnd = minuteEnd + 20;
		if (minuteEnd > 59) {
			minuteEnd = minuteEnd - 60;
		}
		
		// Moves the calendar one day ahead so the default date is tomorrow, and Calendar rolls the
		// month and year over when needed. Calendar.MONTH counts from 0, so one is added to it.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		month = month + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
		String datefrom = (day + "-" + (month) + "-" + year);
		String timefrom = (hour + " : " + minute);
	}
}
