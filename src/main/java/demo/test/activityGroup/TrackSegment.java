/*
 * Map overlay for one leg of a track. Each draw projects both GeoPoints to screen pixels again, so
 * the line follows panning and zooming. The paint is set up once as a 4-pixel, anti-aliased blue
 * stroke.
 */
package demo.test.activityGroup;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

/**
 * One piece of a played track: the line between two points.
 */
class TrackSegment extends Overlay {
	private final GeoPoint from, to;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	TrackSegment(GeoPoint from, GeoPoint to) {
		this.from = from;
		this.to = to;
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(4);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point a = mapView.getProjection().toPixels(from, null);
		Point b = mapView.getProjection().toPixels(to, null);
		canvas.drawLine(a.x, a.y, b.x, b.y, paint);
	}
}
