// Stand-in for AndEngine's IFont (GLES2 API; renders nothing).
package org.andengine.opengl.font;

public interface IFont {
	/** Height of one line of text; each character is half as wide. */
	public float getLineHeight();
}
