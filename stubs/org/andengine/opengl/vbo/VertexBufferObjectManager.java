// Stand-in for AndEngine's VertexBufferObjectManager (GLES2 API; renders nothing, so it has no buffers to manage).
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
