// Stand-in for AndEngine's BaseMenuAnimator (GLES2 API; renders nothing): spacing and ease for a menu's animations.
package org.andengine.entity.scene.menu.animator;

import java.util.ArrayList;

import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class BaseMenuAnimator {
	protected final float mMenuItemSpacing;
	protected final IEaseFunction mEaseFunction;

	public BaseMenuAnimator(final float pMenuItemSpacing) {
		this(pMenuItemSpacing, EaseLinear.getInstance());
	}

	public BaseMenuAnimator(final float pMenuItemSpacing, final IEaseFunction pEaseFunction) {
		this.mMenuItemSpacing = pMenuItemSpacing;
		this.mEaseFunction = pEaseFunction;
	}

	public abstract void buildAnimations(final ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight);

	public abstract void prepareAnimations(final ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight);
}
