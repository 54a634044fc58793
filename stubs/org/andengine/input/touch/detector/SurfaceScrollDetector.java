// Stand-in for AndEngine's SurfaceScrollDetector (GLES2 API; renders nothing): measures the drag on the screen (the
// camera), so moving the scene does not change it.
package org.andengine.input.touch.detector;

public class SurfaceScrollDetector extends ScrollDetector {
	public SurfaceScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		super(pScrollDetectorListener);
	}
}
