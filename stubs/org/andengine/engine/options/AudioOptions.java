// Stand-in for AndEngine's AudioOptions (GLES2 API; renders nothing).
package org.andengine.engine.options;

public class AudioOptions {
	private boolean mNeedsMusic;
	/**
	 * This value is stored only, because this stub has no needsSound getter, unlike AndEngine's
	 * AudioOptions.
	 */
	private boolean mNeedsSound;

	public boolean needsMusic() {
		return this.mNeedsMusic;
	}

	public AudioOptions setNeedsMusic(final boolean pNeedsMusic) {
		this.mNeedsMusic = pNeedsMusic;
		return this;
	}

	public AudioOptions setNeedsSound(final boolean pNeedsSound) {
		this.mNeedsSound = pNeedsSound;
		return this;
	}
}
