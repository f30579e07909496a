/*
 * Multi-entry text field for choosing recipients. Each chosen friend is kept in the recipients map
 * by friend id and shown as a chip: an image span rendered from an inflated TextView, plus a
 * ClickableRecipientSpan over the name's characters. Span edits are made on a copy of the text,
 * and the copy is handed to a task posted a few milliseconds later. Touch-down offsets are
 * recorded for context menus. Ids are read back from the map, while numbers and counts come from
 * the RecipientTokenizer.
 */
package demo.test.activityGroup.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Annotation;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import demo.test.activityGroup.R;
import demo.test.activityGroup.data.FriendInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RecipientsEditor extends MultiAutoCompleteTextView {
	/**
	 * Text offset of the last touch-down; -1 before any touch, or when the view had no layout at
	 * that time.
	 */
	private int lastTouchIndex = -1;
	char separator = ',';
	private boolean isEditing = false;
	/**
	 * Grows by each added number or name; addRecipients uses its length as the offset where chips
	 * start.
	 */
	String idsText = "";

	boolean isDeleting = false;
	boolean isAppending = false;
	int selectionStart = 0;
	int selectionEnd = 0;
	private int pendingOffset = 0;
	private final RecipientTokenizer tokenizer;

	/**
	 * Maps friend id to FriendInfo; its keys decide what counts as a duplicate and form the result
	 * of getIds.
	 */
	private HashMap recipients;
	private Context context;
	private LayoutInflater inflater;

	public RecipientsEditor(Context context, AttributeSet attrs) {
		super(context, attrs,
				android.R.attr.autoCompleteTextViewStyle);
		tokenizer = new RecipientTokenizer(this, context, this);
		setTokenizer(tokenizer);
		recipients = new HashMap();
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setMovementMethod(LinkMovementMethod.getInstance());
		this.addTextChangedListener(new RecipientsTextWatcher(this));
	}

	private int offsetForPoint(int x, int y) {
		// Calculate the nearest offset into the text for a given coordinate by
		// interrogating the
		// textView's layout object. Return -1 on error (e.g., if there's no
		// layout.)
		x -= this.getCompoundPaddingLeft();
		// Removing the padding and adding the scroll turns view coordinates into layout
		// coordinates; for example, x 50 with left padding 10 and scrollX 0 gives 40.
		y -= this.getExtendedPaddingTop();
		x += this.getScrollX();
		y += this.getScrollY();
		Layout layout = this.getLayout();
		if (layout == null) {
			return -1;
		}
		int line = layout.getLineForVertical(y);
		return layout.getOffsetForHorizontal(line, x);
	}

	/**
	 * Inflates R.layout.textview with the name and renders it to a bitmap drawable for use in an
	 * ImageSpan.
	 */
	private BitmapDrawable createChip(String name) {
		TextView textView = (TextView) this.inflater.inflate(
				R.layout.textview, null);

		textView.setText(name);

		return (BitmapDrawable) viewToDrawable(textView);
	}

	/**
	 * Measures with UNSPECIFIED so the view takes its natural size, then lays it out at that size.
	 * The returned drawable wraps a mutable copy of the drawing cache, because destroyDrawingCache
	 * releases the cache bitmap.
	 */
	public static Object viewToDrawable(View view) {
		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, widthSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap b1 = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b1);
		c.translate(-view.getScrollX(), -view.getScrollY());
		view.draw(c);
		view.setDrawingCacheEnabled(true);
		Bitmap cacheBmp = view.getDrawingCache();
		Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
		view.destroyDrawingCache();
		return new BitmapDrawable(viewBmp);
	}

	/**
	 * Returns the value of the first annotation with this key in [start, end), or the plain text
	 * of that range when no such annotation has a non-empty value.
	 */
	private static String getAnnotationOrText(String key, Spanned string,
			int start, int end, Context context) {
		String s = findAnnotationValue(string.getSpans(start, end,
				Annotation.class), key);
		if (TextUtils.isEmpty(s)) {
			s = TextUtils.substring(string, start, end);
		}
		return s;
	}

	/**
	 * Stops at the first annotation whose key matches; returns an empty string when none match.
	 */
	private static String findAnnotationValue(Annotation[] annotations,
			String key) {
		String s = "";
		for (int i = 0; i < annotations.length; i++) {
			Annotation annotation = annotations[i];
			if (annotation.getKey().equals(key)) {
				s = annotation.getValue();
				break;
			}
		}
		return s;
	}

	/**
	 * The selection bounds may be reversed, so min and max put them in order. The selected text is
	 * matched against recipient names, removed from a copy of the text, and the copy is handed to
	 * a DelayedTextSetter posted 10 ms later. isDeleting is set before that.
	 */
	final void deleteSelection() {

		int[] selection = this.getSelectionStartAndEnd();

		int start = selection[0];

		int end = selection[1];

		this.isDeleting = true;

		SpannableStringBuilder builder = new SpannableStringBuilder(this.getText());

		removeRecipient(builder.subSequence(Math.min(start, end),
				Math.max(start, end)).toString());

		builder.replace(Math.min(start, end), Math.max(start, end), "");

		new Handler().postDelayed(new DelayedTextSetter(this, builder), 10);

	}

	/**
	 * Matches friendName case-insensitively and removes at most one recipient. The break also
	 * stops the loop right after map.remove, which would otherwise make the key iterator throw
	 * ConcurrentModificationException.
	 */
	final void removeRecipient(String name) {
		Set keys = recipients.keySet();
		Iterator iterator = keys.iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();

			FriendInfo friendInfo = (FriendInfo) recipients.get(key);
			if (friendInfo.friendName.equalsIgnoreCase(name)) {
				recipients.remove(key);
				break;
			}

		}
	}

	static String getNumber(Spanned text, int start, int end, Context context) {
		return getAnnotationOrText("number", text, start, end, context);
	}

	/**
	 * Returns the end offset of the first annotation overlapping [start, end), or 0 when there is
	 * none.
	 */
	static int getSpanEnd(Spanned text, int start, int end, Context context) {
		int result = 0;
		Annotation[] annotations = text
				.getSpans(start, end, Annotation.class);
		if (annotations.length > 0) {
			result = text.getSpanEnd(annotations[0]);
		}
		return result;
	}

	/**
	 * A negative offset (no selection) becomes 0, so callers always get non-negative bounds.
	 */
	private int[] getSelectionStartAndEnd() {

		int selectionStart = getSelectionStart();

		int selectionEnd = getSelectionEnd();

		int[] selection = new int[2];

		int start;

		if (selectionStart >= 0)
			start = getSelectionStart();
		else
			start = 0;

		selection[0] = start;

		int end;
		if (selectionEnd >= 0)

			end = getSelectionEnd();
		else
			end = 0;

		selection[1] = end;

		return selection;
	}

	/**
	 * The start offset is idsText's length before this call, because addRecipientsAt appends to
	 * idsText only afterwards.
	 */
	public void addRecipients(ArrayList recipients) {
		this.addRecipientsAt(recipients, this.idsText.length());
	}

	/**
	 * Adds a recipient and shows it as a chip near the cursor. Returns false
	 * if the recipient is already present.
	 */
	public boolean addRecipient(String number, String name) {
		boolean result = false;
		if (name == null || name.length() == 0) {
			name = number;
		}
		FriendInfo info = new FriendInfo();

		// parseInt throws NumberFormatException for a non-numeric number, before anything is
		// stored.
		info.friendId = Integer.parseInt(number);
		info.friendName = name;

		// A duplicate friend id returns false without changing the map or the text.
		if (!this.recipients.containsKey(info.friendId)) {
			this.recipients.put(info.friendId, info);
			this.idsText += number;

			int position = this.getSelectionEnd();

			// The chip starts five characters before the cursor, floored at 0: a cursor at 12
			// gives 7, and a cursor at 3 gives 0.
			if (position >= 5)
				position -= 5;
			else
				position = 0;
			ArrayList names = new ArrayList();
			names.add(name);
			insertChips(names, position);
			result = true;
		}
		return result;
	}

	/**
	 * Skips friends whose id is already present, appends the new names with no separator, then
	 * covers them with chips starting at index. Always returns true, even when nothing was new.
	 */
	public boolean addRecipientsAt(ArrayList recipients, int index) {
		String names = "";
		ArrayList nameArray = new ArrayList();
		for (int pos = 0; pos < recipients.size(); pos++) {

			FriendInfo info = (FriendInfo) recipients.get(pos);

			if (!this.recipients.containsKey(info.friendId)) {
				this.recipients.put(info.friendId, info);
				this.idsText += info.friendName;
				nameArray.add(info.friendName);
				names += info.friendName;
			}
		}
		// isAppending is set before append fires the text watchers.
		this.isAppending = true;
		this.append(names);
		this.insertChips(nameArray, index);
		return true;
	}

	/**
	 * The text must already contain the names at these offsets, or setSpan throws
	 * IndexOutOfBoundsException. Each name gets spans over its own length and position then
	 * advances; for example, "Ann" and "Bob" at 4 cover [4,7) and [7,10). The builder is passed to
	 * a TextReplaceTask posted 20 ms later and is also returned.
	 */
	public CharSequence insertChips(ArrayList nameArray, int position) {

		SpannableStringBuilder builder = new SpannableStringBuilder(getText());

		BitmapDrawable drawable = null;

		for (int i = 0; i < nameArray.size(); i++) {
			String name = (String) nameArray.get(i);

			Drawable back = this.getResources().getDrawable(
					R.drawable.bg_newchat_body);
			back.setBounds(0, 0, back.getIntrinsicWidth(),
					back.getIntrinsicHeight());

			drawable = createChip(name);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
					.getIntrinsicHeight());

			builder.setSpan(new ImageSpan(drawable), position, position
					+ name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			builder.setSpan(new ClickableRecipientSpan(this, name), position,
					position + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			position += name.length();
		}
		new Handler().postDelayed(new TextReplaceTask(this, builder), 20);
		return builder;
	}

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// lastTouchIndex is -1 when no touch was recorded, and the bound check guards against text
		// that shrank since the touch.
		if (lastTouchIndex >= 0) {
			Spanned text = this.getText();
			if (lastTouchIndex <= text.length()) {
				int recipientStart = tokenizer.findTokenStart(text,
						lastTouchIndex);
				int recipientEnd = tokenizer.findTokenEnd(text, recipientStart);
				// Check to make sure the found text was actually around the
				// touched text.
				if (recipientEnd != recipientStart) {
					String number = getNumber(getText(), recipientStart,
							recipientEnd, getContext());
				}
			}
		}
		// Always returns null, so the context menu receives no recipient info.
		return null;
	}

	/**
	 * Joins the map's keys with commas and drops the last comma. For example, ids 3 and 7 give
	 * "3,7" or "7,3" depending on HashMap order; with no recipients the result is an empty string.
	 */
	public String getIds() {
		String ids = "";
		Set keys = recipients.keySet();
		Iterator iterator = keys.iterator();

		while (iterator.hasNext()) {
			Object key = iterator.next();
			ids += key + (",");
		}
		if (ids.length() > 0)
			ids = ids.substring(0, ids.length() - 1);
		return ids;
	}

	public List getNumbers() {
		return this.tokenizer.splitRecipients();
	}

	/**
	 * Recomputed from the tokenizer on every call rather than taken from the recipients map.
	 */
	public int getRecipientCount() {
		return this.tokenizer.splitRecipients().size();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Only the down event records the offset; every event still goes to the superclass, so
		// normal editing and link clicks keep working.
		if (action == MotionEvent.ACTION_DOWN) {
			lastTouchIndex = offsetForPoint(x, y);

		}
		return super.onTouchEvent(event);
	}

}
