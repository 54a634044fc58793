// Stand-in for AndEngine's ScreenOrientation (GLES2 API; renders nothing); the manifest fixes the orientation here.
package org.andengine.engine.options;

public enum ScreenOrientation {
	LANDSCAPE_FIXED
}
