/*
 * A Gallery that slows flings to a fifth of their speed and notifies GuideActivity when the user
 * swipes left again while already on the last item. It also keeps a Camera, rotation and zoom
 * limits with their accessors, and the content center recomputed on each size change.
 */
package demo.test.activityGroup;

import android.content.Context;
import android.graphics.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GalleryFlow extends Gallery {

	private Camera camera = new Camera();
	private int maxRotationAngle = 60;
	private int maxZoom = -120;
	private int centerX;
	private int lastPosition = 0;
	
	public GalleryFlow(Context context) {
		super(context);
		this.setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		this.setStaticTransformationsEnabled(true);
	}

	/**
	 * Midpoint of the area inside the horizontal padding; for width 480 with padding 10 and 20 it
	 * is (480 - 30) / 2 + 10 = 235.
	 */
	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
	}
	

	public int getMaxRotationAngle() {
		return maxRotationAngle;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		velocityX = velocityX/5;
		velocityY = velocityY/5;
		/** 
		 * 当在最后一个的时候(position==count-1)再次滑动，且为左滑 
		 * */
		Log.d("", "====================="+this.getSelectedItemPosition());
		// Example with 4 items: the fling that lands on index 3 finds lastPosition 2 and does
		// nothing. A later fling from x 300 to x 200 sees index 3 twice and a 100-pixel leftward
		// drag, so message 10 is sent; GuideActivity.handler must be set by then.
		if ( this.getSelectedItemPosition()+1==this.getCount()
				&& lastPosition== this.getSelectedItemPosition() 
				&& e1.getX()-e2.getX()>50){
			// notify the guide activity
			GuideActivity.handler.sendEmptyMessage(10);
			Log.d("==",  "x= "+e2.getX() +" y = " +e1.getX() );
		}
		lastPosition =  this.getSelectedItemPosition();
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		centerX = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		this.maxRotationAngle = maxRotationAngle;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

}
