/*
 * Shows a settings screen for the game rules over a scrolling desert background, and saves each
 * choice through Database as soon as it is picked. AndEngine calls the methods in order:
 * onCreateEngineOptions loads the four saved values into fields, onCreateResources loads the
 * textures and the font and builds the empty menu scene, onCreateScene sets the parallax
 * background on the main scene, onPopulateScene fills the menu, and onGameCreated checks the saved
 * choices and fades in. A full-screen black rectangle fades out to reveal the menu. Leaving
 * through the return item or the back key fades the rectangle back in and then opens
 * NDeckPyramidMenuConfig. Menu clicks arrive in onMenuItemClicked, which keeps the fields, the
 * checked tiles and the database in step.
 */
package fr.pelnonix.NDeckPyramid;

import android.content.Intent;
import android.opengl.GLES20;
import android.view.KeyEvent;

import fr.pelnonix.NDeckPyramid.classExtends.ModedMenuAnimator;
import fr.pelnonix.NDeckPyramid.classExtends.ModedMenuScene;
import fr.pelnonix.NDeckPyramid.libraries.Database;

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
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.AutoParallaxBackground;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.scene.menu.item.AnimatedSpriteMenuItem;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.FPSLogger;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.LoopModifier;
import org.andengine.util.modifier.ease.EaseCircularIn;
import org.andengine.util.modifier.ease.EaseElasticOut;

/**
 * L'activity de choix des règles (options de jeu).
 */
public class NDeckPyramidRulesChoice extends BaseGameActivity implements ModedMenuScene.IOnModedMenuItemClickListener{
	
	/**
	 * Menu item IDs counted from 0: the card items are 0 to 2, the colour toggle is 3, all-finish
	 * is 4, the redraws items are 5 to 8 and return is 9. onMenuItemClicked switches on these
	 * values, so each one must stay distinct.
	 */
	private static final int MENU_CARDS1 = 0;
	private static final int MENU_CARDS2 = MENU_CARDS1 + 1;
	private static final int MENU_CARDS3 = MENU_CARDS2 + 1;
	private static final int MENU_COLOR = MENU_CARDS3 + 1;
	private static final int MENU_ALLFINISH = MENU_COLOR + 1;
	/**
	 * The redraws items store one less than their suffix. For example, a click on MENU_REDRAWS3
	 * (ID 7) saves 2 redraws.
	 */
	private static final int MENU_REDRAWS1 = MENU_ALLFINISH + 1;
	private static final int MENU_REDRAWS2 = MENU_REDRAWS1 + 1;
	private static final int MENU_REDRAWS3 = MENU_REDRAWS2 + 1;
	private static final int MENU_REDRAWS4 = MENU_REDRAWS3 + 1;
	private static final int MENU_MAIN = MENU_REDRAWS4 + 1;
	
	/**
	 * Virtual screen size shared by the camera, the ratio resolution policy (5:3, so the view is
	 * letterboxed on other aspect ratios) and the full-screen fade rectangle.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	
	//Description du ciel (calques parallax uniquement)
	private final AutoParallaxBackground autoParallaxBackground = new AutoParallaxBackground(0, 0, 0, 5);
		
	// ===========================================================
	// Fields
	// ===========================================================
	
	private int mCardsCount = 1;	//Nombre de cartes retournées (1 à 3)
	/**
	 * These defaults, and mCardsCount above, hold only until onCreateEngineOptions replaces all
	 * four with the values saved in the database.
	 */
	private boolean mColorHelper = true;	//Aide à reconnaitre les couleurs (1X ou CO)
	private boolean mAllFinish = true;	//Nécessité de finir toutes les cartes
	private int mRedraws = 3;	//Nombre de "rattrapages"
	
	//Base de données pour sauvegarder les options
	private Database mDB = new Database(this);
    
	//Pour le jeu en lui-même
	private Camera mCamera;
	/**
	 * Root scene. It carries the black fade rectangle and, while the menu is not shown, the
	 * parallax background. The menu is attached to it as a child scene.
	 */
	private Scene mMainScene;
	
	//Fonds du ciel
	private BitmapTextureAtlas mAutoParallaxBackgroundTexture;
	private BitmapTextureAtlas mAutoParallaxCielsTexture;
	private ITextureRegion mParallaxLayerDunes;
	private ITextureRegion mParallaxLayerPyramides;
	private ITextureRegion mParallaxLayerObelisque;
	private ITextureRegion mParallaxLayerCiel;
	private ITextureRegion mParallaxLayerCielBad;
	private ITextureRegion mParallaxLayerCielGood;
	/**
	 * The three sky sprites share one position. Only mCiel is made visible in onCreateScene; the
	 * other two stay attached but hidden on this screen.
	 */
	private Sprite mCiel;
	private Sprite mCielBad;
	private Sprite mCielGood;
	
	//Pour le fond
	private BitmapTextureAtlas mBitmapTextureAtlas;
	/**
	 * Black rectangle over the whole camera whose alpha is animated for the fade-in and the
	 * fade-out. It stays null until onGameCreated, which is why onKeyDown tests it before use.
	 */
	private Rectangle mFonduSceneSprite; //Fond pour les menus
	
	//Pour les textures du menu
	private BitmapTextureAtlas mMenuTexture;
	/**
	 * Papyrus image handed to ModedMenuScene as the menu's own background.
	 */
	protected TiledTextureRegion mMenuBackgroundTextureRegion;
	private BitmapTextureAtlas mMenuBackgroundTexture;
	/**
	 * Single-tile region from menu.png, used by createButton for the return item.
	 */
	private TiledTextureRegion mMenuVideTextureRegion;
	private BitmapTextureAtlas mMenuCheckableTextureAtlas;
	/**
	 * Two tiles side by side in a 136x68 atlas, so each tile is 68x68. Tile 0 is drawn for an
	 * unchecked option and tile 1 for a checked one.
	 */
	private TiledTextureRegion mMenuCheckableTextureRegion;
	
	//Pour les textes affichés
	private Font mFont;
	
	/**
	 * Created in onCreateResources, filled in createMenuScene, and set as the child of mMainScene
	 * once the fade-in ends.
	 */
	private ModedMenuScene mMenuScene;	//Le menu

	//Pour les boutons
	private static final float mAlphaTime=1.5f;
	/**
	 * Kept as fields so that onGameCreated and onMenuItemClicked can switch their tiles. They form
	 * two radio groups (three card counts, four redraw counts) and two single toggles. All three
	 * fades use mAlphaTime, 1.5 seconds.
	 */
	private AnimatedSpriteMenuItem cardsCount1MenuItem;
	private AnimatedSpriteMenuItem cardsCount2MenuItem;
	private AnimatedSpriteMenuItem cardsCount3MenuItem;
	private AnimatedSpriteMenuItem colorHelperMenuItem;
	private AnimatedSpriteMenuItem allFinishMenuItem;
	private AnimatedSpriteMenuItem redraws1MenuItem;
	private AnimatedSpriteMenuItem redraws2MenuItem;
	private AnimatedSpriteMenuItem redraws3MenuItem;
	private AnimatedSpriteMenuItem redraws4MenuItem;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	
	/**
	 * Créée les options avec la taille de l'écran
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {
		//Pour le jeu en lui-même
		mCardsCount = mDB.getCardsCount(); //Nombre de cartes retournées
		// The saved settings are read in the first engine callback, so the fields hold them before
		// onGameCreated uses them to check the tiles.
		mColorHelper = mDB.getColorHelper(); //Aide de couleurs
		mAllFinish = mDB.getAllFinish(); //Nécessité de finir les cartes
		mRedraws = mDB.getRedraws(); //Nombre de "rattrapages"
		
		//Redéfinition de la taille de la scène
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		//On retourne les infos sur l'affichage de la scène (engineOptions)
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera);

		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getAudioOptions().setNeedsSound(true);
		
		// Fullscreen, fixed landscape, with the 800x480 camera scaled while keeping its ratio.
		return engineOptions;
	}

	/**
	 * Chargement des ressources (images) en mémoire
	 * @param pOnCreateResourcesCallback (callback)
	 */
	@Override
	public void onCreateResources(
			IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
	throws Exception {
		
		//Pour les cartes
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),72, 128, TextureOptions.DEFAULT);
	    
		//Pour la police qui sera utilisée.
		FontFactory.setAssetBasePath("font/");
		final ITexture fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		// Size 22, anti-aliased, white. Each Text tints it: black for shadows and for the return
		// label, white for option labels.
		this.mFont = FontFactory.createFromAsset(this.getFontManager(), fontTexture, this.getAssets(), "TitanOne-Regular.ttf", 22, true, Color.WHITE_ABGR_PACKED_INT);
		this.mFont.load();

	    //Fond de la scène du menu principal.
	    this.mBitmapTextureAtlas.load();
	    
	    //Le ciel et ses nuages (calques)
	  	this.mAutoParallaxBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), 1440, 1460);
	  	// The sky atlas, 1440x900, holds three regions stacked at y 0, 300 and 600, so each sky
	  	// image has a 300-pixel band. A taller image would overlap the next region.
	  	this.mAutoParallaxCielsTexture = new BitmapTextureAtlas(this.getTextureManager(), 1440, 900); //1440x900
	  	
	  	this.mParallaxLayerCiel = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "ciel.png", 0, 0);
	  	this.mParallaxLayerCielBad = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "cielbad.png", 0, 300);
	  	this.mParallaxLayerCielGood = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "cielgood.png", 0, 600);
	  	
	  	this.mAutoParallaxCielsTexture.load();
	  	
	  	// Landscape layers go into the 1440x1460 atlas at y 0, 200 and 680, which leaves bands of
	  	// 200, 480 and 780 pixels.
	  	this.mParallaxLayerDunes = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "dunes.png", 0, 0);
	  	this.mParallaxLayerPyramides = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "pyramides.png", 0, 200);
	  	this.mParallaxLayerObelisque = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "obelisque.png", 0, 680);
	
	  	this.mAutoParallaxBackgroundTexture.load();
	  	
	  	//Pour le menu (textures des objects cliquables)
	  	this.mMenuTexture = new BitmapTextureAtlas(this.getTextureManager(), 200, 50, TextureOptions.BILINEAR);
	  	this.mMenuVideTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuTexture, this, "menu.png",0, 0, 1, 1);

	  	this.mMenuTexture.load();
	  	
	  	//Pour le fond de menu
	  	this.mMenuBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), 600, 900, TextureOptions.BILINEAR);
	  	this.mMenuBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuBackgroundTexture, this, "papyrus.png",0, 0, 1, 1);

	  	this.mMenuBackgroundTexture.load();

	  	//Pour les checkable
		this.mMenuCheckableTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 136, 68);
		// Two columns by one row gives the two 68x68 check tiles.
		this.mMenuCheckableTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuCheckableTextureAtlas, this, "checkable.png", 0, 0, 2, 1);

		this.mMenuCheckableTextureAtlas.load();

		//Pour les scènes du jeu
	    this.mMainScene = new Scene();	//Scène du jeu

	    // The menu scene is built here with the camera from onCreateEngineOptions and the papyrus
	    // background. It stays empty until onPopulateScene fills it.
	    this.mMenuScene = new ModedMenuScene(this.mCamera, this.mMenuBackgroundTextureRegion, this.getVertexBufferObjectManager());

		// The engine goes on to onCreateScene only after this callback is called, so it comes
		// last.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}
	
	/**
	 * Chargement de la scène du menu principal
	 * @param pOnCreateSceneCallback (callback)
	 */
	@Override
	public void onCreateScene(
			IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
	throws Exception {
		
		//Réglages de l'engine
		this.mEngine.registerUpdateHandler(new FPSLogger());
		final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
		
	  	//Affichage du fond (ciel et nuages)
		this.mCiel = new Sprite(0, 0, this.mParallaxLayerCiel, vertexBufferObjectManager);
		this.mCielBad = new Sprite(0, 0, this.mParallaxLayerCielBad, vertexBufferObjectManager);
		this.mCielGood = new Sprite(0, 0, this.mParallaxLayerCielGood, vertexBufferObjectManager);
		// The background advances 5 units per second, and each layer shifts by that rate times its
		// factor. The sky moves 12.5, the dunes 50, the pyramids 100 and the obelisk 250 pixels
		// per second, so the layers attached later, which are drawn on top, slide faster.
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(2.5f, this.mCiel));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(2.5f, this.mCielBad));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(2.5f, this.mCielGood));
		
		// The dunes sprite sits 150 pixels down; the other layers start at the top.
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(10.0f, new Sprite(0, 150, this.mParallaxLayerDunes, vertexBufferObjectManager)));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(20.0f, new Sprite(0, 0, this.mParallaxLayerPyramides, vertexBufferObjectManager)));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(50.0f, new Sprite(0, 0, this.mParallaxLayerObelisque, vertexBufferObjectManager)));
		
		// Only the plain sky is shown; the bad and good skies stay hidden.
		this.mCiel.setVisible(true);
		this.mCielBad.setVisible(false);
		this.mCielGood.setVisible(false);

	    // The main scene draws this background until the fade-in ends. At that point the listener
	    // in onGameCreated hands the same object to the menu scene.
	    this.mMainScene.setBackground(this.autoParallaxBackground);
	    pOnCreateSceneCallback.onCreateSceneFinished(this.mMainScene);
	    
	}
	
	/**
	 * Permet de lancer des actions après la création de la scène + afficher l'arrière plan progressivement
	 */
	@Override
	public void onGameCreated() {
		// Everything below relies on mMainScene, mMenuScene and the menu items. These are created
		// in the earlier callbacks onCreateResources and onPopulateScene, which BaseGameActivity
		// runs before this one.
		this.mEngine.enableVibrator(this);
		
		//Pour le fond d'écran
		this.mFonduSceneSprite = new Rectangle(0,0,CAMERA_WIDTH,CAMERA_HEIGHT, this.getVertexBufferObjectManager());
		this.mFonduSceneSprite.setColor(0, 0, 0);
		this.mMainScene.attachChild(this.mFonduSceneSprite);
		
		//Création du modifier pour initialiser l'image
		final LoopEntityModifier entityModifierStart = new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {
			}
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
		}, 1,
		new LoopEntityModifier.ILoopEntityModifierListener() {
			@Override
			public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {				
			}
			@Override
			public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
				// Loop callbacks come from the engine's update thread, so the scene swap is posted
				// to the UI thread.
				NDeckPyramidRulesChoice.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The background moves from the main scene to the menu, so the sky is not
						// drawn by both scenes at once.
						NDeckPyramidRulesChoice.this.mMainScene.setBackgroundEnabled(false);
						NDeckPyramidRulesChoice.this.mMenuScene.setBackground(NDeckPyramidRulesChoice.this.autoParallaxBackground);

						//On lance le menu du jeu
						NDeckPyramidRulesChoice.this.mMainScene.setChildScene(NDeckPyramidRulesChoice.this.mMenuScene, false, true, true);
					}
				});
			}
		},new SequenceEntityModifier(new AlphaModifier(mAlphaTime, 1.0f, 0.0f, EaseCircularIn.getInstance())));
		
		//On lance le fond d'écran et les entity modifiers (qui font la transition de scène)
		this.mMenuScene.back();
		// With the menu not attached, the main scene draws the sky, so the background appears as
		// the rectangle clears.
		this.mMainScene.setBackgroundEnabled(true);

		// Auto-unregister removes the modifier from the rectangle once its single loop ends, so it
		// does not linger when a later fade is registered.
		this.mFonduSceneSprite.registerEntityModifier(entityModifierStart);
		entityModifierStart.setAutoUnregisterWhenFinished(true);
		
		//Ajout des effets de fusion (pour les couleurs)
		this.mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		//Réglages des checkables
		if(mCardsCount == 1){
			// Only the item matching the saved cards count gets tile 1. A stored value outside 1
			// to 3 matches no branch, so no card tile is changed.
			this.cardsCount1MenuItem.setCurrentTileIndex(1);
			this.cardsCount2MenuItem.setCurrentTileIndex(0);
			this.cardsCount3MenuItem.setCurrentTileIndex(0);
		}
		else if(mCardsCount == 2){
			this.cardsCount1MenuItem.setCurrentTileIndex(0);
			this.cardsCount2MenuItem.setCurrentTileIndex(1);
			this.cardsCount3MenuItem.setCurrentTileIndex(0);
		}
		else if(mCardsCount == 3){
			this.cardsCount1MenuItem.setCurrentTileIndex(0);
			this.cardsCount2MenuItem.setCurrentTileIndex(0);
			this.cardsCount3MenuItem.setCurrentTileIndex(1);
		}
		
		// Saved redraws 0 to 3 map to the four items in order. For example, a stored 2 checks
		// redraws3MenuItem, the one labelled 2.
		if(mRedraws == 0){
			this.redraws1MenuItem.setCurrentTileIndex(1);
			this.redraws2MenuItem.setCurrentTileIndex(0);
			this.redraws3MenuItem.setCurrentTileIndex(0);
			this.redraws4MenuItem.setCurrentTileIndex(0);
		}
		else if(mRedraws == 1){
			this.redraws1MenuItem.setCurrentTileIndex(0);
			this.redraws2MenuItem.setCurrentTileIndex(1);
			this.redraws3MenuItem.setCurrentTileIndex(0);
			this.redraws4MenuItem.setCurrentTileIndex(0);
		}
		else if(mRedraws == 2){
			this.redraws1MenuItem.setCurrentTileIndex(0);
			this.redraws2MenuItem.setCurrentTileIndex(0);
			this.redraws3MenuItem.setCurrentTileIndex(1);
			this.redraws4MenuItem.setCurrentTileIndex(0);
		}
		else if(mRedraws == 3){
			this.redraws1MenuItem.setCurrentTileIndex(0);
			this.redraws2MenuItem.setCurrentTileIndex(0);
			this.redraws3MenuItem.setCurrentTileIndex(0);
			this.redraws4MenuItem.setCurrentTileIndex(1);
		}
		
		// Each toggle shows tile 1 when its flag is true and tile 0 when it is false.
		if(mColorHelper){
			this.colorHelperMenuItem.setCurrentTileIndex(1);
		}
		else{
			this.colorHelperMenuItem.setCurrentTileIndex(0);
		}
		
		if(mAllFinish){
			this.allFinishMenuItem.setCurrentTileIndex(1);
		}
		else{
			this.allFinishMenuItem.setCurrentTileIndex(0);
		}

		super.onGameCreated();
	}
	
	/**
	 * Ici, on appelle ce qui est utile au départ (menu)
	 * @param pScene
	 * @param pOnPopulateSceneCallback
	 * @throws Exception
	 */
	@Override
	public void onPopulateScene(Scene pScene,
			IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// The items must exist before onGameCreated sets their tiles, which is why they are made
		// in this callback.
		createMenuScene();

		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	/**
	 * Création du menu (réglages)
	 */
	protected void createMenuScene() {
		//Aide de couleurs, nombre de cartes, cartes à finir, nombre de rattrapages, puis bouton de retour
		this.colorHelperMenuItem = createCheckableButton(this.getString(R.string.colorHelper),MENU_COLOR);
		// Option items are added left aligned. The return item, added last, is the only one added
		// without an alignment.
		this.mMenuScene.add(this.colorHelperMenuItem, HorizontalAlign.LEFT);
		
		this.mMenuScene.br(20f);
		
		this.cardsCount1MenuItem = createCheckableButton("1  "+this.getString(R.string.card), MENU_CARDS1);
		this.mMenuScene.add(this.cardsCount1MenuItem, HorizontalAlign.LEFT);
		this.cardsCount2MenuItem = createCheckableButton("2  "+this.getString(R.string.cards), MENU_CARDS2);
		this.mMenuScene.add(this.cardsCount2MenuItem, HorizontalAlign.LEFT);
		this.cardsCount3MenuItem = createCheckableButton("3  "+this.getString(R.string.cards), MENU_CARDS3);
		this.mMenuScene.add(this.cardsCount3MenuItem, HorizontalAlign.LEFT);
		
		this.mMenuScene.br(20f);
		
		this.allFinishMenuItem = createCheckableButton(this.getString(R.string.allfinish), MENU_ALLFINISH);
		this.mMenuScene.add(this.allFinishMenuItem, HorizontalAlign.LEFT);

		this.mMenuScene.br(20f);
		
		this.redraws1MenuItem = createCheckableButton("0  "+this.getString(R.string.redraw), MENU_REDRAWS1);
		this.mMenuScene.add(this.redraws1MenuItem, HorizontalAlign.LEFT);
		this.redraws2MenuItem = createCheckableButton("1  "+this.getString(R.string.redraw), MENU_REDRAWS2);
		this.mMenuScene.add(this.redraws2MenuItem, HorizontalAlign.LEFT);
		this.redraws3MenuItem = createCheckableButton("2  "+this.getString(R.string.redraws), MENU_REDRAWS3);
		this.mMenuScene.add(this.redraws3MenuItem, HorizontalAlign.LEFT);
		// The fourth redraws item has no numeric prefix. Its label is only R.string.infredraws,
		// yet a click on it stores 3.
		this.redraws4MenuItem = createCheckableButton(this.getString(R.string.infredraws), MENU_REDRAWS4);
		this.mMenuScene.add(this.redraws4MenuItem, HorizontalAlign.LEFT);
		
		this.mMenuScene.br(20f);

		// The return item uses createButton, which needs the menu scene to raise the selected item
		// to the top depth.
		final AnimatedSpriteMenuItem mainMenuItem = createButton(this.getString(R.string.returnPre),MENU_MAIN,this.mMenuScene);
		this.mMenuScene.add(mainMenuItem);

		this.mMenuScene.setBackgroundActive(true);
		this.mMenuScene.setBackgroundAlpha(0.95f);

		this.mMenuScene.setMenuContentAlpha(0.6f);
		final ModedMenuAnimator menuAnimator = new ModedMenuAnimator(EaseElasticOut.getInstance());
		this.mMenuScene.setMenuAnimator(menuAnimator);

		this.mMenuScene.buildAnimations();
		this.mMenuScene.setBackgroundEnabled(true);
		// Clicks on any item come back to onMenuItemClicked of this activity.
		this.mMenuScene.setOnMenuItemClickListener(this);
	}
	
	/**
     * Permet de créer un bouton à cocher
     * @param text = texte qui sera affiché
     * @param menu = ID du bouton qui sera créé
     * @return AnimatedSpriteMenuItem = bouton qui sera retouné
     */
    protected AnimatedSpriteMenuItem createCheckableButton(final String text,final int menu) { 
		// The item ID is the menu constant that onMenuItemClicked switches on. The sprite is the
		// two-tile checkbox.
		final AnimatedSpriteMenuItem menuItem = new AnimatedSpriteMenuItem( menu, this.mMenuCheckableTextureRegion, this.getVertexBufferObjectManager());

		//Texte avant plan
	    final Text ombreString = new Text(0, 0, this.mFont, ""+text, (""+text).length(), this.getVertexBufferObjectManager());
	    // The black copy is attached first, so it is drawn under the white one as a drop shadow.
	    ombreString.setColor(0, 0, 0);
	    menuItem.attachChild(ombreString);
	    final Text textString = new Text(0, 0, this.mFont, ""+text, (""+text).length(), this.getVertexBufferObjectManager());
	    textString.setColor(1, 1, 1);
	    menuItem.attachChild(textString);
	    
	    // The timer repeats every 0.05 seconds for the item's lifetime and re-applies fixed
	    // offsets. The white text sits at x 80, which is 12 pixels right of the 68-pixel checkbox,
	    // and the shadow sits 2 pixels right of and below it.
	    menuItem.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				ombreString.setPosition(82.0f,17.0f);
				textString.setPosition(80.0f,15.0f);
			}
		}));
		
		// Standard alpha blending, so the item's transparency is honoured when drawn.
		menuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		return menuItem;
    }
    
    /**
     * Permet de créer un bouton
     * @param text = texte qui sera affiché sur le bouton
     * @param menu = ID du bouton
     * @param menuScene = scène du menu (utile pour le modifier)
     * @return AnimatedSpriteMenuItem = le bouton qui sera retourné
     */
    protected AnimatedSpriteMenuItem createButton(final String text,final int menu,final ModedMenuScene menuScene) { 
		// The anonymous subclass adds a grow effect on select and a shrink effect on unselect.
		final AnimatedSpriteMenuItem menuItem = new AnimatedSpriteMenuItem( menu, this.mMenuVideTextureRegion, this.getVertexBufferObjectManager())
		{
			@Override
			public void onSelected() {
				// The selected item is moved to the highest depth of the menu, so its enlarged
				// sprite is drawn above its neighbours.
				menuScene.setHighestDepth(this);

				// Scales the item once from 1.0 to 1.2 over one second with elastic easing.
				this.registerEntityModifier(new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {
					}
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}
				}, 1,
				new LoopEntityModifier.ILoopEntityModifierListener() {
					@Override
					public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {				
					}
					@Override
					public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
						NDeckPyramidRulesChoice.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
				},new SequenceEntityModifier(new ScaleModifier(1.0f, 1.0f, 1.2f, EaseElasticOut.getInstance()))));
			}

			@Override
			public void onUnselected() {
				// Clearing first stops a grow effect that is still running, so two scale modifiers
				// never act together. The shrink then goes from 1.2 back to 1.0 over one second.
				this.clearEntityModifiers();

				this.registerEntityModifier(new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {
					}
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}
				}, 1,
				new LoopEntityModifier.ILoopEntityModifierListener() {
					@Override
					public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {				
					}
					@Override
					public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
						NDeckPyramidRulesChoice.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
				},new SequenceEntityModifier(new ScaleModifier(1.0f, 1.2f, 1.0f, EaseElasticOut.getInstance()))));
			}
		};
		
	    // The label's capacity is the length of the text given here, so the label cannot later
	    // show a longer string.
	    final Text textString = new Text(0, 0, this.mFont, ""+text, (""+text).length(), this.getVertexBufferObjectManager());
	    textString.setColor(0, 0, 0);
	    menuItem.attachChild(textString);
	    
	    //Centre le texte sur le bouton
	    menuItem.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback()
		{
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// On each axis the formula reduces to (item size minus text size) / 2. For an item
				// 200 wide and a text 120 wide, x = (120 + 200) / 2 - 120 = 40.
				textString.setPosition((textString.getWidth() + menuItem.getWidth()) / 2 - textString.getWidth(), (textString.getHeight() + menuItem.getHeight()) / 2 - textString.getHeight());
			}
		}));
		
		menuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		return menuItem;
    }
    
	/**
	 * Each option click sets its field, updates the tiles of its group and saves the value. A save
	 * that returns 0 is only logged; the field and the tiles keep the new value. Every known ID
	 * returns true, and any other ID returns false.
	 */
	@Override
	public boolean onMenuItemClicked( final ModedMenuScene pMenuScene, final IMenuItem pMenuItem, final float pMenuItemLocalX, final float pMenuItemLocalY) {
		switch(pMenuItem.getID()) {
			case MENU_CARDS1:
				// Card radio group: after any of the three cases, exactly one card item shows tile
				// 1.
				this.mCardsCount = 1;
				this.cardsCount1MenuItem.setCurrentTileIndex(1);
				this.cardsCount2MenuItem.setCurrentTileIndex(0);
				this.cardsCount3MenuItem.setCurrentTileIndex(0);
				if(this.mDB.setCardsCount(this.mCardsCount)==0){//Retour 0 si impossible
					Debug.e("Erreur modif mCardsCount option");
				}
				return true;
			case MENU_CARDS2:
				this.mCardsCount = 2;
				this.cardsCount1MenuItem.setCurrentTileIndex(0);
				this.cardsCount2MenuItem.setCurrentTileIndex(1);
				this.cardsCount3MenuItem.setCurrentTileIndex(0);
				if(this.mDB.setCardsCount(this.mCardsCount)==0){//Retour 0 si impossible
					Debug.e("Erreur modif mCardsCount option");
				}
				return true;
			case MENU_CARDS3:
				this.mCardsCount = 3;
				this.cardsCount1MenuItem.setCurrentTileIndex(0);
				this.cardsCount2MenuItem.setCurrentTileIndex(0);
				this.cardsCount3MenuItem.setCurrentTileIndex(1);
				if(this.mDB.setCardsCount(this.mCardsCount)==0){//Retour 0 si impossible
					Debug.e("Erreur modif mCardsCount option");
				}
				return true;
				
			case MENU_COLOR:
				// Toggle: the flag flips, the tile follows it (1 for true, 0 for false), and both
				// branches save the new value.
				if(this.mColorHelper){
					this.mColorHelper=false;
					this.colorHelperMenuItem.setCurrentTileIndex(0);
					if(this.mDB.setColorHelper(this.mColorHelper)==0){//Retour 0 si impossible
						Debug.e("Erreur modif mColorHelper option");
					}
				}
				else{
					this.mColorHelper=true;
					this.colorHelperMenuItem.setCurrentTileIndex(1);
					if(this.mDB.setColorHelper(this.mColorHelper)==0){//Retour 0 si impossible
						Debug.e("Erreur modif mColorHelper option");
					}
				}
				return true;
			case MENU_ALLFINISH:
				if(this.mAllFinish){
					this.mAllFinish=false;
					this.allFinishMenuItem.setCurrentTileIndex(0);
					if(this.mDB.setAllFinish(this.mAllFinish)==0){//Retour 0 si impossible
						Debug.e("Erreur modif mAllFinish option");
					}
				}
				else{
					this.mAllFinish=true;
					this.allFinishMenuItem.setCurrentTileIndex(1);
					if(this.mDB.setAllFinish(this.mAllFinish)==0){//Retour 0 si impossible
						Debug.e("Erreur modif mAllFinish option");
					}
				}
				return true;
				
			case MENU_REDRAWS1:
				// The redraws group stores the ID minus 5. For example, MENU_REDRAWS1 (5) saves 0.
				this.mRedraws = 0;
				this.redraws1MenuItem.setCurrentTileIndex(1);
				this.redraws2MenuItem.setCurrentTileIndex(0);
				this.redraws3MenuItem.setCurrentTileIndex(0);
				this.redraws4MenuItem.setCurrentTileIndex(0);
				if(this.mDB.setRedraws(this.mRedraws)==0){//Retour 0 si impossible
							Debug.e("Erreur modif mRedraws option");
				}
				return true;
			case MENU_REDRAWS2:
				this.mRedraws = 1;
				this.redraws1MenuItem.setCurrentTileIndex(0);
				this.redraws2MenuItem.setCurrentTileIndex(1);
				this.redraws3MenuItem.setCurrentTileIndex(0);
				this.redraws4MenuItem.setCurrentTileIndex(0);
				if(this.mDB.setRedraws(this.mRedraws)==0){//Retour 0 si impossible
							Debug.e("Erreur modif mRedraws option");
				}
				return true;
			case MENU_REDRAWS3:
				this.mRedraws = 2;
				this.redraws1MenuItem.setCurrentTileIndex(0);
				this.redraws2MenuItem.setCurrentTileIndex(0);
				this.redraws3MenuItem.setCurrentTileIndex(1);
				this.redraws4MenuItem.setCurrentTileIndex(0);
				if(this.mDB.setRedraws(this.mRedraws)==0){//Retour 0 si impossible
							Debug.e("Erreur modif mRedraws option");
				}
				return true;
			case MENU_REDRAWS4:
				this.mRedraws = 3;
				this.redraws1MenuItem.setCurrentTileIndex(0);
				this.redraws2MenuItem.setCurrentTileIndex(0);
				this.redraws3MenuItem.setCurrentTileIndex(0);
				this.redraws4MenuItem.setCurrentTileIndex(1);
				if(this.mDB.setRedraws(this.mRedraws)==0){//Retour 0 si impossible
							Debug.e("Erreur modif mRedraws option");
				}
				return true;
				
			case MENU_MAIN:
				// The fade-out is the start fade reversed: alpha goes from 0 to 1 over 1.5
				// seconds, covering the screen in black before the next activity starts.
				final LoopEntityModifier entityModifierMain = new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {
					}
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}
				}, 1,
				new LoopEntityModifier.ILoopEntityModifierListener() {
					@Override
					public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {				
					}
					@Override
					public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
						NDeckPyramidRulesChoice.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Opens the configuration activity and then finishes this one, so
								// this activity is not kept on the back stack.
								final Intent defineIntent = new Intent(NDeckPyramidRulesChoice.this.getBaseContext(),
																	NDeckPyramidMenuConfig.class);//On retourne au menu de configuration
								NDeckPyramidRulesChoice.this.startActivity(defineIntent);
								NDeckPyramidRulesChoice.this.finish();
							}
						});
					}
				},new SequenceEntityModifier(new AlphaModifier(mAlphaTime, 0.0f, 1.0f, EaseCircularIn.getInstance())));
	
				//On ferme le menu et on lance les entity modifiers (qui font la transition de scène)
				this.mMenuScene.back();
				// Once the menu is closed, the main scene draws the sky again under the darkening
				// rectangle.
				this.mMainScene.setBackgroundEnabled(true);
		
				// Auto-unregister drops the modifier from the rectangle after its one loop.
				this.mFonduSceneSprite.registerEntityModifier(entityModifierMain);
				entityModifierMain.setAutoUnregisterWhenFinished(true);
				
				//Ajout des effets de fusion (pour les couleurs)
				this.mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				return true;
			default:
				// Unknown IDs are not consumed.
				return false;
		}
	}
	
	/*
	 * Interception de la touche retour (retour au menu de réglages)
	 */
	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		// Only the press of the back key is handled here. Its release and all other keys go to the
		// superclass.
		if(pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			// Until the menu shows (still loading or fading in), and once a fade-out has taken it away,
			// back is only taken, so that a single fade-out starts the next screen.
			if (mFonduSceneSprite == null || mMainScene.getChildScene() == null) return true;
			//Création du modifier pour le fondu de sortie
			final LoopEntityModifier entityModifierStart = new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {
				}
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}
			}, 1,
			new LoopEntityModifier.ILoopEntityModifierListener() {
				@Override
				public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {				
				}
				@Override
				public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
					NDeckPyramidRulesChoice.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final Intent defineIntent = new Intent(NDeckPyramidRulesChoice.this.getBaseContext(),
																NDeckPyramidMenuConfig.class);//On retourne au menu de configuration
							NDeckPyramidRulesChoice.this.startActivity(defineIntent);
							NDeckPyramidRulesChoice.this.finish();
						}
					});
				}
			},new SequenceEntityModifier(new AlphaModifier(mAlphaTime, 0.0f, 1.0f, EaseCircularIn.getInstance())));
			
			//On ferme le menu et on lance les entity modifiers (qui font la transition de scène)
			this.mMenuScene.back();
			// Same fade-out and hand-off as the MENU_MAIN case in onMenuItemClicked, so the back
			// key and the return item leave the screen in the same way.
			this.mMainScene.setBackgroundEnabled(true);
		
			this.mFonduSceneSprite.registerEntityModifier(entityModifierStart);
			entityModifierStart.setAutoUnregisterWhenFinished(true);
			
			//Ajout des effets de fusion (pour les couleurs)
			this.mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			
			// The press is consumed, so the activity is not closed at once and the fade runs
			// before the next screen opens.
			return true;
		} else {
			return super.onKeyDown(pKeyCode, pEvent);
		}
	}
	
}
