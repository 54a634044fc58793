// Stand-in for AndEngine's Text (GLES2 API; renders nothing): holds up to a fixed number of characters; sized from the
// font (widest line, lines times the line height).
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class Text extends RectangularShape {
	private final IFont mFont;
	private final int mCharactersMaximum;
	private CharSequence mText;

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pCharactersMaximum, new TextOptions(HorizontalAlign.LEFT), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pTextOptions, pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.mCharactersMaximum = pCharactersMaximum;
		this.setText(pText);
	}

	public CharSequence getText() {
		return this.mText;
	}

	/** Refuses a text longer than the capacity given at construction. */
	public void setText(final CharSequence pText) throws OutOfCharactersException {
		if (pText.length() > this.mCharactersMaximum) {
			throw new OutOfCharactersException("Characters maximum: " + this.mCharactersMaximum + ", required: " + pText.length());
		}
		this.mText = pText;
		final String[] lines = pText.toString().split("\n", -1);
		int widestLine = 0;
		for (final String line : lines) {
			widestLine = Math.max(widestLine, line.length());
		}
		// AndEngine adds up each glyph's advance from the font. Here every character is half a
		// line high: "ab\ncde" at line height 20 gives 3 × 20 × 0.5 = 30 wide and 2 × 20 = 40
		// high.
		this.mWidth = widestLine * this.mFont.getLineHeight() * 0.5f;
		this.mHeight = lines.length * this.mFont.getLineHeight();
	}
}
