/*
 * Shows the family-register rows that match the name, policy number and agency passed in by
 * FamilyRegister. onCreate reads the three extras and then starts a spinner dialog. Next it runs
 * Task, which opens the database, fills result with Database.getFamilyRegister and closes it again
 * on a worker thread. Back on the UI thread, onPostExecute either builds a header row and one
 * table row per record, or shows a "No Data Found" toast. Tapping a row opens a dialog whose
 * buttons either call the record's mobile number or open an SMS draft reminding the holder that a
 * premium is due.
 */
package mobileagent;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.selnonor.pt.R;

public class FamilyRegisterReport  extends Activity {
	
	/**
	 * Query result with one array per record. The indexes used are 1 code, 2 name, 3 mobile, 4
	 * policy, 5 DOC, 6 mode, 7 plan, 8 premium, 9 sum assured, 10 term, 11 PPT and 12 next due
	 * date, so each record must hold at least 13 entries.
	 */
	String result[][] = null;
	int progressBarStatus = 0;
	Database db;
	TableLayout layoutContent,header;
	ProgressDialog progressBar;
	int index;
	
	/**
	 * Filter values from the launching intent; getDataFromDatabase passes them to
	 * getFamilyRegister in this order.
	 */
	String Name="",PolicyNumber="",Agency="";
	 protected void onCreate(Bundle icicle) {
		    super.onCreate(icicle);
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    			 // The layout must be set before initializeAll looks up the table view
		    			 // that setData later fills.
		    			 setContentView(R.layout.familymemberresult);
		    			  Name = getIntent().getStringExtra("Name");
		    			 PolicyNumber=getIntent().getStringExtra("PolicyNumber");
		    			 Agency=getIntent().getStringExtra("Agency");
		    			  
		   
		    			 initializeAll(); 
	  }
	
	/**
	 * Keeps the database query off the UI thread. The string it returns is unused; the data
	 * travels through the result field instead.
	 */
	private class Task extends AsyncTask<String, Void ,String>
	{

		@Override
	
		protected String doInBackground(String... params) 

		{
			// Open, query and close happen together on the worker thread, so the database is
			// closed again before any UI is built.
			db.open();
			getDataFromDatabase();
			db.close();
			return "";
		}
		protected void onPostExecute(String value)
		{
			
			 // onPostExecute runs on the UI thread after doInBackground has set result. The
			 // spinner is dismissed on both paths, after the rows are added when there is data.
			 if(result.length>0)
			 {
				 setData(); 
				 progressBar.cancel();
			 }
			 else
			 {
				 progressBar.cancel();
				 Toast.makeText(getApplicationContext(), "No Data Found........",Toast.LENGTH_LONG).show();
			 }
		}
		
		
	}
	 
	
	/**
	 * layoutContent has to be found before execute starts the task, because onPostExecute adds
	 * rows to it.
	 */
	public void initializeAll()
	{
	 db=new Database(getApplication()); 
	 layoutContent = (TableLayout)findViewById(R.id.table);
	 execute();
	}
	
	public void getDataFromDatabase()
	{
		result= db.getFamilyRegister(Name,PolicyNumber,Agency);
	}
	/**
	 * Adds the header row first and then one row per record. The serial number and the shading
	 * come from the array index k, so a skipped record leaves a gap, e.g. records 0, 2 and 3 show
	 * as 1, 3 and 4.
	 */
	public void setData()
	{
		addHeaders();
		final int textSize=16;
		
		//adding records
		for(int k=0; k<result.length; k++)
		{
			// A record with a null agency code (index 1) gets no row at all.
			if( result[k][1] != null)
			{
			 final TableRow tr = new TableRow(this);
		     // The row id stores the record index with an offset of 100. It stays clear of the
		     // header row's id of 10, and the click handler reverses it.
		     tr.setId(100+k);
		     tr.setFocusable(true);
		     tr.setClickable(true);
		     tr.setLayoutParams(new LayoutParams(
	             LayoutParams.FILL_PARENT,
	             LayoutParams.WRAP_CONTENT));
		     index=k;
		     tr.setOnClickListener(new View.OnClickListener() {

		    	          @Override
		    	
		    	          public void onClick(View v) {
		    	
		    	              // Recovers the record index from the row id: a row with id 103 maps
		    	              // back to result[3]. Its mobile, name, premium, policy, plan and due
		    	              // date then go to showAlert.
		    	              int rowIndex = tr.getId()-100;
		    	              showAlert(result[rowIndex][3],result[rowIndex][2],result[rowIndex][8],result[rowIndex][4],result[rowIndex][7],result[rowIndex][12]);  //mobile,name, premium,policyNumber, plan,due date
		                         }
		    	      });
		     
			  //sno
			  final TextView SNo = new TextView(this);
		      // Shown as 1-based, so record 0 is listed as 1.
		      SNo.setText(String.valueOf(k+1));
		      SNo.setTextColor(Color.BLACK);
		      SNo.setTextSize(textSize);
		      SNo.setGravity(Gravity.CENTER);
		      SNo.setLayoutParams(new
		    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
		     SNo.setHorizontallyScrolling(true);
		    
		      //code
		      
		      final TextView code = new TextView(this);
			  code.setText(result[k][1]);
			  code.setTextColor(Color.BLACK);
			  code.setTextSize(textSize);
			  code.setGravity(Gravity.CENTER);
			  code.setLayoutParams(new
		    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
			  code.setHorizontallyScrolling(true);
		       
		    //name
		      final TextView Name = new TextView(this);
		      Name.setText(result[k][2]);
		      Name.setTextColor(Color.BLACK);
		      Name.setTextSize(textSize);
		      Name.setGravity(Gravity.CENTER);
		      Name.setLayoutParams(new
		    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
		      Name.setHorizontallyScrolling(true);
		  
		      
		        
		    //mobile
		      final TextView headMobile = new TextView(this);
		      headMobile.setText(result[k][3]);
		      headMobile.setTextColor(Color.BLACK);
		      headMobile.setTextSize(textSize);
		      headMobile.setGravity(Gravity.CENTER);
		      headMobile.setLayoutParams(new
		    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
		      headMobile.setHorizontallyScrolling(true);
		       
		      //policy
		    	      final TextView policy = new TextView(this);
		    	      policy.setText(result[k][4]);
		    	      policy.setTextColor(Color.BLACK);
		    	      policy.setTextSize(textSize);
		    	      policy.setGravity(Gravity.CENTER);
		    	      policy.setLayoutParams(new
		    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
		    	      policy.setHorizontallyScrolling(true);
		    	    
		    	    
		    	      //DOC
			    	      final TextView doc = new TextView(this);
			    	      doc.setText(result[k][5]);
			    	      doc.setTextColor(Color.BLACK);
			    	      doc.setTextSize(textSize);
			    	      doc.setGravity(Gravity.CENTER);
			    	      doc.setLayoutParams(new
			    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
			    	     doc.setHorizontallyScrolling(true);
			    	      
			    	     //MODE
				    	      final TextView mode = new TextView(this);
				    	      mode.setText(result[k][6]);
				    	      mode.setTextColor(Color.BLACK);
				    	      mode.setTextSize(textSize);
				    	      mode.setGravity(Gravity.CENTER);
				    	      mode.setLayoutParams(new
				    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
				    	     mode.setHorizontallyScrolling(true);
				    	      
			    	    
				    	  //PLANNO.
				    	      final TextView planno = new TextView(this);
				    	      planno.setText(result[k][7]);
				    	      planno.setTextColor(Color.BLACK);
				    	      planno.setTextSize(textSize);
				    	      planno.setGravity(Gravity.CENTER);
				    	      planno.setLayoutParams(new
				    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
				    	     planno.setHorizontallyScrolling(true);
				    	      
				    	    
				    	     //PREMIUM
					    	      final TextView premium = new TextView(this);
					    	      premium.setText(result[k][8]);
					    	      premium.setTextColor(Color.BLACK);
					    	      premium.setTextSize(textSize);
					    	      premium.setGravity(Gravity.CENTER);
					    	      premium.setLayoutParams(new
					    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
					    	     premium.setHorizontallyScrolling(true);
					    	      
					    		
					    	   //SUMASSURED 
						    	      final TextView sumassured = new TextView(this);
						    	      sumassured.setText(result[k][9]);
						    	      sumassured.setTextColor(Color.BLACK);
						    	      sumassured.setTextSize(textSize);
						    	      sumassured.setGravity(Gravity.CENTER);
						    	      sumassured.setLayoutParams(new
						    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
						    	     sumassured.setHorizontallyScrolling(true);
						    	  
			    	      //TERM
				    	      final TextView term = new TextView(this);
				    	      term.setText(result[k][10]);
				    	      term.setTextColor(Color.BLACK);
				    	      term.setTextSize(textSize);
				    	      term.setGravity(Gravity.CENTER);
				    	      term.setLayoutParams(new
				    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
				    	     term.setHorizontallyScrolling(true);
				    	  
				    	  //PPT
					      final TextView ppt = new TextView(this);
					      ppt.setText(result[k][11]);
					      ppt.setTextColor(Color.BLACK);
					      ppt.setTextSize(textSize);
					      ppt.setGravity(Gravity.CENTER);
					      ppt.setLayoutParams(new
					    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
					     ppt.setHorizontallyScrolling(true);
					      
					    //next due date.
					      final TextView nextpremium = new TextView(this);
					      nextpremium.setText(result[k][12]);
					      nextpremium.setTextColor(Color.BLACK);
					      nextpremium.setTextSize(textSize);
					      nextpremium.setGravity(Gravity.CENTER);
					      nextpremium.setLayoutParams(new
					    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
					     nextpremium.setHorizontallyScrolling(true);
					      
		                  // Even-indexed records get the gradient background and odd ones keep the
		                  // default, giving alternating bands.
		                  if (k % 2 == 0)
		                  {
		                	  SNo.setBackgroundResource(R.drawable.gradient);
		                	  code.setBackgroundResource(R.drawable.gradient);
		                	  Name.setBackgroundResource(R.drawable.gradient);
		                	
		                	  headMobile.setBackgroundResource(R.drawable.gradient);
		                	  policy.setBackgroundResource(R.drawable.gradient);
		                	  doc.setBackgroundResource(R.drawable.gradient);
		                	  mode.setBackgroundResource(R.drawable.gradient);
		                	  planno.setBackgroundResource(R.drawable.gradient);
		                	  premium.setBackgroundResource(R.drawable.gradient);
		                	  sumassured.setBackgroundResource(R.drawable.gradient);
		                	  term.setBackgroundResource(R.drawable.gradient);
		                	  ppt.setBackgroundResource(R.drawable.gradient);
		                	  nextpremium.setBackgroundResource(R.drawable.gradient);
		                
		                  }
		                  
		                 
		                
		// add table row
		         tr.addView(SNo);
		         tr.addView(Name);
		         tr.addView(headMobile);
		         tr.addView(policy);
		         
		         tr.addView(doc);
		         tr.addView(mode);
		         tr.addView(planno);
		         tr.addView(premium);
		         tr.addView(sumassured);
		         
		         tr.addView(term);
		         tr.addView(ppt);
		         tr.addView(nextpremium);
		         // The code cell is added last so the data columns line up with addHeaders, which
		         // also ends with AGC.CODE after NextPremium.
		         tr.addView(code); 
		         
		         layoutContent.addView(tr, new TableLayout.LayoutParams(
			             LayoutParams.FILL_PARENT,
			             LayoutParams.WRAP_CONTENT));
			}
		}
		// ended adding records
	
	}
	/**
	 * Shows a cancelable spinner and starts Task. The dialog is cancelled later in onPostExecute,
	 * not here.
	 */
	public void execute()
    {
		progressBar= new ProgressDialog(this);
		// Cancelling the dialog only hides it; the task keeps running and still builds the table.
		progressBar.setCancelable(true);
		progressBar.setMessage(" Please Wait...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.show();
		progressBarStatus=0;
	
		final Task threadRunner = new Task();
		threadRunner.execute();
		
		
		
    }
	
	/**
	 * Builds the header row with 13 labelled cells, in the same order setData adds the data cells.
	 * Like the data cells, each has weight 1 and zero width, so the columns share the row width
	 * evenly.
	 */
	public void addHeaders()
	{
		 
		final int textSize=20;
		//headers
		final TableRow tr_head = new TableRow(this);
	    tr_head.setId(10);
	   tr_head.setLayoutParams(new LayoutParams(
	             LayoutParams.FILL_PARENT,
	             LayoutParams.WRAP_CONTENT));
	 
	    
	   //sno
	   final TextView sno = new TextView(this);
        sno.setId(40);
        sno.setPadding(5, 0, 5, 0);
        sno.setText("S.NO");
        sno.setTextColor(Color.WHITE);
        sno.setLayoutParams(new
      		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
        sno.setBackgroundResource(R.drawable.gradient2);
        sno.setTextSize(textSize);
        sno.setGravity(Gravity.CENTER);
        tr_head.addView(sno);
	    
        //Client Name
	 
		final TextView Name = new TextView(this);
	    Name.setId(21);
	    Name.setPadding(5, 0, 5, 0);
	    Name.setText("Name");
	    Name.setTextColor(Color.WHITE);
	    Name.setBackgroundResource(R.layout.formate1);
	    Name.setLayoutParams(new
	    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
	    tr_head.addView(Name);
	    Name.setTextSize(textSize);
        Name.setGravity(Gravity.CENTER);
	       
	    //mobile
	    final TextView headMobile = new TextView(this);
	    headMobile.setPadding(5, 0, 5, 0);
	    headMobile.setId(22);
	    headMobile.setText("MOBILE");
	    headMobile.setTextColor(Color.WHITE);
	    
	    headMobile.setTextSize(textSize);
        headMobile.setGravity(Gravity.CENTER);
        headMobile.setLayoutParams(new
      		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
	    headMobile.setBackgroundResource(R.layout.formate1);
	   
	    tr_head.addView(headMobile);
	    //policy number.
	      final TextView Policy = new TextView(this);
		    Policy.setId(23);
		    Policy.setPadding(5,0,5,0);
		    Policy.setText("Policy");
		    Policy.setTextColor(Color.WHITE);
		    Policy.setLayoutParams(new
		    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
		    Policy.setBackgroundResource(R.layout.formate1);
		    Policy.setTextSize(textSize);
	        Policy.setGravity(Gravity.CENTER);
		    tr_head.addView(Policy);
		    
		    //DOC.
		      final TextView DOC = new TextView(this);
		      DOC.setPadding(5, 0, 5, 0);
		      DOC.setId(24);
			  DOC.setText("DOC");
			  DOC.setTextColor(Color.WHITE);
		      DOC.setLayoutParams(new
			    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
		      DOC.setBackgroundResource(R.layout.formate1);
		    tr_head.addView(DOC);
		    DOC.setTextSize(textSize);
	        DOC.setGravity(Gravity.CENTER);
		     
		    //mode.
		      final TextView Mode = new TextView(this);
		      Mode.setPadding(5,0,5,0);
		      Mode.setId(25);
			  Mode.setText("Mode");
			  Mode.setTextColor(Color.WHITE);
		      Mode.setLayoutParams(new
			    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
		      Mode.setBackgroundResource(R.layout.formate1);
		      Mode.setTextSize(textSize);
		      Mode.setGravity(Gravity.CENTER);
		      tr_head.addView(Mode);
		      
		      //Plan.
		      final TextView Plan = new TextView(this);
		      Plan.setPadding(5,0,5,0);
		      Plan.setId(26);
			  Plan.setText("Plan");
			  Plan.setTextColor(Color.WHITE);
		      Plan.setLayoutParams(new
			    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
		      Plan.setBackgroundResource(R.layout.formate1);
		      Plan.setTextSize(textSize);
		      Plan.setGravity(Gravity.CENTER);
		      tr_head.addView(Plan);
		      
		      //premium
		      final TextView Premium = new TextView(this);
			    Premium.setId(27);
			    Premium.setPadding(5,0,5,0);
			    Premium.setText("Premium");
			    Premium.setTextColor(Color.WHITE);
			    Premium.setLayoutParams(new
			    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
			    Premium.setBackgroundResource(R.layout.formate1);
			   Premium.setTextSize(textSize);
		      Premium.setGravity(Gravity.CENTER);
			    tr_head.addView(Premium);
			    
			  //SumAssured
			    final TextView SumAssured = new TextView(this);
				    SumAssured.setId(27);
				    SumAssured.setPadding(5,0,5,0);
				    SumAssured.setText("SumAssured");
				    SumAssured.setTextColor(Color.WHITE);
				    SumAssured.setLayoutParams(new
				    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
				    SumAssured.setBackgroundResource(R.layout.formate1);
				    SumAssured.setTextSize(textSize);
			        SumAssured.setGravity(Gravity.CENTER);
				    tr_head.addView(SumAssured);  
		      
				    //term
				    final TextView  Term = new TextView(this);
					    Term.setId(27);
					    Term.setPadding(5,0,5,0);
					    Term.setText("Term");
					    Term.setTextColor(Color.WHITE);
					    Term.setLayoutParams(new
					    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
					    Term.setBackgroundResource(R.layout.formate1);
					    Term.setTextSize(textSize);
				        Term.setGravity(Gravity.CENTER);
					    tr_head.addView(Term);
				
					    //PPT
					    final TextView PPT = new TextView(this);
					    PPT.setId(27);
					    PPT.setPadding(5,0,5,0);
					    PPT.setText("PPT ");
					    PPT.setTextColor(Color.WHITE);
					    PPT.setLayoutParams(new
					    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
					    PPT.setBackgroundResource(R.layout.formate1);
					    PPT.setTextSize(textSize);
				        PPT.setGravity(Gravity.CENTER);
					    tr_head.addView(PPT); 
					    
					  //NextPremium
					    final TextView NextPremium = new TextView(this);
						NextPremium.setId(27);
					    NextPremium.setPadding(5,0,5,0);
					    NextPremium.setText("NextPremium");
					    NextPremium.setTextColor(Color.WHITE);
					    NextPremium.setLayoutParams(new
					    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
					    NextPremium.setBackgroundResource(R.layout.formate1);
					    NextPremium.setTextSize(textSize);
				        NextPremium.setGravity(Gravity.CENTER);
					    tr_head.addView(NextPremium); 
				
	            //code
	    	    final TextView code = new TextView(this);
	    		code.setId(20);
	    	    code.setPadding(5, 0, 5, 0);
	    	    code.setText("AGC.CODE");
	    	    code.setTextColor(Color.WHITE);
	    	    code.setLayoutParams(new
	    	    		  TableRow.LayoutParams(0,  LayoutParams.WRAP_CONTENT, 1));
	    	    code.setBackgroundResource(R.layout.formate1);
	    	    code.setTextSize(textSize);
	            code.setGravity(Gravity.CENTER);
	    	    tr_head.addView(code); 
		  
	    	    
		      
		       // Columns 0 and 2 are S.NO and MOBILE in the header order, and they are the ones
		       // allowed to stretch.
		       layoutContent.setColumnStretchable(0,true);
		       layoutContent.setColumnStretchable(2, true);
		       // The header is added before any record row, so it stays at the top of the table.
		       layoutContent.addView(tr_head, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
	    //header ended
      }
	
	/**
	 * Opens a full-screen dialog without a title. Its two buttons use the six values captured here
	 * from the tapped record, and each button closes the dialog after starting its action.
	 */
	public void showAlert(final String mobile,final String name, final String premium, final String  policy, final String plan, final String due)
	{
		final Dialog dialog = new Dialog(this);
		//hide the title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //full screen.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //setting the layout.
		dialog.setContentView(R.layout.alert);
		
		 Button call=(Button)dialog.findViewById(R.id.button1);
		 
		 Button sms=(Button)dialog.findViewById(R.id.button2);
		 
		// Starts the call intent first and then cancels the dialog.
		call.setOnClickListener(new View.OnClickListener() {
		    
		public void onClick(View arg0) {
			call(mobile);
		     dialog.cancel();
		   		 
		}
		});
		
		sms.setOnClickListener(new View.OnClickListener() {
			
		public void onClick(View arg0) {
			sendSMS(mobile,name,premium,policy,plan,due);
		   dialog.cancel();
		}
		});
	 dialog.show(); 
			
	}
	
	
	/**
	 * A null or empty number is replaced by "0", so the tel: URI always has a number after the
	 * scheme.
	 */
	public void call(String mobile)
	{
		String s = mobile;
		if (s == null || s.length() == 0)
			s="0";
		// ACTION_CALL places the call directly without the dialer screen, which Android allows
		// only with the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ s));
		startActivity(intent);
	}
	/**
	 * Opens the messaging app with a draft rather than sending the message itself. The body is
	 * filled from the record's name, premium, policy number, plan and due date.
	 */
	public void sendSMS(String mobile,String name, String premium, String policy, String plan, String due)
	{
		String phno=mobile;
		try{
		  	// The smsto: URI sets the recipient, and the sms_body extra fills in the draft text.
		  	Intent sendIntent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+phno));
       	sendIntent.putExtra("sms_body", "Respected,\n"+name+"\n Your  Premium of : Rs. "+premium+ " \n for Policy No.: "+ policy+" \nPlan : "+plan+" is due on : "+due+" \nPlease ignore if paid.");
        startActivity(sendIntent);
		 
	   }
	   catch(Exception e)
	   {
	 	    // Any exception while building or starting the intent, such as no app handling smsto:,
	 	    // ends here. The user sees a toast and the stack trace is printed.
	 	    Toast.makeText(getApplicationContext(), "SMS faild, please try again later!",
	               Toast.LENGTH_LONG).show();
	 	    e.printStackTrace();
	   
	   }
	}
	
}
