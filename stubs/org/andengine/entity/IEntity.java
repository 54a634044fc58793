// Stand-in for AndEngine's IEntity (GLES2 API; renders nothing).
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	public IEntity getParent();

	public void setParent(final IEntity pEntity);

	/** Left edge, relative to the parent. */
	public float getX();

	/** Top edge, relative to the parent. */
	public float getY();

	public void setPosition(final float pX, final float pY);

	public int getZIndex();

	public void setZIndex(final int pZIndex);

	public float getAlpha();

	public void setAlpha(final float pAlpha);

	public void setScale(final float pScale);

	public int getChildCount();

	public IEntity getChildByIndex(final int pIndex);

	public void attachChild(final IEntity pEntity);

	public void registerEntityModifier(final IEntityModifier pEntityModifier);

	/** Runs the update handlers, then the entity modifiers, then the children. */
	public void onUpdate(final float pSecondsElapsed);

	/** Restarts the registered entity modifiers of this entity and of its children. */
	public void reset();

	/** Scene coordinates of a point given relative to this entity (the parents' offsets added). */
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY);

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY);
}
