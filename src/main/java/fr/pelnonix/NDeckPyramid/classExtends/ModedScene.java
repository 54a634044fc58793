package fr.pelnonix.NDeckPyramid.classExtends;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;

public class ModedScene extends Scene {
	
	@Override
	public void attachChild(IEntity pEntity) {
		if(this.mChildren != null) {
			// A new child gets the current child count as its z-index, so later attachments draw
			// on top. While mChildren is still null, the first child keeps its own z-index.
			pEntity.setZIndex(this.mChildren.size());
		}
		
		super.attachChild(pEntity);
	}
	
	public IEntity getEntityAtZIndex(int ZIndex) {
		// The last child with that z-index wins; null if none matches.
		IEntity foundEntity = null;
		if (mChildren != null && mChildren.size() > 0){
			for (int im = 0; im < mChildren.size(); im++) {
				if (mChildren.get(im).getZIndex() == ZIndex){
					foundEntity = mChildren.get(im);
				}
			}
			return foundEntity;
		} else {
			return foundEntity;
		}
	}
	
	/**
	 * Moves the entity to the top of the drawing order
	 * 
	 * @param entity
	 *            Element to put on top
	 */
	public void setHighestDepth(IEntity entity) {
		if (mChildren != null && !isHighestDepth(entity)) {
			
			int maxIdx = mChildren.size();
			
			// The entity gets the child count, and the others are renumbered 0 to n-1 by list
			// position before sortChildren. With three children the entity takes 3.
			entity.setZIndex(maxIdx);

			for (int i = maxIdx - 1; i >= 0; i--) {

				IEntity child = mChildren.get(i);

				if (child != entity) {
					child.setZIndex(i);
				}

			}

			sortChildren();

		}
	}

	/**
	 * 
	 * @param entity
	 *            Entity to test
	 * @return true if the entity's ZIndex is greater than the highest ZIndex among the other children
	 */
	public boolean isHighestDepth(IEntity entity) {
		boolean isHighest = false;
		int ZIndex = 0;
		int highestIdx = 0;
		if (mChildren != null && mChildren.size() > 0){
			highestIdx = Integer.MIN_VALUE;
			for (int im = 0; im < mChildren.size(); im++) {
				if (mChildren.get(im) == entity){
					ZIndex = mChildren.get(im).getZIndex();
				} else {
					highestIdx = Math.max(highestIdx, mChildren.get(im).getZIndex());
				}
			}
		}
		
		if (ZIndex > highestIdx) {
			isHighest = true;
		}

		return isHighest;
	}

	/**
	 * 
	 * @param entity1
	 *            First entity
	 * @param entity2
	 *            Second entity
	 * @return true if entity1 is above entity2
	 */
	public boolean compareHighestDepth(IEntity entity1, IEntity entity2) {
		boolean isHighest = false;
		
		// An entity that is not a child counts as z-index 0.
		int ZIndex1 = 0;
		int ZIndex2 = 0;
		if (mChildren != null && mChildren.size() > 0){
			for (int im = 0; im < mChildren.size(); im++) {
				
				if (mChildren.get(im) == entity1){
					ZIndex1 = mChildren.get(im).getZIndex();
				}
				
				if (mChildren.get(im) == entity2){
					ZIndex2 = mChildren.get(im).getZIndex();
				}
			}
		}
		
		if (ZIndex1 > ZIndex2) {
			isHighest = true;
		}

		return isHighest;
	}


}
