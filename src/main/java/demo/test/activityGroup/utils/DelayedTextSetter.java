/*
 * Replaces the editor's text, then posts a MovementRestorer 50 ms later. Because it creates a
 * Handler, it must run on a thread with a Looper.
 */
package demo.test.activityGroup.utils;

import android.os.Handler;
import android.text.SpannableStringBuilder;

class DelayedTextSetter implements Runnable {
	final RecipientsEditor editor;
	private final SpannableStringBuilder text;

	DelayedTextSetter(RecipientsEditor editor, SpannableStringBuilder input) {
		this.editor = editor;
		this.text = input;
	}

	@Override
	public void run() {
		this.editor.setText(this.text);
		new Handler().postDelayed(new MovementRestorer(this), 50L);
	}
}
