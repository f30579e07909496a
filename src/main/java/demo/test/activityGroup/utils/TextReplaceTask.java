/*
 * Sets the text while isAppending hides the change from RecipientsTextWatcher and input is
 * disabled. After 20 ms it posts SelectionRestorer to undo both.
 */
package demo.test.activityGroup.utils;

import android.os.Handler;
import android.text.SpannableStringBuilder;

class TextReplaceTask implements Runnable {
	final RecipientsEditor editor;
	private final SpannableStringBuilder text;

	TextReplaceTask(RecipientsEditor editor, SpannableStringBuilder input) {
		this.editor = editor;
		this.text = input;
	}

	@Override
	public void run() {
		this.editor.isAppending = true;
		this.editor.setText(this.text);
		this.editor.setEnabled(false);
		new Handler().postDelayed(new SelectionRestorer(this), 20L);
	}
}
