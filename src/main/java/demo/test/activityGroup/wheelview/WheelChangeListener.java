/*
 * Callback that WheelView calls with the old and new item index after a change.
 */
package demo.test.activityGroup.wheelview;

/**
 * Told when a wheel's current item changes.
 */
public interface WheelChangeListener {
	void updateDayAdapter(WheelView wheel, int oldValue, int newValue);
}
