/*
 * Adapter over a CarPoint list that uses the platform two-line item layout. An InfoViewHolder kept
 * in each row's tag means the two TextViews are looked up only once for each inflated row.
 */
package demo.test.activityGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Search result rows: the place's name and address.
 */
class ResultAdapter extends BaseAdapter {
	private final ArrayList<CarPoint> points;
	private final LayoutInflater inflater;

	ResultAdapter(ArrayList<CarPoint> points, Context context) {
		this.points = points;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return points.size();
	}

	public Object getItem(int position) {
		return points.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		InfoViewHolder holder;
		if (convertView == null) {
			// Passing the parent with false gives the row correct layout params without attaching
			// it; the ListView attaches it.
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
			holder = new InfoViewHolder();
			holder.titleView = (TextView) convertView.findViewById(android.R.id.text1);
			holder.subtitleView = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (InfoViewHolder) convertView.getTag();
		}
		// The list is read live, so after a caller changes it, notifyDataSetChanged is needed
		// before the rows match.
		CarPoint p = points.get(position);
		holder.titleView.setText(p.name);
		holder.subtitleView.setText(p.address);
		return convertView;
	}
}
