// Stand-in for AndEngine's RectangularShape (GLES2 API; renders nothing): a sized entity that can be a touch area.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public abstract class RectangularShape extends Entity implements IAreaShape {
	protected float mWidth;
	protected float mHeight;
	private int mBlendFunctionSource;
	private int mBlendFunctionDestination;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	@Override
	public float getWidthScaled() {
		return this.mWidth * this.getScaleX();
	}

	@Override
	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
	}

	@Override
	public void setHeight(final float pHeight) {
		this.mHeight = pHeight;
	}

	/** Kept only: nothing is drawn. */
	public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
		this.mBlendFunctionSource = pBlendFunctionSource;
		this.mBlendFunctionDestination = pBlendFunctionDestination;
	}

	/** Whether the scene point lies on the unscaled rectangle. */
	@Override
	public boolean contains(final float pX, final float pY) {
		// AndEngine tests the shape's transformed corners. Here the box is axis-aligned and
		// unscaled, so a sprite scaled by 2 or rotated still answers only for its plain box.
		final float[] origin = this.convertLocalToSceneCoordinates(0, 0);
		return pX >= origin[0] && pX <= origin[0] + this.mWidth && pY >= origin[1] && pY <= origin[1] + this.mHeight;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
