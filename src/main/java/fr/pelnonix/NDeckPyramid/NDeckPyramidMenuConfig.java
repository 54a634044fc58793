/*
 * Runs an options menu as an AndEngine activity: it loads the saved settings from the database,
 * draws a scrolling desert parallax, and offers three buttons that lead to the graphics options,
 * the game-rule choice or back to the main menu. The engine calls onCreateEngineOptions,
 * onCreateResources, onCreateScene and onPopulateScene in that order, then onGameCreated, so each
 * stage can use what the stage before it built. A full-screen black rectangle on the main scene
 * fades out to reveal the menu and fades back in before this activity leaves. Every exit, by
 * button or by back key, waits for that fade, then starts the target activity on the UI thread and
 * finishes this one; the options and rules screens receive the loaded values in a Bundle.
 */
package fr.pelnonix.NDeckPyramid;

import android.content.Intent;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Bundle;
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
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.LoopModifier;
import org.andengine.util.modifier.ease.EaseCircularIn;
import org.andengine.util.modifier.ease.EaseElasticOut;

/**
 * Acts as its own menu click listener, so all button handling goes through onMenuItemClicked
 * below.
 */
public class NDeckPyramidMenuConfig extends BaseGameActivity
implements ModedMenuScene.IOnModedMenuItemClickListener {
	// ===========================================================
	// Constants
	// ===========================================================
	
	protected static final int MENU_MAIN = 3;
	/**
	 * Menu item IDs given to createButton and matched in onMenuItemClicked's switch; the three
	 * values must stay distinct, or two buttons would run the same case.
	 */
	protected static final int MENU_OPTIONS = 4;
	protected static final int MENU_RULES = 8;

	/**
	 * Fixed virtual resolution of 800x480 (a 5:3 ratio). The camera, the RatioResolutionPolicy and
	 * the fade rectangle all use it, so the rectangle always covers exactly the visible area.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	/**
	 * Length in seconds of every fade, both the opening reveal and each closing fade to black.
	 */
	private static final float mAlphaTime = 1.5f;
	
	// ===========================================================
	// Fields
	// ===========================================================

	// Textures
	private BitmapTextureAtlas mAutoParallaxBackgroundTexture;
	/**
	 * Holds the three sky images stacked vertically at y 0, 300 and 600 in a 1440x900 atlas, so
	 * each sky must fit in 1440 by 300 pixels or it would overlap the next one.
	 */
	private BitmapTextureAtlas mAutoParallaxCielsTexture;
	/**
	 * Loaded in onCreateResources, but no region is ever cut from it.
	 */
	private BitmapTextureAtlas mBitmapTextureAtlas;
	/**
	 * Backing atlas for the papyrus panel handed to the menu scene.
	 */
	private BitmapTextureAtlas mMenuBackgroundTexture; // Papyrus
	/**
	 * Backing atlas for the single-tile button image shared by every menu item.
	 */
	private BitmapTextureAtlas mMenuTexture; // Bouton
	/**
	 * Layer regions packed into one 1440x1460 atlas at y 0 (dunes), 200 (pyramids) and 680
	 * (obelisk), which leaves the dunes 200 rows, the pyramids 480 and the obelisk 780 before the
	 * atlas ends.
	 */
	private ITextureRegion mParallaxLayerDunes;
	private ITextureRegion mParallaxLayerPyramides;
	private ITextureRegion mParallaxLayerObelisque;
	private ITextureRegion mParallaxLayerCiel;
	private ITextureRegion mParallaxLayerCielBad;
	private ITextureRegion mParallaxLayerCielGood;
	/**
	 * The three sky sprites share one position and one parallax factor; only mCiel is made
	 * visible, and the other two are attached hidden.
	 */
	private Sprite mCiel;
	private Sprite mCielBad;
	private Sprite mCielGood;

	//Graphismes menu
	protected TiledTextureRegion mMenuVideTextureRegion; // Bouton
	protected TiledTextureRegion mMenuBackgroundTextureRegion; // Papyrus
	/**
	 * Black full-screen cover used for every fade. It stays null until onGameCreated, and
	 * onKeyDown relies on that to ignore back presses that come in earlier.
	 */
	private Rectangle mFonduSceneSprite;

	// Font
	private Font mFont;

	// Scenes
	protected Scene mMainScene;
	/**
	 * Created in onCreateResources, filled in createMenuScene, and attached as a child of
	 * mMainScene only after the opening fade has ended.
	 */
	protected ModedMenuScene mMenuScene;
	
	/**
	 * One background instance shared by both scenes: black fill (r, g, b of 0) and a parallax
	 * value that grows by 5 per second. Each layer is offset by that value times its factor.
	 */
	final AutoParallaxBackground autoParallaxBackground = new AutoParallaxBackground(0, 0, 0, 5);

	// Camera
	private Camera mCamera;
	
	// Database
	private Database mDB;
	
	// Options
	private int mCardsCount = 1;
	/**
	 * These defaults are overwritten in onCreateEngineOptions by the values stored in the
	 * database, before anything reads them.
	 */
	private boolean mColorHelper = true;
	private boolean mAnimBG = true;
	private boolean mVibre = true;
	private String mTheme = "EgyptCarte.png";
	
	/**
	 * Together with mRedraws, mColorHelper and mCardsCount, this is only forwarded to the rules
	 * screen and never used here.
	 */
	private boolean mAllFinish = true;
	//Le nombre de repiochage maximum
	private int mRedraws = 3;
	

	// ===========================================================
	// Constructor
	// ===========================================================

	{
		// Runs when the instance is built, before any engine callback, so mDB already exists when
		// onCreateEngineOptions reads the settings.
		mDB = new Database(this);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public EngineOptions onCreateEngineOptions() {
		//Récupère les options sauvegardées
		mCardsCount = mDB.getCardsCount();
		// Each saved setting is read once, at engine setup. Changes made by other screens show up
		// here only because each exit finishes this activity and returning creates a new one.
		mColorHelper = mDB.getColorHelper();
		mAnimBG = mDB.getAnimBG();
		mVibre = mDB.getVibre();
		mTheme = mDB.getTheme();
		mAllFinish = mDB.getAllFinish();
		mRedraws = mDB.getRedraws();
		
		//Création de la caméra
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		//Paramètre du moteur
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera);
		
		// Full screen, locked to landscape. The ratio policy keeps the 5:3 camera shape on any
		// display by letterboxing rather than stretching.
		return engineOptions;
	}

	@Override
	public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		//Définit le chemin de base des images
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		// A 72x128 atlas that is loaded but gets no region.
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 72, 128,
				TextureOptions.DEFAULT);
		
		//Définit le chemin de base des polices
		FontFactory.setAssetBasePath("font/");
		
		// Police
		final ITexture fontTexture = new BitmapTextureAtlas(getTextureManager(), 256, 256,
				TextureOptions.BILINEAR);
		
		// Glyphs are rendered white at size 22 with antialiasing, so createButton can tint the
		// text to any colour through the vertex colour.
		this.mFont = FontFactory.createFromAsset(
				getFontManager(), fontTexture, getAssets(),
				"TitanOne-Regular.ttf", 22, true, Color.WHITE);
		this.mFont.load();
		
		mBitmapTextureAtlas.load();
		
		// Auto Parallax
		this.mAutoParallaxBackgroundTexture = new BitmapTextureAtlas(getTextureManager(),
				1440, 1460);
		// The sky regions are cut before this atlas is loaded, so the upload includes all three
		// images.
		this.mAutoParallaxCielsTexture = new BitmapTextureAtlas(getTextureManager(),
				1440, 900);
		
		//Récupère les textures
		this.mParallaxLayerCiel = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mAutoParallaxCielsTexture, this, "ciel.png", 
						0, 0);
		this.mParallaxLayerCielBad = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mAutoParallaxCielsTexture, this, "cielbad.png", 
						0, 300);
		this.mParallaxLayerCielGood = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mAutoParallaxCielsTexture, this, "cielgood.png", 
						0, 600);
		
		// The atlas is loaded only after all three regions are placed in it, because regions added
		// later would not be uploaded.
		this.mAutoParallaxCielsTexture.load();
		
		//Récupère les textures
		this.mParallaxLayerDunes = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "dunes.png",
						0, 0);
		// Offset 200 sets the pyramids below the dunes' space in the atlas; the obelisk follows at
		// 680.
		this.mParallaxLayerPyramides = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "pyramides.png", 
						0, 200);
		this.mParallaxLayerObelisque = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "obelisque.png", 
						0, 680);
		
		// Uploads the three landscape layers in one go, after every region is placed.
		this.mAutoParallaxBackgroundTexture.load();
		
		//Bouton
		this.mMenuTexture = new BitmapTextureAtlas(this.getTextureManager(), 200, 50, TextureOptions.BILINEAR);
		// A 1x1 tiled region, so the whole menu.png is a single frame; every button shares this
		// one region.
		this.mMenuVideTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mMenuTexture, this, "menu.png", 0, 0, 1, 1);
		
		this.mMenuTexture.load();
		
		// Papyrus
		this.mMenuBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(),
				600, 900, TextureOptions.BILINEAR);
		// The papyrus image is used as a single tile and given to the menu scene as its panel.
		this.mMenuBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(this.mMenuBackgroundTexture, this, "papyrus.png", 
						0, 0, 1, 1);
		
		this.mMenuBackgroundTexture.load();
		
		// Ecrans
		this.mMainScene = new Scene();
		// Menu
		this.mMenuScene = new ModedMenuScene(this.mCamera, this.mMenuBackgroundTextureRegion,
				this.getVertexBufferObjectManager());
		
		// Both scenes must exist before this callback, since onCreateScene, onPopulateScene and
		// onGameCreated use them.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {	
		//Affichage des fps
		this.mEngine.registerUpdateHandler(new FPSLogger());

		// Logs frame rates through the engine's update loop for as long as the game runs.
		final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
		
		// Sprites du parallax
		mCiel = new Sprite(0, 0, this.mParallaxLayerCiel, vertexBufferObjectManager) ;
		mCielBad = new Sprite(0, 0, this.mParallaxLayerCielBad, vertexBufferObjectManager);
		mCielGood = new Sprite(0, 0, this.mParallaxLayerCielGood, vertexBufferObjectManager);
		// Layers are drawn in the order they are attached, so the skies sit behind the dunes,
		// pyramids and obelisk. The factor scales how fast each scrolls: at a parallax value of 5
		// (after one second) the skies move 12.5 px, the dunes 50, the pyramids 100 and the
		// obelisk 250, so nearer layers move faster.
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(2.5f, mCiel));
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(2.5f, mCielBad));
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(2.5f, mCielGood));
		// The dunes sprite starts at y 150, lower than the other layers.
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(10.0f, new Sprite(0, 150, this.mParallaxLayerDunes, vertexBufferObjectManager)));
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(20.0f, new Sprite(0, 0, this.mParallaxLayerPyramides, vertexBufferObjectManager)));
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(50.0f, new Sprite(0, 0, this.mParallaxLayerObelisque, vertexBufferObjectManager)));
		
		// Only the plain sky shows; the bad and good skies take part in the scroll but stay
		// hidden.
		mCiel.setVisible(true);
		mCielBad.setVisible(false);
		mCielGood.setVisible(false);
		
		// The main scene draws the parallax until the opening fade ends, when it is handed to the
		// menu scene.
		mMainScene.setBackground(autoParallaxBackground);
		
		// The main scene becomes the engine's scene; the menu joins it later as a child.
		pOnCreateSceneCallback.onCreateSceneFinished(this.mMainScene);
	}

	@Override
	public void onGameCreated()	{
		// Lets the engine use the device vibrator, using this activity as the context.
		mEngine.enableVibrator(this);
		
		// Created only now, once the scenes exist. It covers the whole camera, and because it is
		// attached as a child it is drawn over the scene's background, so the screen starts fully
		// black (alpha defaults to 1).
		mFonduSceneSprite = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, getVertexBufferObjectManager());
		mFonduSceneSprite.setColor(0, 0, 0);
		
		mMainScene.attachChild(mFonduSceneSprite);
		
		// A single loop (count 1) of a 1.5 s alpha tween from 1 to 0; circular-in easing makes the
		// reveal start slowly and speed up. onLoopFinished fires once, after the only pass.
		final LoopEntityModifier entityModifierStart = new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierFinished(
	             IModifier<IEntity> pEntityModifier,
	             IEntity pEntity) {}
			
			@Override
			public void onModifierStarted(
	             IModifier<IEntity> pModifier,
	             IEntity pItem) {}
		},1, new LoopEntityModifier.ILoopEntityModifierListener() {
			@Override
	        public void onLoopStarted(final LoopModifier<IEntity> pLoopModifier,
	                        final int pLoop, final int pLoopCount) {
			}

			@Override
            public void onLoopFinished(final LoopModifier<IEntity> pLoopModifier,
                            final int pLoop, final int pLoopCount) {
                    // The loop listener runs on the engine's update thread; the scene switch is
                    // posted to the Android UI thread.
                    runOnUiThread(new Runnable()            {

                            @Override
                            public void run(){
                            	//Fixe l'image de fond
                            	mMainScene.setBackgroundEnabled(false);
                            	// The main scene's background was switched off just before this,
                            	// so the shared parallax is drawn by the menu alone. The menu is
                            	// then attached with modal draw off (the main scene still draws)
                            	// and modal update and touch on (only the menu gets updates and
                            	// touches).
                            	mMenuScene.setBackground(autoParallaxBackground);
                            	//Afficher le menu
                            	mMainScene.setChildScene(mMenuScene, false, true, true);
                            }
                    });
            }
		},new SequenceEntityModifier(new AlphaModifier(mAlphaTime, 1, 0, EaseCircularIn.getInstance())));
		
		// While the rectangle fades out, the parallax stays on the main scene; the listener above
		// moves it to the menu once the rectangle is clear.
		mMenuScene.back();
		//Fixe l'image de fond
		mMainScene.setBackgroundEnabled(true);
		
		// The modifier removes itself from the rectangle when it ends, so repeated fades don't
		// pile up on it. The alpha blend set just below is what makes the rectangle's changing
		// alpha show over the scene under it.
		mFonduSceneSprite.registerEntityModifier(entityModifierStart);
		entityModifierStart.setAutoUnregisterWhenFinished(true);
		
		//Mode BG_FINAL
		mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		super.onGameCreated();
	}
	
	@Override
	public void onPopulateScene(Scene pScene,
			IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback)throws Exception {
		

		// Création du menu
		this.createMenuScene();

		// Buttons are built here, after onCreateScene, because createMenuScene needs the font, the
		// button region and mMenuScene from onCreateResources.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected void createMenuScene() {
		// Items are added in display order: graphics options, game rules, then the main menu. Each
		// passes its MENU_* constant as the ID that onMenuItemClicked switches on, and its label
		// comes from string resources.
		AnimatedSpriteMenuItem optionsMenuItem = this
				.createButton(this.getString(R.string.graphics),
						MENU_OPTIONS, this.mMenuScene);
		this.mMenuScene.add(optionsMenuItem);

		AnimatedSpriteMenuItem rulesMenuItem = this
		.createButton(this.getString(R.string.gamePlay),
				MENU_RULES, this.mMenuScene);
		this.mMenuScene.add(rulesMenuItem);
		
		this.mMenuScene.br(15);
		
		AnimatedSpriteMenuItem quitMenuItem = this
				.createButton(this.getString(R.string.mainMenu),
						MENU_MAIN, this.mMenuScene);
		this.mMenuScene.add(quitMenuItem);
		
		this.mMenuScene.br(15);
		
		//Augmentation transparence
		this.mMenuScene.setBackgroundActive(true);
		// The papyrus panel is drawn almost opaque (0.95), while the menu content is set to 0.6.
		this.mMenuScene.setBackgroundAlpha(0.95f);
		this.mMenuScene.setMenuContentAlpha(0.6f);

		// The elastic-out ease gives the menu animation an overshoot-and-settle motion;
		// buildAnimations is called only after every item and the animator are in place.
		final ModedMenuAnimator menuAnimator = new ModedMenuAnimator(EaseElasticOut.getInstance());
		this.mMenuScene.setMenuAnimator(menuAnimator);
		this.mMenuScene.buildAnimations();
		
		//Fixe l'image de fond
		this.mMenuScene.setBackgroundEnabled(true);
				
		// From here on, clicks are sent to onMenuItemClicked on this activity.
		this.mMenuScene.setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClicked(ModedMenuScene pMenuScene, IMenuItem pMenuItem,
			float pMenuItemLocalX, float pMenuItemLocalY) {
		// Each known ID starts a 1.5 s fade of the black rectangle from 0 to 1 and returns true.
		// The target activity starts only when the fade has ended, so the screen is black at the
		// switch. Any other ID returns false.
		switch (pMenuItem.getID()) {
		case MENU_MAIN:
    		// Fades to black, then opens the main menu activity with no extras.
    		final LoopEntityModifier entityModifierMain = new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
    			@Override
    			public void onModifierFinished(
    	             IModifier<IEntity> pEntityModifier,
    	             IEntity pEntity) {}
    			
    			@Override
    			public void onModifierStarted(
    	             IModifier<IEntity> pModifier,
    	             IEntity pItem) {}
    		},1, new LoopEntityModifier.ILoopEntityModifierListener() {
    			@Override
    	        public void onLoopStarted(final LoopModifier<IEntity> pLoopModifier,
    	                        final int pLoop, final int pLoopCount) {
    			}

    			@Override
                public void onLoopFinished(final LoopModifier<IEntity> pLoopModifier,
                                final int pLoop, final int pLoopCount) {
                        // The activity switch is posted to the UI thread because the loop listener
                        // runs on the engine's update thread.
                        runOnUiThread(new Runnable()            {

                                @Override
                                public void run(){
                                		//Revenir au menu principal
                                        final Intent definitionIntent = new Intent(getBaseContext(), NDeckPyramidMenu.class);
                                        startActivity(definitionIntent);
                                        // Finishing removes this activity, so the new one is not
                                        // stacked on top of it; the settings are read again from
                                        // the database the next time it is created.
                                        finish();
                                }
                        });
                }
    		},new SequenceEntityModifier(new AlphaModifier(mAlphaTime, 0, 1, EaseCircularIn.getInstance())));
    		
    		// The main scene's parallax is switched back on so that a background is drawn behind
    		// the rectangle as it darkens.
    		mMenuScene.back();
    		//Fixe l'image de fond
    		mMainScene.setBackgroundEnabled(true);
    		
    		mFonduSceneSprite.registerEntityModifier(entityModifierMain);
    		// The rectangle drops the modifier once it ends; the blend mode below is needed for
    		// the alpha tween to be visible.
    		entityModifierMain.setAutoUnregisterWhenFinished(true);
    		
    		//Mode BG_FINAL
    		mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    		
			return true;
		case MENU_OPTIONS:
    		// Same fade as MENU_MAIN, then opens the graphics options screen.
    		final LoopEntityModifier entityModifierOptions = new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
    			@Override
    			public void onModifierFinished(
    	             IModifier<IEntity> pEntityModifier,
    	             IEntity pEntity) {}
    			
    			@Override
    			public void onModifierStarted(
    	             IModifier<IEntity> pModifier,
    	             IEntity pItem) {}
    		},1, new LoopEntityModifier.ILoopEntityModifierListener() {
    			@Override
    	        public void onLoopStarted(final LoopModifier<IEntity> pLoopModifier,
    	                        final int pLoop, final int pLoopCount) {
    			}

    			@Override
                public void onLoopFinished(final LoopModifier<IEntity> pLoopModifier,
                                final int pLoop, final int pLoopCount) {
                        // Only the display settings go to the options screen, under the keys
                        // "animBG", "vibre" and "theme". The receiving activity has to use these
                        // exact strings to read them back.
                        runOnUiThread(new Runnable()            {

                                @Override
                                public void run(){
                                	//Bundle utilisé pour transmettre des données
                                	final Bundle objetbundle = new Bundle();
                                	
                                	//Placer les valeurs du bundle
                                	objetbundle.putBoolean("animBG", mAnimBG);
                                	objetbundle.putBoolean("vibre", mVibre);
                                	objetbundle.putString("theme", mTheme);
                                	
                                	//Passage à l'options
                                    final Intent definitionIntent = new Intent(getBaseContext(), NDeckPyramidOptions.class);
                                    //Placer le bundle dans l'Intent
                                    definitionIntent.putExtras(objetbundle);
                                    
                                    startActivity(definitionIntent);
                                    finish();
                                }
                        });
                }
    		},new SequenceEntityModifier(new AlphaModifier(mAlphaTime, 0, 1, EaseCircularIn.getInstance())));
    		
    		mMenuScene.back();
    		//Fixe l'image de fond
    		mMainScene.setBackgroundEnabled(true);
    		
    		mFonduSceneSprite.registerEntityModifier(entityModifierOptions);
    		entityModifierOptions.setAutoUnregisterWhenFinished(true);
    		
    		//Mode BG_FINAL
    		mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    		
			return true;
		// Same fade, then opens the rule-choice screen.
		case MENU_RULES:
    		final LoopEntityModifier entityModifierRules = new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
    			@Override
    			public void onModifierFinished(
    	             IModifier<IEntity> pEntityModifier,
    	             IEntity pEntity) {}
    			
    			@Override
    			public void onModifierStarted(
    	             IModifier<IEntity> pModifier,
    	             IEntity pItem) {}
    		},1, new LoopEntityModifier.ILoopEntityModifierListener() {
    			@Override
    	        public void onLoopStarted(final LoopModifier<IEntity> pLoopModifier,
    	                        final int pLoop, final int pLoopCount) {
    			}

    			@Override
                public void onLoopFinished(final LoopModifier<IEntity> pLoopModifier,
                                final int pLoop, final int pLoopCount) {
                        // The four game-rule settings go out under "colorHelper", "redraws",
                        // "allFinish" and "cardsCount". Redraws and cardsCount are ints and the
                        // other two are booleans, so the reader has to use matching getters.
                        runOnUiThread(new Runnable()            {

                                @Override
                                public void run(){
                                	//Bundle utilisé pour transmettre des données
                                	final Bundle objetbundle = new Bundle();
                                	
                                	//Placer les valeurs du bundle
                                	objetbundle.putBoolean("colorHelper", mColorHelper);
                                	objetbundle.putInt("redraws", mRedraws);
                                	objetbundle.putBoolean("allFinish", mAllFinish);
                                	objetbundle.putInt("cardsCount", mCardsCount);
                                	
                                	//Passage au choix des règles
                                    final Intent definitionIntent = new Intent(getBaseContext(), NDeckPyramidRulesChoice.class);
                                    //Placer le bundle dans l'Intent
                                    definitionIntent.putExtras(objetbundle);
                                    
                                    startActivity(definitionIntent);
                                    finish();
                                }
                        });
                }
    		},new SequenceEntityModifier(new AlphaModifier(mAlphaTime, 0, 1, EaseCircularIn.getInstance())));
    		
    		mMenuScene.back();
    		//Fixe l'image de fond
    		mMainScene.setBackgroundEnabled(true);
    		
    		mFonduSceneSprite.registerEntityModifier(entityModifierRules);
    		entityModifierRules.setAutoUnregisterWhenFinished(true);
    		
    		//Mode BG_FINAL
    		mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    		
			return true;
		default:
			return false;
		}
	}

	// ===========================================================
	// Boutons
	// ===========================================================

	protected AnimatedSpriteMenuItem createButton(String text, final int MENU, final ModedMenuScene menuScene) {
		// Builds a menu item with the given ID and the shared button image, with a centred black
		// label and grow or shrink animations on selection. The anonymous subclass captures
		// menuScene for the depth change.
		final AnimatedSpriteMenuItem menuItem =new AnimatedSpriteMenuItem(MENU, this.mMenuVideTextureRegion, this.getVertexBufferObjectManager()) {
			@Override
			public void onSelected() {
				menuScene.setHighestDepth(this);
				
				// On selection the button grows from scale 1.0 to 1.2 over one second, with an
				// elastic-out overshoot; the single loop's listener does nothing.
				registerEntityModifier(new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierFinished(
			             IModifier<IEntity> pEntityModifier,
			             IEntity pEntity) {}
					
					@Override
					public void onModifierStarted(
			             IModifier<IEntity> pModifier,
			             IEntity pItem) {}
				},1, new LoopEntityModifier.ILoopEntityModifierListener() {
					@Override
			        public void onLoopStarted(final LoopModifier<IEntity> pLoopModifier,
			                        final int pLoop, final int pLoopCount) {
					}

					@Override
                    public void onLoopFinished(final LoopModifier<IEntity> pLoopModifier,
                                    final int pLoop, final int pLoopCount) {
                            runOnUiThread(new Runnable()            {

                                    @Override
                                    public void run(){
                                    }
                            });
                    }
				},new SequenceEntityModifier(new ScaleModifier(1.0f, 1.0f, 1.2f, EaseElasticOut.getInstance()))));
			}
			
			@Override
			public void onUnselected() {
				// Stops any grow still running before the shrink starts. The shrink always begins
				// at 1.2, so a grow cut short jumps to 1.2 before it eases back to 1.0.
				this.clearEntityModifiers();
				
				registerEntityModifier(new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierFinished(
			             IModifier<IEntity> pEntityModifier,
			             IEntity pEntity) {}
					
					@Override
					public void onModifierStarted(
			             IModifier<IEntity> pModifier,
			             IEntity pItem) {}
				},1, new LoopEntityModifier.ILoopEntityModifierListener() {
					@Override
			        public void onLoopStarted(final LoopModifier<IEntity> pLoopModifier,
			                        final int pLoop, final int pLoopCount) {
					}

					@Override
                    public void onLoopFinished(final LoopModifier<IEntity> pLoopModifier,
                                    final int pLoop, final int pLoopCount) {
                            runOnUiThread(new Runnable()            {

                                    @Override
                                    public void run(){
                                    }
                            });
                    }
				},new SequenceEntityModifier(new ScaleModifier(1.0f, 1.2f, 1.0f, EaseElasticOut.getInstance()))));
			}
		};
		
		// Concatenating with "" turns a null label into the text "null". The text capacity is
		// exactly the label's length, so this Text cannot later hold a longer string.
		final Text textString = new Text(0, 0, mFont, ""+text, (""+text).length(),this.getVertexBufferObjectManager());
		// The font renders white, so a black vertex colour tints the glyphs black.
		textString.setColor(0,0,0);
		
		// As a child, the label is placed in the item's local coordinates, so it moves and scales
		// with the button.
		menuItem.attachChild(textString);

		// Recentre le texte sur le bouton
		menuItem.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						// Works out to (item - text) / 2 on each axis. For example, a 200-wide
						// item and 120-wide text give (120 + 200) / 2 - 120 = 40. The repeating
						// 0.05 s timer runs this about 20 times a second, so the label re-centres
						// whenever either size changes.
						textString.setPosition((textString.getWidth() + menuItem.getWidth())/2 - textString.getWidth(), (textString.getHeight() + menuItem.getHeight())/2 - textString.getHeight());
					}
				}));
		
		//Mode BG_FINAL
		menuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		// The alpha blend set just above lets the button's transparency take effect; the caller
		// still has to add the item to the menu.
		return menuItem;
	}

	// ===========================================================
	// Fonction back
	// ===========================================================

	@Override
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent)	{
		// A back press does the same as the main-menu button: fade to black, then open the main
		// menu and finish. All other keys and actions go to the base activity.
		if ((pKeyCode == KeyEvent.KEYCODE_BACK) && (pEvent.getAction() == KeyEvent.ACTION_DOWN))	{
			// Until the menu shows (still loading or fading in), and once a fade-out has taken it away,
			// back is only taken, so that a single fade-out starts the next screen.
			if (mFonduSceneSprite == null || mMainScene.getChildScene() == null) return true;
    		// One-shot 1.5 s fade of the rectangle from 0 to 1; the activity switch waits for it
    		// and is posted to the UI thread.
    		final LoopEntityModifier entityModifierStart = new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
    			@Override
    			public void onModifierFinished(
    	             IModifier<IEntity> pEntityModifier,
    	             IEntity pEntity) {}
    			
    			@Override
    			public void onModifierStarted(
    	             IModifier<IEntity> pModifier,
    	             IEntity pItem) {}
    		},1, new LoopEntityModifier.ILoopEntityModifierListener() {
    			@Override
    	        public void onLoopStarted(final LoopModifier<IEntity> pLoopModifier,
    	                        final int pLoop, final int pLoopCount) {
    			}

    			@Override
                public void onLoopFinished(final LoopModifier<IEntity> pLoopModifier,
                                final int pLoop, final int pLoopCount) {
                        runOnUiThread(new Runnable()            {

                                @Override
                                public void run(){
                                        final Intent definitionIntent = new Intent(getBaseContext(), NDeckPyramidMenu.class);
                                        startActivity(definitionIntent);
                                        finish();
                                }
                        });
                }
    		},new SequenceEntityModifier(new AlphaModifier(mAlphaTime, 0, 1, EaseCircularIn.getInstance())));
    		
    		// The parallax goes back on the main scene so the darkening rectangle covers a drawn
    		// background.
    		mMenuScene.back();
    		//Fixe l'image de fond
    		mMainScene.setBackgroundEnabled(true);
    		
    		mFonduSceneSprite.registerEntityModifier(entityModifierStart);
    		entityModifierStart.setAutoUnregisterWhenFinished(true);
    		
    		//Mode BG_FINAL
    		mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
  		}	else	{
  			// Keys other than back are handled by the base activity.
  			return super.onKeyDown(pKeyCode, pEvent);
  		}
  		
  		// Returning true consumes the back press, so the system does not also close the activity
  		// before the fade ends.
  		return true;
	}
}
