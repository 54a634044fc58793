package fr.pelnonix.NDeckPyramid;

import android.content.Intent;
import android.graphics.Color;
import android.opengl.GLES20;
import android.view.KeyEvent;

import fr.pelnonix.NDeckPyramid.cartes.Carte;
import fr.pelnonix.NDeckPyramid.classExtends.ModedMenuAnimator;
import fr.pelnonix.NDeckPyramid.classExtends.ModedMenuScene;
import fr.pelnonix.NDeckPyramid.classExtends.ModedScene;
import fr.pelnonix.NDeckPyramid.classExtends.ModedText;
import fr.pelnonix.NDeckPyramid.libraries.Database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.AutoParallaxBackground;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.LoopModifier;
import org.andengine.util.modifier.ease.EaseCircularIn;
import org.andengine.util.modifier.ease.EaseElasticOut;

/**
 * The game: a pyramid of 28 cards, a stock of 24, a waste and a graveyard, on a ModedScene table.
 * Each card's places are kept as actions "pile;x;y" (pile P pyramid, S stock, W waste, C graveyard);
 * undo walks them back and the win replays them.
 */
public class NDeckPyramid extends BaseGameActivity implements ModedMenuScene.IOnModedMenuItemClickListener {

	// ===========================================================
	// Constants
	// ===========================================================

	protected static final int MENU_RESUME = 0;
	protected static final int MENU_RETRY = MENU_RESUME+1;
	protected static final int MENU_NEWGAME = MENU_RETRY+1;
	protected static final int MENU_MAIN = MENU_NEWGAME+1;
	protected static final int MENU_QUIT = MENU_MAIN+1;

	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;

	private final static float mAlphaTime = 1.5f;

	// Placement de la table (coins haut-gauche) : la pyramide à gauche, le reste à droite
	private static final float PYRAMIDE_X = 10;
	private static final float PYRAMIDE_Y = 10;
	private static final float PAS_X = 82;
	private static final float PAS_Y = 52;
	private static final String PIOCHE = "S;610;10";
	private static final String DEFAUSSE = "W;705;10";
	private static final String CIMETIERE = "C;657;150";

	// ===========================================================
	// Fields
	// ===========================================================

	private Camera mCamera;

	private BitmapTextureAtlas mAutoParallaxBackgroundTexture;
	private BitmapTextureAtlas mAutoParallaxCielsTexture;
	private BitmapTextureAtlas mCartesTexture;
	private BitmapTextureAtlas mMenuTexture;
	private BitmapTextureAtlas mMenuBackgroundTexture;

	private ITextureRegion mParallaxLayerDunes;
	private ITextureRegion mParallaxLayerPyramides;
	private ITextureRegion mParallaxLayerObelisque;
	private ITextureRegion mParallaxLayerCiel;
	private ITextureRegion mParallaxLayerCielBad;
	private ITextureRegion mParallaxLayerCielGood;
	protected TiledTextureRegion mMenuVideTextureRegion;
	protected TiledTextureRegion mMenuBackgroundTextureRegion;

	private Sprite mCiel;
	private Sprite mCielBad;
	private Sprite mCielGood;

	private Font mFont;

	/**
	 * Black clear colour; the parallax moves by 5 a second, or stands still without animBG.
	 */
	private AutoParallaxBackground autoParallaxBackground;

	protected ModedScene mMainScene;
	protected ModedMenuScene mMenuScene;

	private Rectangle mFonduSceneSprite;
	private ModedText mTempsText;
	private TimerHandler mRejeu;

	// Réglages reçus du menu principal
	private boolean mColorHelper = true;
	private boolean mAnimBG = true;
	private boolean mVibre = true;
	private int mCardsCount = 1;
	private int mRedraws = 3;
	private boolean mAllFinish = true;
	private String mTheme = "EgyptCarte.png";

	/**
	 * The 52 cards in dealt order: 28 for the pyramid row by row, then the stock (its top last).
	 * Retry deals this order again, newGame shuffles it first.
	 */
	protected final List<Carte> mDonne = new ArrayList<Carte>(Arrays.asList(Carte.values()).subList(0, 52));
	private final List<Carte> mPioche = new ArrayList<Carte>();
	private final List<Carte> mDefausse = new ArrayList<Carte>();
	private final List<Carte> mCimetiere = new ArrayList<Carte>();

	// Les coups joués (cartes déplacées) et leur type : W pioche, S repioche, C retrait
	private final List<Carte[]> mCoups = new ArrayList<Carte[]>();
	private String mHistorique = "";

	private int mTemps = 0;// centièmes de seconde
	private boolean mFini = false;
	private float mDecalX;
	private float mDecalY;

	private Database mDB = new Database(this);

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Réglages de la partie, passés par le menu principal
		final Intent intent = getIntent();
		mColorHelper = intent.getBooleanExtra("colorHelper", mColorHelper);
		mAnimBG = intent.getBooleanExtra("animBG", mAnimBG);
		mVibre = intent.getBooleanExtra("vibre", mVibre);
		mCardsCount = intent.getIntExtra("cardsCount", mCardsCount);
		mRedraws = intent.getIntExtra("redraws", mRedraws);
		mAllFinish = intent.getBooleanExtra("allFinish", mAllFinish);
		mTheme = intent.getStringExtra("theme");

		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
	}

	@Override
	public void onCreateResources(final IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		FontFactory.setAssetBasePath("font/");
		final ITexture fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		this.mFont = FontFactory.createFromAsset(this.getFontManager(), fontTexture, this.getAssets(), "TitanOne-Regular.ttf", 22, true, Color.WHITE);
		this.mFont.load();

		// Parallax : mêmes atlas que les autres écrans
		this.mAutoParallaxBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), 1440, 1460);
		this.mAutoParallaxCielsTexture = new BitmapTextureAtlas(this.getTextureManager(), 1440, 900);
		this.mParallaxLayerCiel = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "ciel.png", 0, 0);
		this.mParallaxLayerCielBad = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "cielbad.png", 0, 300);
		this.mParallaxLayerCielGood = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "cielgood.png", 0, 600);
		mAutoParallaxCielsTexture.load();
		this.mParallaxLayerDunes = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "dunes.png", 0, 0);
		this.mParallaxLayerPyramides = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "pyramides.png", 0, 200);
		this.mParallaxLayerObelisque = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "obelisque.png", 0, 680);
		mAutoParallaxBackgroundTexture.load();

		// Planche de cartes du thème : 13 colonnes sur 5 lignes de CARTE_WIDTH x CARTE_HEIGHT
		this.mCartesTexture = new BitmapTextureAtlas(this.getTextureManager(), 13*Carte.CARTE_WIDTH, 5*Carte.CARTE_HEIGHT, TextureOptions.BILINEAR);
		BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mCartesTexture, this, mTheme, 0, 0);
		mCartesTexture.load();

		this.mMenuTexture = new BitmapTextureAtlas(this.getTextureManager(), 200, 50, TextureOptions.BILINEAR);
		this.mMenuVideTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuTexture, this, "menu.png", 0, 0, 1, 1);
		mMenuTexture.load();
		this.mMenuBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), 600, 900, TextureOptions.BILINEAR);
		this.mMenuBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuBackgroundTexture, this, "papyrus.png", 0, 0, 1, 1);
		mMenuBackgroundTexture.load();

		this.mMainScene = new ModedScene();
		this.mMenuScene = new ModedMenuScene(this.mCamera, this.mMenuBackgroundTextureRegion, this.getVertexBufferObjectManager());

		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();

		autoParallaxBackground = new AutoParallaxBackground(0, 0, 0, mAnimBG ? 5 : 0);
		mCiel = new Sprite(0, 0, mParallaxLayerCiel, vertexBufferObjectManager);
		mCielBad = new Sprite(0, 0, mParallaxLayerCielBad, vertexBufferObjectManager);
		mCielGood = new Sprite(0, 0, mParallaxLayerCielGood, vertexBufferObjectManager);
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(2.5f, mCiel));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(2.5f, mCielBad));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(2.5f, mCielGood));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(10.0f, new Sprite(0, 150, this.mParallaxLayerDunes, vertexBufferObjectManager)));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(20.0f, new Sprite(0, 0, this.mParallaxLayerPyramides, vertexBufferObjectManager)));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(50.0f, new Sprite(0, 0, this.mParallaxLayerObelisque, vertexBufferObjectManager)));
		mMainScene.setBackground(autoParallaxBackground);

		pOnCreateSceneCallback.onCreateSceneFinished(this.mMainScene);
	}

	@Override
	public void onPopulateScene(Scene pScene, final IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		this.createTable();
		this.createMenuScene();
		this.donner(true);
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	public void onGameCreated() {
		this.mEngine.enableVibrator(this);

		this.mFonduSceneSprite = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, getVertexBufferObjectManager());
		this.mFonduSceneSprite.setColor(0, 0, 0);
		mMainScene.attachChild(mFonduSceneSprite);
		mMenuScene.back();
		mMainScene.setBackgroundEnabled(true);
		fondu(1, 0, null);

		super.onGameCreated();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Sprites of the 52 cards and of the sheet's last row (stock, empty stock, graveyard, UNDO,
	 * MENU), each a touch area, and the clock.
	 */
	protected void createTable() {
		final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
		for(final Carte carte : Carte.values()) {
			if(carte == Carte.JOCKER1 || carte == Carte.JOCKER2) continue;
			final Sprite sprite = new Sprite(0, 0, new TextureRegion(mCartesTexture, carte.getTexturePositionX(), carte.getTexturePositionY(), Carte.CARTE_WIDTH, Carte.CARTE_HEIGHT), vertexBufferObjectManager) {
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					return toucher(carte, pSceneTouchEvent);
				}
			};
			carte.setSprite(sprite);
			if(carte.getScore() < 100) {
				// L'ombre, dessinée sous la carte (z négatif), sert aussi à l'aide couleur
				final Rectangle ombre = new Rectangle(-3, -3, Carte.CARTE_WIDTH+6, Carte.CARTE_HEIGHT+6, vertexBufferObjectManager);
				ombre.setZIndex(-1);
				sprite.attachChild(ombre);
				carte.setOmbre(ombre);
			}
			mMainScene.attachChild(sprite);
			mMainScene.registerTouchArea(sprite);
		}
		// Une carte prise reçoit la suite du toucher, même hors d'elle
		mMainScene.setTouchAreaBindingOnActionMoveEnabled(true);
		Carte.FOND_VIDE.getSprite().setPosition(610, 10);
		Carte.FOND_CARTES.getSprite().setPosition(610, 10);
		Carte.CIMETIERE.getSprite().setPosition(657, 150);
		Carte.UNDO.getSprite().setPosition(610, 290);
		Carte.MENU.getSprite().setPosition(705, 290);

		mTempsText = new ModedText(600, 440, mFont, getString(R.string.elapsedTime)+" : 00000.00", new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
		mTempsText.setColor(1, 1, 0.6f);
		mMainScene.attachChild(mTempsText);
		// Le chrono, arrêté en fin de partie et, avec la scène, sous le menu
		mMainScene.registerUpdateHandler(new TimerHandler(0.01f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if(!mFini) {
					mTemps++;
					mTempsText.setText(temps());
				}
			}
		}));
	}

	protected void createMenuScene() {
		remplirMenu(mMenuScene, this.createButton(getString(R.string.resume), MENU_RESUME, mMenuScene));
		mMenuScene.setBackgroundEnabled(true);
	}

	/**
	 * The game's menus, in play and at the end: pPremier, then retry, newGame, mainMenu and quit.
	 */
	private void remplirMenu(final ModedMenuScene pScene, final IAreaShape pPremier) {
		pScene.add(pPremier);
		pScene.br(10);
		pScene.add(this.createButton(getString(R.string.retry), MENU_RETRY, pScene));
		pScene.add(this.createButton(getString(R.string.newGame), MENU_NEWGAME, pScene));
		pScene.br(10);
		pScene.add(this.createButton(getString(R.string.mainMenu), MENU_MAIN, pScene));
		pScene.add(this.createButton(getString(R.string.quit), MENU_QUIT, pScene));

		pScene.setBackgroundActive(true);
		pScene.setBackgroundAlpha(0.95f);
		pScene.setMenuContentAlpha(0.6f);
		pScene.setMenuAnimator(new ModedMenuAnimator(EaseElasticOut.getInstance()));
		pScene.buildAnimations();
		pScene.setOnMenuItemClickListener(this);
	}

	/**
	 * Deals mDonne, shuffled first for a new game: clears the shared Carte state, lays the pyramid
	 * with its covering links, the stock face down, and starts the clock from zero.
	 */
	protected void donner(final boolean pMelanger) {
		if(pMelanger) Collections.shuffle(mDonne);
		if(mRejeu != null) mMainScene.unregisterUpdateHandler(mRejeu);
		mRejeu = null;
		mCoups.clear();
		mHistorique = "";
		mTemps = 0;
		mFini = false;
		mTempsText.setText(temps());
		// Le ciel de jeu ; les deux autres montrent la fin de partie
		mCiel.setVisible(true);
		mCielBad.setVisible(false);
		mCielGood.setVisible(false);

		for(final Carte carte : mDonne) {
			carte.clearCollideFront();
			carte.clearCollideBack();
			carte.clearActions();
			carte.clearWinActionIndex();
			carte.setGrabbed(false);
			carte.getSprite().clearEntityModifiers();
			ombre(carte, false);
		}
		// Ligne r : r+1 cartes ; la carte i est couverte par les cartes i et i+1 de la ligne r+1
		int k = 0;
		for(int r = 0; r < 7; r++) {
			for(int i = 0; i <= r; i++, k++) {
				final Carte carte = mDonne.get(k);
				placer(carte, "P;"+(PYRAMIDE_X + (6-r)*PAS_X/2 + i*PAS_X)+";"+(PYRAMIDE_Y + r*PAS_Y), true);
				for(int j = 1; r < 6 && j <= 2; j++) {
					carte.addCollideFront(mDonne.get(k+r+j));
					mDonne.get(k+r+j).addCollideBack(carte);
				}
			}
		}
		for(; k < 52; k++) placer(mDonne.get(k), PIOCHE, true);
		majEtats();
	}

	/**
	 * Moves a card to the place "pile;x;y", in that pile's list and on top of the table; a new
	 * place is recorded in the card's actions.
	 */
	private void placer(final Carte pCarte, final String pAction, final boolean pNouvelle) {
		final String[] action = pAction.split(";");
		final char pile = action[0].charAt(0);
		mPioche.remove(pCarte);
		mDefausse.remove(pCarte);
		mCimetiere.remove(pCarte);
		if(pile == 'S') mPioche.add(pCarte);
		if(pile == 'W') mDefausse.add(pCarte);
		if(pile == 'C') mCimetiere.add(pCarte);
		pCarte.setKilled(pile == 'C');
		pCarte.setInitX(Float.parseFloat(action[1]));
		pCarte.setInitY(Float.parseFloat(action[2]));
		pCarte.getSprite().setPosition(pCarte.getInitX(), pCarte.getInitY());
		pCarte.getSprite().setVisible(pile != 'S');
		mMainScene.setHighestDepth(pCarte.getSprite());
		if(pNouvelle) pCarte.addAction(pAction);
	}

	/**
	 * Playable: a pyramid card none of whose covering cards is left, and the waste's top.
	 * killableByFront: a card covered by one card only, its partner.
	 */
	private void majEtats() {
		for(final Carte carte : mDonne) {
			int couvreurs = 0;
			Carte devant = null;
			for(final Carte front : carte.getCollideFront()) {
				if(!front.getKilled()) {
					couvreurs++;
					devant = front;
				}
			}
			final boolean libre = !carte.getKilled() && (mDonne.indexOf(carte) < 28 && couvreurs == 0
					|| !mDefausse.isEmpty() && mDefausse.get(mDefausse.size()-1) == carte);
			carte.setKillable(libre);
			carte.setDraggable(libre);
			carte.setKillableByFront(!carte.getKilled() && couvreurs == 1 && carte.getScore() + devant.getScore() == 13);
		}
		Carte.FOND_CARTES.getSprite().setVisible(!mPioche.isEmpty());
		Carte.FOND_VIDE.getSprite().setVisible(mPioche.isEmpty());
	}

	/**
	 * A playable card pairs with another playable card, or with the card it alone covers, when
	 * their values add up to 13.
	 */
	private boolean peutPaire(final Carte pCarte, final Carte pCible) {
		return pCible != pCarte && pCarte.getScore() + pCible.getScore() == 13
				&& (pCible.getKillable() || pCible.getKillableByFront() && pCible.getCollideFront().contains(pCarte));
	}

	private boolean redistribuable() {
		int faits = 0;
		for(int i = 0; i < mHistorique.length(); i++) if(mHistorique.charAt(i) == 'S') faits++;
		return !mDefausse.isEmpty() && (mRedraws == 3 || faits < mRedraws);
	}

	private void ombre(final Carte pCarte, final boolean pAide) {
		pCarte.getOmbre().setColor(pAide ? 1 : 0, pAide ? 0.85f : 0, 0);
		pCarte.getOmbre().setAlpha(pAide ? 1 : 0.4f);
	}

	private boolean toucher(final Carte pCarte, final TouchEvent pEvent) {
		final Sprite sprite = pCarte.getSprite();
		if(pCarte.getScore() == 1000) {
			// Boutons de la dernière ligne de la planche
			if(pEvent.isActionUp()) {
				if(pCarte == Carte.UNDO) annuler();
				else if(pCarte == Carte.MENU) ouvrirMenu();
				else if(pCarte != Carte.CIMETIERE) piocher();
			}
			return pCarte != Carte.CIMETIERE;
		}
		if(!pCarte.getDraggable()) return false;
		if(pEvent.isActionDown()) {
			pCarte.setGrabbed(true);
			mMainScene.setHighestDepth(sprite);
			mDecalX = pEvent.getX() - sprite.getX();
			mDecalY = pEvent.getY() - sprite.getY();
			for(final Carte carte : mDonne) ombre(carte, mColorHelper && peutPaire(pCarte, carte));
		} else if(pCarte.getGrabbed()) {
			sprite.setPosition(pEvent.getX() - mDecalX, pEvent.getY() - mDecalY);
			if(pEvent.isActionUp()) {
				pCarte.setGrabbed(false);
				for(final Carte carte : mDonne) ombre(carte, false);
				lacher(pCarte, pEvent.getX(), pEvent.getY());
			}
		}
		return true;
	}

	/**
	 * A released king goes alone; another card pairs with the topmost card under it, or goes back.
	 */
	private void lacher(final Carte pCarte, final float pX, final float pY) {
		Carte cible = null;
		for(final Carte carte : mDonne) {
			if(carte != pCarte && carte.getSprite().isVisible() && carte.getSprite().contains(pX, pY)
					&& (cible == null || mMainScene.compareHighestDepth(carte.getSprite(), cible.getSprite()))) {
				cible = carte;
			}
		}
		if(pCarte.getScore() == 13) {
			jouer("C", pCarte);
		} else if(cible != null && peutPaire(pCarte, cible)) {
			jouer("C", pCarte, cible);
		} else {
			pCarte.getSprite().setPosition(pCarte.getInitX(), pCarte.getInitY());
		}
	}

	/**
	 * Stock touched: turns cardsCount cards onto the waste, or, once empty, turns the waste back
	 * while redraws remain; a redraw after a pass with no removal loses the game.
	 */
	private void piocher() {
		if(!mPioche.isEmpty()) {
			final Carte[] cartes = new Carte[Math.min(mCardsCount, mPioche.size())];
			for(int i = 0; i < cartes.length; i++) cartes[i] = mPioche.get(mPioche.size()-1-i);
			jouer("W", cartes);
		} else if(redistribuable()) {
			if(mHistorique.substring(mHistorique.lastIndexOf('S')+1).indexOf('C') < 0) {
				fin(false);
			} else {
				final Carte[] cartes = new Carte[mDefausse.size()];
				for(int i = 0; i < cartes.length; i++) cartes[i] = mDefausse.get(mDefausse.size()-1-i);
				jouer("S", cartes);
			}
		}
	}

	/**
	 * Plays a move: the cards go, in order, to the stock (S), the waste (W) or the graveyard (C).
	 */
	private void jouer(final String pType, final Carte... pCartes) {
		final String place = pType.equals("S") ? PIOCHE : pType.equals("W") ? DEFAUSSE : CIMETIERE;
		for(final Carte carte : pCartes) placer(carte, place, true);
		mCoups.add(pCartes);
		mHistorique += pType;
		if(mVibre && pType.equals("C")) mEngine.vibrate(50);
		majEtats();

		// Fin : pyramide vide (ou les 52 cartes avec allFinish), ou plus rien ne peut changer
		boolean gagne = true;
		for(final Carte carte : mAllFinish ? mDonne : mDonne.subList(0, 28)) gagne &= carte.getKilled();
		boolean coup = !mPioche.isEmpty() || redistribuable();
		for(final Carte carte : mDonne) {
			for(final Carte cible : mDonne) coup |= carte.getKillable() && (carte.getScore() == 13 || peutPaire(carte, cible));
		}
		if(gagne || !coup) fin(gagne);
	}

	/**
	 * Takes back the last move: each of its cards, last first, returns to its previous place.
	 */
	private void annuler() {
		if(mCoups.isEmpty()) return;
		final Carte[] cartes = mCoups.remove(mCoups.size()-1);
		mHistorique = mHistorique.substring(0, mHistorique.length()-1);
		for(int i = cartes.length-1; i >= 0; i--) {
			cartes[i].removeLastAction();
			placer(cartes[i], cartes[i].getLastAction(), false);
		}
		majEtats();
	}

	private String temps() {
		return getString(R.string.elapsedTime)+" : "+mTemps/100+"."+String.format("%02d", mTemps%100);
	}

	/**
	 * Game over: records it, turns the sky, shows the result with the time and the end menu over
	 * the table (it takes every touch, so this comes once); a win replays the removed cards' places.
	 */
	private void fin(final boolean pGagne) {
		mFini = true;
		mDB.setStat(pGagne, mTemps, mCardsCount, mColorHelper, mAllFinish, mRedraws);
		mCiel.setVisible(false);
		(pGagne ? mCielGood : mCielBad).setVisible(true);

		final ModedMenuScene finScene = new ModedMenuScene(this.mCamera, this.mMenuBackgroundTextureRegion, this.getVertexBufferObjectManager());
		final ModedText texte = new ModedText(0, 0, mFont, getString(pGagne ? R.string.winner : R.string.looser)+"\n"+temps(), new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		texte.setColor(1, pGagne ? 1 : 0.4f, 0.4f);
		remplirMenu(finScene, texte);
		// The table stays drawn and updated under this menu, so the sky moves and the win replays
		finScene.setBackgroundEnabled(false);
		mMainScene.setChildScene(finScene, false, false, true);

		if(pGagne) {
			for(final Carte carte : mCimetiere) carte.clearWinActionIndex();
			mRejeu = new TimerHandler(1, true, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					for(final Carte carte : mCimetiere) {
						final String[] action = carte.getWinAction().split(";");
						final Sprite sprite = carte.getSprite();
						sprite.registerEntityModifier(new MoveModifier(0.8f, sprite.getX(), Float.parseFloat(action[1]), sprite.getY(), Float.parseFloat(action[2]), EaseElasticOut.getInstance()));
					}
				}
			});
			mMainScene.registerUpdateHandler(mRejeu);
		}
	}

	/**
	 * The game's menu; as the main scene stands still under it, the clock stops.
	 */
	private void ouvrirMenu() {
		// Not while a fade runs: the menu, modal for updates, would hold it
		if(mFonduSceneSprite.getEntityModifierCount() > 0) return;
		mMainScene.setBackgroundEnabled(false);
		mMenuScene.setBackground(autoParallaxBackground);
		mMainScene.setChildScene(mMenuScene, false, true, true);
	}

	/**
	 * The black rectangle fades from pDe to pA alpha; then pFin, if any, runs on the UI thread.
	 */
	private void fondu(final float pDe, final float pA, final Runnable pFin) {
		final LoopEntityModifier entityModifier = new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			@Override
			public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {}
		}, 1, new LoopEntityModifier.ILoopEntityModifierListener() {
			@Override
			public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {}
			@Override
			public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
				if(pFin != null) NDeckPyramid.this.runOnUiThread(pFin);
			}
		}, new SequenceEntityModifier(new AlphaModifier(mAlphaTime, pDe, pA, EaseCircularIn.getInstance())));
		mMainScene.setHighestDepth(mFonduSceneSprite);
		mFonduSceneSprite.registerEntityModifier(entityModifier);
		entityModifier.setAutoUnregisterWhenFinished(true);
		mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public boolean onMenuItemClicked(final ModedMenuScene pMenuScene, final IMenuItem pMenuItem, final float pMenuItemLocalX, final float pMenuItemLocalY) {
		final int id = pMenuItem.getID();
		switch(id) {
		case MENU_RESUME:
		case MENU_RETRY:
		case MENU_NEWGAME:
			pMenuScene.back();
			mMainScene.setBackgroundEnabled(true);
			// Retry deals the same cards again, newGame shuffles them
			if(id != MENU_RESUME) donner(id == MENU_NEWGAME);
			return true;
		case MENU_MAIN:
		case MENU_QUIT:
			pMenuScene.back();
			mMainScene.setBackgroundEnabled(true);
			fondu(0, 1, new Runnable() {
				@Override
				public void run() {
					if(id == MENU_MAIN) startActivity(new Intent(NDeckPyramid.this.getBaseContext(), NDeckPyramidMenu.class));
					finish();
				}
			});
			return true;
		default:
			return false;
		}
	}

	protected AnimatedSpriteMenuItem createButton(String buttonText, int menu, final ModedMenuScene menuScene) {
		final AnimatedSpriteMenuItem menuItem = new AnimatedSpriteMenuItem(menu, mMenuVideTextureRegion, getVertexBufferObjectManager()){
			@Override
			public void onSelected() {
				menuScene.setHighestDepth(this);
				this.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(1f, 1f, 1.2f, EaseElasticOut.getInstance())));
			}

			@Override
			public void onUnselected() {
				this.clearEntityModifiers();
				this.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(1f, 1.2f, 1f, EaseElasticOut.getInstance())));
			}
		};
		final Text text = new Text(0, 0, this.mFont, ""+buttonText, (""+buttonText).length(), this.getVertexBufferObjectManager());
		text.setColor(0,0,0);
		menuItem.attachChild(text);
		// Garde le texte centré sur le bouton pendant qu'il grandit
		menuItem.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				text.setPosition( (text.getWidth()+menuItem.getWidth())/2 - text.getWidth(), (text.getHeight()+menuItem.getHeight())/2 - text.getHeight());
			}
		}));
		menuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		return menuItem;
	}

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// Back opens the game's menu (it does nothing while loading, while a menu shows or while a fade runs)
		if(pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if(mFonduSceneSprite != null && mMainScene.getChildScene() == null) ouvrirMenu();
			return true;
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

}
