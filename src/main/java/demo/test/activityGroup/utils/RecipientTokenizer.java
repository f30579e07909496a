/*
 * Tokenizer for the recipients box, where entries are separated by commas or semicolons and
 * optional spaces. It lets MultiAutoCompleteTextView find and terminate entries, and splits the
 * whole text into numbers via RecipientsEditor.
 */
package demo.test.activityGroup.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

class RecipientTokenizer implements MultiAutoCompleteTextView.Tokenizer {
	final RecipientsEditor editor;
	private final MultiAutoCompleteTextView view;
	private final Context context;

	RecipientTokenizer(RecipientsEditor editor, Context context,
			final MultiAutoCompleteTextView textView) {
		this.editor = editor;
		this.view = textView;
		this.context = context;
	}

	/**
	 * Scans one position past the end so the last entry is flushed even without a trailing
	 * separator. After each entry, scanning resumes at the later of the separator and getSpanEnd's
	 * result, then skips spaces. Example: "12, 34" yields getNumber calls for 0–2 and 4–6.
	 */
	public List splitRecipients() {
		Spanned sequence = this.view.getText();
		int length = sequence.length();
		int tokenStart = 0;
		int pos = 0;
		List list = new ArrayList();
		while (pos < length + 1) {
			if ((pos == length) || (sequence.charAt(pos) == ','
					|| (sequence.charAt(pos) == ';'))) {
				if (pos > tokenStart) {
					list.add(RecipientsEditor.getNumber(sequence, tokenStart, pos, this.context));
					tokenStart = RecipientsEditor.getSpanEnd(sequence, tokenStart, pos, this.context);
					if (tokenStart <= pos)
						tokenStart = pos;
				} else {
					tokenStart = pos;
				}
				pos = tokenStart + 1;
				// skip the blanks after a separator
				while (true) {
					if ((pos >= length) || (sequence.charAt(pos) != ' ')) {
						tokenStart = pos;
						break;
					}
					pos++;
				}
			} else {
				pos++;
			}
		}
		return list;
	}

	@Override
	public int findTokenEnd(CharSequence text, int cursor) {
		int length = text.length();
		for (; cursor < length; cursor++) {
			char c = text.charAt(cursor);
			if ((c == ',') || (c == ';')) {
				break;
			}
		}
		return cursor;
	}

	@Override
	public int findTokenStart(CharSequence text, int start) {
		int i;
		for (i = start; (i > 0) && (text.charAt(i - 1) != ';')
				&& (text.charAt(i - 1) != ','); i--)
			;
		while ((i < start) && (text.charAt(i) == ' '))
			i++;
		return i;
	}

	@Override
	public CharSequence terminateToken(CharSequence text) {
		int i;
		for (i = text.length(); (i > 0)
				&& (text.charAt(i - 1) == ' '); i--)
			;
		if (i > 0) {
			i--;
			char c = text.charAt(i);
			if ((c == ',') || (c == ';'))
				return text;
		}
		String str = this.editor.separator + " ";
		SpannableString spannable;
		if ((text instanceof Spanned)) {
			spannable = new SpannableString(text + str);
			TextUtils.copySpansFrom((Spanned) text, 0,
					text.length(), Object.class, spannable, 0);
			return spannable;
		}
		return text + str;
	}
}
