/*
 * Shows the signed-in user's friends from a local database, with an add button that opens
 * FriendAddActivity. onCreate queries FriendDbHelper for the current user id and binds the cursor
 * through FriendCursorAdapter. Each onResume starts a FriendRefreshRunnable on a new thread and
 * swaps in a fresh cursor when the user id has changed. syncFriends pulls the list through
 * ApiClient and writes it locally only when the fetch succeeds. onDestroy releases the image
 * loader, the cursor and the database helper.
 */
package demo.test.activityGroup;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import demo.test.activityGroup.friend.FriendAddActivity;
import demo.test.activityGroup.utils.ApiClient;
import demo.test.activityGroup.utils.CommonUtils;
import demo.test.activityGroup.utils.FriendDbHelper;
import demo.test.activityGroup.utils.ResourceImageLoader;
import demo.test.activityGroup.utils.UserManager;

import java.util.ArrayList;

public class FriendActivity extends Activity  implements View.OnClickListener {
    
   ListView resultList;
   private Button addButton;
   private FriendDbHelper dbHelper;
   
    private FriendCursorAdapter friendAdapter;
    private boolean isDestroyed=false;
    /**
     * User id seen at the previous onResume; 0 means no resume has happened yet.
     */
    private int  lastUserId=0;
    Cursor cursor;
    
	/**
	 * Blocks the calling thread on the network call. It passes the locally stored friend count to
	 * fetchFriends and saves the filled list only on success, so a failed fetch leaves the
	 * database unchanged; the success flag is returned.
	 */
	final boolean syncFriends() {
		// fetch the friends from the server and save them locally on success
		ArrayList friends = new ArrayList();
		int userId=UserManager.getInstance().getUserId();
		boolean success=ApiClient.fetchFriends(userId,
				friends, dbHelper.getFriendCount(userId));
		if (success) {
			dbHelper.saveFriends(UserManager.getInstance()
					.getUserId(),friends);
		}
		return success;
	}
    
    private void initViews(){
    	resultList= (ListView) findViewById(R.id.resultsList);
    	addButton=(Button) findViewById(R.id.friend_add);
    	addButton.setOnClickListener(this);
    }
    
    Handler handler=new FriendDeleteHandler(this);
  
    
    /**
     * The footer divider is added only while the list has none, so a repeated call does not stack
     * a second one. A new adapter maps the friendid and friendname columns onto R.id.friend_id and
     * R.id.friend_name, and item clicks go to FriendItemClickListener.
     */
    public void showFriends(Cursor cursor){
	 	 ArrayList<CarPoint> points=CarPoint.points; 
	       //add footview
		 
	       if (resultList.getFooterViewsCount() < 1) {
				resultList.addFooterView(CommonUtils.inflateFooterDivider(this));
		   }

		   String countText = String.format(getResources().getString(R.string.search_results),points.size());
	     
	     // create adapter and bind it to listview
	     friendAdapter = new FriendCursorAdapter(this, R.layout.friend_item,cursor,new String[] {"friendid","friendname"
	                  },new int[] {R.id.friend_id,R.id.friend_name },resultList);
	     
	     friendAdapter.setAvatarColumn(R.id.loctionpic, "friendid");
	     
	     resultList.setAdapter(friendAdapter);
	    
	     resultList.setOnItemClickListener(new FriendItemClickListener(this));
	    
	    
    }

 

    @Override
    public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.friend_add:{
    		startActivity(new Intent(this,FriendAddActivity.class));
    		break;
    	}
    	default:break;
    	}
    	
    }  
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend);
        dbHelper=new FriendDbHelper(this);
        initViews();
     
        cursor=dbHelper.queryFriends(UserManager.getInstance().getUserId());
        showFriends(cursor);   
    }
    
    
    @Override
    public void onDestroy(){
    	
    	 Log.d("friend", "onDestroy");
    	 // The flag is raised before anything is released; image loading is cancelled first, and
    	 // the cursor is closed before the helper that produced it.
    	 isDestroyed=true;
    	 ResourceImageLoader.getInstance().cancel();
   	     cursor.close();
   	     dbHelper.close();
   	     super.onDestroy();
    	
    	
    }
    
    @Override
    protected void onResume(){
	     super.onResume();
	     new Thread(new FriendRefreshRunnable(this)).start();
	     Log.d("listview",""+resultList.getHeight());
	     
	     int userId=UserManager.getInstance().getUserId();
	     // another user has logged in since the last resume
	     if(lastUserId!=userId&&lastUserId!=0){
	    	 cursor=dbHelper.queryFriends(UserManager.getInstance().getUserId());
		     friendAdapter.replaceCursor(cursor);
	      }
	     lastUserId=userId;
	    

    	
    }
    
    
}
