/*
 * Runs the game's animated main menu. When the engine options are built it reads the saved
 * settings from Database. It then loads the textures, the font and a looping music track, puts a
 * scrolling desert parallax behind the main scene, and fills a ModedMenuScene with buttons.
 * AndEngine calls these hooks in a fixed order (engine options, resources, scene, populate, game
 * created), and each step uses fields set by the earlier ones. At start a full-screen black
 * rectangle fades out and the menu is shown as a child scene carrying the parallax. Most choices,
 * and the back key, take the menu away and fade the rectangle back to black; when that fade ends
 * the activity opens another activity with settings in a Bundle, or just finishes.
 */
package fr.pelnonix.NDeckPyramid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import fr.pelnonix.NDeckPyramid.classExtends.ModedMenuAnimator;
import fr.pelnonix.NDeckPyramid.classExtends.ModedMenuScene;
import fr.pelnonix.NDeckPyramid.libraries.Database;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.music.exception.MusicException;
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
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.LoopModifier;
import org.andengine.util.modifier.ease.EaseCircularIn;
import org.andengine.util.modifier.ease.EaseElasticOut;

/**
 * Activity that is also the menu's click listener, so each button press comes back to
 * onMenuItemClicked here.
 */
public class NDeckPyramidMenu extends BaseGameActivity implements ModedMenuScene.IOnModedMenuItemClickListener {

	// ===========================================================
	// Constants
	// ===========================================================

	protected static final int MENU_RESUME = 0;
	/**
	 * Ids follow one another from MENU_RESUME = 0, so MENU_START is 1, MENU_QUIT 3, MENU_OPTIONS
	 * 4, MENU_MUSIC 6, MENU_SCORES 7, MENU_RULES 8 and MENU_RATEIT 9; each item built in
	 * createMenuScene carries one and onMenuItemClicked switches on it.
	 */
	protected static final int MENU_START = MENU_RESUME+1;
	protected static final int MENU_SELECT = MENU_START+1;
	protected static final int MENU_QUIT = MENU_SELECT+1;
	protected static final int MENU_OPTIONS = MENU_QUIT+1;
	protected static final int MENU_RESET = MENU_OPTIONS+1;
	protected static final int MENU_MUSIC = MENU_RESET+1;
	protected static final int MENU_SCORES = MENU_MUSIC+1;
	protected static final int MENU_RULES = MENU_SCORES+1;
	protected static final int MENU_RATEIT = MENU_RULES+1;
	
	private static final int SDK_INT = Build.VERSION.SDK_INT;

	/**
	 * Fixed world size of 800 by 480; the camera, the resolution policy and the full-screen fade
	 * rectangle all use it.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	
	/**
	 * Length in seconds of every fade, both the opening fade-in and each fade-out before leaving
	 * the menu.
	 */
	private final static float mAlphaTime = 1.5f;

	// ===========================================================
	// Fields
	// ===========================================================

	private BitmapTextureAtlas mBitmapTextureAtlas;

	private BitmapTextureAtlas mAutoParallaxBackgroundTexture;
	private BitmapTextureAtlas mAutoParallaxCielsTexture;

	private ITextureRegion mParallaxLayerDunes;
	private ITextureRegion mParallaxLayerPyramides;
	private ITextureRegion mParallaxLayerObelisque;
	private ITextureRegion mParallaxLayerCiel;
	private ITextureRegion mParallaxLayerCielBad;
	private ITextureRegion mParallaxLayerCielGood;

	/**
	 * The three sky sprites are drawn at the same place and speed; onCreateScene shows mCiel and
	 * hides the other two.
	 */
	private Sprite mCiel;
	private Sprite mCielBad;
	private Sprite mCielGood;

	private Camera mCamera;

	private BitmapTextureAtlas mMenuTexture;
	private BitmapTextureAtlas mMenuBackgroundTexture;
	protected TiledTextureRegion mMenuVideTextureRegion;
	protected TiledTextureRegion mMenuBackgroundTextureRegion;
	
	protected BitmapTextureAtlas mMenuMusicTextureAtlas;
	protected TiledTextureRegion mMenuMusicTextureRegion;
	/**
	 * Created in createMenuScene; tile 0 is shown while music is off and tile 1 while it is on.
	 */
	private AnimatedSpriteMenuItem musicMenuItem;
	
	/**
	 * mMainScene is the scene the engine shows; mMenuScene is set on it as a child scene when the
	 * opening fade ends, and is taken off again with back() before each fade-out.
	 */
	protected Scene mMainScene;
	protected ModedMenuScene mMenuScene;
	
	/**
	 * Black rectangle over the whole view whose alpha carries every fade; it stays null until
	 * onGameCreated, and onKeyDown checks for that.
	 */
	private Rectangle mFonduSceneSprite;

	/**
	 * Black clear colour, and a parallax value that grows by 5 each second; it starts on the main
	 * scene and is handed to the menu scene once the menu appears.
	 */
	final AutoParallaxBackground autoParallaxBackground = new AutoParallaxBackground(0, 0, 0, 5);

	private Font mFont;

	private Music mMusic;

	/**
	 * Defaults for the saved settings; onCreateEngineOptions overwrites all eight of them from mDB
	 * before any other method reads them.
	 */
	private int mRedraws = 3;

	private int mCardsCount = 1;

	private boolean mAllFinish = true;

	/**
	 * Whether music plays; it is read from the database and flipped by the music button, which
	 * writes it back.
	 */
	private boolean musicOnOff = false;

	private boolean mColorHelper = true;

	private boolean mAnimBG = true;

	private boolean mVibre = true;

	private String mTheme = "EgyptCarte.png";

	/**
	 * Settings store: read once in onCreateEngineOptions; in this class only the music toggle
	 * writes to it.
	 */
	private Database mDB = new Database(this);

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Get saved informations from database
		mCardsCount = mDB.getCardsCount();
		musicOnOff = mDB.getMusic();
		mColorHelper = mDB.getColorHelper();
		mAnimBG = mDB.getAnimBG();
		mVibre = mDB.getVibre();
		mTheme = mDB.getTheme();
		mAllFinish = mDB.getAllFinish();
		mRedraws = mDB.getRedraws();
		
		// This camera goes into the engine options here and into the ModedMenuScene constructor in
		// onCreateResources.
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument asks for full screen; RatioResolutionPolicy keeps the 5:3 ratio of
		// 800 by 480 on any screen size.
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, 
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);

		// Music and sound are turned on here, before the engine is built, because the music
		// manager used in onCreateResources is only available when requested in the options.
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getAudioOptions().setNeedsSound(true);
		
		return engineOptions;
	}

	@Override
	public void onCreateResources(
			final IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		// Texture asset names below are resolved under this folder, so "ciel.png" is read from
		// gfx/ciel.png.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 72, 128, TextureOptions.DEFAULT);

		// Create font
		FontFactory.setAssetBasePath("font/");
		final ITexture fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		// TitanOne at size 22, antialiased and white; createButton tints each label black with
		// setColor.
		this.mFont = FontFactory.createFromAsset(this.getFontManager(), fontTexture, this.getAssets(), "TitanOne-Regular.ttf", 22, true, Color.WHITE);
		this.mFont.load();
		this.mBitmapTextureAtlas.load();

		// Parallax
		this.mAutoParallaxBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), 1440, 1460);
		// The sky images sit at y 0, 300 and 600 in this 900-high atlas, so each must be at most
		// 300 pixels tall and 1440 wide or they would overlap.
		this.mAutoParallaxCielsTexture = new BitmapTextureAtlas(this.getTextureManager(), 1440, 900);
		this.mParallaxLayerCiel = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "ciel.png", 0, 0);
		this.mParallaxLayerCielBad = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "cielbad.png", 0, 300);
		this.mParallaxLayerCielGood = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "cielgood.png", 0, 600);
		mAutoParallaxCielsTexture.load();
		
		// The landscape layers are stacked at y 0, 200 and 680 in the 1460-high atlas, so the
		// dunes must fit in 200 rows, the pyramids in 480 and the obelisk in the last 780.
		this.mParallaxLayerDunes = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "dunes.png", 0, 0);
		this.mParallaxLayerPyramides = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "pyramides.png", 0, 200);
		this.mParallaxLayerObelisque = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "obelisque.png", 0, 680);
		mAutoParallaxBackgroundTexture.load();
		
		// Main Menu
		this.mMenuTexture = new BitmapTextureAtlas(this.getTextureManager(), 200, 50, TextureOptions.BILINEAR);
		// A single tile of menu.png is the face shared by every text button that createButton
		// makes.
		this.mMenuVideTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuTexture, this, "menu.png", 0, 0, 1, 1);
		mMenuTexture.load();
		
		this.mMenuBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), 600, 900, TextureOptions.BILINEAR);
		this.mMenuBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuBackgroundTexture, this, "papyrus.png", 0, 0, 1, 1);
		mMenuBackgroundTexture.load();
		
		// Music on/off button
		this.mMenuMusicTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 240, 80);
		// Two columns and one row split the image into two side-by-side tiles, used as the off (0)
		// and on (1) faces of the music button.
		this.mMenuMusicTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuMusicTextureAtlas, this, "musiconoff.png", 0, 0, 2, 1);
		mMenuMusicTextureAtlas.load();
		
		// Music
		MusicFactory.setAssetBasePath("music/");
		// An IOException is only logged, and loading carries on to the scenes and the callback.
		try {
			this.mMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "PeterJohnRoss-MariusTale.ogg");
			// Looping, so the track starts over by itself; it is first started in onGameCreated.
			mMusic.setLooping(true);            
        } catch (final IOException e) {
            Debug.e(e);
        }
	
		// Both scenes are created here because onCreateScene and onPopulateScene, which the engine
		// calls next, fill them.
		this.mMainScene = new Scene();
		this.mMenuScene = new ModedMenuScene(this.mCamera, this.mMenuBackgroundTextureRegion, this.getVertexBufferObjectManager());
		
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}
	
	@Override
	public void onCreateScene(
			final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)	throws Exception {
		// Logs the frame rate through the engine's update loop.
		this.mEngine.registerUpdateHandler(new FPSLogger());
		final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();

		mCiel = new Sprite(0, 0, mParallaxLayerCiel, vertexBufferObjectManager);
		mCielBad = new Sprite(0, 0, mParallaxLayerCielBad, vertexBufferObjectManager);
		mCielGood = new Sprite(0, 0, mParallaxLayerCielGood, vertexBufferObjectManager);
		// Layers are drawn in the order attached, sky at the back and obelisk in front. Each layer
		// is shifted by the parallax value times its factor, so after one second (value 5) the
		// skies have moved 12.5 pixels, the dunes 50, the pyramids 100 and the obelisk 250.
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(2.5f, mCiel));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(2.5f, mCielBad));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(2.5f, mCielGood));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(10.0f, new Sprite(0, 150, this.mParallaxLayerDunes, vertexBufferObjectManager)));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(20.0f, new Sprite(0, 0, this.mParallaxLayerPyramides, vertexBufferObjectManager)));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(50.0f, new Sprite(0, 0, this.mParallaxLayerObelisque, vertexBufferObjectManager)));
		
		// Only the plain sky is shown; the bad and good skies lie under it at the same place and
		// speed.
		mCiel.setVisible(true);
		mCielBad.setVisible(false);
		mCielGood.setVisible(false);
		
		
		// Set on the main scene first; onGameCreated moves it to the menu scene when the fade-in
		// ends.
		mMainScene.setBackground(autoParallaxBackground);
		
		pOnCreateSceneCallback.onCreateSceneFinished(this.mMainScene);
	}
	
	@Override
	public void  onGameCreated() {
		// Lets the engine use the device vibrator on behalf of this activity.
		this.mEngine.enableVibrator(this);
		
		// Starts opaque black over the whole view; the fade below takes its alpha from 1 to 0.
		this.mFonduSceneSprite = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, getVertexBufferObjectManager());
		this.mFonduSceneSprite.setColor(0, 0, 0);
		mMainScene.attachChild(mFonduSceneSprite);
    	// A loop count of 1 runs the fade once, so onLoopFinished is called exactly once and works
    	// as the end-of-fade callback. The engine calls it from its update thread, so its work is
    	// posted to the UI thread.
    	final LoopEntityModifier entityModifierStart = new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
    		
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			@Override
			public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {}
    	}, 1, new org.andengine.entity.modifier.LoopEntityModifier.ILoopEntityModifierListener() {
    		
			@Override
			public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {}
			@Override
			public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
				NDeckPyramidMenu.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The parallax moves from the main scene to the menu scene, so only the
						// scene on top draws and updates it.
						mMainScene.setBackgroundEnabled(false);
						mMenuScene.setBackground(autoParallaxBackground);
						// The flags are modal draw, update and touch: the main scene still draws
						// under the menu, while the menu takes the updates and the touches.
						mMainScene.setChildScene(mMenuScene, false, true, true);
					}
				});
			}
		}, new SequenceEntityModifier(new AlphaModifier(mAlphaTime, 1, 0, EaseCircularIn.getInstance())));
	    // Same preparation as each fade-out in onMenuItemClicked: the menu is off the main scene
	    // and the main background is on while the rectangle fades.
	    mMenuScene.back();
	    mMainScene.setBackgroundEnabled(true);
	    
	    mFonduSceneSprite.registerEntityModifier(entityModifierStart);
	    entityModifierStart.setAutoUnregisterWhenFinished(true);
	    // Blends by the rectangle's alpha, so values between 1 and 0 darken the scene partly
	    // rather than all or nothing.
	    mFonduSceneSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	    
		// play() starts the track once, and it is then paused or resumed at once to match the
		// saved choice. From then on the music button and onPauseGame or onResumeGame only ever
		// pause and resume it. Failures are ignored.
		try {
			this.mMusic.play();
		} catch (final MusicException e) {
		} 
		Debug.d("Music = "+musicOnOff);
		if(musicOnOff) {
			try {
				this.mMusic.resume();
			} catch (final MusicException e) {
			}
			// musicMenuItem already exists here because onPopulateScene runs createMenuScene
			// before the engine calls onGameCreated.
			musicMenuItem.setCurrentTileIndex(1);
		} else {
			try {
				this.mMusic.pause();
			} catch (final MusicException e) {
			}
			musicMenuItem.setCurrentTileIndex(0);
		}
		
		
		super.onGameCreated();
	}
	
	@Override
	public void onPopulateScene(Scene pScene,final IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// Fills the menu scene that onCreateResources built; this must happen before onGameCreated
		// sets the music button's tile.
		this.createMenuScene();
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected void rateIt() {
			Intent intent = new Intent(Intent.ACTION_VIEW); 
			// This opens the store listing for this package id. There is no fade and no finish, so
			// the menu stays as it was, also when no app opens store links.
			intent.setData(Uri.parse("market://details?id=fr.pelnonix.NDeckPyramid")); 
			try {
				startActivity(intent); 
			} catch (final ActivityNotFoundException e) {}
	}
	
	/**
	 * Adds the buttons from top to bottom: start, options, rules, scores, quit, rate it, then the
	 * music icon, with br(10) calls between the groups.
	 */
	protected void createMenuScene() {
		final AnimatedSpriteMenuItem startMenuItem = this.createButton(getString(R.string.start), MENU_START, mMenuScene);
		mMenuScene.add(startMenuItem);
		mMenuScene.br(10);
		
		final AnimatedSpriteMenuItem optionsMenuItem = this.createButton(getString(R.string.options), MENU_OPTIONS, mMenuScene);
		mMenuScene.add(optionsMenuItem);
		final AnimatedSpriteMenuItem rulesMenuItem = this.createButton(getString(R.string.rules), MENU_RULES, mMenuScene);
		mMenuScene.add(rulesMenuItem);
		
		mMenuScene.br(10);
		final AnimatedSpriteMenuItem scoresMenuItem = this.createButton(getString(R.string.scores), MENU_SCORES, mMenuScene);
		mMenuScene.add(scoresMenuItem);
		
		mMenuScene.br(10);
		final AnimatedSpriteMenuItem quitMenuItem = this.createButton(getString(R.string.quit), MENU_QUIT, mMenuScene);
		mMenuScene.add(quitMenuItem);
		
		mMenuScene.br(10);
		final AnimatedSpriteMenuItem rateItMenuItem = this.createButton(getString(R.string.rateIt), MENU_RATEIT, mMenuScene);
		mMenuScene.add(rateItMenuItem);
		
		mMenuScene.br(10);
		// The music icon is made directly rather than by createButton, so it has no label and no
		// scale animation; its tile is set in onGameCreated and on each toggle.
		musicMenuItem = new AnimatedSpriteMenuItem(MENU_MUSIC, mMenuMusicTextureRegion, getVertexBufferObjectManager());
		musicMenuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		mMenuScene.add(musicMenuItem);
		
		mMenuScene.setBackgroundActive(true);
		mMenuScene.setBackgroundAlpha(0.95f);
		mMenuScene.setMenuContentAlpha(0.6f);
		final ModedMenuAnimator menuAnimator = new ModedMenuAnimator(EaseElasticOut.getInstance());
		mMenuScene.setMenuAnimator(menuAnimator);
		// Called once, after all seven items have been added and the animator has been attached.
		mMenuScene.buildAnimations();
		mMenuScene.setBackgroundEnabled(true);
			
		// Clicks on any item are passed to onMenuItemClicked of this activity.
		mMenuScene.setOnMenuItemClickListener(this);
	}

	/**
	 * Each fading choice follows one pattern. It builds a single-run fade of the black rectangle
	 * from alpha 0 to 1, takes the menu off with back(), turns the main background back on, and
	 * registers the fade. When the fade ends, the UI thread starts the next activity with its
	 * Bundle, stops the music if it is on, and finishes.
	 */
	@Override
	public boolean onMenuItemClicked(final ModedMenuScene pMenuScene, final IMenuItem pMenuItem, final float pMenuItemLocalX, final float pMenuItemLocalY) {
		// Ids with no case here, such as MENU_RESUME, MENU_SELECT and MENU_RESET, fall to default
		// and return false.
		switch(pMenuItem.getID()) {
		case MENU_START:
	    	final LoopEntityModifier entityModifierStart = new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
	    		
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override
				public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {}
	    	}, 1, new org.andengine.entity.modifier.LoopEntityModifier.ILoopEntityModifierListener() {
	    		
				@Override
				public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {}
				@Override
				public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
					NDeckPyramidMenu.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The game gets every saved setting except the music flag, under these
							// keys; renaming a key here has to be matched where the extras are
							// read.
							Bundle objetbundle = new Bundle();
							objetbundle.putBoolean("colorHelper",mColorHelper);
							objetbundle.putBoolean("animBG", mAnimBG);
							objetbundle.putBoolean("vibre", mVibre);
							objetbundle.putInt("cardsCount", mCardsCount);
							objetbundle.putInt("redraws", mRedraws);
							objetbundle.putBoolean("allFinish", mAllFinish);
							objetbundle.putString("theme", mTheme);
							Intent defineIntent = new Intent(NDeckPyramidMenu.this.getBaseContext(),NDeckPyramid.class);
							defineIntent.putExtras(objetbundle);
							NDeckPyramidMenu.this.startActivity(defineIntent);
							try {
								// Music is stopped only if it is on; finish() then removes this
								// menu, so going back from the game does not return to it.
								if(musicOnOff) mMusic.stop();
							} catch (final MusicException e) {}
							finish();
						}
					});
				}
			}, new SequenceEntityModifier(new AlphaModifier(mAlphaTime, 0, 1, EaseCircularIn.getInstance())));
		    // Taking the menu off the main scene ends its modal hold, so the main scene updates
		    // again and runs the fade. The menu then gets no more touches, so a second click
		    // cannot start another fade.
		    mMenuScene.back();
		    mMainScene.setBackgroundEnabled(true);
		    
		    mFonduSceneSprite.registerEntityModifier(entityModifierStart);
		    entityModifierStart.setAutoUnregisterWhenFinished(true);
		    mFonduSceneSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		    
			return true;
		// Same fade as start, but no activity is started: once the screen is black the music
		// stops, if on, and the menu finishes.
		case MENU_QUIT:
	    	final LoopEntityModifier entityModifierQuit = new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
	    		
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override
				public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {}
	    	}, 1, new org.andengine.entity.modifier.LoopEntityModifier.ILoopEntityModifierListener() {
	    		
				@Override
				public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {}
				@Override
				public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
					NDeckPyramidMenu.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if(musicOnOff) mMusic.stop();
							} catch (final MusicException e) {}
							finish();
						}
					});
				}
			}, new SequenceEntityModifier(new AlphaModifier(mAlphaTime, 0, 1, EaseCircularIn.getInstance())));
		    mMenuScene.back();
		    mMainScene.setBackgroundEnabled(true);
		    
		    mFonduSceneSprite.registerEntityModifier(entityModifierQuit);
		    entityModifierQuit.setAutoUnregisterWhenFinished(true);
		    mFonduSceneSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		    
			return true;
		case MENU_RATEIT:
			rateIt();
			return true;
		case MENU_SCORES:
			final LoopEntityModifier entityModifierScores = new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
	    		
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override
				public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {}
	    	}, 1, new org.andengine.entity.modifier.LoopEntityModifier.ILoopEntityModifierListener() {
	    		
				@Override
				public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {}
				@Override
				public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
					NDeckPyramidMenu.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The scores screen is given an empty Bundle.
							Bundle objetbundle = new Bundle();
							Intent defineIntent = new Intent(NDeckPyramidMenu.this.getBaseContext(),NDeckPyramidScores.class);
							defineIntent.putExtras(objetbundle);
							NDeckPyramidMenu.this.startActivity(defineIntent);
							try {
								if(musicOnOff) mMusic.stop();
							} catch (final MusicException e) {}
							finish();
						}
					});
				}
			}, new SequenceEntityModifier(new AlphaModifier(mAlphaTime, 0, 1, EaseCircularIn.getInstance())));
		    mMenuScene.back();
		    mMainScene.setBackgroundEnabled(true);
		    
		    mFonduSceneSprite.registerEntityModifier(entityModifierScores);
		    entityModifierScores.setAutoUnregisterWhenFinished(true);
		    mFonduSceneSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		    
			return true;
		// The options screen gets only the display settings: animBG, vibre and theme.
		case MENU_OPTIONS:
	    	final LoopEntityModifier entityModifierOptions = new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
	    		
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override
				public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {}
	    	}, 1, new org.andengine.entity.modifier.LoopEntityModifier.ILoopEntityModifierListener() {
	    		
				@Override
				public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {}
				@Override
				public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
					NDeckPyramidMenu.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Bundle objetbundle = new Bundle();
							objetbundle.putBoolean("animBG", mAnimBG);
							objetbundle.putBoolean("vibre", mVibre);
							objetbundle.putString("theme", mTheme);
							Intent defineIntent = new Intent(NDeckPyramidMenu.this.getBaseContext(),NDeckPyramidMenuConfig.class);
							defineIntent.putExtras(objetbundle);
							NDeckPyramidMenu.this.startActivity(defineIntent);
							try {
								if(musicOnOff) mMusic.stop();
							} catch (final MusicException e) {}
							finish();
						}
					});
				}
			}, new SequenceEntityModifier(new AlphaModifier(mAlphaTime, 0, 1, EaseCircularIn.getInstance())));
		    mMenuScene.back();
		    mMainScene.setBackgroundEnabled(true);
		    
		    mFonduSceneSprite.registerEntityModifier(entityModifierOptions);
		    entityModifierOptions.setAutoUnregisterWhenFinished(true);
		    mFonduSceneSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		    
			return true;
		// Acts at once, with no fade. When music is on it pauses and shows tile 0; when off it
		// resumes and shows tile 1. The new flag is then saved; a result of 0 from setMusic is
		// only logged, and the flag stays changed in memory.
		case MENU_MUSIC:
			if(musicOnOff) {
				try {
					this.mMusic.pause();
				} catch (final MusicException e) {}
				musicOnOff = false;
				musicMenuItem.setCurrentTileIndex(0);
				if(mDB.setMusic(musicOnOff) == 0)	Debug.e("Erreur modif music option");
			} else {
				try {
					this.mMusic.resume();
				} catch (final MusicException e) {}
				musicOnOff = true;
				musicMenuItem.setCurrentTileIndex(1);
				if(mDB.setMusic(musicOnOff) == 0)	Debug.e("Erreur modif music option");
			}
	    	return true;
		// The rules screen gets the four play settings: colorHelper, redraws, allFinish and
		// cardsCount.
		case MENU_RULES:
	    	final LoopEntityModifier entityModifierRules = new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
	    		
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override
				public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {}
	    	}, 1, new org.andengine.entity.modifier.LoopEntityModifier.ILoopEntityModifierListener() {
	    		
				@Override
				public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {}
				@Override
				public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
					NDeckPyramidMenu.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Bundle objetbundle = new Bundle();
							objetbundle.putBoolean("colorHelper",mColorHelper);
							objetbundle.putInt("redraws", mRedraws);
							objetbundle.putBoolean("allFinish", mAllFinish);
							objetbundle.putInt("cardsCount", mCardsCount);
							Intent defineIntent = new Intent(NDeckPyramidMenu.this.getBaseContext(),NDeckPyramidRules.class);
							defineIntent.putExtras(objetbundle);
							NDeckPyramidMenu.this.startActivity(defineIntent);
							try {
								if(musicOnOff) mMusic.stop();
							} catch (final MusicException e) {}
							finish();
						}
					});
				}
			}, new SequenceEntityModifier(new AlphaModifier(mAlphaTime, 0, 1, EaseCircularIn.getInstance())));
		    mMenuScene.back();
		    mMainScene.setBackgroundEnabled(true);
		    
		    mFonduSceneSprite.registerEntityModifier(entityModifierRules);
		    entityModifierRules.setAutoUnregisterWhenFinished(true);
		    mFonduSceneSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		    
			return true;
		default:
			return false;
		}
	}

	/**
	 * Builds a labelled button that grows to 1.2 times its size when selected and shrinks back
	 * when unselected. menuScene is used only by onSelected.
	 */
	protected AnimatedSpriteMenuItem createButton(String buttonText, int menu, final ModedMenuScene menuScene) {
		final AnimatedSpriteMenuItem menuItem = new AnimatedSpriteMenuItem(menu, mMenuVideTextureRegion, getVertexBufferObjectManager()){
		      @Override
		      public void onSelected() {
		        // Unlike onUnselected, this keeps any running modifiers. The one-second elastic
		        // scale from 1 to 1.2 runs once, and the runnable posted at its end does nothing.
		        menuScene.setHighestDepth(this);
				this.registerEntityModifier(new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					@Override
					public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {}
				}, 1, new org.andengine.entity.modifier.LoopEntityModifier.ILoopEntityModifierListener() {
					
					@Override
					public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {}
					@Override
					public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
						NDeckPyramidMenu.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
				}, new SequenceEntityModifier(new ScaleModifier(1f, 1f, 1.2f, EaseElasticOut.getInstance()))));
		      }

		      @Override
		      public void onUnselected() {
		        // Clearing first stops a grow that may still be running, so the shrink from 1.2
		        // back to 1 is the only scale left on the item.
		        this.clearEntityModifiers();
				this.registerEntityModifier(new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					@Override
					public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {}
				}, 1, new org.andengine.entity.modifier.LoopEntityModifier.ILoopEntityModifierListener() {
					
					@Override
					public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {}
					@Override
					public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
						NDeckPyramidMenu.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
				}, new SequenceEntityModifier(new ScaleModifier(1f, 1.2f, 1f, EaseElasticOut.getInstance()))));
		      }
		    };
		    // ""+buttonText turns a null label into the text "null". The text's capacity is the
		    // label's length, so it cannot later be set to a longer string.
		    final Text text = new Text(0, 0, this.mFont, ""+buttonText, (""+buttonText).length(), this.getVertexBufferObjectManager());
		    text.setColor(0,0,0);
		    menuItem.attachChild(text);
		    // Keep the label centred on the button while it scales
		    menuItem.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {
		        @Override
		        public void onTimePassed(final TimerHandler pTimerHandler) { 
		        	// x = (textWidth + itemWidth) / 2 - textWidth, which equals (itemWidth -
		        	// textWidth) / 2. For example, a 120-wide label on a 200-wide button gets (120
		        	// + 200) / 2 - 120 = 40; y is centred the same way from the heights.
		        	text.setPosition( (text.getWidth()+menuItem.getWidth())/2 - text.getWidth(), (text.getHeight()+menuItem.getHeight())/2 - text.getHeight());
		        }
		    }));
			menuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		    return menuItem;
	}
	
	/* -------------------------------------------------------------------- 
	 *                   LISTENER FUNCTIONS
	 * -------------------------------------------------------------------- */
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Back starts the same fade-out as quit; any other key goes to the activity's normal
		// handling.
		boolean retour;
		if(pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
			// Until the menu shows (still loading or fading in), and once a fade-out has taken it away,
			// back is only taken, so that a single fade-out starts the next screen.
			if (mFonduSceneSprite == null || mMainScene.getChildScene() == null) return true;
	    	final LoopEntityModifier entityModifierStart = new LoopEntityModifier(new IEntityModifier.IEntityModifierListener() {
	    		
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override
				public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {}
	    	}, 1, new org.andengine.entity.modifier.LoopEntityModifier.ILoopEntityModifierListener() {
	    		
				@Override
				public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {}
				@Override
				public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
					NDeckPyramidMenu.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Stops the music whatever musicOnOff says, then finishes once the
								// screen is black.
								mMusic.stop();
							} catch (final MusicException e) {}
							finish();
						}
					});
				}
			}, new SequenceEntityModifier(new AlphaModifier(mAlphaTime, 0, 1, EaseCircularIn.getInstance())));
		    mMenuScene.back();
		    mMainScene.setBackgroundEnabled(true);
		    
		    mFonduSceneSprite.registerEntityModifier(entityModifierStart);
		    entityModifierStart.setAutoUnregisterWhenFinished(true);
		    mFonduSceneSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		    // Returning true marks the back press as handled, so the activity does not close
		    // before the fade ends.
		    retour = true;
		} else {
			retour = super.onKeyDown(pKeyCode, pEvent);
		}
	    return retour;
	}
	
	
	@Override
	public void  onPauseGame() {
		// Pauses only when music is on, so a track the user turned off is left as it is; the
		// engine's own pause follows.
		try {
        	if(musicOnOff) {
        		mMusic.pause();
        	}
        } catch (final MusicException e) {}
		super.onPauseGame();
	}

	@Override
	public void  onResumeGame() {
		// Resumes only when music is on, so music turned off stays silent when the app comes back.
		try {
        	if(musicOnOff) {
        	this.mMusic.resume();
        	}
        } catch (final MusicException e) {}
		super.onResumeGame();
	}

}
