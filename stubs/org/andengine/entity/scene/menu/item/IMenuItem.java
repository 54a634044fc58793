// Stand-in for AndEngine's IMenuItem (GLES2 API; renders nothing).
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.shape.IAreaShape;

public interface IMenuItem extends IAreaShape {
	public int getID();

	public void onSelected();

	public void onUnselected();
}
