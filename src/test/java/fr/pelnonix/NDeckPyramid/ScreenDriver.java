package fr.pelnonix.NDeckPyramid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import fr.pelnonix.NDeckPyramid.classExtends.ModedMenuScene;

import java.lang.reflect.Field;
import java.time.Duration;

import org.andengine.engine.Engine;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.ui.activity.BaseGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives one screen under Robolectric as a user would: start it, let time pass, touch it, press back.
 * Coordinates are camera coordinates (the 800x480 camera of the screens).
 */
public final class ScreenDriver {
	public final ActivityController<? extends Activity> controller;
	public final Activity activity;

	private ScreenDriver(final ActivityController<? extends Activity> pController) {
		this.controller = pController;
		this.activity = pController.get();
	}

	/** Starts the activity of this class (create, start, resume, visible). */
	public static ScreenDriver start(final Class<? extends Activity> pClass) {
		return start(new Intent(RuntimeEnvironment.getApplication(), pClass));
	}

	/** Starts the activity the intent names, with its extras (e.g. an intent got from next()). */
	@SuppressWarnings("unchecked")
	public static ScreenDriver start(final Intent pIntent) {
		try {
			final Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(pIntent.getComponent().getClassName());
			return new ScreenDriver(Robolectric.buildActivity(activityClass, pIntent).setup());
		} catch (final ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Lets pSeconds of time pass on the main looper, so the engine runs that long. */
	public ScreenDriver idle(final double pSeconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(pSeconds * 1000)));
		return this;
	}

	/** The screen's engine. */
	public Engine engine() {
		return ((BaseGameActivity) this.activity).getEngine();
	}

	/** The engine's scene (the screen's main scene). */
	public Scene scene() {
		return this.engine().getScene();
	}

	/** The menu scene shown now (the last ModedMenuScene among the child scenes), or null. */
	public ModedMenuScene menu() {
		ModedMenuScene menu = null;
		for (Scene scene = this.scene(); scene != null; scene = scene.getChildScene()) {
			if (scene instanceof ModedMenuScene) {
				menu = (ModedMenuScene) scene;
			}
		}
		return menu;
	}

	/** The item with this ID in the shown menu scene, or null. */
	public IMenuItem item(final int pID) {
		final ModedMenuScene menu = this.menu();
		for (int i = 0; menu != null && i < menu.getChildCount(); i++) {
			final IEntity child = menu.getChildByIndex(i);
			if (child instanceof IMenuItem && ((IMenuItem) child).getID() == pID) {
				return (IMenuItem) child;
			}
		}
		return null;
	}

	/** Touches down at (pX, pY). */
	public void down(final float pX, final float pY) {
		this.touch(MotionEvent.ACTION_DOWN, pX, pY);
	}

	/** Moves the touch to (pX, pY). */
	public void move(final float pX, final float pY) {
		this.touch(MotionEvent.ACTION_MOVE, pX, pY);
	}

	/** Lifts the touch at (pX, pY). */
	public void up(final float pX, final float pY) {
		this.touch(MotionEvent.ACTION_UP, pX, pY);
	}

	/** Touches down and up at (pX, pY). */
	public void tap(final float pX, final float pY) {
		this.down(pX, pY);
		this.up(pX, pY);
	}

	/** Taps the centre of the shown menu's item with this ID, where it is now (the menu's scroll included). */
	public void tap(final int pID) {
		final IMenuItem item = this.item(pID);
		if (item == null) {
			throw new AssertionError("No menu item " + pID + " is shown");
		}
		final float[] centre = item.convertLocalToSceneCoordinates(item.getWidth() / 2, item.getHeight() / 2);
		this.tap(centre[0], centre[1]);
	}

	/** Drags from (pX, pY) by (pDistanceX, pDistanceY) in ten equal moves, then lifts. */
	public void drag(final float pX, final float pY, final float pDistanceX, final float pDistanceY) {
		this.down(pX, pY);
		for (int i = 1; i <= 10; i++) {
			this.move(pX + pDistanceX * i / 10, pY + pDistanceY * i / 10);
		}
		this.up(pX + pDistanceX, pY + pDistanceY);
	}

	/** Presses and releases the back key, dispatched through the activity as Android does. */
	public void back() {
		this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		this.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The intent of the next activity this screen started, or null if none. */
	public Intent next() {
		return shadowOf(this.activity).getNextStartedActivity();
	}

	/** Reads a field (private ones too) of an object, e.g. a screen's Music. */
	@SuppressWarnings("unchecked")
	public static <T> T field(final Object pObject, final String pName) {
		for (Class<?> type = pObject.getClass(); type != null; type = type.getSuperclass()) {
			try {
				final Field field = type.getDeclaredField(pName);
				field.setAccessible(true);
				return (T) field.get(pObject);
			} catch (final NoSuchFieldException e) {
				// look in the superclass
			} catch (final IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("No field " + pName);
	}

	/** Sends a touch to the engine's view, camera coordinates turned into the view's. */
	private void touch(final int pAction, final float pX, final float pY) {
		final View view = ((ViewGroup) this.activity.findViewById(android.R.id.content)).getChildAt(0);
		final float scaleX = (view.getWidth() > 0) ? view.getWidth() / this.engine().getCamera().getWidth() : 1;
		final float scaleY = (view.getHeight() > 0) ? view.getHeight() / this.engine().getCamera().getHeight() : 1;
		final long now = SystemClock.uptimeMillis();
		final MotionEvent event = MotionEvent.obtain(now, now, pAction, pX * scaleX, pY * scaleY, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
