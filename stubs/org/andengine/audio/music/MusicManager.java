// Stand-in for AndEngine's MusicManager (GLES2 API; plays no sound, so it has no players to manage).
package org.andengine.audio.music;

public class MusicManager {
}
