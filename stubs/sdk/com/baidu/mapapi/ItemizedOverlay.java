// Stand-in for the Baidu map SDK class (no key check, no key made): draws a marker at each item's
// point; a tap inside an item's marker bounds calls onTap(index).
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final ArrayList<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	// The bottom centre of the drawable goes on the item's point.
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	// The focused item is drawn on top.
	public void setFocus(Item item) {
		focus = item;
	}

	protected boolean onTap(int index) {
		setFocus(items.get(index));
		return true;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(point, null), at = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			projection.toPixels(items.get(i).getPoint(), at);
			if (marker.getBounds().contains(tap.x - at.x, tap.y - at.y))
				return onTap(i);
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (Item item : items)
			if (item != focus)
				drawMarker(canvas, mapView, item);
		if (items.contains(focus))
			drawMarker(canvas, mapView, focus);
	}

	private void drawMarker(Canvas canvas, MapView mapView, Item item) {
		Point at = mapView.getProjection().toPixels(item.getPoint(), null);
		canvas.save();
		canvas.translate(at.x, at.y);
		marker.draw(canvas);
		canvas.restore();
	}
}
