/*
 * Share screen for one map point: it shows a title and address and lets the user send the
 * location, open the point on the map, or pass it on to ShareActivity. The intent flag picks the
 * source: flag 3 reads the point at the "index" extra from CarPoint.points, and any other flag
 * reads title and address from AppState; flag 1 also hides the show-on-map button. Sending runs
 * ShareSendTask on its own thread behind a progress dialog, and the address lookup reports to
 * ShareMessageHandler.
 */
package demo.test.activityGroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mobstat.StatService;

import demo.test.activityGroup.utils.CommonUtils;

import java.util.ArrayList;

public class shareNaviActivity extends Activity implements View.OnClickListener {
	private Button homeButton;
	private RelativeLayout locationLayout;
	private RelativeLayout friendLayout;
	private Button meButton;
	Button clearButton;
	EditText titleInput;
	TextView detailView;
	GeoPoint point;
	AppState state;
	Handler handler;
	boolean paused = false;
	private ArrayList<CarPoint> points;
	private int shareFlag;

	/**
	 * The handler is created in the constructor, so it exists before loadPointData hands it to the
	 * address lookup.
	 */
	public shareNaviActivity() {
		this.handler = new ShareMessageHandler(this);
	}

	private void sendLocation() {
		String title = titleInput.getText().toString();
		// An empty title stops the send with a toast, before any dialog or thread starts.
		if (title.length() == 0) {
			Toast.makeText(App.instance.getApplicationContext(), "请输入位置点标题",
					Toast.LENGTH_LONG).show();
			return;
		}

		CommonUtils.showProgressDialog(this, this.getResources().getString(
				R.string.sending));

		Thread thread = new Thread(new ShareSendTask(this));
		thread.start();
	}

	private void initViews() {
		locationLayout = (RelativeLayout) findViewById(R.id.map_share_location);
		homeButton = (Button) findViewById(R.id.map_share_home);
		titleInput = (EditText) findViewById(R.id.map_share_title);
		detailView = (TextView) findViewById(R.id.map_share_detail);
		locationLayout.setOnClickListener(this);
		homeButton.setOnClickListener(this);

		friendLayout = (RelativeLayout) findViewById(R.id.map_share_friend);
		meButton = (Button) findViewById(R.id.map_share_me);
		friendLayout.setOnClickListener(this);
		meButton.setOnClickListener(this);

		int flag = this.getIntent().getFlags();
		if (flag == 1)
			meButton.setVisibility(View.GONE);

		clearButton = (Button) findViewById(R.id.map_share_title_del);
		clearButton.setOnClickListener(this);

		titleInput.addTextChangedListener(new TitleTextWatcher(this));
	}

	private void loadPointData() {
		state = AppState.getInstance();
		// get the share flag
		shareFlag = this.getIntent().getFlags();
		// find address
		ServiceThread addressSearcher = new ServiceThread(handler,
				1010,
				state.point);
		addressSearcher.start();

		// AppState's title and address are shown only when an address is already known; a blank
		// address leaves both fields as laid out.
		if (shareFlag != 3) {
			if (!state.address.equals("") && state.address != "") {
				titleInput.setText(state.title);
				detailView.setText(state.address);
			}
		}
		else {
			// get the position index
			switch (shareFlag) {
				case 3: {
					int index = this.getIntent().getIntExtra("index", 0);
					points = CarPoint.points; // static variable
					// Flag 3 with no results leaves both fields empty; a missing index extra means
					// the first point.
					if( null == points || points.size() == 0 )
						break;
					titleInput.setText(points.get(index).name);

					// update address
					String address = points.get(index).address;
					// When the point has no address text, its name is shown in the detail field
					// instead.
					if ((address == null) || (address.length() == 0)) {
						detailView.setText(points.get(index).name);
					} else {
						detailView.setText(points.get(index).address);
					}
					break;
				}
			}
		}
	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.map_share_location:
				sendLocation();
				break;
			case R.id.map_share_home:
				finish();
				break;
			case R.id.map_share_me:
				// This intent sets no flags, so mapViewPtActivity takes its default branch and
				// pins AppState.point under the typed title.
				Intent i = new Intent(this, mapViewPtActivity.class);
				i.putExtra("title", titleInput.getText().toString());
				this.startActivity(i);
				break;
			case R.id.map_share_friend:
				// ShareActivity receives the same flag and index this screen was opened with.
				intent = new Intent(shareNaviActivity.this, ShareActivity.class)
						.setFlags(shareFlag).putExtra("index", getIntent().getIntExtra("index", 0));
				startActivity(intent);
				break;
			case R.id.map_share_title_del:
				titleInput.setText("");
				break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_share_other);

		initViews();
		loadPointData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		paused = false;
	}
}
