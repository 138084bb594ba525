/*
 * Lets the user search family-register records by policy-holder name, policy number and agency,
 * then opens FamilyRegisterReport with those three values as intent extras. The name field
 * suggests matches while the user types: StationAdapter shows the rows of a Cursor from
 * Database.getData, and it asks getData again with the typed text each time the filter runs. The
 * activity opens the database once while it sets up and keeps it open until onDestroy. onDestroy
 * detaches the adapter's cursor and then closes the database through the adapter.
 */
package mobileagent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import com.selnonor.pt.R;

public class FamilyRegister  extends Activity implements  View.OnClickListener{
	
	/**
	 * Suggestion field backed by StationAdapter; picking a suggestion replaces its text with
	 * column 2 of the chosen row.
	 */
	AutoCompleteTextView policyHolderName;
	Database db;
	EditText policyNumber;
	EditText agency;
	Button submit;
	
	String familyId[],familyCode[], familyHead[],clientName[];
	/**
	 * Latest filter text, written by runQueryOnBackgroundThread each time the suggestion filter
	 * runs.
	 */
	String searchText="";
	
	
	  /**
	   * The window feature has to be requested before setContentView, which Android enforces; the
	   * views looked up in initializeAll exist only after the layout is set.
	   */
	  protected void onCreate(Bundle icicle) {
		    super.onCreate(icicle);
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    setContentView(R.layout.policysearch);
		   
		    initializeAll();
	  }

	public void initializeAll() {
		policyHolderName=(AutoCompleteTextView) findViewById(R.id.editText1);
       
        db=new Database(getApplicationContext());
        policyNumber=(EditText) findViewById(R.id.editText2);
		agency=(EditText) findViewById(R.id.editText3);
		submit=(Button) findViewById(R.id.button1);
		submit.setOnClickListener(this);
       
       
        // set auto complete options
        
        policyHolderName.setHorizontallyScrolling(true);
        policyHolderName.setHorizontalScrollBarEnabled(true);

        // The database must be open before getData at the next step, and it stays open for the
        // adapter's later filter queries until onDestroy.
        db.open();
        
        // An empty filter string gives the adapter its first cursor before the user has typed
        // anything.
        Cursor cursor = db.getData("");
        final StationAdapter stationAdapter = new StationAdapter(getApplicationContext(),cursor);
        policyHolderName.setAdapter(stationAdapter);
        // Suggestions start only after three characters: typing "ab" queries nothing, while "abc"
        // runs the filter and so getData("abc").
        policyHolderName.setThreshold(3);
        // Stops the keyboard from offering its own word suggestions over the adapter's drop-down.
        policyHolderName.setInputType(policyHolderName.getInputType() | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS | EditorInfo.TYPE_TEXT_VARIATION_FILTER);
        
        policyHolderName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done key is handled: it hides the keyboard and moves the caret to the
                // end. Returning false for other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
                    policyHolderName.setSelection(policyHolderName.getText().length(),policyHolderName.getText().length());
                    return true;
                }
                return false;
            }
		});
        
      

        // on click item
        policyHolderName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            policyHolderName.setText(searchText);
            // CursorAdapter.getItem moves the shared cursor to position pos and returns it, so the
            // column reads below come from the tapped row.
            Cursor c=(Cursor) stationAdapter.getItem(pos);
          
            // Column 2 is the same value bindView shows in red in text2.
            policyHolderName.setText(c.getString(2));
              //keep the cursor at the last character
        	policyHolderName.setSelection(policyHolderName.getText().length(),policyHolderName.getText().length());

          }
        });
		
	}
	@Override
	protected void onDestroy() {
		// changeCursor(null) detaches and closes the adapter's current cursor before close() shuts
		// the database that cursor came from.
		StationAdapter stationAdapter = (StationAdapter) policyHolderName.getAdapter();
		stationAdapter.changeCursor(null);
		stationAdapter.close();
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		Intent in=new Intent(this,FamilyRegisterReport.class);
		String Name="",PolicyNumber="",Agency="";
		// Each extra stays an empty string when its field is empty; the report screen receives all
		// three keys in every case.
		if(policyHolderName.length()!=0) 
		 {
			Name=policyHolderName.getText().toString();
		 }
		
		if(agency.length()!=0)
		{
			Agency=agency.getText().toString();
			
		}
		if(policyNumber.length()!=0)
		{
			PolicyNumber=policyNumber.getText().toString();
			
			
		}
		in.putExtra("Name",Name);
		in.putExtra("PolicyNumber",PolicyNumber);
		in.putExtra("Agency", Agency);
		startActivity(in);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
  
	
	 /**
	  * Filterable cursor adapter for the name suggestions. Each filter pass swaps in a new cursor
	  * from the outer activity's database.
	  */
	 public class StationAdapter extends CursorAdapter implements Filterable {

	        public StationAdapter(Context context, Cursor c) {
	           super(context, c);
	        }

	        @Override
	        public void bindView(View view, Context context, Cursor cursor) {
	        	
	        	 final TextView txt1 = (TextView) view.findViewById(R.id.text1);
	        	 final TextView txt2 = (TextView) view.findViewById(R.id.text2);
	        	 final TextView txt3 = (TextView) view.findViewById(R.id.text3);
	        
	        	
	        	// The cursor must have at least four columns, because createItem reads indexes 0
	        	// to 3; index 0 is read but not shown.
	        	final String item[]=createItem(cursor);
	        
	        	 txt1.setTextColor(Color.BLUE);
	        	 txt1.setText(item[1]);
	        	
	        	 txt2.setTextColor(Color.RED);
		         txt2.setText(item[2]);
		         txt3.setTextColor(Color.BLACK);
		         txt3.setText(item[3]);
	        }

	        @Override
	        public View newView(Context context, Cursor cursor, ViewGroup parent) {

	            View v = getLayoutInflater().inflate(R.layout.item_list, parent, false);
	            bindView(v, context, cursor);
	            return v;
	        }

	        @Override
	        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
	            Cursor currentCursor;
	           // Runs on the filter's worker thread, so searchText is updated off the UI thread.
	           searchText = constraint != null ? constraint.toString() : "";
	            // A FilterQueryProvider, if one is set, takes precedence; otherwise the typed
	            // text, or an empty string for a null constraint, goes straight to getData.
	            if (getFilterQueryProvider() != null) {
	            	currentCursor = getFilterQueryProvider().runQuery(constraint);
	            } else {
	            String args = "";
	            if(constraint != null){
	            	args = constraint.toString();
	            }
	            currentCursor = db.getData(args);
	            }

	            return currentCursor;
	        }

	        
	        private String[] createItem(Cursor cursor) {
	        	final String[] item=new String[4];
	        	item[0]=cursor.getString(0);
	        	item[1]=cursor.getString(1);
	        	item[2]=cursor.getString(2);
	        	item[3]=cursor.getString(3);
	        	 return item;
	        }
	        /**
	         * Closes the shared Database object, not the cursor; onDestroy calls this after
	         * changeCursor(null).
	         */
	        public void close(){
	        	 db.close();
	        }
	      
	    }

}
