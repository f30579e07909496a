// Stand-in for the Baidu map SDK class (no key check, no key made): a plain-coloured map (no tiles)
// that draws its overlays, lays out child views at their points, pans on a drag and hands touches,
// taps and keys to its overlays, top-most first.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends ViewGroup {
	int zoom = 12;
	GeoPoint center = new GeoPoint(39915000, 116404000); // opens on Beijing
	private boolean satellite;
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private ZoomControls zoomControls;
	private float downX, downY, lastX, lastY;
	private boolean dragged;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public MapController getController() { return controller; }
	public Projection getProjection() { return projection; }
	public List<Overlay> getOverlays() { return overlays; }
	public GeoPoint getMapCenter() { return center; }

	/**
	 * Satellite mode here only changes the background colour that dispatchDraw paints, unlike the
	 * Baidu SDK's MapView, which shows satellite imagery.
	 */
	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	// Zoom buttons at the bottom right.
	public void setBuiltInZoomControls(boolean on) {
		if (zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(v -> controller.setZoom(zoom + 1));
			zoomControls.setOnZoomOutClickListener(v -> controller.setZoom(zoom - 1));
			addView(zoomControls);
		}
		zoomControls.setVisibility(on ? View.VISIBLE : View.GONE);
	}

	void moved() {
		requestLayout();
		invalidate();
	}

	private List<Overlay> topFirst() {
		List<Overlay> list = new ArrayList<Overlay>(overlays);
		Collections.reverse(list);
		return list;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(satellite ? 0xFF3B4A32 : 0xFFF1EEE8);
		for (Overlay overlay : new ArrayList<Overlay>(overlays))
			overlay.draw(canvas, this, false);
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		for (Overlay overlay : topFirst())
			if (overlay.onTouchEvent(e, this))
				return true;
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			dragged |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dragged)
				controller.setCenter(projection.fromPixels(Math.round(getWidth() / 2 - (x - lastX)), Math.round(getHeight() / 2 - (y - lastY))));
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			// A short press without a drag is a tap.
			if (!dragged && e.getEventTime() - e.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
				GeoPoint point = projection.fromPixels((int) x, (int) y);
				for (Overlay overlay : topFirst())
					if (overlay.onTap(point, this))
						break;
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		for (Overlay overlay : topFirst())
			if (overlay.onKeyDown(keyCode, event, this))
				return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureChildren(widthSpec, heightSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int x = getWidth() - w, y = getHeight() - h;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams p = (LayoutParams) child.getLayoutParams();
				Point at = p.point == null ? new Point() : projection.toPixels(p.point, null);
				x = at.x + p.x;
				y = at.y + p.y;
				int g = p.alignment;
				x -= (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? w / 2
						: (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? w : 0;
				y -= (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? h
						: (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL ? h / 2 : 0;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	// A child placed at a map point (or, without one, at x,y in the view), offset by x,y and
	// aligned by a Gravity value.
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public int x, y, alignment;
		public GeoPoint point;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
