/*
 * Custom view that draws one number from its adapter plus a label and changes it through vertical
 * drags. setAdapter and setCurrentItem both keep currentItem inside the adapter's range. Only
 * setCurrentItem notifies the listeners, so a clamp done by setAdapter is silent. An adapter must
 * be set before a drag or a setCurrentItem call, since both read its item count.
 */
package demo.test.activityGroup.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line number wheel: shows the current item with its label; a vertical drag of one item
 * height moves one item (up: next) and tells the listeners.
 */
public class WheelView extends View {
	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private String label = "";
	private int currentItem;
	private float lastY;
	private final List<WheelChangeListener> listeners = new ArrayList<WheelChangeListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(20 * getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter list (fewer days) keeps the current item inside it.
		currentItem = Math.min(currentItem, adapter.getItemsCount() - 1);
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangeListener(WheelChangeListener listener) {
		listeners.add(listener);
	}

	/** Out-of-range indexes wrap when cyclic and stop at the ends otherwise. */
	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		// Wrap example with 12 items: index -1 gives (-1 % 12 + 12) % 12 = 11 and 12 gives 0;
		// without cyclic, -1 clamps to 0 and 12 to 11.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		// Setting the same index again redraws nothing and notifies no one.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			for (WheelChangeListener listener : listeners) {
				listener.updateDayAdapter(this, old, index);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter != null) {
			canvas.drawText(adapter.getItem(currentItem) + label, getWidth() / 2,
					(getHeight() + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float itemHeight = paint.getTextSize() * 2;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// An item is two text heights tall. With 40 px text, a 170 px upward drag gives steps
			// = 2 and moves lastY by 160, so the 10 px left over counts toward the next step. The
			// cast truncates toward zero, so a partial drag in either direction gives 0.
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				lastY -= steps * itemHeight;
				setCurrentItem(currentItem + steps);
			}
			break;
		}
		// Returning true for ACTION_DOWN is what makes the view receive the move events that
		// follow.
		return true;
	}
}
