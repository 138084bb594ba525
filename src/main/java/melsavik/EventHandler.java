/*
 * Keeps one list of entry names that the click handler and the inner TableRow adapter share. The
 * adapter is built over that same list, so updateDirectory refills it in place and notifies the
 * adapter. Each back, home or forward click gets the new listing from FileManager, which also
 * moves FileManager's current folder, and then the path label shows that folder. The adapter and
 * the label are attached after construction and may be absent.
 */
package melsavik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnonor.pt.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Drives SaveAs' list: the back, home and forward buttons move through FileManager, and each move
 * refreshes the rows and the path label.
 */
public class EventHandler implements View.OnClickListener {
	private final Context mContext;
	private final FileManager mFileManager;
	private final ArrayList<String> mDataSource;
	private TableRow mDelegate;
	private EditText mPathLabel;

	public EventHandler(Context context, FileManager manager) {
		mContext = context;
		mFileManager = manager;
		// The first listing reuses the current folder, so getNextDir pushes no history.
		// FileManager must already have a current folder, or peek on its empty stack throws.
		mDataSource = new ArrayList<String>(manager.getNextDir(manager.getCurrentDir(), true));
	}

	public void setListAdapter(TableRow adapter) {
		mDelegate = adapter;
	}

	public void setUpdateLabels(EditText path) {
		mPathLabel = path;
	}

	public String getData(int position) {
		return mDataSource.get(position);
	}

	public void updateDirectory(ArrayList<String> content) {
		// clear plus addAll keeps the list object the adapter was built over, so the adapter sees
		// the new rows.
		mDataSource.clear();
		mDataSource.addAll(content);
		if (mDelegate != null) {
			mDelegate.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {
			updateDirectory(mFileManager.getPreviousDir());
		} else if (id == R.id.home_btn) {
			updateDirectory(mFileManager.getHomeDir());
		} else if (id == R.id.forword_btn) {
			updateDirectory(mFileManager.getForwardDir());
		}
		// The label is refreshed after every click, even for ids not handled above.
		if (mPathLabel != null) {
			mPathLabel.setText(mFileManager.getCurrentDir());
		}
	}

	/** One row per entry: a folder or file icon and the name. */
	public class TableRow extends ArrayAdapter<String> {
		public TableRow() {
			super(mContext, R.layout.file_row, mDataSource);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = LayoutInflater.from(mContext).inflate(R.layout.file_row, parent, false);
			}
			String name = mDataSource.get(position);
			// The name is resolved against FileManager's current folder at draw time, so this
			// check is right only while the list matches that folder.
			boolean folder = new File(mFileManager.getCurrentDir(), name).isDirectory();
			((ImageView) row.findViewById(R.id.row_image))
					.setImageResource(folder ? R.drawable.folder : R.drawable.file);
			((TextView) row.findViewById(R.id.row_text)).setText(name);
			return row;
		}
	}
}
