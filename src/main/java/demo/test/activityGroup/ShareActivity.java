/*
 * Lets the user share a map location with chosen recipients. onCreate sets up the views before
 * initData, because initData writes into titleText and detailText. initData takes the shared
 * AppState, starts ServiceThread operation 1010 with its point, and fills the title and detail
 * either from AppState or from a CarPoint entry. Recipients come from FriendsSelectActivity
 * through request code 4. sendLocation checks the title and the ids, then runs SendLocationTask on
 * a new thread. paused is true between onPause and onResume.
 */
package demo.test.activityGroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

import demo.test.activityGroup.data.FriendInfo;
import demo.test.activityGroup.friend.FriendsSelectActivity;
import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.RecipientsEditor;

import java.util.ArrayList;

/**
 * 地图分享
 *
 */
public class ShareActivity extends Activity implements View.OnClickListener {
	private Button homeButton;
	private Button locationButton;
	private EditText carIdText;
	EditText titleText;
	TextView detailText;
	Button clearTitleButton;
	boolean paused = false;
	/**
	 * This holds the picker's last result and goes back to the picker on the next open so it can
	 * preselect those friends.
	 */
	private ArrayList selectedFriends;
	private ImageButton addFriendButton;
	RecipientsEditor recipientsEditor;
	
	GeoPoint location;
	
	private ArrayList cachedItems;
	AppState shareData;

	private int intentFlags;
	
	Handler handler = new ShareHandler(this);
	
	private void initData() {
		shareData = AppState.getInstance();
		Intent intent = getIntent();
		intentFlags = intent.getFlags();
		
		// This thread starts before the title and detail fields are filled below, and it is given
		// handler and AppState's point.
		ServiceThread st = new ServiceThread(handler, 1010, shareData.point);
		st.start();
		
		// Launch flags equal to 3 mean the screen opened from a car point entry, chosen by the
		// "index" extra (default 0). Any other flags use AppState's title and address, but only
		// when the address is not empty.
		if(intentFlags != 3) {
			if(shareData.address != null && !shareData.address.equals("") && shareData.address != "") {
				titleText.setText(shareData.title);
				detailText.setText(shareData.address);
			}	
		} else {
			switch(intentFlags) {
			case 3:
				// index must be smaller than the list size. Without the extra, the first point is
				// used.
				int index = intent.getIntExtra("index", 0);
				cachedItems = CarPoint.points;
				// A null or empty point list leaves both fields with their layout defaults.
				if(cachedItems!=null&&cachedItems.size()!=0){
					titleText.setText(((CarPoint)cachedItems.get(index)).title);
					String address = ((CarPoint)cachedItems.get(index)).address;
					// An empty address falls back to the title.
					if((address != null) && (address.length() != 0)) {
						detailText.setText(address);
					} else {
						detailText.setText(((CarPoint)cachedItems.get(index)).title);
					}
				}
				break;
			}
		}
	}
	
	
	private void initViews() {
		
		// 输入车辆
		carIdText = (EditText) findViewById(R.id.map_share_carid);
		locationButton = (Button) findViewById(R.id.map_share_location);
		homeButton = (Button) findViewById(R.id.map_share_home);
		titleText = (EditText) findViewById(R.id.map_share_title);
		detailText = (TextView) findViewById(R.id.map_share_detail);
		addFriendButton = (ImageButton) findViewById(R.id.msg_send_add_friend);
		
		recipientsEditor = (RecipientsEditor) findViewById(R.id.recipients_editor);

		addFriendButton.setOnClickListener(this);
		
		locationButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		
		clearTitleButton = (Button) findViewById(R.id.map_share_title_del);
		clearTitleButton.setOnClickListener(this);
		// The watcher is added after clearTitleButton is assigned and receives this activity.
		titleText.addTextChangedListener(new TitleWatcher(this));
	}

	

	/**
	 * The title is checked before the recipients, so with both empty only the title prompt
	 * appears. getIds must not return null, because equalsIgnoreCase is called on its result.
	 */
	private void sendLocation() {
		if (titleText.getText().toString().length() == 0) {
			Toast.makeText(App.instance.getApplicationContext(), "请输入位置点标题", Toast.LENGTH_LONG).show();
		} else if (recipientsEditor.getIds().equalsIgnoreCase("")) {
			Toast.makeText(App.instance.getApplicationContext(), "请输入车辆ID！", Toast.LENGTH_LONG).show();
		} else {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			CommonUtils.showProgressDialog(this, getResources().getString(R.string.sending));
			// Unlike MessageActivity, the send runs on a plain Thread with SendLocationTask, which
			// receives this activity.
			new Thread(new SendLocationTask(this)).start();
		}
	}
	
	/**
	 * The result comes back to onActivityResult as request code 4.
	 */
	public void chooseFriends(){
		Intent friendsIntent = new Intent(ShareActivity.this, FriendsSelectActivity.class);
		if (selectedFriends != null && selectedFriends.size() > 0) 
		{
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("Bundle-data-selectedlist",selectedFriends);
			friendsIntent.putExtra("Bundle-data", bundle);
		}
		startActivityForResult(friendsIntent, 4);
	}
	

	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		switch(requestCode) 
		{
			case 4:
				if (resultCode == Activity.RESULT_OK && data != null) 
				{
					Bundle bundle = data.getExtras();
					if (bundle != null) 
					{
						// The returned list replaces selectedFriends, and it is passed to
						// addRecipients even when it is null.
						selectedFriends = bundle.getParcelableArrayList("Bundle-data-selectedlist");
						if (selectedFriends != null) 
						{
							String rece = "";
							for (int i = 0; i < selectedFriends.size(); i++)
							{
								FriendInfo friend = (FriendInfo) selectedFriends.get(i);
								rece += friend.friendName;
								rece += ";";
							}
						}
						recipientsEditor.addRecipients(selectedFriends);
					}
				}
			break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) 
		{
			case R.id.map_share_location:
				sendLocation();
				break;
			case R.id.msg_send_add_friend:
				chooseFriends();
				break;
			case R.id.map_share_home:
				finish();
				break;
			case R.id.map_share_title_del:
				// Setting empty text also fires the TitleWatcher added in initViews.
				titleText.setText("");
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_share);
		initViews();
		initData();
		
		// Sets StatService to a time-interval log sending strategy every time this screen is
		// created.
		StatService.setSendLogStrategy(this,
				SendStrategyEnum.SET_TIME_INTERVAL, 1, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		paused = false;
		StatService.onResume(this);
	}
}
