/*
 * Maps wheel positions to numbers: index i shows minValue + i, and the count includes both ends,
 * so 1 to 31 gives 31 items at indexes 0 to 30.
 */
package demo.test.activityGroup.wheelview;

/**
 * The numbers from minValue to maxValue as wheel items.
 */
public class NumericWheelAdapter {
	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		return String.valueOf(minValue + index);
	}
}
