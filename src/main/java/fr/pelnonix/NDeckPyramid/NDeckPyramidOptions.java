/*
 * Runs the options screen: a fixed-landscape 800×480 AndEngine activity that reads the stored
 * theme, background-animation and vibration settings and shows them as checkable menu items over a
 * scrolling desert parallax. Every change is written back through Database. The engine's lifecycle
 * drives the work: onCreateEngineOptions loads the settings, onCreateResources loads textures and
 * creates both scenes, onCreateScene builds the parallax, and onPopulateScene builds the menu
 * items. onGameCreated then fades a black rectangle out and attaches the menu as a child scene.
 * The return item and the back key both fade the rectangle back in, then open
 * NDeckPyramidMenuConfig and finish this activity.
 */
package fr.pelnonix.NDeckPyramid;

import android.content.Intent;
import android.graphics.Color;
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
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier.ILoopEntityModifierListener;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.AutoParallaxBackground;
import org.andengine.entity.scene.background.ParallaxBackground.ParallaxEntity;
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
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.LoopModifier;
import org.andengine.util.modifier.ease.EaseCircularIn;
import org.andengine.util.modifier.ease.EaseElasticOut;

/**
 * Acts as its own click listener for the menu (registered in createMenuScene), so all menu
 * behaviour is in onMenuItemClicked, keyed by the item IDs declared below.
 */
public class NDeckPyramidOptions extends BaseGameActivity implements ModedMenuScene.IOnModedMenuItemClickListener {

	/**
	 * Camera size in scene units; the fade rectangle uses the same size so it covers exactly the
	 * visible area.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;

	/**
	 * The three sky regions share one atlas and one parallax speed; only the plain sky is made
	 * visible.
	 */
	private ITextureRegion mParallaxLayerCiel;
	private ITextureRegion mParallaxLayerCielBad;
	private ITextureRegion mParallaxLayerCielGood;

	private ITextureRegion mParallaxLayerPyramides;
	private ITextureRegion mParallaxLayerDunes;
	private ITextureRegion mParallaxLayerObelisque;

	private Sprite mCiel;
	private Sprite mCielBad;
	private Sprite mCielGood;

    /**
     * Black full-screen rectangle whose alpha is animated between 1 and 0 for fades. It stays null
     * until onGameCreated, which is why onKeyDown checks it.
     */
    private Rectangle mFonduSceneSprite;

	private Camera mCamera;

	private Scene mMainScene;
	/**
	 * Created in onCreateResources and filled in createMenuScene; shown as a child of mMainScene
	 * once the opening fade ends.
	 */
	private ModedMenuScene mMenuScene;

    private BitmapTextureAtlas mBitmapTextureAtlas;
    private BitmapTextureAtlas mAutoParallaxBackgroundTexture;
    private BitmapTextureAtlas mAutoParallaxCielsTexture;

    private BitmapTextureAtlas mMenuBackgroundTexture;

    /**
     * Holds two tiles side by side (136×68 split into 2 columns, so 68×68 each). Throughout this
     * class tile 1 marks a chosen or enabled option and tile 0 one that is off.
     */
    private BitmapTextureAtlas mMenuCheckableTextureAtlas;

    private Font mFont;

    /**
     * Used as menu item IDs and matched in onMenuItemClicked's switch, so they must stay distinct;
     * the gaps between values have no effect.
     */
    private final static int MENU_THEME1 = 0;
    private final static int MENU_THEME2 = 1;
    private final static int MENU_ANIMBG = 4;
    private final static int MENU_VIBRE = 5;
    private final static int MENU_MAIN = 6;

    private TiledTextureRegion mMenuCheckableTextureRegion;
    private TiledTextureRegion mTheme1Region;
    private TiledTextureRegion mTheme2Region;
    private AnimatedSpriteMenuItem mTheme1MenuItem;
    private AnimatedSpriteMenuItem mTheme2MenuItem;
    private AnimatedSpriteMenuItem animBGMenuItem;
    private AnimatedSpriteMenuItem vibreMenuItem;

    private BitmapTextureAtlas mMenuTexture;
    private TiledTextureRegion mMenuVideTextureRegion;
    protected TiledTextureRegion mMenuBackgroundTextureRegion;

	/**
	 * Shared parallax background with a black base colour whose parallax value advances 5 per
	 * second. The same object is moved from the main scene to the menu scene and back.
	 */
	private final AutoParallaxBackground autoParallaxBackground = new AutoParallaxBackground(0, 0, 0, 5);
	/**
	 * Seconds taken by each fade, both the opening fade-out and the closing fade-in.
	 */
	private final static float mAlphaTime = 1.5f;
    /**
     * These defaults are replaced from the database in onCreateEngineOptions. Afterwards they hold
     * the current state that the menu toggles flip and save.
     */
    private boolean mAnimBG = true;
    private boolean mVibre = true;
    /**
     * The theme is stored as an asset file name and compared by exact string in onGameCreated and
     * onMenuItemClicked.
     */
    private String mTheme = "EgyptCarte.png";
    private Database mDB = new Database(this);

	@Override
	public EngineOptions onCreateEngineOptions() {

        // Settings are read first, before any scene exists, because onGameCreated uses them to set
        // the initial tile of each checkable item.
        mTheme = mDB.getTheme();
        mAnimBG = mDB.getAnimBG();
        mVibre = mDB.getVibre();
		
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
    	// The true flag requests fullscreen. RatioResolutionPolicy keeps the 800:480 aspect ratio
    	// on any screen by scaling the surface rather than stretching it.
    	final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera);
    	engineOptions.getAudioOptions().setNeedsMusic(true);
    	engineOptions.getAudioOptions().setNeedsSound(true);
    	return engineOptions;
	}

	@Override
	public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {

        // The base path applies to every later createFromAsset call, so the file names below are
        // relative to gfx/.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

        this.mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 72, 128, TextureOptions.DEFAULT);

        FontFactory.setAssetBasePath("font/");
        final ITexture fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
        // The font is white so that each Text's setColor decides its final colour (black for
        // shadows and the return label, white for the check labels); glyphs are 22 units high.
        this.mFont = FontFactory.createFromAsset(this.getFontManager(), fontTexture, this.getAssets(), "TitanOne-Regular.ttf", 22, true, Color.WHITE);
        this.mFont.load();

        this.mBitmapTextureAtlas.load();

        //Fond parallax
        this.mAutoParallaxBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), 1440, 1460);
        // The skies sit at y offsets 0, 300 and 600 in a 900-high atlas, so each can be at most
        // 300 pixels tall without overlapping the next.
        this.mAutoParallaxCielsTexture = new BitmapTextureAtlas(this.getTextureManager(), 1440, 900);

        //Ciel qualité
        this.mParallaxLayerCiel = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "ciel.png", 0, 0);
        this.mParallaxLayerCielBad = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "cielbad.png", 0, 300);
        this.mParallaxLayerCielGood = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "cielgood.png", 0, 600);
        this.mAutoParallaxCielsTexture.load();

        // Offsets 0, 200 and 680 in a 1460-high atlas leave room for dunes up to 200, pyramids up
        // to 480 and an obelisk up to 780 pixels tall.
        this.mParallaxLayerDunes = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "dunes.png", 0, 0);
        this.mParallaxLayerPyramides = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "pyramides.png", 0, 200);
        this.mParallaxLayerObelisque = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "obelisque.png", 0, 680);
        this.mAutoParallaxBackgroundTexture.load();

        this.mMenuTexture = new BitmapTextureAtlas(this.getTextureManager(),200, 150, TextureOptions.BILINEAR);
        // Three single-tile regions are stacked at y 0, 50 and 100 in a 200×150 atlas, each
        // limited to 50 pixels high. The two theme previews share this atlas with the plain button
        // image.
        this.mMenuVideTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuTexture, this, "menu.png", 0, 0, 1, 1);
        this.mTheme1Region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuTexture, this, "mEgyptCarte.png", 0, 50, 1, 1);
        this.mTheme2Region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuTexture, this, "mcartes_79-123.png", 0, 100, 1, 1);
        this.mMenuTexture.load();

        //Papyrus
        this.mMenuBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(),600, 900, TextureOptions.BILINEAR);
        this.mMenuBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuBackgroundTexture, this, "papyrus.png", 0, 0, 1, 1);
        this.mMenuBackgroundTexture.load();

    	// menuItem
    	this.mMenuCheckableTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),136, 68);
        // Split into 2 columns and 1 row, giving the off and on tiles used by every checkable
        // item.
        this.mMenuCheckableTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuCheckableTextureAtlas,this, "checkable.png", 0, 0, 2, 1);
        this.mMenuCheckableTextureAtlas.load();

        // Both scenes must exist before onCreateScene hands mMainScene to the engine and before
        // onPopulateScene fills mMenuScene.
        mMainScene = new Scene();
        mMenuScene = new ModedMenuScene(mCamera,this.mMenuBackgroundTextureRegion,this.getVertexBufferObjectManager());

		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		// Logs the frame rate periodically to the debug output.
		this.mEngine.registerUpdateHandler(new FPSLogger()); 

		final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();

		this.mCiel = new Sprite(0, 0, mParallaxLayerCiel, vertexBufferObjectManager);
		this.mCielBad = new Sprite(0, 0, mParallaxLayerCielBad, vertexBufferObjectManager);
		this.mCielGood = new Sprite(0, 0, mParallaxLayerCielGood, vertexBufferObjectManager);

		// A layer's speed is its factor times the background's rate of 5 per second: 12.5 for the
		// skies, 50 for the dunes, 100 for the pyramids and 250 for the obelisk. Layers are drawn
		// in attach order, so the skies are at the back and the obelisk is in front.
		autoParallaxBackground.attachParallaxEntity(new ParallaxEntity(2.5f, this.mCiel));
		autoParallaxBackground.attachParallaxEntity(new ParallaxEntity(2.5f, this.mCielBad));
		autoParallaxBackground.attachParallaxEntity(new ParallaxEntity(2.5f, this.mCielGood));

		autoParallaxBackground.attachParallaxEntity(new ParallaxEntity(10.0f, new Sprite(0, 150, mParallaxLayerDunes, vertexBufferObjectManager)));
		autoParallaxBackground.attachParallaxEntity(new ParallaxEntity(20.0f, new Sprite(0, 0, mParallaxLayerPyramides, vertexBufferObjectManager)));

        autoParallaxBackground.attachParallaxEntity(new ParallaxEntity(50.0f, new Sprite(0, 0, mParallaxLayerObelisque, vertexBufferObjectManager)));

        // All three skies occupy the same layer and stay attached; visibility alone decides which
        // one shows.
        this.mCiel.setVisible(true);
        this.mCielBad.setVisible(false);
        this.mCielGood.setVisible(false);

        mMainScene.setBackground(autoParallaxBackground);

		pOnCreateSceneCallback.onCreateSceneFinished(this.mMainScene);
	}

	@Override
	public void onGameCreated() {
		this.mEngine.enableVibrator(this);

        // Created opaque black and attached to the main scene, so the screen starts fully covered
        // and is revealed as the alpha drops.
        mFonduSceneSprite = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, this.getVertexBufferObjectManager());
        mFonduSceneSprite.setColor(0, 0, 0);
        mMainScene.attachChild(mFonduSceneSprite);

        // With a loop count of 1 the alpha sequence runs once; onLoopFinished serves as the hook
        // for when the fade has ended.
        final LoopEntityModifier entityModifierStart = new LoopEntityModifier(new IEntityModifierListener(){
            @Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
            @Override public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {}
        }, 1, new ILoopEntityModifierListener(){
            @Override public void onLoopStarted(final LoopModifier<IEntity> pLoopModifier, final int pLoop, final int pLoopCount) {}
            @Override public void onLoopFinished(final LoopModifier<IEntity> pLoopModifier, final int pLoop, final int pLoopCount) {

            	// The scene switch is posted to the Android UI thread instead of being done inside
            	// the engine's modifier callback.
            	runOnUiThread(new Runnable() {
					@Override
					public void run() {
				        // Because the menu is attached with modal update, the main scene stops
				        // updating its own background while the menu is shown. The parallax is
				        // therefore handed to the menu scene to keep it drawing and scrolling.
				        mMainScene.setBackgroundEnabled(false);
                        mMenuScene.setBackground(autoParallaxBackground);
						// The flags are modal draw off, modal update on and modal touch on. The
						// main scene is still drawn under the menu, but it is not updated, and
						// touches go to the menu.
						mMainScene.setChildScene(mMenuScene, false, true, true);
					}
				});
            }},new SequenceEntityModifier(new AlphaModifier(mAlphaTime,1,0,EaseCircularIn.getInstance())));

        mMenuScene.back();
        mMainScene.setBackgroundEnabled(true);
        mFonduSceneSprite.registerEntityModifier(entityModifierStart);
        // Removes the modifier from the rectangle once it finishes; it is set right after
        // registration, before the engine's next update can advance it.
        entityModifierStart.setAutoUnregisterWhenFinished(true);
        // Standard alpha blending, so the in-between alpha values blend the black with what is
        // behind it instead of drawing solid.
        mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Syncs the theme pair with the stored value. A stored name that matches neither file
        // leaves both items on the tile they were created with.
        if (mTheme.equals("EgyptCarte.png")) {
            mTheme1MenuItem.setCurrentTileIndex(1);
            mTheme2MenuItem.setCurrentTileIndex(0);
        }
        if (mTheme.equals("cartes_79-123.png")) {
            mTheme1MenuItem.setCurrentTileIndex(0);
            mTheme2MenuItem.setCurrentTileIndex(1);
        }

        // Menu items exist here because onPopulateScene, which calls createMenuScene, runs before
        // onGameCreated in the engine's lifecycle.
        if (mAnimBG) animBGMenuItem.setCurrentTileIndex(1);
        else animBGMenuItem.setCurrentTileIndex(0);

        if (mVibre) vibreMenuItem.setCurrentTileIndex(1);
        else vibreMenuItem.setCurrentTileIndex(0);

		super.onGameCreated();
	}

    @Override
    public void onPopulateScene(final Scene pScene, final OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
        // Builds every menu item before onGameCreated sets their tiles from the loaded settings.
        this.createMenuScene();

        pOnPopulateSceneCallback.onPopulateSceneFinished();
    }

    /**
     * Adds, in display order, the two theme items, the background-animation toggle, the vibration
     * toggle and the return item. It then configures the menu's look and animator, builds the
     * animations after all items and the animator are in place, and routes clicks to
     * onMenuItemClicked.
     */
    protected void createMenuScene() {      

        mTheme1MenuItem = createCheckableImgButton(mTheme1Region, MENU_THEME1);
        this.mMenuScene.add(mTheme1MenuItem, HorizontalAlign.LEFT);

        mTheme2MenuItem = createCheckableImgButton(mTheme2Region, MENU_THEME2);
        this.mMenuScene.add(mTheme2MenuItem, HorizontalAlign.LEFT);

        this.mMenuScene.br(20);

        animBGMenuItem = createCheckableButton(getString(R.string.animBG), MENU_ANIMBG);
        this.mMenuScene.add(animBGMenuItem, HorizontalAlign.LEFT);

        this.mMenuScene.br(20);

        vibreMenuItem = createCheckableButton(getString(R.string.vibrations), MENU_VIBRE);
        this.mMenuScene.add(vibreMenuItem, HorizontalAlign.LEFT);

        this.mMenuScene.br(20);

        AnimatedSpriteMenuItem mainMenuItem = createButton(getString(R.string.returnPre), MENU_MAIN, mMenuScene);
        this.mMenuScene.add(mainMenuItem);

        this.mMenuScene.setBackgroundActive(true);
        // The papyrus background is kept almost opaque at 0.95, while the items are drawn at 0.6
        // alpha.
        this.mMenuScene.setBackgroundAlpha(0.95f);
        this.mMenuScene.setMenuContentAlpha(0.6f);

        ModedMenuAnimator menuAnimator = new ModedMenuAnimator(EaseElasticOut.getInstance());
        this.mMenuScene.setMenuAnimator(menuAnimator);

        this.mMenuScene.buildAnimations();
        this.mMenuScene.setBackgroundEnabled(true);
        this.mMenuScene.setOnMenuItemClickListener(this);
    }

    /**
     * Builds a check tile with a label beside it. A black copy of the text is attached first, so
     * it draws underneath and sits 2 units right and down of the white text as a shadow. Each
     * Text's capacity equals the label's length, and "" + text turns a null label into "null",
     * four characters.
     */
    protected AnimatedSpriteMenuItem createCheckableButton(String text, int menu){
        final AnimatedSpriteMenuItem btn = new AnimatedSpriteMenuItem(menu, this.mMenuCheckableTextureRegion, this.getVertexBufferObjectManager());
        final Text ombreString = new Text(0,0, mFont, "" + text, ("" + text).length(), this.getVertexBufferObjectManager());
        ombreString.setColor(0f, 0f, 0f);
        btn.attachChild(ombreString);

        final Text textString = new Text(0,0, mFont, "" + text, ("" + text).length(), this.getVertexBufferObjectManager());
        textString.setColor(1f, 1f, 1f);
        btn.attachChild(textString);

        // Repeats every 0.05 s and reapplies both positions, so any move made to the texts
        // elsewhere is overwritten within about 50 ms.
        btn.registerUpdateHandler(new TimerHandler(0.05f, true,new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {

                ombreString.setPosition(82, 17);
                textString.setPosition(80, 15);

            }
        }));
        btn.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        return btn;
    }

    /**
     * Builds a check tile with a theme preview sprite at x 80, to the right of the 68-unit-wide
     * tile; the timer keeps it pinned there the same way as the text labels.
     */
    protected AnimatedSpriteMenuItem createCheckableImgButton(TiledTextureRegion texture, int menu){

        final AnimatedSpriteMenuItem btn = new AnimatedSpriteMenuItem(menu, this.mMenuCheckableTextureRegion, this.getVertexBufferObjectManager());
        final Sprite themeSprite = new Sprite(80,0,texture, this.getVertexBufferObjectManager());
        btn.attachChild(themeSprite);

        btn.registerUpdateHandler(new TimerHandler(0.05f, true,new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                themeSprite.setPosition(80, 0);
            }
        }));
        btn.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        return btn;
    }

    /**
     * Builds a plain button from menu.png that grows to 1.2× when selected and shrinks back when
     * unselected, with its black label kept centred.
     */
    protected AnimatedSpriteMenuItem createButton(String text, int menu, final ModedMenuScene menuScene) {
        final AnimatedSpriteMenuItem btn = new AnimatedSpriteMenuItem(menu, this.mMenuVideTextureRegion, this.getVertexBufferObjectManager())
        {
            public void onSelected(){
                menuScene.setHighestDepth(this);
                final LoopEntityModifier entityModifierStart = new LoopEntityModifier(new IEntityModifierListener(){
                    @Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
                    @Override public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {}
                }, 1, new ILoopEntityModifierListener(){
                    @Override public void onLoopStarted(final LoopModifier<IEntity> pLoopModifier, final int pLoop, final int pLoopCount) {}
                    @Override public void onLoopFinished(final LoopModifier<IEntity> pLoopModifier, final int pLoop, final int pLoopCount) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }},new SequenceEntityModifier(new ScaleModifier(1,1f,1.2f,EaseElasticOut.getInstance())));
                this.registerEntityModifier(entityModifierStart);
            }

            public void onUnselected(){
                // Clearing first stops an unfinished grow animation, so two scale modifiers never
                // run at once. Because the shrink always starts from 1.2, a button left before it
                // finished growing jumps to 1.2 and then shrinks.
                this.clearEntityModifiers();
                final LoopEntityModifier entityModifierStart = new LoopEntityModifier(new IEntityModifierListener(){
                    @Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
                    @Override public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {}
                }, 1, new ILoopEntityModifierListener(){
                    @Override public void onLoopStarted(final LoopModifier<IEntity> pLoopModifier, final int pLoop, final int pLoopCount) {}
                    @Override public void onLoopFinished(final LoopModifier<IEntity> pLoopModifier, final int pLoop, final int pLoopCount) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }},new SequenceEntityModifier(new ScaleModifier(1,1.2f,1f,EaseElasticOut.getInstance())));

                this.registerEntityModifier(entityModifierStart);
            }};

        final Text textString = new Text(0,0, mFont, "" + text, ("" + text).length(), this.getVertexBufferObjectManager());
        textString.setColor(0f, 0f, 0f);
        btn.attachChild(textString);

        btn.registerUpdateHandler(new TimerHandler(0.05f, true,new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {

                // Centre le texte dans le bouton
                textString.setPosition((textString.getWidth()+btn.getWidth())/2-textString.getWidth(), (textString.getHeight()+btn.getHeight())/2-textString.getHeight());

            }
        }));

        btn.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        return btn;
    }

    @Override
    public boolean onMenuItemClicked(final ModedMenuScene pModedMenuScene, final IMenuItem pMenuItem, final float pMenuItemLocalX, final float pMenuItemLocalY) {
        // Returns true for every handled ID and false for any other, leaving unknown items to
        // other handling.
        switch(pMenuItem.getID()) {

            //Change theme
            case MENU_THEME1:
                // The two themes act as a radio pair: the chosen one gets tile 1 and the other
                // tile 0. A database result of 0 only logs an error, and the field and tiles are
                // already changed, so the screen can then differ from what is stored.
                mTheme = "EgyptCarte.png";
                mTheme1MenuItem.setCurrentTileIndex(1);
                mTheme2MenuItem.setCurrentTileIndex(0);
                if (mDB.setTheme(mTheme) == 0) Debug.e("Erreur modif mTheme option");
                return true;
            case MENU_THEME2:
                mTheme = "cartes_79-123.png";
                mTheme1MenuItem.setCurrentTileIndex(0);
                mTheme2MenuItem.setCurrentTileIndex(1);
                if (mDB.setTheme(mTheme) == 0) Debug.e("Erreur modif mTheme option");
                return true;

            case MENU_ANIMBG:
                // Flips the flag, shows the matching tile and saves. A failed save is only logged,
                // leaving the new value in memory.
                if (mAnimBG) {
                    mAnimBG = false;
                    animBGMenuItem.setCurrentTileIndex(0);
                    if (mDB.setAnimBG(mAnimBG) == 0) Debug.e("Erreur modif mAnimBG option");
                }
                else {
                    mAnimBG = true;
                    animBGMenuItem.setCurrentTileIndex(1);
                    if (mDB.setAnimBG(mAnimBG) == 0) Debug.e("Erreur modif mAnimBG option");
                }
                return true;

            case MENU_VIBRE:
                if (mVibre) {
                    mVibre = false;
                    vibreMenuItem.setCurrentTileIndex(0);
                    if (mDB.setVibre(mVibre) == 0) Debug.e("Erreur modif mVibre option");
                }
                else {
                    mVibre = true;
                    vibreMenuItem.setCurrentTileIndex(1);
                    if (mDB.setVibre(mVibre) == 0) Debug.e("Erreur modif mVibre option");
                }
                return true;

            case MENU_MAIN:

                // Fades the rectangle from transparent back to opaque black over 1.5 s. Only after
                // it is fully black does the UI thread open the config menu and finish this
                // activity.
                final LoopEntityModifier entityModifierMain = new LoopEntityModifier(new IEntityModifierListener(){
                    @Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}

                    @Override public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {}
                }, 1, new ILoopEntityModifierListener(){
                    @Override public void onLoopStarted(final LoopModifier<IEntity> pLoopModifier, final int pLoop, final int pLoopCount) {}
                    @Override public void onLoopFinished(final LoopModifier<IEntity> pLoopModifier, final int pLoop, final int pLoopCount) {

                        NDeckPyramidOptions.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Intent defineIntent=new Intent(getBaseContext(),NDeckPyramidMenuConfig.class);
                                startActivity(defineIntent);
                                finish();
                            }

                        });
                    }},new SequenceEntityModifier(new AlphaModifier(mAlphaTime,0,1,EaseCircularIn.getInstance())));

                // The fade only advances while the main scene updates its children, which it skips
                // while a modal-update child scene is set. The main background is re-enabled so
                // the parallax is drawn again under the darkening rectangle.
                mMenuScene.back();
                mMainScene.setBackgroundEnabled(true);
                mFonduSceneSprite.registerEntityModifier(entityModifierMain);
                entityModifierMain.setAutoUnregisterWhenFinished(true);
                mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
        // Only a back key press starts the closing fade, mirroring the return item; every other
        // key and action goes to the default activity handling.
        if(pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Until the menu shows (still loading or fading in), and once a fade-out has taken it away,
            // back is only taken, so that a single fade-out starts the next screen.
            if (mFonduSceneSprite == null || mMainScene.getChildScene() == null) return true;
            // Same closing fade as the return item: 0 to 1 alpha over mAlphaTime, then open the
            // config menu and finish this activity.
            final LoopEntityModifier entityModifierStart = new LoopEntityModifier(new IEntityModifierListener(){
                @Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
                @Override public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {}
            }, 1, new ILoopEntityModifierListener(){
                @Override public void onLoopStarted(final LoopModifier<IEntity> pLoopModifier, final int pLoop, final int pLoopCount) {}
                @Override public void onLoopFinished(final LoopModifier<IEntity> pLoopModifier, final int pLoop, final int pLoopCount) {

                    NDeckPyramidOptions.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Intent defineIntent=new Intent(getBaseContext(),NDeckPyramidMenuConfig.class);
                            startActivity(defineIntent);
                            finish();
                        }

                    });
                }},new SequenceEntityModifier(new AlphaModifier(mAlphaTime,0,1, EaseCircularIn.getInstance())));

            // Same order as the return item: the menu is taken away and the main background
            // restored before the fade is registered, so the rectangle's modifier gets updated.
            mMenuScene.back();
            mMainScene.setBackgroundEnabled(true);
            mFonduSceneSprite.registerEntityModifier(entityModifierStart);
            entityModifierStart.setAutoUnregisterWhenFinished(true);
            mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            return true;
        }
        else
            return super.onKeyDown(pKeyCode, pEvent);
    }
}
