/*
 * Gallery adapter that builds one ImageView per resource id up front and hands back those same
 * views, ignoring convertView. loadImages must run before the gallery asks for views, otherwise
 * getView returns null entries.
 */
package demo.test.activityGroup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ImageGalleryAdapter extends BaseAdapter {

	private Context context = null;

	private Integer[] imageIds = null;
	
	private ImageView [] imageViews = null;

	public ImageGalleryAdapter(Context context, Integer[] ids) {
		super();
		this.context = context;
		this.imageIds = ids;
		// Slots stay null until loadImages fills them, one per id and in the same order.
		this.imageViews = new ImageView[imageIds.length];
	}

	@Override
	public int getCount() {
		return this.imageIds.length;
	}

	@Override
	public Object getItem(int position) {	
		// getItem and getItemId both answer with the position itself, so position 2 gives item 2
		// and id 2.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean loadImages(){
		int i = 0;
		for(int imageId : this.imageIds){
			Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), imageId);
			ImageView iv = new ImageView(this.context);
			iv.setImageBitmap(bitmap);
			iv.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
        	iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        	this.imageViews[i++] = iv;
		}
    	
		return true;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.imageViews[position];
	}
}
