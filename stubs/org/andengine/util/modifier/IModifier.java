// Stand-in for AndEngine's IModifier (GLES2 API; renders nothing).
package org.andengine.util.modifier;

public interface IModifier<T> {
	public void reset();

	public boolean isFinished();

	public boolean isAutoUnregisterWhenFinished();

	/** True by default: a finished modifier then leaves its item. */
	public void setAutoUnregisterWhenFinished(final boolean pAutoUnregisterWhenFinished);

	/** Advances the modifier on pItem; returns the seconds it used (less than given once it finishes). */
	public float onUpdate(final float pSecondsElapsed, final T pItem);

	public static interface IModifierListener<T> {
		public void onModifierStarted(final IModifier<T> pModifier, final T pItem);

		public void onModifierFinished(final IModifier<T> pModifier, final T pItem);
	}
}
