/*
 * Refits CarActivity's day wheel whenever the month wheel changes. newValue is a zero-based month,
 * looked up as a string in the lists of 31-day and 30-day months. A month in neither list gets 29
 * or 28 days, by the Gregorian leap rule for the year the year wheel shows.
 */
package demo.test.activityGroup;

import demo.test.activityGroup.wheelview.NumericWheelAdapter;
import demo.test.activityGroup.wheelview.WheelChangeListener;
import demo.test.activityGroup.wheelview.WheelView;

import java.util.Calendar;
import java.util.List;

class DayAdapterUpdater implements WheelChangeListener {
	private final List longMonths;
	private final List shortMonths;
	final CarActivity activity;

	DayAdapterUpdater(CarActivity parent, List longs, List shorts) {
		activity = parent;
		longMonths = longs;
		shortMonths = shorts;
	}

	@Override
	public void updateDayAdapter(WheelView wheel, int oldValue, int newValue) {
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		// Item 1 is the current year, so item 0 is the previous year.
		int iSelYear = activity.yearWheel.getCurrentItem() - 1 + currentYear;
		int month = 1 + newValue;

		if (longMonths.contains(String.valueOf(month))) {
			activity.dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (shortMonths.contains(String.valueOf(month))) {
			activity.dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			if ((iSelYear % 4 == 0 && iSelYear % 100 != 0)
					|| iSelYear % 400 == 0) {
				activity.dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				activity.dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
	}
}
