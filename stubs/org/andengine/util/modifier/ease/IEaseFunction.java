// Stand-in for AndEngine's IEaseFunction (GLES2 API; renders nothing).
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	/** Share of the change done after pSecondsElapsed of pDuration (0 at the start, 1 at the end). */
	public float getPercentage(final float pSecondsElapsed, final float pDuration);
}
