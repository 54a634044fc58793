// Stand-in for AndEngine's RenderSurfaceView (GLES2 API; renders nothing): the game's view, sized by the resolution
// policy; its touches go to the engine.
package org.andengine.opengl.view;

import android.content.Context;
import android.view.View;

import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class RenderSurfaceView extends View {
	private final IResolutionPolicy mResolutionPolicy;

	public RenderSurfaceView(final Context pContext, final IResolutionPolicy pResolutionPolicy) {
		super(pContext);
		this.mResolutionPolicy = pResolutionPolicy;
	}

	@Override
	protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		this.mResolutionPolicy.onMeasure(this, pWidthMeasureSpec, pHeightMeasureSpec);
	}

	public void setMeasuredDimensionProxy(final int pMeasuredWidth, final int pMeasuredHeight) {
		this.setMeasuredDimension(pMeasuredWidth, pMeasuredHeight);
	}
}
