// Stand-in for AndEngine's ITextureRegion (GLES2 API; renders nothing).
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	public float getWidth();

	public float getHeight();
}
