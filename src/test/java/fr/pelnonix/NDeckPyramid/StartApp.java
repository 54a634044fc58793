package fr.pelnonix.NDeckPyramid;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android's launcher would and follows each screen it opens, as Android would, until the main
 * menu is up; prints each screen. Not a test (surefire skips the name); run it with
 * mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		run(System.out);
	}

	/** The screens shown, in order, the last one the main menu with its menu up. */
	static List<ScreenDriver> run(final PrintStream pOut) {
		final Context app = RuntimeEnvironment.getApplication();
		// The MAIN/LAUNCHER intent that the manifest gives the launcher.
		final Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final long start = SystemClock.uptimeMillis();
		final List<ScreenDriver> screens = new ArrayList<ScreenDriver>();
		ScreenDriver screen = ScreenDriver.start(launcher);
		screens.add(screen);
		print(pOut, start, screen, "up (launcher: " + launcher.getAction() + " " + launcher.getCategories() + ")");
		while (SystemClock.uptimeMillis() - start < 60000) {
			if (screen.activity instanceof NDeckPyramidMenu && screen.menu() != null) {
				print(pOut, start, screen, "menu up: " + labels(screen));
				return screens;
			}
			final Intent next = screen.next();
			if (next == null) {
				screen.idle(0.1);
				continue;
			}
			// Android's order: the old screen pauses, the new one comes up, the old one stops (and goes if finishing).
			print(pOut, start, screen, (screen.activity.isFinishing() ? "finishes, " : "") + "starts " + next.getComponent().getClassName().replaceAll(".*\\.", ""));
			final ScreenDriver old = screen;
			old.controller.pause();
			screen = ScreenDriver.start(next);
			screens.add(screen);
			old.controller.stop();
			if (old.activity.isFinishing()) {
				old.controller.destroy();
			}
			print(pOut, start, screen, "up");
		}
		throw new AssertionError("The main menu was not up within 60 s");
	}

	private static void print(final PrintStream pOut, final long pStart, final ScreenDriver pScreen, final String pWhat) {
		pOut.printf("%5.1f s  %-18s %s%n", (SystemClock.uptimeMillis() - pStart) / 1000f, pScreen.activity.getClass().getSimpleName(), pWhat);
	}

	/** Each menu item's label, or its tile for an image button. */
	private static String labels(final ScreenDriver pScreen) {
		final StringBuilder labels = new StringBuilder();
		for (int i = 0; i < pScreen.menu().getChildCount(); i++) {
			final IEntity item = pScreen.menu().getChildByIndex(i);
			if (item instanceof IMenuItem) {
				String label = "[image, tile " + ((AnimatedSprite) item).getCurrentTileIndex() + "]";
				for (int j = 0; j < item.getChildCount(); j++) {
					if (item.getChildByIndex(j) instanceof Text) {
						label = ((Text) item.getChildByIndex(j)).getText().toString();
					}
				}
				labels.append(labels.length() > 0 ? " | " : "").append(label);
			}
		}
		return labels.toString();
	}
}
