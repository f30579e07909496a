/*
 * Lets the user edit the stored nickname. initViews fills the input from UserManager and wires the
 * back, save and clear buttons. save checks the text, shows a progress dialog and runs a
 * NickNameUpdateTask on a new thread. The task posts its result to the handler field, where a
 * NickNameHandler closes the dialog, shows the outcome and stores the new nickname on success.
 */
package demo.test.activityGroup.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import demo.test.activityGroup.R;
import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.UserManager;

public class NickNameActivity extends Activity implements View.OnClickListener {

	private Button backButton;

	private Button saveButton;

	/**
	 * Package-private because NickNameHandler reads this input's text when the reply arrives.
	 */
	EditText nameInput;

	Button clearButton;
	
	/**
	 * Returns true only for non-empty text that CommonUtils.isValidIdentifier accepts. Otherwise
	 * it shows a toast and returns false: one toast says only Chinese characters, letters, digits
	 * and underscore are allowed, and the other asks for a nickname when the input is empty.
	 */
	public boolean checkNickname(){
		boolean result=false;
		String nick = nameInput.getText().toString();
		if (nick.length()>0) 
		{
			if (CommonUtils.isValidIdentifier(this, nick))
			result=true;
			else
				Toast.makeText(this, "昵称只能为汉字，字母，数字和下划线", Toast.LENGTH_SHORT).show();
		}
		else			
			Toast.makeText(this, "请输入正确的昵称", Toast.LENGTH_SHORT).show();
		return result;		
	}
	
	/**
	 * The what code 1 selects the nickname branch in NickNameUpdateTask.run, which replies with
	 * code 1001; the dialog opened here is dismissed only by the handler for that reply.
	 */
	public void save() {
		if (checkNickname() == true) {
			CommonUtils.hideSoftKeyboard(this);
			CommonUtils.showProgressDialog(this, "正在修改昵称......");
			new Thread(new NickNameUpdateTask(this, 1, nameInput.getText()
					.toString())).start();
		}
	}

	public void initViews() {

		this.backButton = (Button) this.findViewById(R.id.more_name_back);
		this.saveButton = (Button) this.findViewById(R.id.more_name_save);

		this.nameInput = (EditText) this.findViewById(R.id.more_name_input);
		this.clearButton = (Button) this.findViewById(R.id.more_name_del);

		this.backButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		this.clearButton.setOnClickListener(this);
		// Show the clear button only while the input has text.
		nameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged also fires for setText, so the clear button and the prefill in
				// initViews both update the visibility.
				if (nameInput.getText().length() == 0) {
					clearButton.setVisibility(View.GONE);
				} else {
					clearButton.setVisibility(View.VISIBLE);
				}
			}
		});

		// Runs after the watcher is attached, so the clear button's visibility already matches the
		// prefilled nickname.
		this.nameInput.setText(UserManager.getInstance().getNickname());

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.more_name_back:
			this.finish();
			break;
		case R.id.more_name_save:
			this.save();
			break;
		case R.id.more_name_del:
			this.nameInput.setText("");
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);

		this.setContentView(R.layout.more_nikename);
		// initViews looks views up by id, so it must run after setContentView; before that,
		// findViewById returns null.
		this.initViews();
	}

	/**
	 * Created while the activity is constructed on the main thread, so this handler is bound to
	 * the main looper and may touch views; the worker thread reaches it through this field.
	 */
	Handler handler = new NickNameHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
