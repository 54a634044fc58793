/*
 * Builds a vertically scrollable menu on an AndEngine CameraScene, with a hidden background sprite
 * and a list of drawable entities that can be dragged up and down. add() picks each entity's role
 * from its simple class name. It attaches drawable types and registers menu-item types as touch
 * areas. It records every entry, including Break spacers, in an ordered ModedMenuContainer, then
 * recomputes the content height and the scroll bound mMaxY. The container goes to a
 * ModedMenuAnimator through prepareAnimations and buildAnimations, which reset() and
 * readdMenuItems() call, so setMenuAnimator must run before them. Scene touches drive a
 * SurfaceScrollDetector whose callbacks move the scene and clear any selection, while area touches
 * select items and report releases to the click listener.
 */
package fr.pelnonix.NDeckPyramid.classExtends;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.IOnAreaTouchListener;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseElasticOut;

public class ModedMenuScene extends CameraScene implements ScrollDetector.IScrollDetectorListener, IOnAreaTouchListener, IOnSceneTouchListener {
	// ===========================================================
	// Fields
	// ===========================================================

	protected TiledTextureRegion mMenuBackgroundTextureRegion;

	/**
	 * The item currently highlighted by a down or move touch; every scroll callback and every
	 * plain scene touch unselects it and sets it back to null.
	 */
	private IMenuItem mSelectedMenuItem;

	/**
	 * Holds only SpriteMenuItem and AnimatedSpriteMenuItem entries, in add order; getMenuItemCount
	 * and reset use it.
	 */
	private final ArrayList<IMenuItem> mMenuItems = new ArrayList<IMenuItem>();
	/**
	 * Stays null until setMenuAnimator is called, and prepareAnimations dereferences it.
	 */
	private ModedMenuAnimator mMenuAnimator = null;
	/**
	 * Ordered layout list shared with the animator: the background first, then each added entity
	 * and Break in call order.
	 */
	private ModedMenuContainer mContainer = new ModedMenuContainer();

	private Fond mFond = null;
	/**
	 * Overscroll margin: onScroll lets the scene be dragged this far past either content bound
	 * before it ignores further movement.
	 */
	private float mDecal = 200;
	/**
	 * Upper scroll bound; with the margin, dragging stops once the offset would exceed 0 + 200.
	 */
	private float mMinY = 0;
	/**
	 * Set to content height minus camera height by add and readdMenuItems, so it is positive only
	 * when the content is taller than the screen.
	 */
	private float mMaxY = 0;
	private float mItemsHeight = 0;
	/**
	 * Running vertical offset of the scene, the sum of every accepted drag distance.
	 */
	private float mCurrentY = 0;
	/**
	 * Gap counted below each drawable entity when the content height is summed.
	 */
	private float mSpacing = 2;

	private VertexBufferObjectManager mVertexBufferObjectManager;
	private IOnModedMenuItemClickListener mOnMenuItemClickListener;

	private SurfaceScrollDetector mScrollDetector;

	// ===========================================================
	// Constructors
	// ===========================================================

	/**
	 * Créer un menu modé pour qu'il soit le fond et conserver le mouvement avec la camera
	 * 
	 * @param pOnMenuItemClickListener
	 * @param pMenuBackgroundTextureRegion
	 * @param pVertexBufferObjectManager
	 */
	public ModedMenuScene(final IOnModedMenuItemClickListener pOnMenuItemClickListener, final TiledTextureRegion pMenuBackgroundTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		// With a null camera mCamera stays unset, yet add, the scroll callbacks and the animation
		// methods all read its size, so a camera must be assigned before any of them runs.
		super(null);

		this.mVertexBufferObjectManager = pVertexBufferObjectManager;
		
		// Fond du menu
		mFond = new Fond(0, 0, 1.0f, 1.0f, pMenuBackgroundTextureRegion, mVertexBufferObjectManager);		
		// The background is the container's first entry, but its class name matches none of the
		// drawable names, so it adds no height and setMenuContentAlpha leaves it alone.
		mContainer.add(mFond);
		attachChild(mFond);
		setBackgroundActive(false);

		this.mOnMenuItemClickListener = pOnMenuItemClickListener;
		
		mScrollDetector = new SurfaceScrollDetector(this);
		setOnSceneTouchListener(this);
		setOnAreaTouchListener(this);
		// The touch area that took ACTION_DOWN keeps receiving ACTION_MOVE events, so a held item
		// stays selected while the finger drifts.
		this.setTouchAreaBindingOnActionMoveEnabled(true);
	}
	
	public ModedMenuScene(final Camera pCamera, final IOnModedMenuItemClickListener pOnMenuItemClickListener, final TiledTextureRegion pMenuBackgroundTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pCamera);

		this.mVertexBufferObjectManager = pVertexBufferObjectManager;
		
		// Fond du menu
		mFond = new Fond(0, 0, 1.0f, 1.0f, pMenuBackgroundTextureRegion, mVertexBufferObjectManager);		
		mContainer.add(mFond);
		attachChild(mFond);
		setBackgroundActive(false);

		this.mOnMenuItemClickListener = pOnMenuItemClickListener;
		
		mScrollDetector = new SurfaceScrollDetector(this);
		setOnSceneTouchListener(this);
		setOnAreaTouchListener(this);
		this.setTouchAreaBindingOnActionMoveEnabled(true);
	}
	
	/**
	 * This constructor and the last one leave the click listener null until
	 * setOnMenuItemClickListener is called; until then ACTION_UP reports nothing and the item
	 * stays selected until the next scene touch or scroll.
	 */
	public ModedMenuScene(final Camera pCamera, final TiledTextureRegion pMenuBackgroundTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pCamera);

		this.mVertexBufferObjectManager = pVertexBufferObjectManager;
		
		// Fond du menu
		mFond = new Fond(0, 0, 1.0f, 1.0f, pMenuBackgroundTextureRegion, mVertexBufferObjectManager);		
		mContainer.add(mFond);
		attachChild(mFond);
		setBackgroundActive(false);
		
		mScrollDetector = new SurfaceScrollDetector(this);
		setOnSceneTouchListener(this);
		setOnAreaTouchListener(this);
		this.setTouchAreaBindingOnActionMoveEnabled(true);
	}
	
	public ModedMenuScene(final TiledTextureRegion pMenuBackgroundTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(null);
		
		this.mVertexBufferObjectManager = pVertexBufferObjectManager;
		
		// Fond du menu
		mFond = new Fond(0, 0, 1.0f, 1.0f, pMenuBackgroundTextureRegion, mVertexBufferObjectManager);		
		mContainer.add(mFond);
		attachChild(mFond);
		setBackgroundActive(false);
		
		mScrollDetector = new SurfaceScrollDetector(this);
		setOnSceneTouchListener(this);
		setOnAreaTouchListener(this);
		this.setTouchAreaBindingOnActionMoveEnabled(true);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	
	public void setBackgroundActive(boolean _active){
		mFond.setActive(_active);
	}
	
	public void setBackgroundAlpha(float _Alpha){
		mFond.setAlpha(_Alpha);
	}
	
	public void setMenuContentAlpha(float _Alpha){
		// Walks the whole container and sets alpha only on the recognised drawable types, skipping
		// the background and Break entries.
		for (int i=0; i<mContainer.getEntities().size(); i++){
			Object selObjectItem = mContainer.getEntities().get(i);
			String nameItem;
			
			// Anonymous subclasses have an empty simple name, use the superclass name instead
			if (selObjectItem.getClass().getSimpleName().equals("")){
				nameItem = selObjectItem.getClass().getSuperclass().getSimpleName();
			} else {
				nameItem = selObjectItem.getClass().getSimpleName();
			}
			
			// Matching is by exact simple name, so a named subclass of Sprite, for example, gets
			// no alpha change.
			if (nameItem.equals("SpriteMenuItem")
					|| nameItem.equals("AnimatedSpriteMenuItem")
					|| nameItem.equals("Text")
					|| nameItem.equals("Sprite")
					|| nameItem.equals("Rectangle")
					|| nameItem.equals("AnimatedSprite")
					|| nameItem.equals("ModedText")){
				
				IAreaShape selMenuItem = (IAreaShape)selObjectItem;
				
				selMenuItem.setAlpha(_Alpha);
			}
		}
	}

	public IOnModedMenuItemClickListener getOnMenuItemClickListener() {
		return this.mOnMenuItemClickListener;
	}

	public void setOnMenuItemClickListener(final IOnModedMenuItemClickListener pOnMenuItemClickListener) {
		this.mOnMenuItemClickListener = pOnMenuItemClickListener;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	public int getMenuItemCount() {
		return this.mMenuItems.size();
	}
	
	/**
	 * Adds an entity centred, then re-derives the content height from the whole container rather
	 * than adding to the old total, so the result does not depend on earlier sums.
	 */
	public void add(IAreaShape pEntity){
		String name;
		if (pEntity.getClass().getSimpleName().equals("")){
			name = pEntity.getClass().getSuperclass().getSimpleName();
		} else {
			name = pEntity.getClass().getSimpleName();
		}
		
		if (name.equals("SpriteMenuItem")
				|| name.equals("AnimatedSpriteMenuItem")
				|| name.equals("Text")
				|| name.equals("Sprite")
				|| name.equals("Rectangle")
				|| name.equals("AnimatedSprite")
				|| name.equals("ModedText")){
			// Only the listed types are attached to the scene; any other IAreaShape is still
			// stored in the container for the animator but is never drawn by this scene.
			attachChild(pEntity);
			
			if (name.equals("SpriteMenuItem")
					|| name.equals("AnimatedSpriteMenuItem")){
				this.mMenuItems.add((IMenuItem)pEntity);
				
				// Registering the item as a touch area is what routes its touches to
				// onAreaTouched.
				this.registerTouchArea((IMenuItem)pEntity);
			}
		}
		
		mContainer.add(pEntity);
		
		// Example: two 50-pixel-high items and a Break(10) give (50+2) + (50+2) + 10 = 114.
		mItemsHeight = 0;
		
		for (int i=0; i<mContainer.getEntities().size(); i++){
			Object selObjectItem = mContainer.getEntities().get(i);
			String nameItem;
			
			if (selObjectItem.getClass().getSimpleName().equals("")){
				nameItem = selObjectItem.getClass().getSuperclass().getSimpleName();
			} else {
				nameItem = selObjectItem.getClass().getSimpleName();
			}
			
			if (nameItem.equals("SpriteMenuItem")
					|| nameItem.equals("AnimatedSpriteMenuItem")
					|| nameItem.equals("Text")
					|| nameItem.equals("Sprite")
					|| nameItem.equals("Rectangle")
					|| nameItem.equals("AnimatedSprite")
					|| nameItem.equals("ModedText")){
				IAreaShape selMenuItem = (IAreaShape)selObjectItem;
				
				mItemsHeight += selMenuItem.getHeight() + mSpacing;
			} else {
				if (nameItem.equals("Break")){
					Break selBreakItem = (Break)selObjectItem;
					
					// Break entries contribute only their own spacing, without the per-item gap.
					mItemsHeight += selBreakItem.getSpacing();
				}
			}
		}
		
		// With a 480-high camera and 800 of content, mMaxY becomes -(480 - 800) = 320, the
		// distance the content overflows the screen.
		mMaxY = mCamera.getHeight() - mItemsHeight;
		mMaxY *= -1;
	}
	
	/**
	 * Same as the single-argument add, but stores the given alignment next to the entity so the
	 * animator can read it through getHorizontalAlign.
	 */
	public void add(IAreaShape pEntity, HorizontalAlign pHorizontalAlign){
		String name;
		if (pEntity.getClass().getSimpleName().equals("")){
			name = pEntity.getClass().getSuperclass().getSimpleName();
		} else {
			name = pEntity.getClass().getSimpleName();
		}
		
		if (name.equals("SpriteMenuItem")
				|| name.equals("AnimatedSpriteMenuItem")
				|| name.equals("Text")
				|| name.equals("Sprite")
				|| name.equals("Rectangle")
				|| name.equals("AnimatedSprite")
				|| name.equals("ModedText")){
			attachChild(pEntity);
			
			if (name.equals("SpriteMenuItem")
					|| name.equals("AnimatedSpriteMenuItem")){
				this.mMenuItems.add((IMenuItem)pEntity);
				
				this.registerTouchArea((IMenuItem)pEntity);
			}
		}
		
		mContainer.add(pEntity, pHorizontalAlign);
		
		mItemsHeight = 0;
		
		for (int i=0; i<mContainer.getEntities().size(); i++){
			Object selObjectItem = mContainer.getEntities().get(i);
			String nameItem;
			
			if (selObjectItem.getClass().getSimpleName().equals("")){
				nameItem = selObjectItem.getClass().getSuperclass().getSimpleName();
			} else {
				nameItem = selObjectItem.getClass().getSimpleName();
			}
			
			if (nameItem.equals("SpriteMenuItem")
					|| nameItem.equals("AnimatedSpriteMenuItem")
					|| nameItem.equals("Text")
					|| nameItem.equals("Sprite")
					|| nameItem.equals("Rectangle")
					|| nameItem.equals("AnimatedSprite")
					|| nameItem.equals("ModedText")){
				IAreaShape selMenuItem = (IAreaShape)selObjectItem;
				
				mItemsHeight += selMenuItem.getHeight() + mSpacing;
			} else {
				if (nameItem.equals("Break")){
					Break selBreakItem = (Break)selObjectItem;
					
					mItemsHeight += selBreakItem.getSpacing();
				}
			}
		}
		
		mMaxY = mCamera.getHeight() - mItemsHeight;
		mMaxY *= -1;
	}
	
	/**
	 * Recomputes height and scroll bound from the current container contents, picking up any size
	 * changes made after the entities were added, then rebuilds the animations.
	 */
	public void readdMenuItems(){
		mItemsHeight = 0;
		
		for (int i=0; i<mContainer.getEntities().size(); i++){
			Object selObjectItem = mContainer.getEntities().get(i);
			String nameItem;
			
			if (selObjectItem.getClass().getSimpleName().equals("")){
				nameItem = selObjectItem.getClass().getSuperclass().getSimpleName();
			} else {
				nameItem = selObjectItem.getClass().getSimpleName();
			}
			
			if (nameItem.equals("SpriteMenuItem")
					|| nameItem.equals("AnimatedSpriteMenuItem")
					|| nameItem.equals("Text")
					|| nameItem.equals("Sprite")
					|| nameItem.equals("Rectangle")
					|| nameItem.equals("AnimatedSprite")
					|| nameItem.equals("ModedText")){
				IAreaShape selMenuItem = (IAreaShape)selObjectItem;
				
				mItemsHeight += selMenuItem.getHeight() + mSpacing;
			} else {
				if (nameItem.equals("Break")){
					Break selBreakItem = (Break)selObjectItem;
					
					mItemsHeight += selBreakItem.getSpacing();
				}
			}
		}
		
		mMaxY = mCamera.getHeight() - mItemsHeight;
		mMaxY *= -1;
		
		buildAnimations();
	}

	@Override
	public ModedMenuScene getChildScene() {
		return (ModedMenuScene) super.getChildScene();
	}

	@Override
	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) throws IllegalArgumentException {
		// Any other scene type is rejected with IllegalArgumentException, which keeps the cast in
		// getChildScene valid.
		if (pChildScene instanceof ModedMenuScene) {
			super.setChildScene(pChildScene, pModalDraw, pModalUpdate, pModalTouch);
		} else {
			throw new IllegalArgumentException("MenuScene accepts only MenuScenes as a ChildScene.");
		}
	}

	@Override
	public void clearChildScene() {
		// The child is reset before it is detached, which also re-runs its own prepareAnimations;
		// with no child scene nothing happens.
		if (this.getChildScene() != null) {
			this.getChildScene().reset();
			super.clearChildScene();
		}
	}
	
	// ===========================================================
	// Methods
	// ===========================================================

	public void setMenuAnimator(final ModedMenuAnimator pMenuAnimator) {
		this.mMenuAnimator = pMenuAnimator;
	}
	
	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	public interface IOnModedMenuItemClickListener {
		public boolean onMenuItemClicked(final ModedMenuScene pMenuScene, final IMenuItem pMenuItem, final float pTouchAreaLocalX, final float pTouchAreaLocalY);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only menu items are registered as touch areas in add, so this cast holds for areas
		// registered there.
		final IMenuItem menuItem = (IMenuItem) pTouchArea;
		if(menuItem == null) {
			return false;
		} else {
			switch(pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
				case TouchEvent.ACTION_MOVE:
					// Moving from one item to another unselects the old one first, so at most one
					// item is highlighted.
					if((mSelectedMenuItem != null) && (mSelectedMenuItem != menuItem)) {
						mSelectedMenuItem.onUnselected();
					}
					mSelectedMenuItem = menuItem;
					mSelectedMenuItem.onSelected();
					break;
				case TouchEvent.ACTION_UP:
					// The listener's return value becomes this method's result, and the item is
					// unselected after the callback has run.
					if(mOnMenuItemClickListener != null) {
						final boolean handled = this.mOnMenuItemClickListener.onMenuItemClicked(this, menuItem, pTouchAreaLocalX, pTouchAreaLocalY);
						menuItem.onUnselected();
						this.mSelectedMenuItem = null;
						return handled;
					}
					break;
				// A cancelled touch clears the highlight without notifying the listener.
				case TouchEvent.ACTION_CANCEL:
					menuItem.onUnselected();
					this.mSelectedMenuItem = null;
					break;
			}
			return true;
		}
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Every scene touch is fed to the scroll detector, which calls back into onScrollStarted,
		// onScroll and onScrollFinished.
		this.mScrollDetector.onTouchEvent(pSceneTouchEvent);
		
		if(mSelectedMenuItem != null) {
			mSelectedMenuItem.onUnselected();
			mSelectedMenuItem = null;
		}
		
		// Returning false leaves the event unconsumed by this listener.
		return false;
	}
	
	
	/**
	 * Back to parent scene and call the reset() method
	 */
	@Override
	public void back() {
		super.back();
		
		// Resetting after leaving the parent restores items and the animator's starting state for
		// the next time the menu is shown.
		this.reset();
	}
	
	@Override
	public void reset() {
		super.reset();
		
		// Each menu item is reset, then the animator puts the container back into its
		// pre-animation state.
		for (int i = this.mMenuItems.size() - 1; i >= 0; i--) {
			final IMenuItem selMenuItem = this.mMenuItems.get(i);
			selMenuItem.reset();
		}
		
		prepareAnimations();
	}
	
	
	/**
	 * call the back() method
	 */
	public void closeMenuScene() {
		this.back();
	}
	
	public void buildAnimations() {
		// Preparing first gives the animator its starting layout before it builds the animations
		// from the raw camera size.
		prepareAnimations();

		float cameraWidth = mCamera.getWidthRaw();
		float cameraHeight = mCamera.getHeightRaw();

		mMenuAnimator.buildAnimations(mContainer, cameraWidth, cameraHeight);
	}
	
	public void prepareAnimations() {
		float cameraWidth = mCamera.getWidthRaw();
		float cameraHeight = mCamera.getHeightRaw();

		mMenuAnimator.prepareAnimations(mContainer, cameraWidth, cameraHeight);
	}
	
	
	// ***************************************************************
	// *                     MODDED OBJECT
	// ***************************************************************
	@Override
	public void attachChild(IEntity pEntity) {
		// Each new child's z-index is the current child count, so drawing order follows attach
		// order: the background gets 0 and later entities 1, 2 and so on; while mChildren is still
		// null the entity keeps its own z-index.
		if(this.mChildren != null) {
			pEntity.setZIndex(this.mChildren.size());
		}
		
		super.attachChild(pEntity);
	}
	
	/**
	 * Scans all children and returns the last one with the given z-index, or null when there are
	 * none or none match.
	 */
	public IEntity getEntityAtZIndex(int ZIndex) {
		IEntity foundEntity = null;
		if (mChildren.size() > 0){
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
		if (!isHighestDepth(entity)) {
			
			// Example with children [A, B, C] and A passed in: A gets 3, C gets 2, B gets 1, and
			// sortChildren orders them B, C, A.
			int maxIdx = mChildren.size();
			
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
		// An entity tied with another child counts as not highest, so setHighestDepth renumbers on
		// ties; with no children both values stay 0 and the result is false.
		boolean isHighest = false;
		int ZIndex = 0;
		int highestIdx = 0;
		if (mChildren.size() > 0){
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
		// Entities not found among the children keep z-index 0, and equal indexes return false.
		boolean isHighest = false;
		
		int ZIndex1 = 0;
		int ZIndex2 = 0;
		if (mChildren.size() > 0){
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

	@Override
	public void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		// Stops any running spring-back move so the drag starts from the scene's present position.
		clearEntityModifiers();

		if(mSelectedMenuItem != null) {
			mSelectedMenuItem.onUnselected();
			mSelectedMenuItem = null;
		}
		
		if (mItemsHeight <= mCamera.getHeight()){
		}
	}

	@Override
	public void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		if(mSelectedMenuItem != null) {
			mSelectedMenuItem.onUnselected();
			mSelectedMenuItem = null;
		}

		// With mMaxY 320, a drag is ignored when the new offset would fall below -(320 + 200) =
		// -520 or rise above 0 + 200 = 200; a move that would cross a bound is dropped whole, not
		// clamped.
		if (mItemsHeight <= mCamera.getHeight()){
			// content fits on screen, no scrolling
		} else if(mCurrentY + pDistanceY < -1 * (mMaxY + mDecal)) {
			// lower scroll limit reached
		} else if(mCurrentY + pDistanceY > mMinY + mDecal) {
			// upper scroll limit reached
		} else {
			// The scene itself moves, taking every attached entity with it, and mCurrentY is kept
			// in step with each accepted move.
			this.setPosition(0, this.getY() + pDistanceY);

			mCurrentY += pDistanceY;
		}
	}

	@Override
	public void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY) {
		if(mSelectedMenuItem != null) {
			mSelectedMenuItem.onUnselected();
			mSelectedMenuItem = null;
		}
		
		if (mItemsHeight <= mCamera.getHeight()){
			// content fits on screen, no scrolling
		} else {
			// With mMaxY 320, an offset below -320 is set to -370 and the scene eases there over
			// half a second; an offset above 50 returns to 50, and mCurrentY takes the target
			// value at once, before the move ends.
			if(mCurrentY < mMaxY * (-1)) {
				mCurrentY = mMaxY * (-1) - 50;
				registerEntityModifier(new SequenceEntityModifier(new MoveModifier(0.5f, 0, 0, getY(), mCurrentY, EaseElasticOut
								.getInstance())));
			} else if(mCurrentY > 50) {
				mCurrentY = 50;
				registerEntityModifier(new SequenceEntityModifier(new MoveModifier(0.5f, 0, 0, getY(), mCurrentY, EaseElasticOut
								.getInstance())));
			}
		}
	}
	
	
	// ***************************************************************
	// *                        INNER CLASSES
	// ***************************************************************
	
	public class ModedMenuContainer {
		/**
		 * Keeps entities and their alignments in two parallel lists that share the same index;
		 * both add overloads append to both lists together so the indexes stay matched.
		 */
		ModedMenuContainer mParent = null;
		ArrayList<Object> mEntities = new ArrayList<Object>();
		ArrayList<HorizontalAlign> mHorizontalAligns = new ArrayList<HorizontalAlign>();
		
		public ModedMenuContainer(){}
		
		public ModedMenuContainer(ModedMenuContainer pParent){
			mParent = pParent;
		}
		
		public ArrayList<Object> getEntities(){
			return mEntities;
		}
		
		public ModedMenuContainer getParent(){
			return mParent;
		}
		
		
		public void add(Object item){
			mEntities.add(item);
			// Entries added without an alignment default to CENTER.
			mHorizontalAligns.add(HorizontalAlign.CENTER);
		}
		
		public void add(Object item, HorizontalAlign pHorizontalAlign){
			mEntities.add(item);
			mHorizontalAligns.add(pHorizontalAlign);
		}

		public HorizontalAlign getHorizontalAlign(Object item){
			int pIndex = mEntities.indexOf(item);
			// indexOf finds the first equal entry; an item not in the container gives -1, and get
			// then throws IndexOutOfBoundsException.
			return mHorizontalAligns.get(pIndex);
		}
	}
	
	/**
	 * Utilisé pour sauter une ligne dans le container
	 */
	public class Break{ 
		/**
		 * Vertical gap added to the content height when add or readdMenuItems sums the container.
		 */
		private float mSpacing = 0;
		
		public Break(){}
		
		public Break(float pSpacing){
			mSpacing = pSpacing;
		}
		
		public float getSpacing(){return mSpacing;}
	}
	
	public ModedMenuScene br(){
		// A Break with no spacing adds nothing, so the height and bound need no update here.
		mContainer.add(new Break());
		return this;
	}
	
	public ModedMenuScene br(float spacing){
		mContainer.add(new Break(spacing));
		// The content height and scroll bound count the break at once, as add does for an item.
		mItemsHeight += spacing;
		mMaxY += spacing;
		return this;
	}
	
	/**
	 * Utilisé par le container pour le fond
	 */
	public class Fond extends Sprite{ 
		public Fond(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager){
			super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
		}
		
		/**
		 * Shows or hides the background by toggling its visibility; its alpha and position are
		 * left as they are.
		 */
		public void setActive(boolean _active){
			if (_active){
				this.setVisible(true);
			} else {
				this.setVisible(false);
			}
		}
	}
}
