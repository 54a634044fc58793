// Stand-in for AndEngine's FontManager (GLES2 API; renders nothing, so it has no glyphs to manage).
package org.andengine.opengl.font;

public class FontManager {
}
