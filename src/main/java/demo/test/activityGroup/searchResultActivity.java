/*
 * List screen for the search results held in CarPoint.points. onCreate binds the views, then
 * showResults fills the list through ResultAdapter, writes the result count into the footer text
 * and sets ResultItemClickListener for item taps. The map-list button opens mapViewPtActivity with
 * flag 1 to plot the same results, while locatePoint and openNavigation do nothing here.
 */
package demo.test.activityGroup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;

import demo.test.activityGroup.utils.CommonUtils;

import java.util.ArrayList;

/**
 * Search result list view.
 */
public class searchResultActivity extends LongClickAbleMapActivity implements
		View.OnClickListener {
	private ListView resultList;
	private TextView footerView;
	private Button backButton, listButton;					// 搜索控制

	public void initViews() {
		resultList = (ListView) findViewById(R.id.resultsList);
		footerView = (TextView) findViewById(R.id.footView);
		backButton = (Button) findViewById(R.id.map_goback);
		listButton = (Button) findViewById(R.id.map_maplist);
		backButton.setOnClickListener(this);
		listButton.setOnClickListener(this);
	}

	@Override
	public void locatePoint(GeoPoint pt, Handler handler) {
	}

	public void showResults() {
		ArrayList<CarPoint> results = CarPoint.points;
		ResultAdapter adapter = new ResultAdapter(results, this);

		// If showResults runs again, the divider footer is added only when the list has none, so
		// it is never doubled.
		if (resultList.getFooterViewsCount() < 1) {
			resultList.addFooterView(CommonUtils.inflateFooterDivider(this));
		}
		// The count shown comes from the same list the adapter displays.
		String strInfo = String.format(this.getResources().getString(
				R.string.search_results), results.size());
		footerView.setText(strInfo);
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(new ResultItemClickListener(this));
	}

	@Override
	public void openNavigation() {
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.map_goback:
				finish();
				break;
			case R.id.map_maplist:
				startActivity(new Intent(this, mapViewPtActivity.class)
						.setFlags(1));
				break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list);
		// initViews must run first, because showResults uses the list and footer views it looks
		// up.
		initViews();
		showResults();
	}
}
