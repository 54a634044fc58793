package fr.pelnonix.NDeckPyramid.classExtends;

import java.util.ArrayList;

import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.menu.animator.BaseMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Slides menu entities in from the left and sizes the Fond background around them. It works from a
 * ModedMenuContainer; the IMenuItem overloads do nothing.
 */
public class ModedMenuAnimator extends BaseMenuAnimator { 
	// ===========================================================
	// Fields
	// ===========================================================

	private static final float mDefaultSpacing = 2;

	/**
	 * Spacing added per item when summing overallHeight. Placement uses the superclass
	 * mMenuItemSpacing, which receives the same value through super.
	 */
	private float mSpacing = 0;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ModedMenuAnimator() {
		super(mDefaultSpacing);
		this.mSpacing = mDefaultSpacing;
	}

	public ModedMenuAnimator(final float pStaggering) {
		super(pStaggering);
		this.mSpacing = pStaggering;
	}

	public ModedMenuAnimator(final IEaseFunction pEaseFunction) {
		super(mDefaultSpacing, pEaseFunction);
		this.mSpacing = mDefaultSpacing;
	}

	public ModedMenuAnimator(final IEaseFunction pEaseFunction, final float pStaggering) {
		super(pStaggering, pEaseFunction);
		this.mSpacing = pStaggering;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight) {
		
	}

 
	/**
	 * Places each item off-screen at its final y and sizes and positions the background. The
	 * container must hold a Fond entity, otherwise pFond stays null and setWidth throws.
	 */
	public void prepareAnimations( ModedMenuScene.ModedMenuContainer pContainer, final float pCameraWidth, final float pCameraHeight) {
		final ArrayList<Object> pObjects = pContainer.getEntities();
		final ArrayList<IAreaShape> pMenuItems = new ArrayList<IAreaShape>();

		final int objectItemCount = pObjects.size();

		IAreaShape pFond = null;
		int staggercount = 0;
		float maximumWidth = 0;// max largeur de tous les menus
		float currentItemHeight = 0;
		float overallHeight = 0;// hauteur de tous les menus
		float currentItemWidth = 0;
		
		//Boucle de calcul de l'espace nécessaire au menu
		for (int i = 0; i < objectItemCount; i++) {
			final Object object = pObjects.get(i);
			String EntityType = "";
			
			// Classe anonyme : on prend le nom de la classe parente
			if (object.getClass().getSimpleName().equals("")==true){
				EntityType = object.getClass().getSuperclass().getSimpleName();
			}else{
				EntityType = object.getClass().getSimpleName();
			}															
				
			// Matching is by simple class name, so a named subclass of these types is not
			// recognised and is left out of the layout.
			if (EntityType.equals("Sprite") || EntityType.equals("AnimatedSprite") || EntityType.equals("SpriteMenuItem") || EntityType.equals("AnimatedSpriteMenuItem") || EntityType.equals("Rectangle") || EntityType.equals("Text") || EntityType.equals("ModedText")) {
				pMenuItems.add((IAreaShape) object);// recherche d'objet avec position (image, text, etc.)
				
				currentItemWidth = pMenuItems.get(pMenuItems.size() - 1).getWidth();
				currentItemHeight = pMenuItems.get(pMenuItems.size() - 1).getHeight();
				if (staggercount < pMenuItems.size()) {
					maximumWidth = Math.max(maximumWidth, currentItemWidth);
					overallHeight += currentItemHeight + this.mSpacing;
					staggercount++;
				}
			}
			else if (EntityType.equals("Break")) {
				// A Break adds vertical space only, with no item and no mSpacing.
				final ModedMenuScene.Break pBreak = (ModedMenuScene.Break) object;
				overallHeight += pBreak.getSpacing();			
			}
			else if (EntityType.equals("Fond")) {
				pFond = (IAreaShape) object;
			}
		}

		// Si la hauteur du defile est inferieur à la hauteur de la camera alors centré le defile.
		float totalHeightOffset = 0;
		// Same offset as buildAnimations, so the items slide in at the height they wait at: a
		// shorter menu is centered, a taller one starts at y = 0.
		if (pCameraHeight >= overallHeight)
			totalHeightOffset = (pCameraHeight - overallHeight) * 0.5f;

		float currentItemY;
		float currentItemX;
		float currentItemOverallY = totalHeightOffset;// ordonnée courante du defile

		// minX only drops below its start value of 800; offsets above that leave it at 800.
		float minX = 800;
		float maxX = 0;
		// OffsetDroit pads the background: its full value is added to width and height, and half
		// of it (40) moves the background left and up. OffsetGauche is the margin for LEFT items.
		float OffsetDroit = 80;
		float OffsetGauche = 40;

		float bgY = 0;
		float bgEntityWidth = 0;
		float bgEntityHeight = 0;

		float currentItemSpacing = mMenuItemSpacing;
		boolean isOffsetXModded = false;
		
		//Boucle de positionnement des éléments du menu
		for (int i = 0; i < objectItemCount; i++) {
			final Object object = pObjects.get(i);
			String EntityType = "";
			
			if (object.getClass().getSimpleName().equals("")==true){
				EntityType = object.getClass().getSuperclass().getSimpleName();
			}else{
				EntityType = object.getClass().getSimpleName();
			}															
				
			if (EntityType.equals("Sprite") || EntityType.equals("AnimatedSprite") || EntityType.equals("SpriteMenuItem") || EntityType.equals("AnimatedSpriteMenuItem") || EntityType.equals("Rectangle") || EntityType.equals("Text") || EntityType.equals("ModedText")) {
				final IAreaShape pMenuItem = (IAreaShape) pObjects.get(i);			

				//Variation du OffsetX selon la disposition de l'image (Gauche, centré, droite) sur la Camera
				final HorizontalAlign horizontalAlign;
				horizontalAlign = pContainer.getHorizontalAlign(pObjects.get(i));	
				
				final float mOffsetX;
				switch (horizontalAlign) {
					case LEFT:
							isOffsetXModded = true;
							mOffsetX = OffsetGauche;
						break;
					case RIGHT:
							isOffsetXModded = true;
							// RIGHT puts the scaled item flush with the camera's right edge, with
							// no margin.
							mOffsetX = pCameraWidth - pMenuItem.getWidthScaled();
						break;
					case CENTER:
					default:
						mOffsetX = (pCameraWidth - pMenuItem.getWidthScaled()) * 0.5f;
						break;
				}
				
				minX = Math.min(minX, mOffsetX);//plus petite marge à gauche
				maxX = Math.max(maxX, mOffsetX + pMenuItem.getWidth());//plus grande marge à droite

				// The start x is left of the screen by the widest item, so every item is hidden
				// before sliding in.
				currentItemX = -maximumWidth;
				currentItemY = currentItemOverallY;
				currentItemOverallY += pMenuItem.getHeight() + currentItemSpacing;
				
				//Positionnement hors écran des items du menu
				pMenuItem.setPosition(currentItemX, currentItemY);
				
			}	
			else if (EntityType.equals("Break")) {
				final ModedMenuScene.Break pBreak = (ModedMenuScene.Break) pObjects.get(i);
				currentItemOverallY += pBreak.getSpacing();			
			}
		}
		
		//Préparation de la forme underlay du menu
		bgEntityHeight = overallHeight + OffsetDroit;// la hauteur de tous : items
		// Example: widest item 300, all centered on an 800-wide camera, gives offsets of 250, so
		// the background is 380 wide at x = 210. Any LEFT or RIGHT item switches the width to maxX
		// + 80.
		bgEntityWidth = maximumWidth + OffsetDroit;//largeur du menu le plus large + Offset
		if (isOffsetXModded == true) {
			bgEntityWidth = maxX + OffsetDroit; //largeur du menu à droite + Offset, si un offset fut modifié
		}
		
		// The background top sits 40 above the first item.
		bgY = totalHeightOffset - OffsetDroit * 0.5f;
		
		//Déclaration du fond
		pFond.setWidth(bgEntityWidth);	
		pFond.setHeight(bgEntityHeight);
		pFond.setPosition(minX - (OffsetDroit * 0.5f), bgY);
		
	}

	/**
	 * The IMenuItem overloads are left empty; the container overloads do the work.
	 */
	@Override
	public void buildAnimations(final ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight) {
		
	}

	/**
	 * Crée la séquence d'animation
	 */
	public void buildAnimations( ModedMenuScene.ModedMenuContainer pContainer, final float pCameraWidth, final float pCameraHeight) {
		final ArrayList<Object> pObjects = pContainer.getEntities();
		final ArrayList<IAreaShape> pMenuItems = new ArrayList<IAreaShape>();

		final int objectItemCount = pObjects.size();

		// gestion du fond
		IAreaShape pFond = null;
		float currentItemHeight = 0;
		float currentItemWidth = 0;
		int staggercount = 0;
		float maximumWidth = 0;// max largeur de tous les menus
		float overallHeight = 0;// hauteur de tous les menus

		float currentItemY;
		float currentItemOverallY;// ordonnée courante du defile
		float currentItemOverallX;// abscisse de départ des items

		//Boucle de calcul de la largeur et de la hauteur nécessaire au menu
		for (int i = 0; i < objectItemCount; i++) {
			final Object object=pObjects.get(i);
			String EntityType = "";
			
			// Classe anonyme : on prend le nom de la classe parente
			if (object.getClass().getSimpleName().equals("")==true){
				EntityType = object.getClass().getSuperclass().getSimpleName();
			}else{
				EntityType = object.getClass().getSimpleName();
			}	
														
			
			if (EntityType.equals("Sprite") || EntityType.equals("AnimatedSprite") || EntityType.equals("SpriteMenuItem") || EntityType.equals("AnimatedSpriteMenuItem") || EntityType.equals("Rectangle") || EntityType.equals("Text") || EntityType.equals("ModedText")) {
				pMenuItems.add((IAreaShape) object);// recherche d'objet avec position (image, text, etc.)

				currentItemWidth = pMenuItems.get(pMenuItems.size() - 1).getWidth();
				currentItemHeight = pMenuItems.get(pMenuItems.size() - 1).getHeight();
				if (staggercount < pMenuItems.size()) {
					maximumWidth = Math.max(maximumWidth, currentItemWidth);
					overallHeight += currentItemHeight + this.mSpacing;
					staggercount++;
				}
			}
			else if (EntityType.equals("Break")) {
				final ModedMenuScene.Break pBreak = (ModedMenuScene.Break) pObjects.get(i);
				overallHeight += pBreak.getSpacing();
			}
			else if (EntityType.equals("Fond")) {
				pFond = (IAreaShape) object;
			}
			
		}

		float totalHeightOffset = 0;// Si la hauteur du defile est inferieur à la hauteur de la camera alors centré le defile.
		// Here a shorter menu is centered. Two 50-high items with spacing 2 and a Break of 10 give
		// 114, so on a 480 camera the first item starts at y = 183. A taller menu starts at 0.
		if (pCameraHeight >= overallHeight)
			totalHeightOffset = (pCameraHeight - overallHeight) * 0.5f;

		currentItemOverallY = totalHeightOffset;

		// Position et taille du rectangle background
		float bgY = 0;
		float bgEntityWidth = 0;
		float bgEntityHeight = 0;

		float OffsetDroit = 80;
		float OffsetGauche = 40;
		float currentItemSpacing = mMenuItemSpacing;
		float minX = 800;
		float maxX = 0;
		
		boolean isOffsetXModded = false;

		//Boucle d'animation d'entree des éléments du menu
		for (int i = 0; i < objectItemCount; i++) {
			final Object object = pObjects.get(i);
			String EntityType = "";
			
			if (object.getClass().getSimpleName().equals("")==true){
				EntityType = object.getClass().getSuperclass().getSimpleName();
			}else{
				EntityType = object.getClass().getSimpleName();
			}																	
								

			if (EntityType.equals("Sprite") || EntityType.equals("AnimatedSprite") || EntityType.equals("SpriteMenuItem") || EntityType.equals("AnimatedSpriteMenuItem") || EntityType.equals("Rectangle") || EntityType.equals("Text") || EntityType.equals("ModedText")) {
				final IAreaShape pMenuItem = (IAreaShape) object;			

				final HorizontalAlign horizontalAlign;
				horizontalAlign = pContainer.getHorizontalAlign(pObjects.get(i));// Verifie l'alignement sur la camera

				final float mOffsetX;
				switch (horizontalAlign) {// Variation du OffsetX selon la disposition de l'image (Gauche, centré, droite) sur la Camera
				case LEFT:
					mOffsetX = OffsetGauche;
					isOffsetXModded = true;
					break;
				case RIGHT:
					mOffsetX = pCameraWidth - pMenuItem.getWidthScaled();
					isOffsetXModded = true;
					break;
				case CENTER:
				default:
					mOffsetX = (pCameraWidth - pMenuItem.getWidthScaled()) * 0.5f;
					break;
				}
				minX = Math.min(minX, mOffsetX);// plus petite marge à gauche
				maxX = Math.max(maxX, mOffsetX + pMenuItem.getWidth());// plus grande marge à droite

				currentItemY = currentItemOverallY;
				currentItemOverallX = -maximumWidth;
				currentItemOverallY += pMenuItem.getHeight() + currentItemSpacing;
				
				// Start and end y are equal, so items move only horizontally.
				final MoveModifier moveModifier = new MoveModifier(1, currentItemOverallX, mOffsetX, currentItemY, currentItemY, mEaseFunction);			
				// Keeps the modifier on the entity after it ends. Each call to buildAnimations
				// registers one more modifier on the same entities.
				moveModifier.setAutoUnregisterWhenFinished(false);
				pMenuItem.registerEntityModifier(moveModifier);				
			}
			
			else if (EntityType.equals("Break")) {
				final ModedMenuScene.Break pBreak = (ModedMenuScene.Break) pObjects.get(i);
				currentItemOverallY += pBreak.getSpacing();
			}	
			
		}
		
		//Préparation de la forme underlay du menu
		bgEntityHeight = overallHeight + OffsetDroit;// la hauteur de tous : items
		bgEntityWidth = maximumWidth + OffsetDroit;// largeur du menu le plus large + Offset
		if (isOffsetXModded == true) {
			bgEntityWidth = maxX + OffsetDroit; // largeur du menu à droite + Offset, si un offset fut modifié
		}

		bgY = totalHeightOffset - OffsetDroit * 0.5f;

		//Déclaration du fond
		pFond.setWidth(bgEntityWidth);	
		pFond.setHeight(bgEntityHeight);
		pFond.setPosition(minX - (OffsetDroit * 0.5f), bgY);
		
		//Animation du Fond
		final MoveModifier moveModifierBg = new MoveModifier(1, -maximumWidth, minX - (OffsetDroit * 0.5f) , bgY, bgY, mEaseFunction);				
		moveModifierBg.setAutoUnregisterWhenFinished(false);
		pFond.registerEntityModifier(moveModifierBg);
		
	}
	
	


}
