/*
 * A screen for finding a user by numeric id and adding that user as a friend with a nickname.
 * Searching validates the id and runs a FriendAddTask on a new thread with only the id. Adding
 * validates the id and the nickname, then runs a FriendAddTask with both. The watcher, the
 * editor-action listener, the tasks and the callbacks all receive this activity, and its
 * package-private fields, such as resultLayout and faceView, are visible to those package classes.
 */
package demo.test.activityGroup.friend;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import demo.test.activityGroup.R;
import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.ImageCallback;
import demo.test.activityGroup.utils.ResourceImageLoader;
import demo.test.activityGroup.utils.UserManager;

public class FriendAddActivity extends Activity implements View.OnClickListener {

	private boolean searching = false;
	private Button backButton;
	private ImageButton searchButton;
	ImageButton clearButton;
	EditText searchInput;
	LinearLayout resultLayout;
	ImageView faceView;
	private Button addButton;
	private EditText nameInput;

	ImageCallback avatarCallback = new FriendAddImageCallback(this);
	Handler handler = new FriendAddHandler(this);

	private ListView resultsList;

	private void initViews() {

		resultsList = (ListView) findViewById(R.id.resultsList); // ListView 搜索结果
		backButton = (Button) findViewById(R.id.btnback); // 按钮-返回
		searchButton = (ImageButton) findViewById(R.id.btnsearch); // 按钮-搜索
		clearButton = (ImageButton) findViewById(R.id.btnclear); // 按钮-清除
		resultLayout = (LinearLayout) findViewById(R.id.linneresult); // LinearLayout
		faceView = (ImageView) findViewById(R.id.img_face); // 头像
		addButton = (Button) findViewById(R.id.btnadd); // 按钮-添加好友按钮

		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		addButton.setOnClickListener(this);

		searchInput = (EditText) findViewById(R.id.fri_find_editText);
		nameInput = (EditText) findViewById(R.id.name_editText);
		searchInput.addTextChangedListener(new FriendAddTextWatcher(this));
		searchInput.setOnEditorActionListener(new FriendAddEditorActionListener(this));

	}

	/**
	 * Empty input and anything but a number of at most 9 digits, e.g. "abc" or "3000000000", get
	 * the toast.
	 */
	final void search() {
		// The nine-character cap keeps the parsed value in int range: the largest nine-digit
		// number, 999999999, is below 2147483647.
		if (searchInput.getText() != null && searchInput.getText().length() > 0
				&& searchInput.getText().length() <= 9 && CommonUtils.isNumeric(searchInput.getText().toString())) {

			// The keyboard is hidden and the dialog shown before the background thread starts.
			CommonUtils.hideSoftKeyboard(this);
			CommonUtils.showProgressDialog(this, "正在查询用户信息...");
			String id = searchInput.getText().toString();
			// The one-argument task form carries only the id, for a lookup.
			new Thread(new FriendAddTask(this, Integer.parseInt(id))).start();

		} else {
			Toast.makeText(this, "请输入用户ID", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Checks run in order: own id, empty or non-numeric id, empty nickname. The length and number
	 * tests guard the first parseInt.
	 */
	private void addFriend() {

		String sId = searchInput.getText().toString();
		String sName = nameInput.getText().toString();

		// The first branch compares against the signed-in user's id, so user 1001 entering "1001"
		// is refused.
		if (sId != null && sId.length() > 0 && sId.length() <= 9 && CommonUtils.isNumeric(sId)
				&& UserManager.getInstance().getUserId() == Integer.parseInt(sId)) {
			Toast.makeText(this, "不能添加自己为好友", Toast.LENGTH_SHORT).show();
		} else if (sId == null || sId.length() <= 0 || sId.length() > 9 || !CommonUtils.isNumeric(sId)) {
			Toast.makeText(this, "请输入用户ID", Toast.LENGTH_SHORT).show();
		} else if (sName == null || sName.length() == 0) {
			Toast.makeText(this, "请输入好友昵称", Toast.LENGTH_SHORT).show();
		} else {

			CommonUtils.hideSoftKeyboard(this);
			CommonUtils.showProgressDialog(this, "正在添加好友...");
			// The two-argument task form carries both the id and the nickname; sId has already
			// passed the length and digit checks, so parseInt stays in range.
			new Thread(new FriendAddTask(this, Integer.parseInt(sId), sName)).start();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnback:
			finish();
			break;
		case R.id.btnadd:
			// The keyboard is hidden even when validation fails; on success addFriend hides it
			// again.
			CommonUtils.hideSoftKeyboard(this);
			addFriend();
			break;
		case R.id.btnsearch: {
			search();
		}
			break;
		case R.id.btnclear: {
			// Clearing the box also hides the last result panel.
			searchInput.setText("");
			resultLayout.setVisibility(View.INVISIBLE);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_add);
		initViews();
		// The loader is set up with the icon drawable, not def_avatar, and this happens before any
		// click can start a search.
		ResourceImageLoader.init(BitmapFactory.decodeResource(getResources(), R.drawable.icon),
				"/citface/");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
