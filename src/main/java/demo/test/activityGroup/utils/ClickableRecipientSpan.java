/*
 * A clickable recipient span that asks its RecipientsEditor to delete the current selection when
 * tapped. It is drawn in the link colour without an underline.
 */
package demo.test.activityGroup.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class ClickableRecipientSpan extends ClickableSpan {
	private String address;
	final RecipientsEditor editor;

	ClickableRecipientSpan(RecipientsEditor editor, String address) {
		this.editor = editor;
		this.address = address;
	}

	@Override
	public void onClick(View view) {
		this.editor.deleteSelection();
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setColor(paint.linkColor);
		paint.setUnderlineText(false);
	}
}
