// Stand-in for AndEngine's ScrollDetector (GLES2 API; renders nothing): a drag starts once it has gone a few units,
// then reports each move's distance, and ends on up.
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public class ScrollDetector {
	private static final float TRIGGER_SCROLL_MINIMUM_DISTANCE = 10;
	private static final int POINTER_NONE = -1;

	private final IScrollDetectorListener mScrollDetectorListener;
	private int mPointerID = POINTER_NONE;
	private boolean mTriggering;
	private float mLastX;
	private float mLastY;

	public ScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		this.mScrollDetectorListener = pScrollDetectorListener;
	}

	public boolean onTouchEvent(final TouchEvent pSceneTouchEvent) {
		final int pointerID = pSceneTouchEvent.getPointerID();
		// Each detector here, SurfaceScrollDetector included, measures in scene coordinates.
		// AndEngine's SurfaceScrollDetector reads the MotionEvent's surface position instead, so
		// only here can a scroll that moves the camera change the distances it reports.
		final float distanceX = pSceneTouchEvent.getX() - this.mLastX;
		final float distanceY = pSceneTouchEvent.getY() - this.mLastY;
		switch (pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				if (this.mPointerID == POINTER_NONE) {
					this.mPointerID = pointerID;
					this.mTriggering = false;
					this.mLastX = pSceneTouchEvent.getX();
					this.mLastY = pSceneTouchEvent.getY();
				}
				return true;
			case TouchEvent.ACTION_MOVE:
				if (pointerID != this.mPointerID) {
					return false;
				}
				if (this.mTriggering) {
					this.mScrollDetectorListener.onScroll(this, pointerID, distanceX, distanceY);
				} else if (Math.abs(distanceX) > TRIGGER_SCROLL_MINIMUM_DISTANCE || Math.abs(distanceY) > TRIGGER_SCROLL_MINIMUM_DISTANCE) {
					this.mTriggering = true;
					this.mScrollDetectorListener.onScrollStarted(this, pointerID, distanceX, distanceY);
				} else {
					return true;
				}
				this.mLastX = pSceneTouchEvent.getX();
				this.mLastY = pSceneTouchEvent.getY();
				return true;
			case TouchEvent.ACTION_UP:
			case TouchEvent.ACTION_CANCEL:
				if (pointerID != this.mPointerID) {
					return false;
				}
				if (this.mTriggering) {
					this.mScrollDetectorListener.onScrollFinished(this, pointerID, distanceX, distanceY);
				}
				this.mPointerID = POINTER_NONE;
				return true;
			default:
				return false;
		}
	}

	public static interface IScrollDetectorListener {
		public void onScrollStarted(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY);

		public void onScroll(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY);

		public void onScrollFinished(final ScrollDetector pScollDetector, final int pPointerID, final float pDistanceX, final float pDistanceY);
	}
}
