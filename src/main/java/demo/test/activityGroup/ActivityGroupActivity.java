/*
 * Hosts a tab bar whose radio buttons choose which child activity is embedded in a mount layout
 * through the LocalActivityManager. onCreate mounts the login child with the bottom bar hidden.
 * Later, checkTab either checks a radio button, which fires the group's change listener, or calls
 * switchTab directly. switchTab records the tab name in static currentTab and calls showActivity,
 * which replaces the mounted decor view. The activity also turns back presses into an exit dialog,
 * saves search queries as recent suggestions, routes menu items to the static menuHandler and runs
 * version checks.
 */
package demo.test.activityGroup;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

import demo.test.activityGroup.utils.ApiClient;
import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.UserManager;

public class ActivityGroupActivity extends ActivityGroup {
	/**
	 * Holds exactly one child decor view at a time, because it is emptied before each mount.
	 */
	private LinearLayout mountLayout;
	
	private LocalActivityManager localActivityManager;

	/**
	 * Static and null until onCreate assigns a MenuHandler. The exit and logout menu items post
	 * messages 3 and 7 to it.
	 */
	public static Handler menuHandler;
	
	/**
	 * Sent to the next mounted child as the "Bundle-data" extra and cleared straight away, so it
	 * reaches only one child.
	 */
	private Bundle pendingExtras = null;
	
	RadioGroup.OnCheckedChangeListener checkedListener = new TabSwitchListener(this);
	
	/**
	 * Only assigned string literals here. CarActivity compares it with "car" using ==, which holds
	 * only because literals are interned.
	 */
	public static String currentTab;
	Handler messageHandler;
	
	RelativeLayout bottomLayout;
	
	private RadioGroup tabGroup;
	/**
	 * A search query is forwarded to messageHandler only while this is true, and every search
	 * intent resets it.
	 */
	boolean searchPending = false;
	
    /**
     * Names match case-insensitively and "" counts as home. An unknown name changes nothing, not
     * even currentTab. The bottom bar is shown again because onCreate hides it while login is
     * mounted.
     */
    final void switchTab(String tabName) {
        System.gc();
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        if (tabName.equalsIgnoreCase("home") || tabName.equalsIgnoreCase("")) {
            currentTab = "home";
            showActivity("home", MainMapViewActivity.class);
        }
        else if (tabName.equalsIgnoreCase("car")) {
            currentTab = "car";
            showActivity("car", CarActivity.class);
        }
        else if (tabName.equalsIgnoreCase("more")) {
            currentTab = "more";
            showActivity("more", MoreActivity.class);
        }
        else if (tabName.equalsIgnoreCase("msg")) {
        	currentTab = "msg";
        	showActivity("msg", MessageActivity.class);
        }
        else if (tabName.equalsIgnoreCase("friend")) {
        	currentTab = "friend";
        	showActivity("friend", FriendActivity.class);
        }
    }

    /**
     * act is the id the local activity manager keeps the child under. Clearing mountLayout first
     * keeps the previous child's view from staying on screen next to the new one.
     */
    final void showActivity(String act, Class cls) {
        Window w;
        
        mountLayout.removeAllViews();
        Intent i = new Intent(this, cls);
        i.putExtra("Bundle-data", pendingExtras);
        pendingExtras = null;
        w = localActivityManager.startActivity(act, i);
        mountLayout.addView(w.getDecorView());
    }
    
    /**
     * Checking an unchecked button lets the group's change listener do the switch. If the button
     * is already checked, setChecked would fire no change, so switchTab is called directly to
     * remount. For example, checkTab("car") while car is checked takes the else branch. An unknown
     * name leaves id at 0 and also falls through to switchTab, which ignores it.
     */
    final void checkTab(String tabName) {
        RadioButton t;
        int id = 0;

        if (tabName.equalsIgnoreCase("home") || tabName.equalsIgnoreCase("")) {
        	id = R.id.home;
        }
        else if (tabName.equalsIgnoreCase("car")) {
        	id = R.id.car;
        }
        else if (tabName.equalsIgnoreCase("more")) {
        	id = R.id.more;
        }
        else if (tabName.equalsIgnoreCase("msg")) {
        	id = R.id.msg;
        }
        else if (tabName.equalsIgnoreCase("friend")) {
        	id = R.id.friend;
        }

        t = (RadioButton)this.findViewById(id);
        if (id != 0 && t != null && !t.isChecked()) {
            t.setChecked(true);
        }
        else {
            switchTab(tabName);
        }
    }
    
    private void cleanup() {
    }
    
    /**
     * System.exit ends the whole process after finish, so nothing after it runs.
     */
    final void exitApp() {
      cleanup();
      this.finish();
      System.exit(0);
    }
    
    /**
     * What confirm and cancel do is left to ExitConfirmListener and ExitCancelListener.
     */
    final void showExitDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setIcon(android.R.drawable.ic_dialog_alert);
        b.setTitle(R.string.exit);
        b.setMessage(R.string.exit_4s);

        b.setPositiveButton(R.string.confirm, new ExitConfirmListener(this));
        b.setNegativeButton(R.string.cancle, new ExitCancelListener(this));
        b.show();
    }

    /**
     * Must run after setContentView, since it looks up views. It must also run before any
     * showActivity call, which needs mountLayout and localActivityManager.
     */
    public void initViews() {
        bottomLayout = (RelativeLayout)this.findViewById(R.id.main_bottom_layout);
        tabGroup = (RadioGroup)this.findViewById(R.id.main_group);
        mountLayout = (LinearLayout)this.findViewById(R.id.main_mount_layout);
        tabGroup.setOnCheckedChangeListener(checkedListener);
        localActivityManager = this.getLocalActivityManager();
        
        UserManager.getInstance().loadUser(ActivityGroupActivity.this);
    }
    
    /**
     * Without a network only a toast is shown. Otherwise a progress dialog opens and
     * DelayedCheckTask runs 2000 ms later on a Handler bound to the calling thread's looper.
     */
    public void checkUpdate() {

        if (CommonUtils.isNetworkAvailable(this)) {
        	CommonUtils.showProgressDialog(this, this.getResources().getString(R.string.check_updates));
        	new Handler().postDelayed(new DelayedCheckTask(this), 2000);
        }
        else {
            Toast.makeText(this, R.string.main_net_prompt, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * A value of zero or below from either source counts as a lookup failure. The update dialog
     * opens only when the two values differ and localVersion is not 5.0. For example, 2.1 against
     * 2.0 opens the dialog, and 5.0 against 2.0 shows the newest-version toast.
     */
    public void checkVersion() {
    	double localVersion = getLocalVersion();
    	if (localVersion <= 0) {
    		Toast.makeText(this, "获取版本号失败", Toast.LENGTH_SHORT).show();
    	}
    	else {
	    	double appVersion = CommonUtils.getAppVersion(this);
	    	if (appVersion <= 0) {
	    		Toast.makeText(this, "获取版本号失败", Toast.LENGTH_SHORT).show();
	    	}
	    	else if (appVersion != localVersion && localVersion != 5.0) {
	    		this.showUpdateDialog();
	    	}
	    	else {
	    		Toast.makeText(this, R.string.more_newest_version, Toast.LENGTH_SHORT).show();
	    	}
    	}
    }
    
    /**
     * Despite its name, the value comes from ApiClient.getLatestVersion.
     */
    public double getLocalVersion() {
    	return ApiClient.getLatestVersion();
    }
    
    public void showUpdateDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.more_apk_update);
        b.setMessage(R.string.more_find_new_version);

        b.setPositiveButton(R.string.confirm, new UpdateConfirmListener(this));
        b.setNegativeButton(R.string.cancle, new UpdateCancelListener(this));
        b.show();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before setContentView adds content, or the framework
    	// throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.main_1);
        // initViews must precede showActivity, which uses the mount layout and activity manager
        // set there.
        initViews();
        StatService.setSendLogStrategy(this, SendStrategyEnum.SET_TIME_INTERVAL, 1, false);
        showActivity("Login", LoginActivity.class);
        // The tab bar stays hidden while login is shown, and the next switchTab makes it visible.
        this.bottomLayout.setVisibility(View.GONE);
        menuHandler = new MenuHandler(this);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);

        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = true;
        // Only the first back event opens the exit dialog, and returning false skips the default
        // finish. Repeats from holding the key go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	this.showExitDialog();
        	result = false;
        }
        else {
        	result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// setIntent makes later getIntent calls return this intent instead of the one that first
    	// started the activity.
    	setIntent(intent);
    	if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
          	// The authority and mode must match the suggestions provider's own configuration, or
          	// saved queries are not found.
          	SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, "demo.test.activityGroup.SearchProvider", SearchProvider.DATABASE_MODE_QUERIES);
          	suggestions.saveRecentQuery(query, null);
          	
            SearchManager searchManager = (SearchManager)this.getSystemService(Context.SEARCH_SERVICE);
            // The search UI is closed once the query has been saved.
            searchManager.stopSearch();
       
            if (searchPending) {
            	messageHandler.obtainMessage(100006, query).sendToTarget();
            }
            searchPending = false;
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_exit:
			this.menuHandler.sendEmptyMessage(3);
			break;
		case R.id.menu_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.menu_info:
			startActivity(new Intent(this, accountActivity.class));
			break;
		case R.id.menu_history:
			startActivity(new Intent(this, historyActivity.class));
			break;
		case R.id.menu_logout:
			// currentTab is set before message 7 is posted, so whatever handles the logout already
			// sees "login".
			currentTab = "login";
			this.menuHandler.sendEmptyMessage(7);
			break;
		case R.id.menu_updata:
			Toast.makeText(this, "请通过N多市场或者安卓市场检查更新", Toast.LENGTH_SHORT).show();
			break;
		}
		// Every item returns false, including handled ones.
		return false;
	}
	
}
