/*
 * Shows the game's rules: an 800x480 landscape screen where a scrolling desert parallax background
 * sits behind a menu scene that lists one text per rule string and has a single main-menu button.
 * The lifecycle callbacks fill shared fields in order: the engine options create the camera, the
 * resources step loads the font and textures and creates both scenes, the scene step builds the
 * background, the populate step fills the menu, and onGameCreated starts the opening fade. A
 * full-screen black rectangle serves as the fade layer. It first fades out before the menu is
 * attached, and it later fades back in, either from the button or from the back key, before
 * NDeckPyramidMenu is started and this activity finishes.
 */
package fr.pelnonix.NDeckPyramid;

import android.content.Intent;
import android.view.KeyEvent;

import javax.microedition.khronos.opengles.GL10;

import fr.pelnonix.NDeckPyramid.classExtends.ModedMenuAnimator;
import fr.pelnonix.NDeckPyramid.classExtends.ModedMenuScene;
import fr.pelnonix.NDeckPyramid.classExtends.ModedText;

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
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.LoopModifier;
import org.andengine.util.modifier.ease.EaseCircularIn;
import org.andengine.util.modifier.ease.EaseElasticOut;

/**
 * Receives clicks from the menu scene through onMenuItemClicked, because createMenuScene registers
 * this activity as the listener.
 */
public class NDeckPyramidRules extends BaseGameActivity implements ModedMenuScene.IOnModedMenuItemClickListener{

	
	// ===========================================================
	// Constants
	// ===========================================================

	private static final int CAMERA_WIDTH = 800;
	/**
	 * These camera dimensions also size the fade rectangle, and the rule panel's height is derived
	 * from them: 480 - 180 = 300.
	 */
	private static final int CAMERA_HEIGHT = 480;

	
	/**
	 * Menu item ID given to the only button. It is the one case handled in onMenuItemClicked, so
	 * any other ID makes that method return false.
	 */
	private final static int MENU_MAIN = 1;
	
	
	// ===========================================================
	// Fields
	// ===========================================================

	private Camera mCamera;
	
	private BitmapTextureAtlas mBitmapTextureAtlas;
	/**
	 * Loaded once in onCreateResources and shared by every rule text and by the button label.
	 */
	private Font mFont;
	
	/**
	 * The regions are packed vertically at fixed y offsets, so each image must fit its band of the
	 * atlas without overlapping the next one.
	 */
	private BitmapTextureAtlas mAutoParallaxBackgroundTexture;
	private BitmapTextureAtlas mAutoParallaxCielsTexture;

	private ITextureRegion mParallaxLayerPyramides;
	private ITextureRegion mParallaxLayerCiel;
	private ITextureRegion mParallaxLayerObelisque;
	private ITextureRegion mParallaxLayerDunes;

	/**
	 * The three sky sprites are all attached to the background, but this class only ever makes the
	 * plain one visible.
	 */
	private ITextureRegion mParallaxLayerCielBad;
	private ITextureRegion mParallaxLayerCielGood;
	private Sprite mCielBad;
	private Sprite mCielGood;
	private Sprite mCiel;
	/**
	 * The arguments give a black clear colour and a parallax change of 5 per second. The same
	 * instance is moved between the main scene and the menu scene, so the scrolling carries on
	 * from one to the other.
	 */
	private final AutoParallaxBackground autoParallaxBackground = new AutoParallaxBackground(0, 0, 0, 5);
	
	private Rectangle mTextSceneSprite;
	/**
	 * Created in onCreateResources, filled in createMenuScene, and attached as a child of
	 * mMainScene only after the opening fade; back() is used to take it away again.
	 */
	private ModedMenuScene mMenuScene;
	private BitmapTextureAtlas mMenuTexture;
	/**
	 * Single-tile region (1x1) shared by every button made in createButton.
	 */
	private TiledTextureRegion mMenuVideTextureRegion;
	
	protected TiledTextureRegion mMenuBackgroundTextureRegion;

	private BitmapTextureAtlas mMenuBackgroundTexture;
	
	
	/**
	 * Root scene given to the engine; the menu is shown as its child scene.
	 */
	private Scene mMainScene;
	
	/**
	 * Remains null until onGameCreated; onKeyDown checks this to ignore the back key before the
	 * fade layer exists.
	 */
	private Rectangle mFonduSceneSprite;
	/**
	 * Duration in seconds of all three fades: the opening fade and both exit paths.
	 */
	private static final float mAlphaTime = 1.5f;
	

	
	/**
	 * Asks for a fullscreen, fixed-landscape engine. The ratio policy keeps the 800:480 (5:3)
	 * aspect on any screen.
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {
		// Stored in a field because onCreateResources passes the camera to the menu scene.
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		engineOptions.getAudioOptions().setNeedsSound(true);
		return engineOptions;
	}

	@Override
	public void onCreateResources(
			IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {

		this.mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 72, 128, TextureOptions.DEFAULT);
		// Sets the asset base path before any createFromAsset call, so "ciel.png" is resolved as
		// gfx/ciel.png.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
			
		FontFactory.setAssetBasePath("font/");
		final ITexture fontTexture = new BitmapTextureAtlas(getTextureManager(), 256, 256, TextureOptions.BILINEAR);

		// 22-pixel, antialiased, white glyphs rendered into a 256x256 bilinear texture.
		this.mFont = FontFactory.createFromAsset(this.getFontManager(), fontTexture, this.getAssets(), "TitanOne-Regular.ttf" , 22,true, android.graphics.Color.WHITE);
		this.mFont.load();
		
		mBitmapTextureAtlas.load();
		
		this.mAutoParallaxBackgroundTexture = new BitmapTextureAtlas(getTextureManager(), 1440, 1460);
		this.mAutoParallaxCielsTexture = new BitmapTextureAtlas(getTextureManager(), 1440, 900);
	
		this.mParallaxLayerCiel = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "ciel.png", 0, 0);
		this.mParallaxLayerCielBad = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "cielbad.png", 0, 300);
		this.mParallaxLayerCielGood = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxCielsTexture, this, "cielgood.png", 0, 600);
		// Loaded only after all three regions have been placed in the atlas, so that the uploaded
		// texture contains them.
		mAutoParallaxCielsTexture.load();
		
		this.mParallaxLayerDunes = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "dunes.png", 0, 0);
		this.mParallaxLayerPyramides = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "pyramides.png", 0, 200);
		// Dunes, pyramids and obelisk sit at y offsets 0, 200 and 680 in a 1440x1460 atlas.
		this.mParallaxLayerObelisque = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAutoParallaxBackgroundTexture, this, "obelisque.png", 0, 680);
		mAutoParallaxBackgroundTexture.load();
		
		
		this.mMenuTexture= new BitmapTextureAtlas(getTextureManager(), 200, 50, TextureOptions.BILINEAR);
		this.mMenuVideTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuTexture, this, "menu.png",0,0, 1, 1);

		mMenuTexture.load();
		
		
		

        this.mMenuBackgroundTexture= new BitmapTextureAtlas(getTextureManager(), 600, 900, TextureOptions.BILINEAR);
        this.mMenuBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mMenuBackgroundTexture, this, "papyrus.png",0,0, 1, 1);

        mMenuBackgroundTexture.load();    
        
        // Both scenes are created before onCreateScene runs. The menu scene needs the camera from
        // onCreateEngineOptions and the papyrus region loaded just above.
        this.mMainScene= new Scene();
        
        mMenuScene= new ModedMenuScene(mCamera, mMenuBackgroundTextureRegion, this.getVertexBufferObjectManager());
		
		
		// Must come last, because the engine moves on to onCreateScene after this call.
		pOnCreateResourcesCallback.onCreateResourcesFinished();

	}


	

	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		
		
		// Logs the frame rate for as long as the engine runs.
		this.mEngine.registerUpdateHandler(new FPSLogger());
		
		
				
		final VertexBufferObjectManager vertexBufferObjectManager = this.getVertexBufferObjectManager();
		
		
		this.mCiel = new Sprite(0, 0, this.mParallaxLayerCiel, vertexBufferObjectManager);
		this.mCielBad = new Sprite(0, 0, this.mParallaxLayerCielBad, vertexBufferObjectManager);
		this.mCielGood= new Sprite(0, 0, this.mParallaxLayerCielGood, vertexBufferObjectManager);
		// All three skies share factor 2.5, so they stay aligned if the visible one is switched.
		// The obelisk layer at 50 moves 50 / 2.5 = 20 times as fast as the sky.
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(2.5f, this.mCiel));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(2.5f, this.mCielBad));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(2.5f, this.mCielGood));
		// The dunes are offset 150 pixels down; the other layers start at y = 0.
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(10.0f, new Sprite(0, 150, this.mParallaxLayerDunes, vertexBufferObjectManager)));
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(20.0f, new Sprite(0, 0, this.mParallaxLayerPyramides, vertexBufferObjectManager)));
	
		this.autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(50.0f, new Sprite(0, 0, this.mParallaxLayerObelisque, vertexBufferObjectManager)));

		// Only the plain sky is shown; the bad and good skies stay attached but hidden.
		this.mCiel.setVisible(true);
		this.mCielBad.setVisible(false);
		this.mCielGood.setVisible(false);
		
		
		this.mMainScene.setBackground(this.autoParallaxBackground);
		

		// Hands mMainScene to the engine; it comes back as pScene in onPopulateScene.
		pOnCreateSceneCallback.onCreateSceneFinished(mMainScene);

		
		
	}
	

	
	
	@Override
	public void onGameCreated() {
		
		// Vibration is enabled for the engine, with this activity as the context.
		mEngine.enableVibrator(this);
		
		
		// Starts fully opaque black and covers the whole camera, so the screen begins dark and the
		// fade below reveals the background.
		this.mFonduSceneSprite = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, this.getVertexBufferObjectManager());
        this.mFonduSceneSprite.setColor(0, 0, 0);
        mMainScene.attachChild(this.mFonduSceneSprite);

		
		
	    // A single loop (count 1) of an alpha fade from 1 to 0 over 1.5 s. Circular ease-in makes
	    // it start slowly and speed up.
	    final LoopEntityModifier entityModifierStart = new LoopEntityModifier(
	    		
	    		new IEntityModifier.IEntityModifierListener() {
	    			@Override
	    			public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {
	    			}

	    			@Override
	    			public void onModifierFinished(IModifier<IEntity> pEntityModifier,IEntity pEntity) {
	    			}
				}, 1,
				
				new LoopEntityModifier.ILoopEntityModifierListener() {
					
							@Override
							public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
							}
												
							@Override
							public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
															// Runs once the fade has ended. The main scene stops
															// drawing its background and the menu takes over the
															// shared parallax. This matters because
															// setChildScene(..., false, true, true) draws the
															// parent but blocks its updates and touches, so a
															// background left on mMainScene would no longer be
															// updated.
															NDeckPyramidRules.this.runOnUiThread(new Runnable() {
							                        	
								                        	@Override
								                        	public void run() {
									
																mMainScene.setBackgroundEnabled(false);
																mMenuScene.setBackground(autoParallaxBackground);
																
																mMainScene.setChildScene(mMenuScene, false, true, true);

			
															}
														});	
								
												
											}
											
										},
				
			         new SequenceEntityModifier(
			        		 new AlphaModifier(mAlphaTime, 1.0f, 0.0f, EaseCircularIn.getInstance())));
		
		
			            	
	    // back() is called before each fade in this class, so every fade starts with no menu
	    // attached. onKeyDown relies on that detached state.
	    this.mMenuScene.back();

		// Re-enabled so the parallax is drawn by the main scene while the menu is not attached.
		this.mMainScene.setBackgroundEnabled(true);
		
        // Auto-unregistering removes the finished modifier, so the rectangle keeps only the alpha
        // it ended with, which is 0 here.
        this.mFonduSceneSprite.registerEntityModifier(entityModifierStart);
        entityModifierStart.setAutoUnregisterWhenFinished(true);

        // Standard alpha blending, so the changing alpha actually makes the rectangle translucent.
        this.mFonduSceneSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);    		
		

		
		
		

		
		
	       super.onGameCreated();

		
	}
	
	

	/**
	 * pScene is mMainScene. The menu is filled here so that its items exist before onGameCreated
	 * attaches it.
	 */
	@Override
	public void onPopulateScene(Scene pScene,
			IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		
			
        	this.createMenuScene();

		
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	

	
	
	
	protected void createMenuScene() {
		
        // One text is added per entry of this array, in array order. An empty array leaves only
        // the button.
        final String [] texteRules = getResources().getStringArray(R.array.bigRules);
        
        
		this.mTextSceneSprite = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT - 180, this.getVertexBufferObjectManager());
        this.mTextSceneSprite.setColor(0, 0, 0);
        this.mTextSceneSprite.setAlpha(0.1f);
        
        

		// The bound rulesCount <= length - 1 is the same as rulesCount < length.
		for(int rulesCount=0; rulesCount<=texteRules.length-1;rulesCount++) {
			// Each rule is centred and tinted a light blue.
			final ModedText ruleText = new ModedText(0, 0, this.mFont, texteRules[(rulesCount)], new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
			ruleText.setColor(0.7f, 0.7f, 1.0f);
			this.mMenuScene.add(ruleText);			
		}

		this.mMenuScene.br(40);


		
		// The button label comes from the mainMenu string, and MENU_MAIN ties clicks on it to the
		// exit branch of onMenuItemClicked.
		final AnimatedSpriteMenuItem mainMenuItem = createButton(this.getString(R.string.mainMenu),
				                                    NDeckPyramidRules.MENU_MAIN, mMenuScene);   
		
        this.mMenuScene.add(mainMenuItem);
       

		this.mMenuScene.br(100);

		
		
		
        // The background and alpha settings are applied after all items are added and before the
        // animator is set.
        this.mMenuScene.setBackgroundActive(true);

        this.mMenuScene.setBackgroundAlpha(0.95f);
        this.mMenuScene.setMenuContentAlpha(0.6f);
        
        
		// on déclare l'animator du modedmenuscene
		final ModedMenuAnimator menuAnimator = new ModedMenuAnimator(EaseElasticOut.getInstance());
		// buildAnimations is called after the animator is set and after every add call, so it
		// covers the full list of items.
		this.mMenuScene.setMenuAnimator(menuAnimator);
        this.mMenuScene.buildAnimations();

		
        
		this.mMenuScene.setBackgroundEnabled(true);
		// Without this call, clicks on the button would reach no handler.
		this.mMenuScene.setOnMenuItemClickListener(this);

	}
	
	
	/**
	 * Builds a menu item from the shared single-tile region with the given ID. Selecting it grows
	 * it from scale 1.0 to 1.2 over 1 s with elastic easing; unselecting shrinks it back. A black
	 * text label is attached to the item and kept centred on it.
	 */
	protected AnimatedSpriteMenuItem createButton(String text, int menu, final ModedMenuScene menuScene) {
		
		AnimatedSpriteMenuItem menuItem = new AnimatedSpriteMenuItem(menu, this.mMenuVideTextureRegion, this.getVertexBufferObjectManager()) {
			
        	   @Override
        	   public void onSelected() {
        		   menuScene.setHighestDepth(this);
        			// onSelected does not clear earlier modifiers; onUnselected clears them before
        			// it starts its own shrink.
        			this.registerEntityModifier(
        			        new LoopEntityModifier(
        			        		new IEntityModifier.IEntityModifierListener() {
        						@Override
        						public void onModifierStarted(
        								IModifier<IEntity> pModifier,IEntity pItem) {
        						}

        						@Override
        						public void onModifierFinished(
        								IModifier<IEntity> pEntityModifier,IEntity pEntity) {
        						}
        					},1,
        					new LoopEntityModifier.ILoopEntityModifierListener() {
        						@Override
        						public void onLoopStarted(LoopModifier<IEntity> pLoopModifier,
        								int pLoop, int pLoopCount) {
        						}
        												
        						@Override
        						public void onLoopFinished(LoopModifier<IEntity> pLoopModifier,
        								int pLoop, int pLoopCount) {
        													NDeckPyramidRules.this.runOnUiThread(new Runnable() {
        													                  	
        										                        	@Override
        										                        	public void run() {
        																	}		
        																});
        												}	
        										},
        			        	         new SequenceEntityModifier(
        			        	        		 new ScaleModifier(1.0f, 1.0f , 1.2f, EaseElasticOut.getInstance()))));
        		}
        	   
        	   @Override
        	   public void onUnselected() {
        			// Stops a grow animation that may still be running, so the grow and the shrink
        			// do not both change the scale.
        			this.clearEntityModifiers();
        			
        			this.registerEntityModifier(
        			        new LoopEntityModifier(
        			        		new IEntityModifier.IEntityModifierListener() {
        						@Override
        						public void onModifierStarted(
        								IModifier<IEntity> pModifier,IEntity pItem) {
        						}

        						@Override
        						public void onModifierFinished(
        								IModifier<IEntity> pEntityModifier,IEntity pEntity) {
        						}
        					},1,
        					new LoopEntityModifier.ILoopEntityModifierListener() {
        						@Override
        						public void onLoopStarted(LoopModifier<IEntity> pLoopModifier,
        								int pLoop, int pLoopCount) {
        						}

        						@Override
        						public void onLoopFinished(LoopModifier<IEntity> pLoopModifier,
        								int pLoop, int pLoopCount) {

        													NDeckPyramidRules.this.runOnUiThread(new Runnable() {
										                  	
        										                        	@Override
        										                        	public void run() {
        																	}		
        																});
        												}	
        										},
        			        	         new SequenceEntityModifier(
        			        	        		 new ScaleModifier(1.0f, 1.2f , 1.0f, EaseElasticOut.getInstance()))));
        	   		}
        		};
        		
        	        // The buffer capacity equals the label's length, so a longer string cannot be
        	        // set on it later. The ""+text concatenation turns a null text into the
        	        // 4-character label "null".
        	        final Text textString=new Text(0, 0,this.mFont, ""+text, (""+text).length(), this.getVertexBufferObjectManager());
        			textString.setColor(0, 0, 0);
        			menuItem.attachChild(textString);	
        			
        			
        			// keeps the label centred on the button
        			menuItem.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {

        		           
        		              @Override
        		              public void onTimePassed(final TimerHandler pTimerHandler) { 
        		            	  						// (tw + mw) / 2 - tw reduces to (mw - tw) / 2. For
        		            	  						// example, a 200-wide item with a 120-wide label
        		            	  						// gives (120 + 200) / 2 - 120 = 40. The same formula
        		            	  						// is applied vertically, and the timer reapplies it
        		            	  						// every 0.05 s.
        		            	  						textString.setPosition(((textString.getWidth()+menuItem.getWidth())/2)-textString.getWidth(), ((textString.getHeight()+menuItem.getHeight())/2)-textString.getHeight());
        		            					}

        		       										}));
        									menuItem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);	
        				return menuItem;

		
	}


	
	/**
	 * Returns true only for MENU_MAIN, once the exit fade has been started; any other ID returns
	 * false.
	 */
	@Override
	public boolean onMenuItemClicked(ModedMenuScene pMenuScene,
			IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
	    
		boolean res = false;


		    		
			    	    switch(pMenuItem.getID()) {
			    	    
			    	    	
			    	    	case MENU_MAIN:
			    	    	    
			    	    	    // The reverse of the opening fade: alpha goes from 0 to 1 over 1.5
			    	    	    // s, turning the screen black. Only when the fade ends is
			    	    	    // NDeckPyramidMenu started.
			    	    	    final LoopEntityModifier entityModifierMain = new LoopEntityModifier(
			    	    	    		
			    	    	    		new IEntityModifier.IEntityModifierListener() {
			    	    	    			@Override
			    	    	    			public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {
			    	    	    			}

			    	    	    			@Override
			    	    	    			public void onModifierFinished(IModifier<IEntity> pEntityModifier,IEntity pEntity) {
			    	    	    			}
			    						}, 1,
			    					
			    					
			    						new LoopEntityModifier.ILoopEntityModifierListener() {
			    						
			    									@Override
			    									public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
			    									}
			    																	
			    									@Override
			    									public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
			    																					NDeckPyramidRules.this.runOnUiThread(new Runnable() {
			    													                        	
			    																	                        	@Override
			    																	                        	public void run() {
			    																		
			    																									                    final Intent defineIntent = new Intent(NDeckPyramidRules.this.getBaseContext(), NDeckPyramidMenu.class);
			    																									                    NDeckPyramidRules.this.startActivity(defineIntent);
			    																						                    // Finishing removes this activity, so the back key
			    																						                    // in the menu activity does not return to the rules
			    																						                    // screen.
			    																						                    NDeckPyramidRules.this.finish();
			    																															}		
			    																														});
			    																					}
			    																					
			    																				},
			    					
			    			    			         
			    					 new SequenceEntityModifier(
			    					        		 new AlphaModifier(mAlphaTime, 0.0f, 1.0f, EaseCircularIn.getInstance())));
			    					
			    	    	    // Detaching the menu first stops further clicks, and it makes
			    	    	    // onKeyDown ignore the back key while the fade runs.
			    	    	    this.mMenuScene.back();
			    		    	// Needed because the background was disabled on the main scene
			    		    	// when the menu was attached; without this, no background would be
			    		    	// drawn during the fade.
			    		    	this.mMainScene.setBackgroundEnabled(true);
			    		    	
			    	            this.mFonduSceneSprite.registerEntityModifier(entityModifierMain);
			    	            entityModifierMain.setAutoUnregisterWhenFinished(true);
			    	            this.mFonduSceneSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);   
			    	    		
			    	    	    res = true;
			    	    	    
			    	    	    break;
			    	    	    
			    	    }
			    	    



		
		return res;
	}
	
	
	
	/**
	 * On a back key press (ACTION_DOWN), runs the same exit as the main-menu button. Every other
	 * key goes to the base activity.
	 */
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
	    
		
		final boolean res;
		
		if((pKeyCode == KeyEvent.KEYCODE_BACK) && (pEvent.getAction() == KeyEvent.ACTION_DOWN))
		{
			// Until the menu shows (still loading or fading in), and once a fade-out has taken it away,
			// back is only taken, so that a single fade-out starts the next screen.
			if (mFonduSceneSprite == null || mMainScene.getChildScene() == null) return true;

                
            
		    	    // Same single 1.5 s fade to black as the button path, ending with
		    	    // NDeckPyramidMenu being started and this activity finishing.
		    	    final LoopEntityModifier entityModifierStart = new LoopEntityModifier(
		    	    		
		    	    		new IEntityModifier.IEntityModifierListener() {
		    	    			@Override
		    	    			public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {
		    	    			}

		    	    			@Override
		    	    			public void onModifierFinished(IModifier<IEntity> pEntityModifier,IEntity pEntity) {
		    	    			}
		    				}, 1,
		    			
		    			
		    				new LoopEntityModifier.ILoopEntityModifierListener() {
		    				
		    							@Override
		    							public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
		    							}
		    															
		    							@Override
		    							public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
		    																		NDeckPyramidRules.this.runOnUiThread(new Runnable() {
		    										                        	
		    														                        	@Override
		    														                        	public void run() {
		    															
		    																		                    final Intent defineIntent = new Intent(NDeckPyramidRules.this.getBaseContext(), NDeckPyramidMenu.class);
		    																		                    NDeckPyramidRules.this.startActivity(defineIntent);
		    																			                    NDeckPyramidRules.this.finish();
		    																					}		
		    																				});
		    															}
		    															
		    														},
		    			
		    					         
		    			 new SequenceEntityModifier(
		    			        		 new AlphaModifier(mAlphaTime, 0.0f, 1.0f, EaseCircularIn.getInstance())));
		    			

		    	// Leaves mMainScene with no child scene, so the guard above takes any later back
		    	// presses until the activity finishes.
		    	this.mMenuScene.back();
		    	this.mMainScene.setBackgroundEnabled(true);
 	            this.mFonduSceneSprite.registerEntityModifier(entityModifierStart);
	            entityModifierStart.setAutoUnregisterWhenFinished(true);
			    this.mFonduSceneSprite.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);    		
		    	res = true;
		    }
		
		else
		{
		    // Non-back keys, and back events whose action is not ACTION_DOWN, are handled by the
		    // base activity.
		    res = super.onKeyDown(pKeyCode, pEvent);
		}

		return res;
	}
	
	
	
}
