/*
 * List adapter for installed offline maps. Rows are built from MKOLUpdateElement items and reuse
 * recycled views. Each row's check box toggles that row's position in a list the adapter owns, and
 * callers read that list through getSelectedPositions. Only to[0] and to[1] are read, so to needs
 * at least two ids.
 */
package demo.test.activityGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.mapapi.MKOLUpdateElement;

import java.util.ArrayList;

/**
 * One row per installed offline map: city id and name in the two to views, and a check box whose
 * state is kept as the row position (an Integer) in selectedPositions.
 */
class OfflineMapAdapter extends BaseAdapter implements View.OnClickListener {
	private int layout;
	private ArrayList items;
	private int[] to;
	private LayoutInflater inflater;
	private ArrayList selectedPositions = new ArrayList();

	OfflineMapAdapter(Context context, int layout, ArrayList items, String[] from, int[] to,
			LayoutInflater inflater) {
		this.layout = layout;
		this.items = items;
		this.to = to;
		this.inflater = inflater;
	}

	/**
	 * The live list: MapofflineActivity clears it after deleting the checked rows.
	 */
	public ArrayList getSelectedPositions() {
		return selectedPositions;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when none is recycled. A recycled row still carries the tag and
		// checked state of the row it last showed until they are reset below.
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
		}
		MKOLUpdateElement e = (MKOLUpdateElement) items.get(position);
		((TextView) convertView.findViewById(to[0])).setText(String.valueOf(e.cityID));
		((TextView) convertView.findViewById(to[1])).setText(e.cityName);
		CheckBox box = (CheckBox) convertView.findViewById(R.id.more_history_check);
		// The tag is rebound on every call, because a recycled check box would otherwise report
		// its old position.
		box.setTag(position);
		// The checked state comes from selectedPositions, not from the recycled view, so rows keep
		// the right state while scrolling.
		box.setChecked(selectedPositions.contains(position));
		box.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// the tag is a boxed Integer, so remove(Object) removes by value
		if (!selectedPositions.remove(v.getTag())) {
			// This line runs only when remove found nothing, so each position is held at most
			// once. Clicking position 2 twice adds it and then removes it, leaving the list empty.
			selectedPositions.add(v.getTag());
		}
	}
}
