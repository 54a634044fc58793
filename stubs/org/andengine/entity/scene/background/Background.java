// Stand-in for AndEngine's Background (GLES2 API; renders nothing): a plain colour.
package org.andengine.entity.scene.background;

public class Background {
	private final float mRed;
	private final float mGreen;
	private final float mBlue;

	public Background(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	/** Called by its scene each frame while the scene's background is enabled. */
	public void onUpdate(final float pSecondsElapsed) {
	}
}
