/*
 * Lets the user browse storage for .btp files, pick a directory and a file name to open or save,
 * and return that choice to the calling activity. onCreate connects a FileManager, which tracks
 * the current directory, to an EventHandler whose TableRow is the list adapter. The back, home and
 * forward buttons go straight to that handler. Clicking a list item enters a readable folder or,
 * in Open mode, copies a matching file name into the name field. The Save or Open button returns
 * the current directory and typed name through sendpath, and the new-folder button creates a
 * folder under the current directory.
 */
package melsavik;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnonor.pt.R;

import java.io.File;

public final class SaveAs extends ListActivity implements View.OnClickListener{


	private EventHandler mHandler;
	private boolean mUseBackKey = true;
	private EventHandler.TableRow mTable;
	private String fileFilter;
	private String homeDir;
	private FileManager mFileManager;
	private EditText mPathLabel;
	private boolean isOverWrite;

	private Button cancel_bt;
	private ImageButton cancelcross_bt,newfolder_bt;
	private Button save_bt;	
	private EditText mFileName;
	private TextView browserType;
	/**
	 * type holds the "type" extra: "Open" in any case switches the labels and lets file clicks
	 * fill the name, and any other value means Save.
	 */
	private String type,prem_data;


	@SuppressLint("SdCardPath")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_browser);

		// Callers must supply a "type" string extra, since it is read and compared directly below.
		Bundle bundle = getIntent().getExtras();

		fileFilter = ".btp";
		homeDir = "I-bliss";

		mFileManager = new FileManager();
		mFileManager.setFileFilter(fileFilter);
		mFileManager.setHomeDir(homeDir);

		mHandler = new EventHandler(this,mFileManager);
		// TableRow is an inner class of EventHandler, so it is built through the handler instance;
		// the handler and the ListView are given the same adapter so they share one listing.
		mTable = mHandler.new TableRow();
		mHandler.setListAdapter(mTable);
		setListAdapter(mTable);

		mPathLabel = (EditText)findViewById(R.id.path_etxt);		
		mPathLabel.setText("/sdcard");
		mFileName = (EditText)findViewById(R.id.filename);

		mHandler.setUpdateLabels(mPathLabel);

		int[] img_button_id = { R.id.back_btn, R.id.home_btn,R.id.forword_btn};
		ImageButton[] navButtons = new ImageButton[img_button_id.length];

		for (int ix=0; ix<img_button_id.length; ix++) {
			navButtons[ix] = (ImageButton)findViewById(img_button_id[ix]);
			navButtons[ix].setOnClickListener(mHandler);
		}

		cancel_bt =(Button)findViewById(R.id.cancel_btn);
		cancelcross_bt =(ImageButton)findViewById(R.id.cancel_cross);
		newfolder_bt =(ImageButton)findViewById(R.id.newfolder_btn);
		save_bt =(Button)findViewById(R.id.save_btn);
		browserType =(TextView)findViewById(R.id.br_type_txtv);
		cancel_bt.setOnClickListener(this);
		cancelcross_bt.setOnClickListener(this);
		save_bt.setOnClickListener(this);
		newfolder_bt.setOnClickListener(this);
		type=bundle.getString("type");
		if(type.equalsIgnoreCase("Open"))
		{
			browserType.setText("Open As :");
			save_bt.setText("Open");
		}
		else
		{
			browserType.setText("Save As :");
			save_bt.setText("Save");
		}
	}

	@Override
	public void onListItemClick(ListView parent, View view, int position, long id){

		String item = mHandler.getData(position);
		File file = new File(mFileManager.getCurrentDir() + "/" + item);
		String item_ext ="";
		try
		{
			// Takes everything from the last dot, so "plan.btp" gives ".btp"; with no dot,
			// lastIndexOf returns -1, substring throws, and the extension stays empty.
			item_ext = item.substring(item.lastIndexOf("."), item.length());
		}
		catch (IndexOutOfBoundsException e)
		{}
		if(file.isDirectory())
		{
			if(file.canRead())
			{
				// getNextDir works out the child directory and updateDirectory reloads the list;
				// the label is then set from the FileManager so the two agree.
				mHandler.updateDirectory(mFileManager.getNextDir(item, false));
				mPathLabel.setText(mFileManager.getCurrentDir());

				if(!mUseBackKey)mUseBackKey = true;
			} 	    
			else
			{
				Toast.makeText(this, "Can't read folder due to permissions", 	Toast.LENGTH_SHORT).show();
			}

		}

		else if ((item_ext).equalsIgnoreCase(fileFilter) && type.equalsIgnoreCase("Open")) 
		{
			// This runs only in Open mode and only for names whose extension matches the filter,
			// ignoring case; in Save mode a file click does nothing, so the name must be typed.
			mFileName.setText(item);
			view.setSelected(true);
		}
	}

	@Override
	public void onClick(View v) 
	{	
		// Buttons are matched by view id; both cancel buttons change their look and then finish
		// without setting a result.
		if(v.getId()==cancel_bt.getId())
		{
			cancel_bt.setTextColor(Color.RED);
			finish();
		}
		else if(v.getId()==cancelcross_bt.getId())
		{
			cancelcross_bt.setBackgroundResource(R.drawable.cross_press);
			finish();
		}
		else if(v.getId()==save_bt.getId())
		{
			// Three or more characters pass, so "abc" is accepted and "ab" gets the alert; the
			// extension is not checked.
			if(mFileName.getText().length()>2)
			{
				save_bt.setTextColor(Color.RED);
				sendpath();
				// The value setHomeDir returns for the current directory goes to updateDirectory
				// before the activity closes; sendpath has already set the result.
				mHandler.updateDirectory(mFileManager.setHomeDir(mFileManager.getCurrentDir()));
				finish();
			}
			else
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
				alertDialogBuilder.setIcon(R.drawable.ic_launcher);
				alertDialogBuilder.setMessage("Enter File Name!")
				.setCancelable(false)
				.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();		
				alertDialog.show();
			}
		}
		else if(v.getId()==newfolder_bt.getId())  
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setIcon(R.drawable.ic_launcher);
			final LinearLayout layout = new LinearLayout(getApplicationContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.setPadding(10, 0, 10, 0);

			final EditText input = new EditText(this);
			input.setSingleLine(true);
			final TextView tv =new TextView(getApplicationContext());
			tv.setText("Enter Folder Name :");
			layout.addView(tv);
			layout.addView(input);
			builder.setView(layout);

			builder.setPositiveButton("OK",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int which) 
				{
					String folderName = input.getText().toString();
					String path = mFileManager.getCurrentDir();
					// The typed name is appended as is, so an empty name points at the current
					// directory itself, which exists and so brings up the overwrite prompt.
					final File folder = new File(path+File.separator+folderName);

					if (folder.exists()) 
					{						
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SaveAs.this);
						alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));
						alertDialogBuilder.setIcon(R.drawable.ic_launcher);
						alertDialogBuilder.setMessage("There is already a folder with the same name in this location. Do you want to overwrite it.")
						.setCancelable(false)
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								isOverWrite=true;
								// mkdirs on an existing folder leaves its contents alone; the
								// listing is then refreshed with getNextDir on the current
								// directory.
								folder.mkdirs();
								mHandler.updateDirectory(mFileManager.getNextDir(mFileManager.getCurrentDir(), false));
								dialog.cancel();
							}
						})
						.setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								isOverWrite=false;
								dialog.cancel();
							}
						});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();

						dialog.cancel();
					} 
					else {
						// mkdirs also creates missing parents; its return value is ignored, so a
						// failed create still just refreshes the list.
						folder.mkdirs();
						mHandler.updateDirectory(mFileManager.getNextDir(mFileManager.getCurrentDir(), false));
						dialog.cancel();
					}
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();
		}	

	}

	/**
	 * Puts the current directory under "filepath" and the typed name under "filename" in a Bundle
	 * stored as the "bundle" extra, with result code 1; callers must read that nested bundle.
	 */
	public void sendpath() 
	{
		Intent data = new Intent();					
		Bundle bundleData = new Bundle();
		bundleData.putString("filepath", mFileManager.getCurrentDir());
		bundleData.putString("filename", mFileName.getText().toString());
		data.putExtra("bundle", bundleData);
		setResult(1, data);	
	}
}
