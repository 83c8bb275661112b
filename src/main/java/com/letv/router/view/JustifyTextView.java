/*
 * Draws the TextView's text itself, line by line from the view's own Layout, spreading the
 * characters of each line except the last across the full measured width. A line whose text ends
 * in a newline, the end of a paragraph, is drawn as is, as is the last line. onDraw sets the
 * shared fields baseY and measuredWidth before each line, and drawJustifiedLine reads them, so it
 * is only meaningful when called from inside that loop. super.onDraw is never called, so this
 * drawing replaces TextView's own text rendering.
 */
package com.letv.router.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {

	/**
	 * Baseline of the line being drawn; onDraw advances it by one line height per line.
	 */
	private int baseY;
	private int measuredWidth;

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	protected void onDraw(Canvas canvas) {

		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		measuredWidth = getMeasuredWidth();
		String text = getText().toString();
		baseY = 0;
		// The first baseline sits one text size below the top edge; padding is not taken into
		// account here or in x, which always starts at 0.
		baseY += getTextSize();
		Layout layout = getLayout();
		// There is no Layout before the first layout pass, so nothing is drawn then.
		if (layout == null) {
			return;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Example: ascent -20 and descent 5 give 25; a spacing multiplier of 1.2 with add 0 then
		// gives 30 px between baselines.
		int textHeight = (int) (Math.ceil(fm.descent - fm.ascent));
		textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout
				.getSpacingAdd());
		for (int i = 0; i < layout.getLineCount(); i++) {
			int lineStart = layout.getLineStart(i);
			int lineEnd = layout.getLineEnd(i);
			// Natural width of the whole line range, including any trailing spaces or newline it
			// holds; drawJustifiedLine uses it to work out the spare width.
			float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd,
					getPaint());
			String line = text.substring(lineStart, lineEnd);
			// every line but the last is stretched to the full width
			if (i < layout.getLineCount() - 1) {
				if (needsJustify(line)) {
					drawJustifiedLine(canvas, lineStart, line, width);
				} else {
					canvas.drawText(line, 0, baseY, paint);
				}
			} else {
				canvas.drawText(line, 0, baseY, paint);
			}
			baseY += textHeight;
		}
	}

	private void drawJustifiedLine(Canvas canvas, int lineStart, String line,
			float textLength) {

		float x = 0f;

		// A line of more than three characters that starts with two spaces has those two spaces
		// drawn as one block before the rest.
		if (hasIndent(lineStart, line)) {
			final String indent = "  ";
			canvas.drawText(indent, x, baseY, getPaint());
			x += StaticLayout.getDesiredWidth(indent, getPaint());
			line = line.substring(2);
		}

		// Gaps fall between adjacent characters, so a 10 character line has 9.
		int gapCount = line.length() - 1;
		int i = 0;
		// a leading pair of ideographic spaces is drawn as one block
		if (line.length() > 2 && line.charAt(0) == '\u3000'
				&& line.charAt(1) == '\u3000') {
			String substring = line.substring(0, 2);
			float bw = StaticLayout.getDesiredWidth(substring, getPaint());
			canvas.drawText(substring, x, baseY, getPaint());
			x += bw;
			i += 2;
		}

		// spare width spread evenly between the characters
		float gap = (measuredWidth - textLength) / gapCount;
		for (; i < line.length(); i++) {
			String c = String.valueOf(line.charAt(i));

			float cw = StaticLayout.getDesiredWidth(c, getPaint());
			canvas.drawText(c, x, baseY, getPaint());
			x += cw + gap;
		}

	}

	/**
	 * True only for lines longer than three characters that begin with two ASCII spaces.
	 */
	private boolean hasIndent(int lineStart, String line) {
		return line.length() > 3 && line.charAt(0) == ' '
				&& line.charAt(1) == ' ';
	}

	/**
	 * Returns false for null, for empty, and for lines ending in '\n', so paragraph endings stay
	 * unjustified.
	 */
	private boolean needsJustify(String line) {
		if (line == null || line.length() == 0) {
			return false;
		}

		if (line.charAt(line.length() - 1) == '\n') {
			return false;
		}
		return true;
	}
}
