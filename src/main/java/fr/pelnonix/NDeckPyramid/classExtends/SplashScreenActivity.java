package fr.pelnonix.NDeckPyramid.classExtends;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLES20;
import android.view.Display;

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
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.LoopModifier;
import org.andengine.util.modifier.ease.EaseCircularIn;

/**
 * Abstract splash screen; subclasses supply the image, the display time, the orientation and the
 * activity to open next.
 */
public abstract class SplashScreenActivity extends SimpleBaseGameActivity {
	
	private int CAMERA_WIDTH  = 800;
	private int CAMERA_HEIGHT = 480;
	/**
	 * Duration in seconds of both the fade from black and the fade to black.
	 */
	private static final float mAlphaTime = 1.5f;
	Display d;
	
	//ressources
	private TextureRegion mLoadingScreenTextureRegion;
	private Rectangle mFonduSceneSprite;

	@Override
	public EngineOptions onCreateEngineOptions() {
		//résolution fixe et orientation fournie par la sous-classe
		return new EngineOptions(true, getScreenOrientation(), new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT));
	}

	/**
	 * The atlas is 800x480 and the image is placed at 0,0, so the splash asset must fit within
	 * that size; onCreateScene stretches it to the camera size.
	 */
	@Override
	protected void onCreateResources() {
		//chemin vers les images
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		//création d'une texture vide
		BitmapTextureAtlas backgroundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), CAMERA_WIDTH, CAMERA_HEIGHT, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		
		//création du background
		this.mLoadingScreenTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas,this, onGetSplashTextureAtlasPath(),0,0);
		
		//load
		mEngine.getTextureManager().loadTexture(backgroundTextureAtlas);
		
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Scene onCreateScene() {
		final Scene scene = new Scene();
		//mise en place du background
		Sprite loadingScreen = new Sprite(0,0,CAMERA_WIDTH,CAMERA_HEIGHT,this.mLoadingScreenTextureRegion, this.getVertexBufferObjectManager());
		scene.setBackground(new SpriteBackground(loadingScreen));
		
		//création du sprite noir pour le fondu
		mFonduSceneSprite = new Rectangle(0,0,CAMERA_WIDTH,CAMERA_HEIGHT, this.getVertexBufferObjectManager());
		mFonduSceneSprite.setColor(0f, 0f, 0f);
		// The black rectangle starts opaque over the background and fades from alpha 1 to 0, so
		// the splash appears out of black.
		scene.attachChild(mFonduSceneSprite);
		
		//lancement de l'objet IEntityModifier pour le fondu du sprite noir
		this.mFonduSceneSprite.registerEntityModifier(new AlphaModifier(mAlphaTime, 1f, 0f, EaseCircularIn.getInstance()));
		// Standard alpha blending, so the changes in the rectangle's alpha let the background show
		// through.
		this.mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		//timer permettant de faire la boucle de contrôle du lancement de la suite du programme
		scene.registerUpdateHandler(new TimerHandler(getSplashDuration(), new ITimerCallback() {
			
			// Fires once, getSplashDuration() seconds after the scene starts; the fade to black
			// then adds mAlphaTime, so a duration of 3 gives about 4.5 s before the next activity
			// opens.
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				
				//iniciallisation de EntityModifier avec un AlphaModifier dedans, avec une durée d'un cycle
				final LoopEntityModifier entityModifierQuit = new LoopEntityModifier(
						new IEntityModifier.IEntityModifierListener(){
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
							@Override
							public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) { }},
						1, new LoopEntityModifier.ILoopEntityModifierListener() {
							@Override
							public void onLoopStarted(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {}
							// With a loop count of 1 this runs once, when the rectangle has become
							// fully opaque black.
							@Override
							public void onLoopFinished(LoopModifier<IEntity> pLoopModifier, int pLoop, int pLoopCount) {
								// The loop listener runs on the engine's update thread, so
								// starting the next activity is posted to the UI thread.
								SplashScreenActivity.this.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										//lance l'activité suivante et quitte la page d'accueil
										Intent intent = new Intent(SplashScreenActivity.this, SplashScreenActivity.this.getFollowUpActivity());
										// Finishing the splash keeps it out of the back stack, so
										// Back from the next activity does not return here.
										SplashScreenActivity.this.finish();
										SplashScreenActivity.this.startActivity(intent);
									}
								});
							}
						}, new SequenceEntityModifier(
								new AlphaModifier(mAlphaTime, 0f, 1f, EaseCircularIn.getInstance())
						));
				
				//ajoute l'EntityModifier au Sprite noir et le retire une fois terminé
				mFonduSceneSprite.registerEntityModifier(entityModifierQuit);
				// The modifier is removed from the rectangle once its single loop ends.
				entityModifierQuit.setAutoUnregisterWhenFinished(true);
				mFonduSceneSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
				
			}
		}));
		
		
		return scene;
	}
	
	/**
	 * Retourne l'image d'accueil qui va servir de fond d'écran
	 * @return String folder/nomImage.extension
	 */
	protected abstract String onGetSplashTextureAtlasPath();
	/**
	 * Retour le temps d'affichage de l'image d'accueil
	 * @return Temps d'affiche en secondes
	 */
	protected abstract float getSplashDuration();
	/**
	 * Retour l'activité à lancer après l'image d'accueil.
	 * @return Classe de l'activité suivante
	 */
	protected abstract Class<? extends Activity> getFollowUpActivity();
	/**
	 * Permet de choisir l'orientation
	 * @return Orientation de l'écran
	 */
	protected abstract ScreenOrientation getScreenOrientation();

}
