/*
 * Collects search criteria for policies and opens PolicySearchReport with them. The holder-name
 * field autocompletes from Database.getData through StationAdapter. The database is opened in
 * initializeAll and kept open while the screen lives, because the adapter queries it again on a
 * background thread as the user types. onDestroy drops the adapter's cursor and closes the
 * connection through StationAdapter.close. The submit button passes the three text fields, empty
 * ones as "", to the report screen as Intent extras.
 */
package mobileagent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.selnonor.pt.R;

public class PolicySearch extends Activity implements OnClickListener{
	
	AutoCompleteTextView policyHolderName;
	Database db;
	/**
	 * Last constraint the filter ran with. Written on the filter's background thread and read on
	 * the UI thread in onItemClick.
	 */
	String searchText= "";
	String[] clientName;
    String[] familyId;
    String[] familyCode;
    String[] familyHead;
    EditText policyNumber, agency;
    Button submit;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.policysearch);
		
		initializeAll();
	}
	@Override
	protected void onDestroy() {
		// The cast relies on initializeAll having installed a StationAdapter. changeCursor(null)
		// closes the current cursor before close shuts the database.
		StationAdapter adapter = (StationAdapter) policyHolderName.getAdapter();
		if (adapter != null) {
			adapter.changeCursor(null);
			adapter.close();
		}
		super.onDestroy();
	}
	public void initializeAll()
	{
		
		policyHolderName = (AutoCompleteTextView)findViewById(R.id.editText1);
		db = new Database(getApplicationContext());
		policyNumber = (EditText)findViewById(R.id.editText2);
		agency = (EditText)findViewById(R.id.editText3);
		submit = (Button)findViewById(R.id.button1);
		submit.setOnClickListener(this);
		
		policyHolderName.setHorizontallyScrolling(true);
		policyHolderName.setHorizontalScrollBarEnabled(true);
		
		db.open();
    	// An empty filter fills the adapter's starting cursor. Later cursors come from
    	// runQueryOnBackgroundThread.
    	Cursor cursor = db.getData("");
    	final StationAdapter stationAdapter = new StationAdapter(getApplicationContext(), cursor);
    	policyHolderName.setAdapter(stationAdapter);
		// Suggestions only start after three typed characters.
		policyHolderName.setThreshold(3);
		policyHolderName.setInputType(policyHolderName.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
		
		policyHolderName.setOnEditorActionListener(new OnEditorActionListener() {
	          @Override
	          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            // Only the Done action is consumed: it hides the keyboard and moves the caret to
	            // the end. Any other action returns false and gets default handling.
	            if (actionId == EditorInfo.IME_ACTION_DONE) {
	              InputMethodManager imm =(InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
	              imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	              policyHolderName.setSelection(policyHolderName.getText().length(), policyHolderName.getText().length()); 
	              handled = true;
	            }
	            return handled;
	          }
	    });
		policyHolderName.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				 policyHolderName.setText(searchText);
				 // The adapter item at pos is its cursor moved to that row. Column 2 replaces the
				 // typed text, so the searchText set just above does not last.
				 Cursor cursor = (Cursor) stationAdapter.getItem(pos);
				 policyHolderName.setText(cursor.getString(2));
				 policyHolderName.setSelection(policyHolderName.getText().length(), policyHolderName.getText().length());
			}
		});
	}
	/**
	 * Turns database rows into three-line suggestion items and runs each filter query against the
	 * same Database the activity opened.
	 */
	public class StationAdapter extends CursorAdapter implements Filterable 
	{
	    public StationAdapter(Context context, Cursor c) {
		super(context, c);
	    }	

	    @Override
	    public void bindView(View view, Context context, Cursor cursor) {
	        TextView txt1 = (TextView) view.findViewById(R.id.text1);
	        TextView txt2 = (TextView) view.findViewById(R.id.text2);
	        TextView txt3 = (TextView) view.findViewById(R.id.text3);
	        // Columns 1, 2 and 3 go to the blue, red and black lines. Column 0 is read but not
	        // shown.
	        String[] item = createItem(cursor);
            txt1.setTextColor(Color.BLUE);
            txt1.setText(item[1]);
            txt2.setTextColor(Color.RED);
            txt2.setText(item[2]);
	        txt3.setTextColor(Color.BLACK);
            txt3.setText(item[3]);
	    }
	    @Override
	    public View newView(Context context, Cursor cursor, ViewGroup parent) {
	        final LayoutInflater inflater = getLayoutInflater();
	        View v = inflater.inflate(R.layout.item_list, parent, false);
	        // Binds straight away, so a newly inflated view already holds the current row's text.
	        bindView(v, context, cursor);
	        return v;
	    }	
	    @Override
	    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
	    	searchText= constraint.toString();
	        FilterQueryProvider provider = getFilterQueryProvider();
	        // A FilterQueryProvider, when one is set, takes the place of the database query.
	        if (provider != null) return provider.runQuery(constraint);
	        String filter = "";
	        Cursor currentCursor;
	        if (constraint != null) 
	        {
	            filter = constraint.toString();
	        }
	        // Runs on the filter's worker thread, which is why db stays open for the whole
	        // activity.
	        currentCursor = db.getData(filter);
	        return currentCursor;
	    }
	    
	    private String[] createItem(Cursor cursor) 
	    {
	    	String[] val = new String[]{
	        cursor.getString(0),
	        cursor.getString(1),
	        cursor.getString(2),
			cursor.getString(3)};	
	    	return val;
	    }
	    public void close() {
	    	db.close();
	    }
	}
	@Override
	public void onClick(View arg0) {
		
	  // Empty fields stay "", so the report always gets all three extras. StartDate and EndDate
	  // are not sent.
	  Intent in = new Intent(this, PolicySearchReport.class);
	  String Name="", PolicyNumber="", Agency="";
	  if(policyHolderName.length()!=0)
		  Name = policyHolderName.getText().toString();
	  if(agency.length()!=0)
		  Agency = agency.getText().toString();
	  if(policyNumber.length()!=0)
		  PolicyNumber = policyNumber.getText().toString();
	  
	  in.putExtra("Name", Name);
	  in.putExtra("PolicyNumber", PolicyNumber);
	  in.putExtra("Agency", Agency);
	  startActivity(in);
	  overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
}
