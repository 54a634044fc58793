/*
 * Returns the settings that its splash base class asks for: a fixed landscape orientation, the
 * splash image asset path, a duration of 3.0, and NDeckPyramidMenu as the activity that follows.
 */
package fr.pelnonix.NDeckPyramid;

import android.app.Activity;

import fr.pelnonix.NDeckPyramid.classExtends.SplashScreenActivity;

import org.andengine.engine.options.ScreenOrientation;

public class SplashScreen extends SplashScreenActivity {
	
	@Override
	protected ScreenOrientation getScreenOrientation() {
		return ScreenOrientation.LANDSCAPE_FIXED;
	}

	@Override
	protected String onGetSplashTextureAtlasPath() {
		return "pelnonix.png";
	}

	@Override
	protected float getSplashDuration() {
		return 3.0f;
	}

	@Override
	protected Class<? extends Activity> getFollowUpActivity()
	{
		return NDeckPyramidMenu.class;
	}
}
