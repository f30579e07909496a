/*
 * Login screen that requires a non-empty integer account and a non-empty password, checks
 * connectivity, and then hands the credentials and the remember flag to UserManager behind a
 * cancellable progress dialog. On every resume it refills the saved account, and the password when
 * remembered, and schedules ShowKeyboardTask one second later. A missing network shows managed
 * dialog 10, whose buttons go to LoginConfirmListener and DialogDismissListener. The back key is
 * forwarded to ActivityGroupActivity as message 3, and a touch reaching the activity hides the
 * keyboard.
 */
package demo.test.activityGroup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.UserManager;

import java.util.Timer;

public class LoginActivity extends Activity implements View.OnClickListener{
   
    private EditText passwordInput;
    private EditText accountInput;
    private CheckBox rememberCheckBox;
    private Button loginButton;
    private String password;
    private String account;
    AlertDialog.Builder dialogBuilder;
    
    /**
     * Returns 0 when both fields are non-empty and the account is an int, otherwise shows a toast
     * and returns -1. Only whether msg is null matters; its text is never shown.
     */
    public int validateInput(){
    	account=accountInput.getText().toString();
    	password=passwordInput.getText().toString();
    	String msg=null;
    	// parseInt below also rejects an empty string, so an empty account is flagged twice. It
    	// also rejects digits beyond the int range, so "99999999999" fails like "abc".
    	if(account==null||account.length()==0){
    		   msg=getResources().getString(R.string.main_account);
    	}
    	try{
    		   Integer.parseInt(account);
    	}catch(NumberFormatException e){
    		   msg=getResources().getString(R.string.main_account);
    	}
    	// Appending to a null msg still gives a non-null string, so an empty password alone fails
    	// the check: account "123" with password "" returns -1, while "123" with "pw" returns 0.
    	if(password==null||password.length()==0)
    	    msg=msg+","+getResources().getString(R.string.main_pwd);
    	if(msg!=null){
    		Toast.makeText(this, getResources().getString(R.string.main_prompt_login_inputError), Toast.LENGTH_SHORT).show();
    		return -1;
    	}else return 0;
    }
    
    public void showNetworkDialog(){
    	showDialog(10);
      }
   
    public void initState(){
    }
    
    /**
     * Does nothing further when validation fails, since validateInput has already shown its toast.
     * The network check is repeated at click time because connectivity may differ from onCreate.
     * The keyboard is hidden before the progress dialog appears, and the login result arrives
     * outside this method.
     */
    public void doLogin(){
    	if(validateInput()==0){
    		   if(!CommonUtils.isNetworkAvailable(this)){
    			 showDialog(10); 
    			 return;
    		   }
    		   CommonUtils.hideSoftKeyboard(this);
    		   CommonUtils.showProgressDialog(this,getResources().getString(R.string.main_logining),new LoginCancelListener(this));
    		   // validateInput has checked that the account parses as an int.
    		   UserManager.getInstance().login(Integer.parseInt(accountInput.getText().toString()),passwordInput.getText().toString(),rememberCheckBox.isChecked());
    	}
    }
    
    public void openWirelessSettings() {
        startActivity(new Intent(
          Settings.ACTION_WIRELESS_SETTINGS));
    }
    
    /**
     * Runs on every resume. An id of 0 or less leaves both fields as they are, and the stored
     * password is filled only when the remember flag is set.
     */
    public void fillSavedAccount(){
	  if(UserManager.getInstance().getUserId()>0){
		   accountInput.setText(String.format("%d", UserManager.getInstance().getUserId()));
		   if(UserManager.getInstance().isRemembered()){
		       passwordInput.setText(UserManager.getInstance().getPassword());
		   }
	   }
    }
    
    public void initViews(){
    	loginButton=(Button) findViewById(R.id.main_login_login);
    	passwordInput=(EditText) findViewById(R.id.main_login_pwd);
    	accountInput=(EditText)findViewById(R.id.main_login_account);
        rememberCheckBox=(CheckBox)findViewById(R.id.main_login_checkbox);
    	loginButton.setOnClickListener(this);
    	accountInput.setOnFocusChangeListener(new LoginFocusListener(this));
    	
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    }
    
    
    

  
	@Override
	public void onClick(View v) {
		  switch(v.getId()){
		   case R.id.main_login_login:{
			   //to check the valid of account and password input
			   doLogin();
			   break;
		   }
		  }
	    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        initViews();
        initState(); 
        //check network
        if(!CommonUtils.isNetworkAvailable(this)){
        	showNetworkDialog();
        }
    }
	
	
	
	/**
	 * Managed dialogs are built once per id and then reused by showDialog, so this builder runs
	 * the first time dialog 10 is shown.
	 */
	@Override 
	protected Dialog onCreateDialog(int id)
	{
		if(id==10){
        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setIcon(R.drawable.icon);
        dialogBuilder.setTitle(R.string.main_net_setting);
        dialogBuilder.setMessage(R.string.main_net_prompt);
        dialogBuilder.setPositiveButton(R.string.main_net_setting, new LoginConfirmListener(this));
        dialogBuilder.setNegativeButton(R.string.cancle, new DialogDismissListener(this));
		}
		return dialogBuilder.create();
	}
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  // hand the back key over to the activity group
      if(keyCode==KeyEvent.KEYCODE_BACK){
    	  ActivityGroupActivity.menuHandler.sendEmptyMessage(3); 
    	  
      }
       
      // Returning true for every key means no key gets default handling, so back never finishes
      // this activity on its own.
      return true;
        
    }
   
	@Override
	protected void onResume(){
		super.onResume();
	    fillSavedAccount();
	    // A new Timer thread is created on each resume and runs ShowKeyboardTask once after 1000
	    // ms.
	    new Timer().schedule(new ShowKeyboardTask(this), 1000);  
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// dialogBuilder is set only in onCreateDialog, so this guard skips dismissDialog until
		// dialog 10 has been created at least once.
		if(dialogBuilder!=null)
		dismissDialog(10);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        //隐藏软键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only touches that no view consumed arrive here. The focused view's window token is
            // needed to hide the keyboard from its window.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
               InputMethodManager systemService=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
               systemService.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
 


 
	    

}
