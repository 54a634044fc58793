// Stand-in for AndEngine's Color (GLES2 API; renders nothing): only the packed white the fonts take.
package org.andengine.util.color;

public class Color {
	public static final int WHITE_ABGR_PACKED_INT = 0xFFFFFFFF;
}
