/*
 * A screen that reads and toggles a lock state for the signed-in user. On create it restores the
 * saved phone number and starts a ServiceThread with code 1018 to fetch the current state. The
 * lock button validates the phone, saves it, and starts a ServiceThread with code 1017 carrying
 * the requested state. LockCarHandler receives the replies and updates the locked flag, the button
 * background and the title visibility.
 */
package demo.test.activityGroup.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import demo.test.activityGroup.R;
import demo.test.activityGroup.ServiceThread;
import demo.test.activityGroup.data.LockCarPrefs;
import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.UserManager;

public class LockCarActivity extends Activity implements View.OnClickListener {

	private Button backButton;
	private EditText phoneInput;
	Button deleteButton;
	/**
	 * LockCarHandler updates lockButton and titleLayout when a reply arrives.
	 */
	Button lockButton;
	LinearLayout titleLayout;

	/**
	 * The current lock state as last set by LockCarHandler; toggleLock requests its opposite.
	 */
	boolean locked = false;
	private Handler handler = new LockCarHandler(this);

	private void initViews() {

		phoneInput = (EditText) findViewById(R.id.loccar_phone);
		deleteButton = (Button) findViewById(R.id.loccar_phone_del);
		backButton = (Button) findViewById(R.id.loccar_back);
		lockButton = (Button) findViewById(R.id.btn_lock);
		titleLayout = (LinearLayout) findViewById(R.id.loccar_title);

		lockButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(new LockCarTextWatcher(this));

		// Restores the phone last saved by toggleLock, or an empty string when none is stored.
		String phone = LockCarPrefs.getInstance(this).loadPhone(this);
		phoneInput.setText(phone);

	}

	private void requestLockStatus() {
		CommonUtils.showProgressDialog(this, "正在获取锁车状态......");
		new ServiceThread(handler, 1018, String.format("%d",
				UserManager.getInstance().getUserId())).start();
	}

	private void toggleLock() {
		// Requests the opposite of the current state, so locked false gives lock true.
		boolean lock = locked ? false : true;
		String phone = phoneInput.getText().toString();

		// For a lock request, "12345" fails on length and an 11-character value containing a
		// letter fails isNumeric; either way the toast shows and nothing is saved or sent.
		if (lock && (phone.length() != 11 || !CommonUtils.isNumeric(phone))) {// 解锁时不校验合法性
			Toast.makeText(this, "手机号码不合法", Toast.LENGTH_SHORT).show();
			return;
		}
		// The phone is saved before the request goes out, so the typed number is kept even if the
		// request then fails.
		LockCarPrefs.getInstance(this).savePhone(this, phone);
		if (lock) {
			CommonUtils.showProgressDialog(this, "正在锁车");
		} else {
			CommonUtils.showProgressDialog(this, "正在解锁");
		}
		// The user id as decimal text, the phone and the requested state all go to the service
		// thread; the progress dialog stays up until the handler dismisses it.
		new ServiceThread(handler, 1017, String.format("%d",
				UserManager.getInstance().getUserId()), phone, lock).start();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.loccar_phone_del:
			phoneInput.setText("");
			break;
		case R.id.loccar_back:
			finish();
			break;
		case R.id.btn_lock:
			toggleLock();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockcar);
		initViews();

		// The status query starts only after initViews, because the reply handler writes to
		// lockButton and titleLayout.
		requestLockStatus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
