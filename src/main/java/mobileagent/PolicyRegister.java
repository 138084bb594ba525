/*
 * Collects a start date, an end date and an optional policy number and agency, then opens
 * PolicyRegisterReport with them as intent extras. initializeAll wires up the fields and calls
 * addValue, which stores tomorrow's day, month and year in fields. Tapping either date field opens
 * a picker dialog starting at that date, and the dialog writes the confirmed date as text into the
 * field chosen by its value argument. Submitting only proceeds when both date fields hold text.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selnonor.pt.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PolicyRegister extends Activity implements OnClickListener {
	Button  submit;
	EditText startdate,enddate,policyNumber,agency;
	static final int DATE_DIALOG_ID = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.policyregister);
		initializeAll();
	}
	public void initializeAll() {
		startdate=(EditText)findViewById(R.id.editText1);
		enddate=(EditText)findViewById(R.id.editText2);
		policyNumber=(EditText)findViewById(R.id.editText3);
		agency=(EditText)findViewById(R.id.editText4);
		submit=(Button) findViewById(R.id.button1);
		submit.setOnClickListener(this);
		// addValue fills year, month and day before either date field can be clicked. Without it,
		// the picker would start from zero values.
		addValue();
		startdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDP_DialogDOF(year, month, day, 15, 20,0);
			}
		});
		enddate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDP_DialogDOF(year, month, day, 15, 20,1);
			}
		});
	}
	@Override
	public void onClick(View arg0) {
		// Only checks that both date fields are non-empty. The text is not parsed, so the two
		// dates are never compared.
		if(startdate.getText().length()>0 && enddate.getText().length()>0)
		{
			String PolicyNumber="",Agency="";
			Intent in=new Intent(PolicyRegister.this, PolicyRegisterReport.class);
			in.putExtra("StartDate", startdate.getText().toString());
			in.putExtra("EndDate", enddate.getText().toString());
			if(policyNumber.getText().length()>0)
			{
				PolicyNumber=policyNumber.getText().toString();
			}
			if(agency.getText().length()>0)
			{
				Agency=agency.getText().toString();
			}
			in.putExtra("StartDate", startdate.getText().toString());
			in.putExtra("StartDate", startdate.getText().toString());
			
			// The optional fields default to "", so the report always receives both keys even when
			// they are left blank.
			in.putExtra("PolicyNumber", PolicyNumber);
			in.putExtra("Agency", Agency);
			startActivity(in);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);	
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Please Enter Start Date and End Date", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Set by addValue: year, month and day hold tomorrow's date with a one-based month, and hour
	 * and minute hold the current time plus 20 minutes.
	 */
	public int year,month,day,hour,minute,hourEnd,minuteEnd;
	// value 0 fills the start date, any other value the end date
	private void showDP_DialogDOF(int year,int month, int day,int hour,int minute, final int value){		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setTitle("Date ");	
		dialog.setContentView(R.layout.dtp);
		dialog.setCanceledOnTouchOutside(false);
		// Holds day, month and year in that order, starting at the passed defaults. Pressing OK
		// without touching the picker therefore writes the default date.
		final int dtArray[]={day,month,year};
		final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
		TextView tvTitle=(TextView)dialog.findViewById(R.id.tvTitle);
		if(value==0)
		{
			tvTitle.setText("Start Date");
		}
		else
		{
			tvTitle.setText("End Date");	
		}
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		Button btnOk = (Button)dialog.findViewById(R.id.btnOk);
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
				int monthDOF =dtArray[1]; 
				pickedMonth=monthDOF;
				int yearDOF =dtArray[2]; 
				pickedYear=yearDOF;
				// Written as day/month/year with no zero padding, so a single-digit day or month
				// stays one digit.
				String DDate=dayDOF+"/"+monthDOF+"/"+yearDOF;
				if(value==0)
				{
					startdate.setText(DDate);
				}
				else
				{
					enddate.setText(DDate);
				}
				
				dialog.dismiss();
			}
		});
		// The picker takes a zero-based month, so the one-based month is lowered by 1 here and
		// raised by 1 again in the listener.
		dp.init(year, month - 1, day,new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				dtArray[0] = dayOfMonth;
				dtArray[1] = (monthOfYear + 1); 
				dtArray[2] = year; 
			}
		});
		dialog.show();
	}
	public void addValue()
	{
		final Calendar cal = GregorianCalendar.getInstance();
		hour=cal.get(Calendar.HOUR_OF_DAY);
		hourEnd=cal.get(Calendar.HOUR_OF_DAY);
		minute=cal.get(Calendar.MINUTE);
		// Adds 20 minutes and carries into the hour when the sum passes 59. For example, minute 50
		// becomes 70, which is then reduced to 10 while hour and hourEnd each rise by one.
		minute=minute+20;
		if(minute>59)
		{
			minute=minute-60;
			hour=hour+1;
			hourEnd=hourEnd+1;
			
		}
		minuteEnd=cal.get(Calendar.MINUTE);
		minuteEnd=minuteEnd+20;
		if(minuteEnd>59)
		{
			minuteEnd=minuteEnd-60;
		}
		// Moves the calendar one day ahead so the picker defaults to tomorrow. Calendar rolls the
		// month and year over when the day crosses their end.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		year=cal.get(Calendar.YEAR);
		month=cal.get(Calendar.MONTH)+1;
		day=cal.get(Calendar.DAY_OF_MONTH);
		final String currentDateFormate=day+"-"+month+"-"+year;
		final String HourMinute=hour+" : "+minute;
	}
	/**
	 * Last date confirmed with OK, with a one-based month. These stay 0 until then.
	 */
	int pickedDay=0,pickedMonth=0,pickedYear=0;
}
