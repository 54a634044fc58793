/*
 * Runs StartApp's launch path with its printout discarded and checks what it hands back: exactly
 * two screens, the splash first and already destroyed, then a main menu that is not finishing and
 * shows its start item.
 */
package fr.pelnonix.NDeckPyramid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the launcher's intent opens the splash, which gives way to the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theLauncherOpensTheSplashWhichGivesWayToTheMainMenu() {
		// StartApp.run throws an AssertionError if the menu is not up within 60 s of clock time,
		// so a splash that never gives way fails here instead of hanging.
		final List<ScreenDriver> screens = StartApp.run(new PrintStream(OutputStream.nullOutputStream()));
		assertEquals(2, screens.size());
		assertTrue(screens.get(0).activity instanceof SplashScreen);
		assertTrue(screens.get(0).activity.isDestroyed());
		final ScreenDriver menu = screens.get(1);
		assertFalse(menu.activity.isFinishing());
		assertNotNull(menu.item(NDeckPyramidMenu.MENU_START));
	}
}
