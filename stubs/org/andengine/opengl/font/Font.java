// Stand-in for AndEngine's Font (GLES2 API; renders nothing): measures text with a fixed advance, half the size.
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

public class Font implements IFont {
	private final ITexture mTexture;
	private final float mSize;

	Font(final ITexture pTexture, final float pSize) {
		this.mTexture = pTexture;
		this.mSize = pSize;
	}

	public void load() {
		this.mTexture.load();
	}

	@Override
	public float getLineHeight() {
		return this.mSize;
	}
}
