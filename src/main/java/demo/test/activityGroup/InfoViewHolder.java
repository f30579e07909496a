/*
 * Field-only holder grouping one row's four text views and two image views.
 */
package demo.test.activityGroup;

import android.widget.ImageView;
import android.widget.TextView;

class InfoViewHolder {
	TextView titleView;
	TextView subtitleView;
	TextView priceView;
	TextView distanceView;
    ImageView iconView;
    ImageView photoView;
}
