/*
 * Form for changing the password, with two fields, a clear button for each and a checkbox that
 * switches both fields between masked and visible text. save runs both length checks, hides the
 * keyboard, shows a progress dialog and starts a PasswordUpdateTask with what code 1 on a new
 * thread. The task's reply reaches handler, a PasswordHandler that dismisses the dialog and stores
 * the new password on success.
 */
package demo.test.activityGroup.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import demo.test.activityGroup.R;
import demo.test.activityGroup.utils.CommonUtils;

public class UpdatePasswordActivity extends Activity implements
		View.OnClickListener {

	private Button backButton;

	private Button saveButton;

	/**
	 * Hidden while the current-password input is empty and shown otherwise, by the watcher set in
	 * initViews.
	 */
	Button currentDelButton;

	Button newDelButton;

	private EditText currentPassword;

	/**
	 * Package-private because PasswordHandler reads it when the change succeeds.
	 */
	EditText newPassword;

	private CheckBox showPasswordCheck;

	private void initViews() {

		this.backButton = (Button) this.findViewById(R.id.more_pwd_back);
		this.saveButton = (Button) this.findViewById(R.id.more_pwd_save);

		this.currentDelButton = (Button) this
				.findViewById(R.id.more_pwd_current_del);
		this.newDelButton = (Button) this.findViewById(R.id.more_pwd_new_del);

		this.currentPassword = (EditText) this
				.findViewById(R.id.more_pwd_current);
		this.newPassword = (EditText) this.findViewById(R.id.more_pwd_new);

		this.showPasswordCheck = (CheckBox) this
				.findViewById(R.id.more_pwd_show);

		this.saveButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
		this.currentDelButton.setOnClickListener(this);
		this.newDelButton.setOnClickListener(this);
		// The checkbox shares the buttons' onClick, which dispatches on the view id.
		this.showPasswordCheck.setOnClickListener(this);

		// Show each clear button only while its input has text.
		this.currentPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (currentPassword.getText().length() == 0) {
					currentDelButton.setVisibility(View.GONE);
				} else {
					currentDelButton.setVisibility(View.VISIBLE);
				}
			}

		});

		this.newPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (newPassword.getText().length() == 0) {
					newDelButton.setVisibility(View.GONE);
				} else {
					newDelButton.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	public void save() {
		// The && short-circuits, so when the current password fails, only its toast shows and the
		// new password is not checked.
		if (this.checkCurrentPassword() == true
				&& this.checkNewPassword() == true) {
			CommonUtils.hideSoftKeyboard(this);
			CommonUtils.showProgressDialog(this, "正在修改密码......");
			new Thread(new PasswordUpdateTask(this, 1, newPassword.getText()
					.toString(), currentPassword.getText().toString())).start();		
		}
	}

	/**
	 * Accepts lengths from 6 to 16 inclusive, with no rule on which characters are used. For
	 * example, 5 characters fails with a toast, 6 and 16 pass, and 17 fails.
	 */
	public boolean checkCurrentPassword() {

		boolean result = false;
		if (currentPassword.getText().length() >= 6
				&& currentPassword.getText().length() <= 16)
			result = true;
		else
			Toast.makeText(UpdatePasswordActivity.this, "当前密码长度不合法",
					Toast.LENGTH_SHORT).show();

		return result;

	}

	/**
	 * Uses the same 6 to 16 bound as checkCurrentPassword, with its own toast text.
	 */
	public boolean checkNewPassword() {

		boolean result = false;

		if (newPassword.getText().length() >= 6
				&& newPassword.getText().length() <= 16)
			result = true;
		else
			Toast.makeText(UpdatePasswordActivity.this, "密码长度不合法",
					Toast.LENGTH_SHORT).show();

		return result;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.more_pwd_back:
			this.finish();
			break;
		case R.id.more_pwd_save:
			this.save();
			break;
		case R.id.more_pwd_current_del:
			this.currentPassword.setText("");
			break;
		case R.id.more_pwd_new_del:
			this.newPassword.setText("");
			break;
		// The checkbox has already toggled when onClick runs, so isChecked gives the new state:
		// unchecked masks both fields and checked shows them as plain text.
		case R.id.more_pwd_show:
			if (showPasswordCheck.isChecked() == false) {
				currentPassword
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				newPassword
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);

			} else {
				currentPassword
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				newPassword
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);

		this.setContentView(R.layout.more_pwd);

		this.initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Built during construction on the main thread, so PasswordHandler runs there;
	 * PasswordUpdateTask posts to this field from its worker thread.
	 */
	Handler handler = new PasswordHandler(this);
}
