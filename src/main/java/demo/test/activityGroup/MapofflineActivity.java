/*
 * Lists the offline map packages known to the Baidu offline module and deletes the selected ones.
 * onCreate makes sure the shared BMapManager exists, initialises MKOfflineMap with this activity
 * as listener, scans, fetches all update records and shows them with a count in the footer. Delete
 * removes each selected city from the offline module and from the list, then refreshes the count
 * and the adapter.
 */
package demo.test.activityGroup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKOLUpdateElement;
import com.baidu.mapapi.MKOfflineMap;
import com.baidu.mapapi.MKOfflineMapListener;

import java.util.ArrayList;
import java.util.Collections;

public class MapofflineActivity extends Activity implements View.OnClickListener,MKOfflineMapListener{
    
   private ListView resultList;
   private Button backButton;
   private Button deleteButton;
   private TextView footView;
   private OfflineMapAdapter offlineAdapter;
   private ArrayList offlineMaps;
   private MKOfflineMap offlineMap=null;

    private void initViews(){
    	resultList= (ListView) findViewById(R.id.resultsList);
    	backButton=(Button) findViewById(R.id.more_history_goback);
    	deleteButton=(Button) findViewById(R.id.more_history_del);
    	footView=(TextView) findViewById(R.id.footView);
    	backButton.setOnClickListener(this);
    	deleteButton.setOnClickListener(this);
    }


    /**
     * Tests the offlineMaps field, which onCreate passes in as the argument. A null or empty list
     * shows a count of 0 and sets no adapter, so offlineAdapter stays null and the delete button
     * does nothing.
     */
    public void showOfflineMaps(ArrayList offlineMaps){
	     if(this.offlineMaps!=null&&this.offlineMaps.size()>0){
	    	  footView.setText(String.format("已经安装%d个离线地图", this.offlineMaps.size()));
	    	  offlineAdapter=new OfflineMapAdapter(this,R.layout.map_offline_item,offlineMaps,new String[] { "carid", "cardate" },
	                  new int[] { R.id.more_history_carid,R.id.more_history_date },this.getLayoutInflater());
	    	  
		      resultList.setAdapter(offlineAdapter);
	      }else{
	          footView.setText(String.format("已经安装%d个离线地图", 0));
	      }
	    
    }

    

    @Override
    public void onClick(View v) {
    	
    	switch(v.getId()){
    	 case R.id.more_history_goback:{
	        finish();
	    	break;
	    }
    	case R.id.more_history_del:{
    		//delete the offline map currently selected
    		if(offlineAdapter!=null){
    		   ArrayList positions=offlineAdapter.getSelectedPositions();
    		   // remove from the highest position down so earlier removals don't shift later ones
    		   Collections.sort(positions, Collections.reverseOrder());
    		   // Example: selected positions 1 and 3 are handled as 3, then 1. Each city's offline
    		   // data is removed by cityID before its row leaves the list, and the selection is
    		   // cleared afterwards.
    		   for(int i=0;i<positions.size();i++){
    			   int pos=(Integer)positions.get(i);
    			   MKOLUpdateElement update=(MKOLUpdateElement)offlineMaps.get(pos);
    			   offlineMap.remove(update.cityID);
    			   offlineMaps.remove(pos);
    		    }
    		   positions.clear();
    		   footView.setText(String.format("已经安装%d个离线地图", offlineMaps.size()));
    		   offlineAdapter.notifyDataSetChanged();
    		}
    		 break; 
    	 }
    	default:break;
    	}
    	
    }  
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_offline);
        initViews();
        App app = (App)this.getApplication();
		if (app.mapManager == null) {
			app.mapManager = new BMapManager(this.getApplication());
			app.mapManager.init(app.apiKey, new MapInitListener());
		}
		offlineMap=new MKOfflineMap();
		offlineMap.init(app.mapManager,this);
	    // Scanning comes before getAllUpdateInfo, whose list is kept in offlineMaps and passed to
	    // showOfflineMaps.
	    offlineMap.scan();
	    offlineMaps=offlineMap.getAllUpdateInfo();
   	    showOfflineMaps(offlineMaps);
    }
    
    
    @Override
    public void onDestroy(){
    	// Releases the offline module set up in onCreate before the activity is torn down.
    	offlineMap.destroy();
    	super.onDestroy();
    }

	@Override
	public void onGetOfflineMapState(int type, int state) {
	}
   
}
