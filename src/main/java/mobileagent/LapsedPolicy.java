/*
 * Collects the criteria for the lapsed-policy report and passes them to LapsedPolicyReport. On
 * creation the form views are bound, and addValue presets the day after today as the date the
 * picker opens on. Tapping the date field opens a dialog whose OK button writes the chosen date
 * into the field and keeps it as the next starting date. Submitting needs a non-empty date and
 * sends the date text, the agency text and the spinner position as intent extras.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selnonor.pt.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class LapsedPolicy extends Activity implements  View.OnClickListener {
	public int hour;
	public int minute;
	int hourEnd;
	int minuteEnd;
	static final int DATE_DIALOG_ID = 0;

	EditText calculaiondate;
	EditText agency;
	Spinner yearSpinner;
	Button submit;
 /**
  * Starting date for the picker dialog, first set by addValue and then overwritten by each
  * confirmed pick; month is one-based (1 to 12) here and only becomes zero-based inside
  * showDP_DialogDOF.
  */
 public int year ;
   public int month;
   public int day;
   /**
    * Stay 0 until the user confirms a date with OK.
    */
   int pickedDay=0;
   int pickedMonth=0;
   int pickedYear=0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		 // Window flags and features are set before setContentView, because Android rejects
		 // requestWindowFeature once content has been added.
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lapsedpolicies);
		
		initializeAll();

	

		}
	
	public void initializeAll()
	{
	
		calculaiondate=(EditText)findViewById(R.id.editText1);
		agency=(EditText)findViewById(R.id.editText2);
		yearSpinner=(Spinner)findViewById(R.id.spinner1);
		// Runs before the date listener is attached, so year, month and day already hold
		// tomorrow's date by the first tap.
		addValue();
		calculaiondate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The picker starts at the year, month and day set by addValue, or at the date last
				// picked, with a one-based month.
				showDP_DialogDOF(year, month, day, 15,20);

				
			}
		});
		
		submit=(Button)findViewById(R.id.button1);
		submit.setOnClickListener(this);

	}
	
	
	@Override
	public void onClick(View arg0) {
		String agencyText = "";
		// Only the date is required; an empty agency field sends an empty string.
		if(calculaiondate.getText().length()>0)
		{
			if(calculaiondate.getText().length()>0){
				agencyText=agency.getText().toString();
				}
			
			 Intent in = new Intent(this, LapsedPolicyReport.class);
				in.putExtra("CalculationDate", calculaiondate.getText().toString());
				in.putExtra("Agency", agencyText);
				// Sends the spinner's zero-based position as text, not the item's label; picking
				// the third entry sends "2".
				in.putExtra("Year", String.valueOf(yearSpinner.getSelectedItemPosition()));
				startActivity(in);
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Please Enter Start Date and End Date", Toast.LENGTH_LONG).show();
		}
		
		
	}

  private void showDP_DialogDOF(int year, int month, int day,int hour,int minute) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setTitle("Date ");
		dialog.setContentView(R.layout.dtp);
		// The dialog closes only through its buttons or the back key, not a touch outside.
		dialog.setCanceledOnTouchOutside(false);
		// A final array lets the anonymous listeners write into it; it starts with the passed
		// date, so pressing OK without moving the picker confirms that starting date. Order is
		// day, month, year.
		final int dtArray[] = { day, month, year };
		DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
		TextView tvtitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvtitle.setText("Calculaion Date");
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int dayDOF = dtArray[0];
				pickedDay=dayDOF;
				int monthDOF = dtArray[1];
				pickedMonth=monthDOF;
				int yearDOF= dtArray[2];
				pickedYear=yearDOF;
				LapsedPolicy.this.day = dayDOF;
				LapsedPolicy.this.month = monthDOF;
				LapsedPolicy.this.year = yearDOF;
				// Day and month are not zero-padded: day 5 of the third month gives "5/3/"
				// followed by the year, and this text is what LapsedPolicyReport receives.
				String DDate = dayDOF + "/" + monthDOF + "/" + yearDOF;
				calculaiondate.setText(DDate);
				dialog.dismiss();
			}
		});
		
		// DatePicker months are zero-based; dtArray keeps them one-based
		dp.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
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

	
	public void addValue()
	{
	    // Current time plus twenty minutes with one rollover step: at 10:50 minute becomes 70,
	    // which is over 59, so it turns into 10 and hour into 11.
	    Calendar cal=GregorianCalendar.getInstance();
	    hour=cal.get(Calendar.HOUR_OF_DAY);
	    hourEnd=cal.get(Calendar.HOUR_OF_DAY);
	    minute=cal.get(Calendar.MINUTE);
	    minute=minute+20;
	    if (minute>59)
	    {
	    	minute=minute-60;
	    	hour=hour+1;
	    	hourEnd=hourEnd+1;
	    }
	    minuteEnd=cal.get(Calendar.MINUTE);
	    minuteEnd=minuteEnd+20;
	    if (minuteEnd>59)
	    {
	    	minuteEnd=minuteEnd-60;
	    	
	    }
	    
	        // Adding one day lets Calendar roll the month and year, so the last day of a month
	        // gives day 1 of the next one; month is stored one-based.
	        cal.add(Calendar.DAY_OF_MONTH, 1);
	        year = cal.get(Calendar.YEAR);
	        month = cal.get(Calendar.MONTH) + 1;
	        day = cal.get(Calendar.DAY_OF_MONTH);
	    
	    String textdate = day + "-" + month + "-" + year;
	    String texttime=hour+" : "+minute;
	  
	}

	
}
