// Stand-in for AndEngine's Camera (GLES2 API; renders nothing): the shown part of the scene.
package org.andengine.engine.camera;

public class Camera {
	private final float mXMin;
	private final float mYMin;
	private final float mWidth;
	private final float mHeight;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mXMin = pX;
		this.mYMin = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getXMin() {
		return this.mXMin;
	}

	public float getYMin() {
		return this.mYMin;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	/** Same as getWidth here: this camera never zooms. */
	public float getWidthRaw() {
		return this.mWidth;
	}

	public float getHeightRaw() {
		return this.mHeight;
	}
}
