/*
 * Clears isDeleting, restores LinkMovementMethod so recipient spans stay clickable, and moves the
 * cursor to the end of the text.
 */
package demo.test.activityGroup.utils;

import android.text.method.LinkMovementMethod;

class MovementRestorer implements Runnable {
	final DelayedTextSetter task;

	MovementRestorer(DelayedTextSetter task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.editor.isDeleting = false;
		this.task.editor.setMovementMethod(LinkMovementMethod.getInstance());
		this.task.editor.setSelection(this.task.editor.getText().toString().length());
	}
}
