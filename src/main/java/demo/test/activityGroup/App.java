/*
 * Keeps a static reference to the running application and owns the shared map manager, which is
 * initialised with the API key on create and destroyed on terminate. CarActivity recreates it when
 * it is null.
 */
package demo.test.activityGroup;

import android.app.Application;

import com.baidu.mapapi.BMapManager;

public class App extends Application {
    public static App instance;
	
    String apiKey = "YOUR_BAIDU_MAP_KEY";
    BMapManager mapManager = null;

    boolean debugMode = true;
    
	@Override
	public void onCreate() {
        instance = this;
        
        mapManager = new BMapManager(this);
        mapManager.init(apiKey, new MapInitListener());
        

		super.onCreate();
	}
	
	@Override
	public void onTerminate() {
		if (mapManager != null) {
			mapManager.destroy();
			mapManager = null;
		}
		
		super.onTerminate();
	}
}
