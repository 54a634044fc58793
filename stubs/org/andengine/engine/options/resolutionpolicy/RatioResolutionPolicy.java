// Stand-in for AndEngine's RatioResolutionPolicy (GLES2 API; renders nothing): the largest view of the given ratio.
package org.andengine.engine.options.resolutionpolicy;

import android.view.View.MeasureSpec;

import org.andengine.opengl.view.RenderSurfaceView;

public class RatioResolutionPolicy implements IResolutionPolicy {
	private final float mRatio;

	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
		this.mRatio = pWidthRatio / pHeightRatio;
	}

	@Override
	public void onMeasure(final RenderSurfaceView pRenderSurfaceView, final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		// The spec modes go unchecked here, whereas AndEngine's policy throws unless both specs
		// are EXACTLY.
		final int width = MeasureSpec.getSize(pWidthMeasureSpec);
		final int height = MeasureSpec.getSize(pHeightMeasureSpec);
		if (width < height * this.mRatio) {
			pRenderSurfaceView.setMeasuredDimensionProxy(width, Math.round(width / this.mRatio));
		} else {
			pRenderSurfaceView.setMeasuredDimensionProxy(Math.round(height * this.mRatio), height);
		}
	}
}
