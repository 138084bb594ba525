/*
 * Feeds a grid view where position i pairs title i with icon i. getView inflates grid_item only
 * when no recycled view is passed in, then sets the image and text on every call.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnonor.pt.R;

import java.util.ArrayList;

/**
 * Menu grid: entry i shows icon i above title i. Both lists come from the screen's prepareList.
 */
public class GridAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<String> titles;
	private final ArrayList<Integer> icons;

	public GridAdapter(Activity activity, ArrayList<String> titles, ArrayList<Integer> icons) {
		this.activity = activity;
		this.titles = titles;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		// The count comes from titles alone, so icons needs at least as many entries or getView
		// fails on the missing index.
		return titles.size();
	}

	@Override
	public String getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// attachToRoot is false because the grid adds the row itself. Recycled views skip this
			// step, which is why both setters below run each time.
			view = activity.getLayoutInflater().inflate(R.layout.grid_item, parent, false);
		}
		((ImageView) view.findViewById(R.id.grid_image)).setImageResource(icons.get(position));
		((TextView) view.findViewById(R.id.grid_text)).setText(titles.get(position));
		return view;
	}
}
