/*
 * Shows the More menu. initViews connects seven buttons to this activity, and onClick either
 * starts one of five screens or sends a message code to ActivityGroupActivity.menuHandler. Logout
 * and exit do no work here: they send empty messages 7 and 3 to that static handler, so it must
 * already exist when either button is pressed. All other buttons open their screen on top of this
 * one and do not finish it.
 */
package demo.test.activityGroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * 更多操作
 *
 */
public class MoreActivity extends Activity implements View.OnClickListener {

	private Button accountButton;
	private Button carHistoryButton;
	private Button exitButton;
	private Button guideButton;
	private Button aboutButton;
	private Button logoutButton;
	
	/**
	 * Must run after setContentView(R.layout.more), since each button is looked up in that layout.
	 */
	public void initViews(){
		accountButton = (Button) findViewById(R.id.more_main_acount);
		carHistoryButton = (Button) findViewById(R.id.more_main_carhistory);
		aboutButton = (Button) findViewById(R.id.more_main_about);
		logoutButton = (Button) findViewById(R.id.more_main_logout);
		exitButton = (Button) findViewById(R.id.more_main_exit);
		guideButton = (Button) findViewById(R.id.more_main_guide);

		//离线地图按钮
        Button mapOfflineButton = (Button) findViewById(R.id.more_main_mapoffline);
        mapOfflineButton.setOnClickListener(this);
        
		
		
		accountButton.setOnClickListener(this);
		carHistoryButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		guideButton.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_main_mapoffline:  //进入离线下载管理界面
        	final Intent mapoffline=new Intent(this,MapofflineActivity.class);
    		startActivity(mapoffline);
			break;
		case R.id.more_main_carhistory:
			final Intent CarHistoryIntent = new Intent(this, historyActivity.class);
			startActivity(CarHistoryIntent);
			break;
		case R.id.more_main_about:
			final Intent AboutIntent = new Intent(this, AboutActivity.class);
			startActivity(AboutIntent);
			break;
		case R.id.more_main_guide:
			final Intent GuideIntent = new Intent(this, GuideActivity.class);
			startActivity(GuideIntent);
			break;
		case R.id.more_main_acount:
			final Intent AcountIntent = new Intent(this, accountActivity.class);
			startActivity(AcountIntent);
			break;
		case R.id.more_main_logout:
			// The handler decides what message 7 does. This activity stays open after sending it.
			ActivityGroupActivity.menuHandler.sendEmptyMessage(7);
			break;
		case R.id.more_main_exit:
			ActivityGroupActivity.menuHandler.sendEmptyMessage(3);
 
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or the platform throws. Here it
		// runs even before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.more);
		initViews();
		
	}

}
