/*
 * Keeps the recipients box in step with idsText, the editor's last accepted text, by comparing
 * each edit against it. Edits made while isAppending is set are ignored. beforeTextChanged records
 * the selection start so a shrink can be mapped to the removed text.
 */
package demo.test.activityGroup.utils;

import android.text.Annotation;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;

class RecipientsTextWatcher implements TextWatcher {
	final RecipientsEditor editor;
	private Annotation[] spans;

	RecipientsTextWatcher(RecipientsEditor editor) {
		this.editor = editor;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (!this.editor.isAppending) {
			// On a shrink, unless isDeleting is set, the old text between the earlier selection
			// start and the new selection end goes to removeRecipient. idsText is then resynced.
			if (this.editor.getText().toString().length() < this.editor.idsText
					.length()) {
				this.editor.selectionEnd = this.editor.getSelectionEnd();
				if ((!this.editor.isDeleting)
						&& (editable.toString().length() < this.editor.idsText
								.length())) {
					String str = "";
					try {
						str = this.editor.idsText.substring(Math.min(this.editor.selectionEnd,
								this.editor.selectionStart), Math.max(this.editor.selectionEnd,
								this.editor.selectionStart));
					} catch (Exception e) {
					}
					if (str.length() > 0)
						this.editor.removeRecipient(str);
					else
						Log.d("afterChangeIndex", String.format("%d,%d,%s",
								this.editor.selectionStart, this.editor.selectionEnd,
								this.editor.idsText));
				}
				this.editor.idsText = this.editor.getText().toString();
			} else if (this.editor.getText().toString().length() != this.editor.idsText
					.length()) {
				String tempText = this.editor.getText().toString()
						.substring(this.editor.idsText.length());
				// Only the tail beyond idsText is checked, and only once it exceeds four
				// characters. A five-character tail that isNumeric accepts is offered to
				// addRecipient and deleted if refused; any other tail is deleted. Example: "1, "
				// plus "12345" is offered.
				if (tempText.length() > 4) {
					if (CommonUtils.isNumeric(tempText) && tempText.length() <= 5) {
						if (!this.editor.addRecipient(tempText, null))
							editable.delete(this.editor.idsText.length(), this.editor
									.getText().toString().length());
					} else {
						editable.delete(this.editor.idsText.length(), this.editor
								.getText().toString().length());
					}
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
		this.spans = ((Spanned) text).getSpans(start, count + start,
				Annotation.class);
		this.editor.selectionStart = this.editor.getSelectionStart();
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before,
			int count) {
	}
}
