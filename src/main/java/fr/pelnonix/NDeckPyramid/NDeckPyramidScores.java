/*
 * Shows the player's saved win and loss statistics for each game configuration over a scrolling
 * desert background, then returns to the main menu. It runs as an AndEngine game activity:
 * onCreateEngineOptions sets up the camera, and onCreateResources loads the font and textures and
 * creates both scenes. onCreateScene builds the parallax background, onPopulateScene calls
 * createMenuScene to fill the menu from the database, and onGameCreated fades a black overlay out
 * before attaching the menu as a child scene. Both the main-menu button and the back key fade that
 * shared overlay back in, start NDeckPyramidMenu and finish this activity.
 */
package fr.pelnonix.NDeckPyramid;

import android.content.Intent;
import android.graphics.Color;
import android.opengl.GLES20;
import android.view.KeyEvent;

import fr.pelnonix.NDeckPyramid.R;
import fr.pelnonix.NDeckPyramid.classExtends.ModedMenuAnimator;
import fr.pelnonix.NDeckPyramid.classExtends.ModedMenuScene;
import fr.pelnonix.NDeckPyramid.classExtends.ModedText;
import fr.pelnonix.NDeckPyramid.libraries.Database;

import java.text.DecimalFormat;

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
import org.andengine.entity.text.TextOptions;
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
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.LoopModifier;
import org.andengine.util.modifier.ease.EaseCircularIn;
import org.andengine.util.modifier.ease.EaseElasticOut;

public class NDeckPyramidScores extends BaseGameActivity implements ModedMenuScene.IOnModedMenuItemClickListener
                                                          
{	
	

    // ===========================================================
    // Constants
    // ===========================================================

	 		private static final float mAlphaTime = 1.5f;
    /**
     * Scene units, not pixels; RatioResolutionPolicy scales this 800 by 480 area to the screen and
     * keeps its ratio.
     */
    private static final int CAMERA_WIDTH = 800;
    private static final int CAMERA_HEIGHT = 480;

    /**
     * ID of the only button; onMenuItemClicked compares item IDs against it.
     */
    private static final int MENU_MAIN = 1;

    // ===========================================================
    // Fields
    // ===========================================================

    private Camera mCamera;

    private Scene mMainScene;
    private ModedMenuScene mMenuScene;

    private Font mFont;
    
    private BitmapTextureAtlas mAutoParallaxBackgroundTexture;
    private BitmapTextureAtlas mAutoParallaxCielsTexture;
	private BitmapTextureAtlas mBitmapTextureAtlas;
    
   
    private BitmapTextureAtlas mMenuBackgroundTexture;
    
    private BitmapTextureAtlas mMenuTexture;

    protected TiledTextureRegion mMenuBackgroundTextureRegion;
    private TiledTextureRegion mMenuVideTextureRegion;
    
    /**
     * Black clear colour, and the parallax value grows by 5 per second; each layer's factor
     * multiplies that value into its scroll speed.
     */
    private final AutoParallaxBackground autoParallaxBackground = new AutoParallaxBackground(0, 0, 0, 5);

    private ITextureRegion mParallaxLayerCiel;
    private ITextureRegion mParallaxLayerCielBad;
    private ITextureRegion mParallaxLayerCielGood;
    private ITextureRegion mParallaxLayerDunes;
    private ITextureRegion mParallaxLayerPyramides;
    private ITextureRegion mParallaxLayerObelisque;
    
    /**
     * The three sky sprites share one position, and visibility decides which one shows;
     * onCreateScene shows only the plain sky.
     */
    private Sprite mCiel;
    private Sprite mCielBad;
    private Sprite mCielGood;
    
	/**
	 * Full-screen black overlay whose alpha animates for the fades; it stays null until
	 * onGameCreated, which onKeyDown relies on.
	 */
	private Rectangle mFonduSceneSprite;
	private Rectangle mTextSceneSprite;
	
	/**
	 * These defaults are replaced with the saved settings in createMenuScene; they pick the one
	 * configuration whose statistics are highlighted.
	 */
	private int mCardsCount = 1;
	private boolean mColorHelper = true;
	private boolean mAllFinish = true;
	private int mRedraws = 3;
	
	/**
	 * Built during field initialisation with this activity as its argument, so it exists before
	 * any lifecycle callback runs.
	 */
	private Database mDB = new Database(this);

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public EngineOptions onCreateEngineOptions() {
            this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
            // The first argument asks for full screen, and the orientation stays landscape.
            final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera);
        	engineOptions.getAudioOptions().setNeedsMusic(true);
        	engineOptions.getAudioOptions().setNeedsSound(true);
            return engineOptions;
    }
    
    @Override
    public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {

    	    BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
            this.mBitmapTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 72, 128, TextureOptions.DEFAULT);

            FontFactory.setAssetBasePath("font/");
            final ITexture fontTexture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
            // Size 22 with antialiasing; the glyphs are white, so setColor on each text tints them
            // freely.
            this.mFont = FontFactory.createFromAsset(this.getFontManager(), fontTexture, this.getAssets(), "TitanOne-Regular.ttf", 22, true, Color.WHITE);
            this.mFont.load();
            
            this.mBitmapTextureAtlas.load();
           
    		this.mAutoParallaxBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(),1440, 1460);
    		this.mAutoParallaxCielsTexture = new BitmapTextureAtlas(this.getTextureManager(),1440, 900);

    		// The three skies sit at heights 0, 300 and 600 in one atlas, so each image must fit
    		// within its 300-unit slot or it will overlap the next.
    		this.mParallaxLayerCiel = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "ciel.png", 0, 0);
    		this.mParallaxLayerCielBad = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "cielbad.png", 0, 300);
    		this.mParallaxLayerCielGood = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "cielgood.png", 0, 600);
    	
    		this.mAutoParallaxCielsTexture.load();

    		// Dunes, pyramids and obelisk share the second atlas at heights 0, 200 and 680; these
    		// offsets carry the same no-overlap rule.
    		this.mParallaxLayerDunes = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "dunes.png", 0, 0);
    		this.mParallaxLayerPyramides = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "pyramides.png", 0, 200);
    		this.mParallaxLayerObelisque = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "obelisque.png", 0,680);
    		
    		this.mAutoParallaxBackgroundTexture.load();
    		
    		this.mMenuTexture = new BitmapTextureAtlas(this.getTextureManager(),200, 50, TextureOptions.BILINEAR);
    		// One column by one row gives a single-frame tiled region, which is the form
    		// AnimatedSpriteMenuItem needs.
    		this.mMenuVideTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuTexture,this, "menu.png", 0, 0,1,1);
    		
    		this.mMenuTexture.load();
 
    		this.mMenuBackgroundTexture = new BitmapTextureAtlas(this.getTextureManager(), 600, 900, TextureOptions.BILINEAR);
            this.mMenuBackgroundTextureRegion  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuBackgroundTexture, this, "papyrus.png", 0, 0,1,1);    
                 
            this.mMenuBackgroundTexture.load();
 
            this.mMainScene = new Scene();
            // The menu scene is only created here; createMenuScene fills it later, during
            // onPopulateScene.
            this.mMenuScene = new ModedMenuScene(this.mCamera, this.mMenuBackgroundTextureRegion,this.getVertexBufferObjectManager());

 
            // The engine moves on to onCreateScene only after this callback is called.
            pOnCreateResourcesCallback.onCreateResourcesFinished(); 
           
    	
    }
   @Override
        public void onCreateScene(final OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
         	
                this.mEngine.registerUpdateHandler(new FPSLogger());
                final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
 
 
                this.mCiel = new Sprite(0, 0, this.mParallaxLayerCiel, vertexBufferObjectManager);
         		this.mCielBad = new Sprite(0, 0, this.mParallaxLayerCielBad, vertexBufferObjectManager);
         		this.mCielGood = new Sprite(0, 0, this.mParallaxLayerCielGood, vertexBufferObjectManager);

                // Offset equals parallax value times factor, so at 5 per second the skies move
                // 12.5 units per second and the obelisk 250; higher factors read as nearer layers.
                this.autoParallaxBackground.attachParallaxEntity(new ParallaxEntity(2.5f, this.mCiel));
                this.autoParallaxBackground.attachParallaxEntity(new ParallaxEntity(2.5f, this.mCielBad));
                this.autoParallaxBackground.attachParallaxEntity(new ParallaxEntity(2.5f, this.mCielGood));
                this.autoParallaxBackground.attachParallaxEntity(new ParallaxEntity(10.0f, new Sprite(0, 150, this.mParallaxLayerDunes, vertexBufferObjectManager)));
                this.autoParallaxBackground.attachParallaxEntity(new ParallaxEntity(20.0f, new Sprite(0, 0, this.mParallaxLayerPyramides, vertexBufferObjectManager)));
                this.autoParallaxBackground.attachParallaxEntity(new ParallaxEntity(50.0f, new Sprite(0, 0, this.mParallaxLayerObelisque, vertexBufferObjectManager)));
       

            
                this.mCiel.setVisible(true);
                this.mCielBad.setVisible(false);
               this.mCielGood.setVisible(false);
             
 
                // The background starts on the main scene, and onGameCreated later hands the same
                // object to the menu scene.
                this.mMainScene.setBackground(this.autoParallaxBackground);


                pOnCreateSceneCallback.onCreateSceneFinished(this.mMainScene);
    }
         
    @Override
    public void onGameCreated() {
    	   mEngine.enableVibrator(this);
            
            final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
        	// Covers the whole camera and is attached after the background, so at alpha 1 it hides
        	// everything and the screen opens black.
        	mFonduSceneSprite = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, vertexBufferObjectManager);
            mFonduSceneSprite.setColor(.0f, .0f, .0f);
            this.mMainScene.attachChild(mFonduSceneSprite);
         
        	
            // Loop count 1 runs the fade exactly once, and its loop-finished callback is the point
            // where the menu appears.
            LoopEntityModifier boucleModifier = new LoopEntityModifier(new IEntityModifierListener() {

    		@Override
    		public void onModifierFinished(IModifier<IEntity> pEntityModifier,
    				IEntity pEntity) {
    		}

    		@Override
    		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
    		    }

    	}, 1, new ILoopEntityModifierListener(){

    		@Override
    		public void onLoopStarted(LoopModifier<IEntity> pLoopModifier,
    				int pLoop, int pLoopCount) {

    		}

    		@Override
    		public void onLoopFinished(LoopModifier<IEntity> pLoopModifier,
    				int pLoop, int pLoopCount) {

    			// Modifier callbacks fire on the engine's update thread, so the scene switch is
    			// posted to Android's UI thread.
    			NDeckPyramidScores.this.runOnUiThread(new Runnable() {  	

    				@Override
    				public void run() {

    					// The main scene stops drawing its background while the menu scene draws
    					// the same parallax object, so the scrolling carries on without a jump.
    					NDeckPyramidScores.this.mMainScene.setBackgroundEnabled(false);
    					NDeckPyramidScores.this.mMenuScene.setBackground(NDeckPyramidScores.this.autoParallaxBackground);
    					// Draw is not modal, so the main scene and its overlay still render;
    					// update and touch are modal, so only the menu reacts to input.
    					NDeckPyramidScores.this.mMainScene.setChildScene(NDeckPyramidScores.this.mMenuScene, false, true, true);                    

    				}
    			});
    		}
    	}, new SequenceEntityModifier(new AlphaModifier(mAlphaTime, 1,0, EaseCircularIn.getInstance())));
       
        mMenuScene.back();
        
        this.mMainScene.setBackgroundEnabled(true);
       	mFonduSceneSprite.registerEntityModifier(boucleModifier);
    	// The modifier removes itself once the single loop ends, so the later fade-out is
    	// registered on a sprite that holds no finished modifier.
    	boucleModifier.setAutoUnregisterWhenFinished(true);
    	// Standard alpha blending, without which the overlay's changing alpha would have no
    	// visible effect.
    	mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    	super.onGameCreated();
    	
    }
   
    @Override
    public void onPopulateScene(final Scene pScene, final OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception { 
 
            // The menu is built here, before onGameCreated attaches it, so every statistic is
            // present when the fade ends.
            this.createMenuScene();
 
            pOnPopulateSceneCallback.onPopulateSceneFinished();
    }

    
	/**
	 * Returns gagne as a percentage of totalPartie with up to two decimals, rounded half-even in
	 * the default locale; 2 of 3 gives 66.666…, shown as "66.67%" (or "66,67%" where comma is the
	 * separator). A total of 0 makes 0/0.0 NaN, and the check below turns that text into "0%".
	 */
	private static String pourcentage(int gagne, int totalPartie) {


		double resultatFinal = gagne/(double)totalPartie*100;
		
		DecimalFormat df = new DecimalFormat("###.##");
		String textresult = df.format(resultatFinal)+"%";
		if (textresult.equals("NaN%")) textresult =  "0%";
		return textresult;
	}

    /**
     * Reads the saved settings, then checks all 48 combinations of 1 to 3 cards, 0 to 3 redraws,
     * colour helper on or off and all-finish off or on. Each combination with at least one game
     * played adds a title line and a stats line, with the current settings highlighted. A blue
     * overall summary and the main-menu button follow, and the animator and click listener are set
     * last.
     */
    protected void createMenuScene() {
   
    	mCardsCount = mDB.getCardsCount();
        mColorHelper = mDB.getColorHelper();
        mAllFinish = mDB.getAllFinish();
        mRedraws = mDB.getRedraws();

    	mTextSceneSprite = new Rectangle(0, 0, CAMERA_WIDTH, 300, this.getVertexBufferObjectManager());
        mTextSceneSprite.setColor(.0f, .0f, .0f);
        mTextSceneSprite.setAlpha(0.1f);
        
    	String colorHelperText = getString(R.string.andColorHelper);
    	String allFinishText = getString(R.string.allfinish);
    	String redrawsText = getString(R.string.redraws);
    	String redrawText = getString(R.string.redraw);
    	String infredrawsText = getString(R.string.infredraws);
    	String cardsText = getString(R.string.cards);
    	String cardText = getString(R.string.card);
    	String withText = getString(R.string.with);
    	String andText = getString(R.string.and);
    	String totalPlayedText = getString(R.string.totalPlayed);
    	String wonText = getString(R.string.won);
    	String lostText = getString(R.string.lost);
    	String bestTimeText = getString(R.string.bestTime);
    	
        // Loop order fixes display order: by cards, then redraws, then colour helper on before
        // off, then all-finish off before on.
        for (int i=1;i<=3;i++)
        {
            
                for (int k=0;k<=3;k++)
                {
                    for (int j=0;j<=1;j++)

                    
                    {
                    for (int l=0;l<=1;l++)

                    	{
                        boolean colorHelper;
                        boolean allFinish;
                        // j and l only select the two boolean settings: j 0 means helper on, and l
                        // 0 means all-finish off.
                        if (j==0) {colorHelper=true;} else {colorHelper=false;}
                        if (l==0) {allFinish=false;} else {allFinish=true;}
                    	int allWin = mDB.getAllWin(i,colorHelper,allFinish, k);
                        int allLost = mDB.getAllLoose(i,colorHelper,allFinish, k);
                        int all = allWin + allLost;
                        
                       
                        
                        // Combinations never played are skipped entirely, so this check also keeps
                        // pourcentage away from a zero total.
                        if (all>0)
                        {
                        	
                     String percent = pourcentage(allWin,all);
                     int bestTime =mDB.getBestTime(i,colorHelper,allFinish, k);
                     // The stored best time is divided by 100 for display, so a stored 12345 shows
                     // as 123.45.
                     float bestTimeFloat =  bestTime/100f;
                     
                        // Card count 1 takes the singular word. Redraws 0 and 1 use the singular
                        // form with the number, 2 uses the plural with the number, and 3 uses the
                        // unlimited text alone. Helper and all-finish wording appear only when
                        // those settings are on, so i 2, k 3, helper on gives "with 2 <cards>
                        // <helper>" and then "with <unlimited>".
                        String StatText1 = withText+" "+i+" "+((i>1) ? cardsText:cardText)+" "+((colorHelper) ? (colorHelperText):"")+"\n"+
                        		withText+" "+((k>1) ? ((k<3) ? (k+" "+redrawsText) : ((k>2) ? infredrawsText:"")): (k+" "+redrawText))+" "+
                        				((allFinish) ? (andText+" "+allFinishText):"");
                     
                		String StatText2 = totalPlayedText+" : "+all+"   "+wonText+" : "+allWin+" ("+percent+")   "+lostText+" : "+allLost+"   "+bestTimeText+" : "+bestTimeFloat;
                		
                		
                		final ModedText TitreStat1 = new ModedText(0, 0, this.mFont, StatText1, new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
                		final ModedText TitreStat2 = new ModedText(0, 0, this.mFont, StatText2, new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
                     
                        // Only the combination matching all four saved settings gets a red title
                        // and a yellow stats line; every other one gets pink and light grey.
                        if ( (mCardsCount == i) && (mColorHelper == colorHelper) && (mAllFinish== allFinish) && (mRedraws == k) )
                        {
                              TitreStat1.setColor(1.0f,0,0);
                              TitreStat2.setColor(1.0f,1.0f,0);
                        }
                        else
                        {
                        	TitreStat1.setColor(1.0f,0.5f,0.5f);
                        	TitreStat2.setColor(0.9f,0.9f,0.9f);
                        }
                        
                        this.mMenuScene.add(TitreStat1);
                        this.mMenuScene.add(TitreStat2);
                        this.mMenuScene.br(20);
                        }
                        }
                    	
                    }                    
               
                }
        }
 
        this.mMenuScene.br(20);
        
       
		// The argument-less queries feed the summary; here all can be 0, and pourcentage then
		// shows "0%".
		int allWin = mDB.getAllWin();
        int allLost = mDB.getAllLoose();
        int all = allWin + allLost;
       
        
		 String percent = pourcentage(allWin,all);
		
		 String StatText1 = totalPlayedText+" : "+all;
    		
		String StatText2 = wonText+" : "+allWin+" ("+percent+")"+"   "+lostText+" : "+allLost;
		
		final ModedText TitreStat1 = new ModedText(0, 0, this.mFont, StatText1, new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		final ModedText TitreStat2 = new ModedText(0, 0, this.mFont, StatText2, new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
            
        // Both summary lines use the same pale blue, which sets them apart from the
        // per-configuration lines.
        TitreStat1.setColor(0.5f,0.5f,1.0f);
        TitreStat2.setColor(0.5f,0.5f,1.0f);

         
        this.mMenuScene.add(TitreStat1);
        this.mMenuScene.add(TitreStat2);
        this.mMenuScene.br(20);
        
        
        // The button carries ID MENU_MAIN, which onMenuItemClicked handles.
        final AnimatedSpriteMenuItem mainMenuItem = createButton(getString(R.string.mainMenu),MENU_MAIN,this.mMenuScene);
       
         this.mMenuScene.add(mainMenuItem);
       
         this.mMenuScene.br(80);
       
         this.mMenuScene.setBackgroundActive(true);
         this.mMenuScene.setBackgroundAlpha(0.95f);
         this.mMenuScene.setMenuContentAlpha(0.6f);
         
         // Elastic-out easing gives the menu animation an overshoot-and-settle motion.
         ModedMenuAnimator menuAnimator = new ModedMenuAnimator(EaseElasticOut.getInstance());
         this.mMenuScene.setMenuAnimator(menuAnimator);
       
         this.mMenuScene.buildAnimations();
         this.mMenuScene.setBackgroundEnabled(true);
         // Clicks on the menu's items reach onMenuItemClicked on this activity.
         this.mMenuScene.setOnMenuItemClickListener(this);

    }
    
    /**
     * Builds a single-frame button with the given ID and a black text label attached as a child.
     * On selection the button grows from scale 1 to 1.2 over one second with elastic easing. On
     * unselection its modifiers are cleared and it shrinks from 1.2 back to 1.
     */
    protected AnimatedSpriteMenuItem createButton(final String text, int menu,final ModedMenuScene menuScene)
    {
    	
    	final AnimatedSpriteMenuItem menuItem = new AnimatedSpriteMenuItem(menu, this.mMenuVideTextureRegion, this.getVertexBufferObjectManager()) {
                    
    		@Override
            public void onSelected()
    		{
    			menuScene.setHighestDepth(this);
 
    			registerEntityModifier(new LoopEntityModifier(new IEntityModifierListener() {

    				@Override
    				public void onModifierFinished(IModifier<IEntity> pEntityModifier,
    						IEntity pEntity) {
    				}

    				@Override
    				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
    				}

    			}, 1, new ILoopEntityModifierListener(){

    				@Override
    				public void onLoopStarted(LoopModifier<IEntity> pLoopModifier,
    						int pLoop, int pLoopCount) {

    				}

    				@Override
    				public void onLoopFinished(LoopModifier<IEntity> pLoopModifier,
    						int pLoop, int pLoopCount) {

    					NDeckPyramidScores.this.runOnUiThread(new Runnable() {  	

    						@Override
    						public void run() {

    							
    						}
    					});
    				}
    			}, new SequenceEntityModifier(new ScaleModifier(1, 1.0f, 1.2f, EaseElasticOut.getInstance()))));
        		
    		}
      		@Override
            public void onUnselected()
    		{
    			
    			
    			
    	    	   // Removing the running grow animation first stops two scale modifiers from
    	    	   // acting on the button at once.
    	    	   clearEntityModifiers();
    	    	   
    				registerEntityModifier(new LoopEntityModifier(new IEntityModifierListener() {

    					@Override
    					public void onModifierFinished(IModifier<IEntity> pEntityModifier,
    							IEntity pEntity) {
    					}

    					@Override
    					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
    				    }

    				}, 1, new ILoopEntityModifierListener(){

    					@Override
    					public void onLoopStarted(LoopModifier<IEntity> pLoopModifier,
    							int pLoop, int pLoopCount) {

    					}

    					@Override
    					public void onLoopFinished(LoopModifier<IEntity> pLoopModifier,
    							int pLoop, int pLoopCount) {

    						NDeckPyramidScores.this.runOnUiThread(new Runnable() {  	

    							@Override
    							public void run() {

    								
    							}
    						});
    					}
    				}, new SequenceEntityModifier(new ScaleModifier(1, 1.2f, 1.0f, EaseElasticOut.getInstance()))));
    		
    				   
    		}
    		

    	};
    	
         	// The text capacity is set to the label's own length, so a later setText can be no
         	// longer than this label.
         	final Text textString = new Text(0,0,this.mFont,""+text,(""+text).length(),this.getVertexBufferObjectManager());
         	textString.setColor(0,0,0);
                        
         	menuItem.attachChild(textString);
        	
        	
         	 // Repeats every 0.05 seconds, so the label follows size changes such as the scaling.
         	 // The formula reduces to (button size minus label size) / 2, so a 200-wide button
         	 // with a 120-wide label puts the label at x 40.
         	 menuItem.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback()
             {
                public void onTimePassed(final TimerHandler pTimerHandler)
                {
                    // Keep the label centered on the button
                    textString.setPosition(((textString.getWidth()+menuItem.getWidth())/2)-textString.getWidth(),(((textString.getHeight()+menuItem.getHeight())/2)-textString.getHeight()));  
                }
             }));
        	
        	
        // Alpha blending lets the menu's content alpha show through on the button.
        menuItem.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    return menuItem;
    }
	
	/**
	 * MENU_MAIN fades the overlay from clear to black, and once that finishes starts
	 * NDeckPyramidMenu and finishes this activity so it leaves the back stack. Any other ID
	 * returns false, leaving the click unhandled.
	 */
	@Override
	public boolean onMenuItemClicked(ModedMenuScene pMenuScene,
			IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		
		switch (pMenuItem.getID()) {
		case MENU_MAIN:
			
			LoopEntityModifier boucleModifier = new LoopEntityModifier(new IEntityModifierListener() {

	    		@Override
	    		public void onModifierFinished(IModifier<IEntity> pEntityModifier,
	    				IEntity pEntity) {
	    		}

	    		@Override
	    		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
	    		    }

	    	}, 1, new ILoopEntityModifierListener(){

	    		@Override
	    		public void onLoopStarted(LoopModifier<IEntity> pLoopModifier,
	    				int pLoop, int pLoopCount) {

	    		}

	    		@Override
	    		public void onLoopFinished(LoopModifier<IEntity> pLoopModifier,
	    				int pLoop, int pLoopCount) {

	    			NDeckPyramidScores.this.runOnUiThread(new Runnable() {  	

	    				@Override
	    				public void run() {
 		
	    			        final Intent defineIntent = new Intent(getBaseContext(), NDeckPyramidMenu.class);
	    					startActivity(defineIntent);
	    					finish();
	    					
	    				}
	    			});
	    		}
	    	}, new SequenceEntityModifier (new AlphaModifier(mAlphaTime,0,1, EaseCircularIn.getInstance())));
	    	
	        mMenuScene.back();
	        
	        // The main scene still holds the parallax background object, so re-enabling it keeps
	        // the desert drawn under the fading overlay.
	        this.mMainScene.setBackgroundEnabled(true);
	       	mFonduSceneSprite.registerEntityModifier(boucleModifier);
	    	boucleModifier.setAutoUnregisterWhenFinished(true);
	    	mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			return true;

		default:
			return false;
		}
	}
	     	     
	/**
	 * The back key, on its press only, runs the same fade-and-switch as the main-menu button; all
	 * other keys and actions go to the default handling.
	 */
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
        if(pKeyCode == KeyEvent.KEYCODE_BACK && pEvent.getAction() == KeyEvent.ACTION_DOWN) 
        {               	
			// Until the menu shows (still loading or fading in), and once a fade-out has taken it away,
			// back is only taken, so that a single fade-out starts the next screen.
			if (mFonduSceneSprite == null || mMainScene.getChildScene() == null) return true;
			
			// The fade and its completion mirror the MENU_MAIN case: one loop, alpha 0 to 1, then
			// the new activity starts on the UI thread.
			LoopEntityModifier boucleModifier = new LoopEntityModifier(new IEntityModifierListener() {

	    		@Override
	    		public void onModifierFinished(IModifier<IEntity> pEntityModifier,
	    				IEntity pEntity) {
	    		}

	    		@Override
	    		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
	    		    }

	    	}, 1, new ILoopEntityModifierListener(){

	    		@Override
	    		public void onLoopStarted(LoopModifier<IEntity> pLoopModifier,
	    				int pLoop, int pLoopCount) {

	    		}

	    		@Override
	    		public void onLoopFinished(LoopModifier<IEntity> pLoopModifier,
	    				int pLoop, int pLoopCount) {

	    			NDeckPyramidScores.this.runOnUiThread(new Runnable() {  	

	    				@Override
	    				public void run() {
 		
	    			        final Intent defineIntent = new Intent(getBaseContext(), NDeckPyramidMenu.class);
	    					startActivity(defineIntent);
	    					finish();
	    					
	    				}
	    			});
	    		}
	    	}, new SequenceEntityModifier (new AlphaModifier(mAlphaTime,0,1, EaseCircularIn.getInstance())));
	    	
	        mMenuScene.back();
	        
	        this.mMainScene.setBackgroundEnabled(true);
	       	mFonduSceneSprite.registerEntityModifier(boucleModifier);
	    	boucleModifier.setAutoUnregisterWhenFinished(true);
	    	mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			return true;

              
        } else {
                // Other keys keep the activity's usual behaviour.
                return super.onKeyDown(pKeyCode, pEvent);
        }
}
	
}
