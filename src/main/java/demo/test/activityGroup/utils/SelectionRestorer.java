/*
 * Moves the cursor to the end, clears isAppending so the text watcher reacts again, and re-enables
 * the editor.
 */
package demo.test.activityGroup.utils;

class SelectionRestorer implements Runnable {
	final TextReplaceTask task;

	SelectionRestorer(TextReplaceTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.editor.setSelection(this.task.editor.getText().toString().length());
		this.task.editor.isAppending = false;
		this.task.editor.setEnabled(true);
	}
}
