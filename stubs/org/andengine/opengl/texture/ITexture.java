// Stand-in for AndEngine's ITexture (GLES2 API; renders nothing).
package org.andengine.opengl.texture;

public interface ITexture {
	public int getWidth();

	public int getHeight();

	public void load();
}
