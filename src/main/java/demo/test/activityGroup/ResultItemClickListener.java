/*
 * Click listener for the search result list. The clicked position indexes the static
 * CarPoint.points, so the list on screen must be that same list in the same order.
 */
package demo.test.activityGroup;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * The clicked place becomes AppState's point, title and address, and its share screen opens (flag
 * 3, with its position as "index").
 */
class ResultItemClickListener implements AdapterView.OnItemClickListener {
	final searchResultActivity activity;

	ResultItemClickListener(searchResultActivity parent) {
		activity = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CarPoint p = CarPoint.points.get(position);
		AppState state = AppState.getInstance();
		state.point = p.location;
		state.title = p.name;
		state.address = p.address;
		// setFlags replaces any existing flags with the value 3 rather than adding to them.
		Intent intent = new Intent(activity, shareNaviActivity.class).setFlags(3);
		intent.putExtra("index", position);
		activity.startActivity(intent);
	}
}
