/*
 * Shows four guide images in a GalleryFlow and publishes a FinishHandler in the static handler
 * field, which GalleryFlow messages after a final left swipe.
 */
package demo.test.activityGroup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class GuideActivity extends Activity {

	private GalleryFlow gallery;
	/**
	 * Static so GalleryFlow can reach it; onCreate sets it after attaching the adapter.
	 */
	public static Handler handler;
	
	public void initHandler(){
		handler= new FinishHandler(this);
	}
	
	Integer[] guideImages={R.drawable.guide1,R.drawable.guide2,R.drawable.guide3,R.drawable.guide4}; 

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_guide);
		
		ImageGalleryAdapter ia=new ImageGalleryAdapter(this,guideImages);
		ia.loadImages();
		gallery = (GalleryFlow) findViewById(R.id.Gallery01);
		gallery.setSpacing(25);   
		gallery.setFadingEdgeLength(0);
		gallery.setAdapter(ia);
		initHandler();
		
	}//onCreate	

}
