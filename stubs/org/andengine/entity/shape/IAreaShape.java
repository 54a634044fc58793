// Stand-in for AndEngine's IAreaShape (GLES2 API; renders nothing).
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;

public interface IAreaShape extends IEntity, ITouchArea {
	public float getWidth();

	public float getHeight();

	public float getWidthScaled();

	public void setWidth(final float pWidth);

	public void setHeight(final float pHeight);
}
