/*
 * Models every playing card, two jokers and several non-card entries as enum constants, each also
 * carrying the mutable state a game needs for it. That state covers its sprite and shadow
 * rectangle, the cards listed as overlapping it in front and behind, drag and kill flags, a
 * starting position and a history of action strings. Because each constant is one shared instance,
 * this state lasts for the whole program until it is changed through the setters and clear
 * methods. Texture coordinates come from the ordinals of the rank and the suit.
 */
package fr.pelnonix.NDeckPyramid.cartes;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;

public enum Carte {
	
	/**
	 * In each suit the score equals the rank number, from 1 to 13.
	 */
	TREFLE_UN			(Couleur.TREFLE, 	Valeur.UN, 1),
	TREFLE_DEUX			(Couleur.TREFLE, 	Valeur.DEUX, 2),
	TREFLE_TROIS		(Couleur.TREFLE, 	Valeur.TROIS, 3),
	TREFLE_QUATRE		(Couleur.TREFLE, 	Valeur.QUATRE, 4),
	TREFLE_CINQ			(Couleur.TREFLE, 	Valeur.CINQ, 5),
	TREFLE_SIX			(Couleur.TREFLE, 	Valeur.SIX, 6),
	TREFLE_SEPT			(Couleur.TREFLE, 	Valeur.SEPT, 7),
	TREFLE_HUIT			(Couleur.TREFLE, 	Valeur.HUIT, 8),
	TREFLE_NEUF			(Couleur.TREFLE, 	Valeur.NEUF, 9),
	TREFLE_DIX			(Couleur.TREFLE, 	Valeur.DIX, 10),
	TREFLE_VALET		(Couleur.TREFLE, 	Valeur.VALET, 11),
	TREFLE_REINE		(Couleur.TREFLE, 	Valeur.REINE, 12),
	TREFLE_ROI			(Couleur.TREFLE, 	Valeur.ROI, 13),
	
	CARREAU_UN			(Couleur.CARREAU, 	Valeur.UN, 1),
	CARREAU_DEUX		(Couleur.CARREAU, 	Valeur.DEUX, 2),
	CARREAU_TROIS		(Couleur.CARREAU, 	Valeur.TROIS, 3),
	CARREAU_QUATRE		(Couleur.CARREAU, 	Valeur.QUATRE, 4),
	CARREAU_CINQ		(Couleur.CARREAU, 	Valeur.CINQ, 5),
	CARREAU_SIX			(Couleur.CARREAU, 	Valeur.SIX, 6),
	CARREAU_SEPT		(Couleur.CARREAU, 	Valeur.SEPT, 7),
	CARREAU_HUIT		(Couleur.CARREAU, 	Valeur.HUIT, 8),
	CARREAU_NEUF		(Couleur.CARREAU, 	Valeur.NEUF, 9),
	CARREAU_DIX			(Couleur.CARREAU, 	Valeur.DIX, 10),
	CARREAU_VALET		(Couleur.CARREAU, 	Valeur.VALET, 11),
	CARREAU_REINE		(Couleur.CARREAU, 	Valeur.REINE, 12),
	CARREAU_ROI			(Couleur.CARREAU, 	Valeur.ROI, 13),

	COEUR_UN			(Couleur.COEUR, 	Valeur.UN, 1),
	COEUR_DEUX			(Couleur.COEUR, 	Valeur.DEUX, 2),
	COEUR_TROIS			(Couleur.COEUR, 	Valeur.TROIS, 3),
	COEUR_QUATRE		(Couleur.COEUR, 	Valeur.QUATRE, 4),
	COEUR_CINQ			(Couleur.COEUR, 	Valeur.CINQ, 5),
	COEUR_SIX			(Couleur.COEUR, 	Valeur.SIX, 6),
	COEUR_SEPT			(Couleur.COEUR, 	Valeur.SEPT, 7),
	COEUR_HUIT			(Couleur.COEUR, 	Valeur.HUIT, 8),
	COEUR_NEUF			(Couleur.COEUR, 	Valeur.NEUF, 9),
	COEUR_DIX			(Couleur.COEUR, 	Valeur.DIX, 10),
	COEUR_VALET			(Couleur.COEUR, 	Valeur.VALET, 11),
	COEUR_REINE			(Couleur.COEUR, 	Valeur.REINE, 12),
	COEUR_ROI			(Couleur.COEUR, 	Valeur.ROI, 13),
	
	PIQUE_UN			(Couleur.PIQUE, 	Valeur.UN, 1),
	PIQUE_DEUX			(Couleur.PIQUE, 	Valeur.DEUX, 2),
	PIQUE_TROIS			(Couleur.PIQUE, 	Valeur.TROIS, 3),
	PIQUE_QUATRE		(Couleur.PIQUE, 	Valeur.QUATRE, 4),
	PIQUE_CINQ			(Couleur.PIQUE, 	Valeur.CINQ, 5),
	PIQUE_SIX			(Couleur.PIQUE, 	Valeur.SIX, 6),
	PIQUE_SEPT			(Couleur.PIQUE, 	Valeur.SEPT, 7),
	PIQUE_HUIT			(Couleur.PIQUE, 	Valeur.HUIT, 8),
	PIQUE_NEUF			(Couleur.PIQUE, 	Valeur.NEUF, 9),
	PIQUE_DIX			(Couleur.PIQUE, 	Valeur.DIX, 10),
	PIQUE_VALET			(Couleur.PIQUE, 	Valeur.VALET, 11),
	PIQUE_REINE			(Couleur.PIQUE, 	Valeur.REINE, 12),
	PIQUE_ROI			(Couleur.PIQUE, 	Valeur.ROI, 13),
	
	/**
	 * The jokers and every entry below use the OTHER row. Their Valeur only picks a distinct
	 * texture column: JOCKER2 uses DEUX, so its column offset is 79.
	 */
	JOCKER1				(Couleur.OTHER, 	Valeur.UN, 100),
	JOCKER2				(Couleur.OTHER, 	Valeur.DEUX, 100),
	
	FOND_CARTES			(Couleur.OTHER, 	Valeur.TROIS, 1000),
	FOND_VIDE			(Couleur.OTHER, 	Valeur.QUATRE, 1000),
	CIMETIERE			(Couleur.OTHER, 	Valeur.CINQ, 1000),
	UNDO				(Couleur.OTHER, 	Valeur.SIX, 1000),
	MENU				(Couleur.OTHER, 	Valeur.SEPT, 1000);
	
	/**
	 * Pixel size of a card, which is also the cell size of the texture grid read by
	 * getTexturePositionX and getTexturePositionY.
	 */
	public final static int CARTE_HEIGHT = 123;
	public final static int CARTE_WIDTH = 79;
	
	private Sprite mSprite;
	private Rectangle mOmbre;

	/**
	 * Cards recorded as overlapping this one, on either side. They are filled through the add
	 * methods and replaced, not emptied, by the clear methods.
	 */
	private List<Carte> mCollideFront = new ArrayList<Carte>();
	private List<Carte> mCollideBack = new ArrayList<Carte>();
	
	/**
	 * Next position that getWinAction reads in mAction. It wraps to 0 once it passes the end of
	 * the list.
	 */
	private int actionWinIndex	= 0;//Pour l'animation de gain du jeu
	private List<String> mAction	= new ArrayList<String>();
	
	private final Couleur mCouleur;
	private final Valeur mValeur;
	private final int mScore;
	
	private boolean mDraggable;
	private boolean mKillable;
	private boolean mKillableByFront;
	private boolean mKilled;
	private boolean mGrabbed;
	
	private float mInitX;
	private float mInitY;
	
	private Carte mCollidedWithGrabbed;
	private String mString;
	
	/**
	 * Runs once per constant when the enum is loaded, so these starting values hold only until the
	 * game changes them.
	 */
	private Carte( Couleur pCouleur, Valeur pValeur, int pScore){
		mCouleur 		= pCouleur;
		mValeur 		= pValeur;
		mScore			= pScore;
		mDraggable		= false;//toutes les cartes sont à false
		mKillable		= false;
		mKillableByFront= false;
		mKilled			= false;
		mGrabbed		= false;
		
		mInitX = 0;
		mInitY = 0;
		mCollidedWithGrabbed = null;
		mString = "";
	}
	
	public List<Carte> getCollideFront(){
		// Returns the live list, so changes a caller makes to it affect this card.
		return mCollideFront;
	}
	public void addCollideFront(final Carte pCarte){
		mCollideFront.add(pCarte);
	}
	public void clearCollideFront(){
		// Assigns a new list, so a list obtained earlier from getCollideFront keeps its old
		// contents.
		mCollideFront = new ArrayList<Carte>();
	}
	
	public List<Carte> getCollideBack(){
		return mCollideBack;
	}
	public void addCollideBack(final Carte pCarte){
		mCollideBack.add(pCarte);
	}
	public void clearCollideBack(){
		// Same replacement as clearCollideFront, applied to the back list.
		mCollideBack = new ArrayList<Carte>();
	}
	
	/**
	 * Récupère la dernière action
	 * @return Chaine de caractère de l'action
	 */
	public String getLastAction(){
		// Throws IndexOutOfBoundsException when no action has been added.
		return mAction.get(mAction.size()-1);
	}
	/**
	 * Récupère les actions pour la partie GAGNANTE
	 * @return Chaine de caractère de l'action
	 */
	public String getWinAction(){
		// Wraps the index so the actions replay in a loop. With three actions, successive calls
		// return entries 0, 1, 2, then 0 again. With an empty list, get(0) still throws.
		if (this.actionWinIndex>mAction.size()-1){
			this.actionWinIndex = 0;
		}
		String action = mAction.get(this.actionWinIndex);
		this.actionWinIndex++;
		return action;
	}
	/**
	 * Mise à zero de l'index 
	 */
	public void clearWinActionIndex(){
		this.actionWinIndex = 0;
	}
	/**
	 * Place une nouvelle Action
	 * @param pString La nouvelle chaine de caractère de l'action
	 */
	public void addAction(String pString){
		mAction.add(pString);
	}
	
	/**
	 * Supprime la derniere action de la liste 
	 */
	public void removeLastAction(){
		// Throws IndexOutOfBoundsException on an empty list.
		mAction.remove(mAction.size()-1);
	}
	/**
	 * Efface toutes les actions de la liste
	 */
	public void clearActions(){
		// Leaves actionWinIndex unchanged. getWinAction wraps it back to 0 if it now lies past the
		// end of the list.
		while ( mAction.size()>0 ) { mAction.remove(mAction.size()-1); }
	}
	
	public String getString(){
		return mString;
	}
	public void setString(String pString){
		mString = pString;
	}
	
	public Carte getCollidedWithGrabbed(){
		return mCollidedWithGrabbed;
	}
	public void setCollidedWithGrabbed(final Carte pCollidedWithGrabbed){
		mCollidedWithGrabbed = pCollidedWithGrabbed;
	}
	
	public float getInitX( ){
		return mInitX;
	}
	public void setInitX(final float pInitX){
		mInitX = pInitX;
	}
	
	public float getInitY( ){
		return mInitY;
	}
	public void setInitY(final float pInitY){
		mInitY = pInitY;
	}
	
	public Sprite getSprite(){
		return mSprite;
	}
	public void setSprite(final Sprite pSprite){
		mSprite = pSprite;
	}
	
	public Rectangle getOmbre(){
		return mOmbre;
	}
	public void setOmbre(final Rectangle pOmbre){
		mOmbre = pOmbre;
	}
	
	public boolean getDraggable(){
		return mDraggable;
	}
	public void setDraggable(final boolean pDraggable){
		mDraggable = pDraggable;
	}
	
	public boolean getGrabbed( ){
		return mGrabbed;
	}
	public void setGrabbed(final boolean pGrabbed){
		mGrabbed = pGrabbed;
	}
	
	public boolean getKillable(){
		return mKillable;
	}
	public void setKillable(final boolean pKillable){
		mKillable = pKillable;
	}
	
	public boolean getKilled( ){
		return mKilled;
	}
	public void setKilled(final boolean pIsKilled){
		mKilled = pIsKilled;
	}
	
	
	public boolean getKillableByFront(){
		return mKillableByFront;
	}
	public void setKillableByFront(final boolean pKillableByFront){
		mKillableByFront = pKillableByFront;
	}
	
	public int getTexturePositionX(){
		// Column offset in the texture, from the rank ordinal. For COEUR_DIX: 9 * 79 = 711.
		return mValeur.ordinal()*CARTE_WIDTH;
	}
	public int getTexturePositionY(){
		// Row offset, from the suit ordinal. COEUR is ordinal 2, giving 2 * 123 = 246, and every
		// OTHER entry gets 4 * 123 = 492.
		return mCouleur.ordinal()*CARTE_HEIGHT;
	}
	
	public int getScore(){
		return mScore;
	}

}
