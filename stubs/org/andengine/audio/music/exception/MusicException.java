// Stand-in for AndEngine's MusicException (GLES2 API; plays no sound).
package org.andengine.audio.music.exception;

public class MusicException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
