/*
 * Each checkbox click toggles the row's friend id in the owning adapter's selection list, removing
 * it if present and adding it otherwise.
 */
package demo.test.activityGroup;

import android.view.View;

class CheckToggleListener implements View.OnClickListener {

	final ListItemHolder holder;

	CheckToggleListener(ListItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {

		int index = holder.owner.selectedIds.indexOf(holder.friendId);

		if (index != -1) {
			// remove(int) removes by the position that indexOf found, so the boxed id itself is
			// never passed to remove.
			holder.owner.selectedIds.remove(index);
		} else {
			holder.owner.selectedIds.add(holder.friendId);
		}

	}
}
