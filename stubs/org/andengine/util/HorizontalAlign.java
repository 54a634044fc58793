// Stand-in for AndEngine's HorizontalAlign (GLES2 API; renders nothing).
package org.andengine.util;

public enum HorizontalAlign {
	LEFT,
	CENTER,
	RIGHT
}
