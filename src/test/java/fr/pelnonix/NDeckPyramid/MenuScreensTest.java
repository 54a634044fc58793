/*
 * Robolectric tests that use each splash and menu screen through a ScreenDriver. Each test opens a
 * screen, lets simulated time pass with idle, taps menu items by ID or presses back, and then
 * checks three things: the alpha of the black fade, the Intent that was started with its extras,
 * and what was stored in Database. The shared mDB stores settings before a screen opens and is
 * read back after taps. The helpers open and leave hold the sequences that most tests repeat:
 * opening a screen, and leaving it through a fade.
 */
package fr.pelnonix.NDeckPyramid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import fr.pelnonix.NDeckPyramid.classExtends.ModedMenuScene;
import fr.pelnonix.NDeckPyramid.classExtends.ModedText;
import fr.pelnonix.NDeckPyramid.libraries.Database;

import java.util.ArrayList;
import java.util.Arrays;

import org.andengine.audio.music.Music;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One test per job of the splash and menu screens, run as a user does: open, wait, touch or press back. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	/**
	 * leave treats this value as a back press instead of an item ID to tap.
	 */
	private static final int BACK = -1;

	/**
	 * Settings written here before a screen opens are the ones the tests expect that screen to
	 * show or pass on.
	 */
	private final Database mDB = new Database(RuntimeEnvironment.getApplication());

	/** Opens a screen and waits until the fade-in has ended and the menu has slid in. */
	private static ScreenDriver open(final Class<? extends Activity> pClass) {
		return ScreenDriver.start(pClass).idle(3);
	}

	/** Taps the item (or presses back), checks the screen fades to black before it finishes, returns what it started. */
	private static Intent leave(final Class<? extends Activity> pClass, final int pID) {
		final ScreenDriver screen = open(pClass);
		if (pID == BACK) {
			screen.back();
		} else {
			screen.tap(pID);
		}
		// Child 0 of the scene is the black fade layer. Its alpha is still 0 right after the tap,
		// so the fade has not yet moved.
		final IEntity black = screen.scene().getChildByIndex(0);
		assertEquals(0, black.getAlpha(), 0.001);
		screen.idle(0.75);
		// At 0.75 s the fade is partway through. No activity has started and the screen is not
		// finishing, so the next screen must launch only after the fade ends.
		assertTrue(black.getAlpha() > 0.05 && black.getAlpha() < 0.95);
		assertNull(screen.next());
		assertFalse(screen.activity.isFinishing());
		// Back pressed again during the fade starts no second fade.
		screen.back();
		screen.idle(1);
		assertEquals(1, black.getAlpha(), 0.001);
		assertTrue(screen.activity.isFinishing());
		final Intent next = screen.next();
		assertNull(screen.next());
		// Returns null when the item quits without opening another screen, as QUIT and back on the
		// main menu do.
		return next;
	}

	private static void assertStarts(final Class<? extends Activity> pClass, final Intent pIntent) {
		assertEquals(pClass.getName(), pIntent.getComponent().getClassName());
	}

	private static int tile(final ScreenDriver pScreen, final int pID) {
		// For the two-state items checked here, tile 1 marks the chosen or on state and tile 0
		// marks off, as the music and option tests show.
		return ((AnimatedSprite) pScreen.item(pID)).getCurrentTileIndex();
	}

	private static int[] tiles(final ScreenDriver pScreen, final int... pIDs) {
		final int[] tiles = new int[pIDs.length];
		for (int i = 0; i < pIDs.length; i++) {
			tiles[i] = tile(pScreen, pIDs[i]);
		}
		return tiles;
	}

	/** The menu's texts, top to bottom. */
	private static ArrayList<ModedText> texts(final ModedMenuScene pMenu) {
		final ArrayList<ModedText> texts = new ArrayList<ModedText>();
		for (int i = 0; i < pMenu.getChildCount(); i++) {
			if (pMenu.getChildByIndex(i) instanceof ModedText) {
				texts.add((ModedText) pMenu.getChildByIndex(i));
			}
		}
		return texts;
	}

	private static float[] colour(final ModedText pText) {
		// The colour checked is that of the text's first child, not of the ModedText itself.
		final Entity front = (Entity) pText.getChildByIndex(0);
		return new float[] { front.getRed(), front.getGreen(), front.getBlue() };
	}

	@Test
	public void splashShowsThreeSecondsThenFadesToTheMenu() {
		// The splash is held fully transparent until just before 3 s. It is mid-fade at 3.65 s and
		// fully black at 4.65 s, when the main menu starts and the splash finishes.
		final ScreenDriver splash = ScreenDriver.start(SplashScreen.class).idle(2.9);
		final IEntity black = splash.scene().getChildByIndex(0);
		assertEquals(0, black.getAlpha(), 0.001);
		assertNull(splash.next());
		splash.idle(0.75);
		assertTrue(black.getAlpha() > 0.05 && black.getAlpha() < 0.95);
		assertNull(splash.next());
		splash.idle(1);
		assertEquals(1, black.getAlpha(), 0.001);
		assertStarts(NDeckPyramidMenu.class, splash.next());
		assertTrue(splash.activity.isFinishing());
	}

	@Test
	public void menuStartGivesTheGameTheStoredSettings() {
		mDB.setCardsCount(3);
		mDB.setRedraws(1);
		mDB.setColorHelper(false);
		mDB.setAllFinish(false);
		mDB.setAnimBG(false);
		mDB.setVibre(true);
		mDB.setTheme("cartes_79-123.png");
		final Intent game = leave(NDeckPyramidMenu.class, NDeckPyramidMenu.MENU_START);
		assertStarts(NDeckPyramid.class, game);
		final Bundle extras = game.getExtras();
		// There are seven extras, which matches the seven keys that
		// NDeckPyramid.onCreateEngineOptions reads. Each stored value differs from the default
		// given to getBoolean below, so a missing key would fail that assert.
		assertEquals(7, extras.size());
		assertEquals(3, extras.getInt("cardsCount"));
		assertEquals(1, extras.getInt("redraws"));
		assertFalse(extras.getBoolean("colorHelper", true));
		assertFalse(extras.getBoolean("allFinish", true));
		assertFalse(extras.getBoolean("animBG", true));
		assertTrue(extras.getBoolean("vibre", false));
		assertEquals("cartes_79-123.png", extras.getString("theme"));
	}

	@Test
	public void menuButtonsAndBackFadeOutThenOpenTheirScreen() {
		mDB.setVibre(false);
		mDB.setCardsCount(2);
		final Intent options = leave(NDeckPyramidMenu.class, NDeckPyramidMenu.MENU_OPTIONS);
		assertStarts(NDeckPyramidMenuConfig.class, options);
		// The options screen gets three extras. animBG and theme are not set in this test, so
		// their asserts pin the values passed when nothing was stored for them.
		assertEquals(3, options.getExtras().size());
		assertFalse(options.getBooleanExtra("vibre", true));
		assertTrue(options.getBooleanExtra("animBG", false));
		assertEquals("EgyptCarte.png", options.getStringExtra("theme"));

		final Intent rules = leave(NDeckPyramidMenu.class, NDeckPyramidMenu.MENU_RULES);
		assertStarts(NDeckPyramidRules.class, rules);
		assertEquals(4, rules.getExtras().size());
		assertEquals(2, rules.getIntExtra("cardsCount", 0));
		assertEquals(3, rules.getIntExtra("redraws", 0));

		assertStarts(NDeckPyramidScores.class, leave(NDeckPyramidMenu.class, NDeckPyramidMenu.MENU_SCORES));
		// Quit, and back on the main menu, fade out and start nothing.
		assertNull(leave(NDeckPyramidMenu.class, NDeckPyramidMenu.MENU_QUIT));
		assertNull(leave(NDeckPyramidMenu.class, BACK));
	}

	@Test
	public void menuRateItOpensTheMarketPageAndTheMenuStays() {
		final ScreenDriver menu = open(NDeckPyramidMenu.class);
		menu.tap(NDeckPyramidMenu.MENU_RATEIT);
		final Intent market = menu.next();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=fr.pelnonix.NDeckPyramid"), market.getData());
		menu.idle(2);
		assertFalse(menu.activity.isFinishing());
		assertNotNull(menu.menu());

		// With no app for store links, nothing opens and the menu stays.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		menu.tap(NDeckPyramidMenu.MENU_RATEIT);
		assertNull(menu.next());
		assertNotNull(menu.menu());
	}

	@Test
	public void backWhileAScreenIsStillLoadingIsOnlyTaken() {
		for (final Class<? extends Activity> screen : Arrays.asList(NDeckPyramidMenu.class, NDeckPyramidMenuConfig.class, NDeckPyramidOptions.class,
				NDeckPyramidRulesChoice.class, NDeckPyramidRules.class, NDeckPyramidScores.class, NDeckPyramid.class)) {
			// The activity is only created and started, so the engine has not finished building
			// the game. For NDeckPyramid, mFonduSceneSprite is still null, and onKeyDown takes
			// back without opening a menu.
			final Activity loading = Robolectric.buildActivity(screen).create().start().get();
			assertTrue(loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertFalse(loading.isFinishing());
			assertNull(shadowOf(loading).getNextStartedActivity());
		}
	}

	@Test
	public void menuMusicButtonFlipsTheMusicAndPauseFollowsIt() {
		final ScreenDriver menu = open(NDeckPyramidMenu.class);
		// Reads the private music field by reflection.
		final Music music = ScreenDriver.field(menu.activity, "mMusic");
		assertTrue(music.isPlaying());
		assertEquals(1, tile(menu, NDeckPyramidMenu.MENU_MUSIC));
		// Pause stops the music and resume restarts it while music is on.
		menu.controller.pause();
		assertFalse(music.isPlaying());
		menu.controller.resume();
		assertTrue(music.isPlaying());

		menu.tap(NDeckPyramidMenu.MENU_MUSIC);
		assertFalse(music.isPlaying());
		assertEquals(0, tile(menu, NDeckPyramidMenu.MENU_MUSIC));
		assertFalse(mDB.getMusic());
		// Once music is turned off, a pause and resume keeps it silent: resume follows the stored
		// choice.
		menu.controller.pause().resume();
		assertFalse(music.isPlaying());

		menu.tap(NDeckPyramidMenu.MENU_MUSIC);
		assertTrue(music.isPlaying());
		assertEquals(1, tile(menu, NDeckPyramidMenu.MENU_MUSIC));
		assertTrue(mDB.getMusic());
	}

	@Test
	public void configButtonsAndBackOpenTheirScreen() {
		mDB.setTheme("cartes_79-123.png");
		mDB.setAllFinish(false);
		final Intent options = leave(NDeckPyramidMenuConfig.class, NDeckPyramidMenuConfig.MENU_OPTIONS);
		assertStarts(NDeckPyramidOptions.class, options);
		assertEquals(3, options.getExtras().size());
		assertEquals("cartes_79-123.png", options.getStringExtra("theme"));

		final Intent rules = leave(NDeckPyramidMenuConfig.class, NDeckPyramidMenuConfig.MENU_RULES);
		assertStarts(NDeckPyramidRulesChoice.class, rules);
		assertEquals(4, rules.getExtras().size());
		assertFalse(rules.getBooleanExtra("allFinish", true));
		assertTrue(rules.getBooleanExtra("colorHelper", false));

		assertStarts(NDeckPyramidMenu.class, leave(NDeckPyramidMenuConfig.class, NDeckPyramidMenuConfig.MENU_MAIN));
		assertStarts(NDeckPyramidMenu.class, leave(NDeckPyramidMenuConfig.class, BACK));
	}

	@Test
	public void optionsStoreEachChoiceAndShowTheStoredOnes() {
		// Item IDs in the options screen. IDs 2 and 3 are not touched here.
		final int theme1 = 0, theme2 = 1, animBG = 4, vibre = 5, back = 6;
		mDB.setTheme("cartes_79-123.png");
		mDB.setAnimBG(false);
		final ScreenDriver options = open(NDeckPyramidOptions.class);
		// Stored theme is the second one, animBG is false and vibre is unset, which gives tiles 0,
		// 1, 0, 1.
		assertArrayEquals(new int[] { 0, 1, 0, 1 }, tiles(options, theme1, theme2, animBG, vibre));

		options.tap(theme1);
		// Tapping the chosen theme again keeps it chosen: themes act as a choice of one, not a
		// toggle.
		options.tap(theme1);
		assertArrayEquals(new int[] { 1, 0 }, tiles(options, theme1, theme2));
		assertEquals("EgyptCarte.png", mDB.getTheme());
		options.tap(theme2);
		assertArrayEquals(new int[] { 0, 1 }, tiles(options, theme1, theme2));
		assertEquals("cartes_79-123.png", mDB.getTheme());
		options.tap(animBG);
		options.tap(vibre);
		// animBG and vibre are toggles, so one tap each flips them from 0, 1 to 1, 0.
		assertArrayEquals(new int[] { 1, 0 }, tiles(options, animBG, vibre));
		assertTrue(mDB.getAnimBG());
		assertFalse(mDB.getVibre());

		assertStarts(NDeckPyramidMenuConfig.class, leave(NDeckPyramidOptions.class, back));
		assertStarts(NDeckPyramidMenuConfig.class, leave(NDeckPyramidOptions.class, BACK));
	}

	@Test
	public void rulesChoiceStoresEachChoiceAndShowsTheStoredOnes() {
		final int cards1 = 0, cards2 = 1, cards3 = 2, colour = 3, allFinish = 4, back = 9;
		final int[] redraws = { 5, 6, 7, 8 };
		mDB.setCardsCount(3);
		mDB.setRedraws(2);
		mDB.setColorHelper(false);
		final ScreenDriver choice = open(NDeckPyramidRulesChoice.class);
		// cardsCount 3 lights cards3, and redraws 2 lights the third redraw box below, so box i
		// stands for i redraws.
		assertArrayEquals(new int[] { 0, 0, 1, 0, 1 }, tiles(choice, cards1, cards2, cards3, colour, allFinish));
		assertArrayEquals(new int[] { 0, 0, 1, 0 }, tiles(choice, redraws));

		choice.tap(cards2);
		assertArrayEquals(new int[] { 0, 1, 0 }, tiles(choice, cards1, cards2, cards3));
		assertEquals(2, mDB.getCardsCount());
		choice.tap(colour);
		choice.tap(allFinish);
		assertArrayEquals(new int[] { 1, 0 }, tiles(choice, colour, allFinish));
		assertTrue(mDB.getColorHelper());
		assertFalse(mDB.getAllFinish());

		// The redraw boxes are below the screen: scroll up to them.
		choice.drag(700, 400, 0, -300);
		choice.idle(1);
		choice.tap(redraws[0]);
		assertArrayEquals(new int[] { 1, 0, 0, 0 }, tiles(choice, redraws));
		assertEquals(0, mDB.getRedraws());
		choice.tap(redraws[3]);
		assertArrayEquals(new int[] { 0, 0, 0, 1 }, tiles(choice, redraws));
		// Box 3 stores 3, which the game's redistribuable reads as no limit on redraws.
		assertEquals(3, mDB.getRedraws());
		choice.tap(back);
		choice.idle(2);
		assertStarts(NDeckPyramidMenuConfig.class, choice.next());

		assertStarts(NDeckPyramidMenuConfig.class, leave(NDeckPyramidRulesChoice.class, BACK));
	}

	@Test
	public void rulesListEveryRuleAndScrollWithinTheirEnds() {
		final ScreenDriver rules = open(NDeckPyramidRules.class);
		final ModedMenuScene menu = rules.menu();
		final String[] expected = rules.activity.getResources().getStringArray(R.array.bigRules);
		final ArrayList<ModedText> lines = texts(menu);
		assertEquals(expected.length, lines.size());
		// Expected menu height: the two breaks, each text line plus 2 spacing, then the button
		// plus 2.
		float height = 40 + 100; // the breaks above and below the button
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], lines.get(i).getText().toString());
			height += lines.get(i).getHeight() + 2;
		}
		final IAreaShape button = (IAreaShape) rules.item(1);
		height += button.getHeight() + 2;
		assertTrue(button.getY() > lines.get(expected.length - 1).getY());

		rules.drag(20, 100, 0, 300);
		rules.idle(1);
		// Dragging down past the top stops the menu with its top 50 pixels below the screen top.
		assertEquals(50, menu.getY(), 0.01);
		rules.drag(20, 400, 0, -400);
		rules.idle(1);
		// Dragging up past the end stops with a 50-pixel margin under the last item on the
		// 480-pixel screen.
		assertEquals(480 - height - 50, menu.getY(), 0.01);

		rules.tap(1);
		rules.idle(2);
		assertStarts(NDeckPyramidMenu.class, rules.next());
		assertStarts(NDeckPyramidMenu.class, leave(NDeckPyramidRules.class, BACK));
	}

	@Test
	public void scoresShowEachPlayedSettingThenTheTotals() {
		// Three games share the setting of 1 card, colour help, all 52 and 3 redraws: won in 2000,
		// lost in 5000, won in 1234. That gives 3 played, 2 won (66.67%) and a best time of 1234
		// hundredths, shown as 12.34.
		mDB.setStat(true, 100, 1, false, true, 2);
		mDB.setStat(true, 2000, 1, true, true, 3);
		mDB.setStat(false, 5000, 1, true, true, 3);
		mDB.setStat(true, 1234, 1, true, true, 3);
		mDB.setStat(false, 700, 2, false, false, 0);
		mDB.setStat(true, 999, 3, true, false, 1);
		final ScreenDriver scores = open(NDeckPyramidScores.class);
		final ArrayList<ModedText> lines = texts(scores.menu());
		// There are ten texts. Index 2 is a setting's heading and index 3 its results; the totals
		// are at 8 and 9.
		assertEquals(10, lines.size());
		assertEquals("With 1 card and colour help\nWith No limit and All 52", lines.get(2).getText().toString());
		assertEquals("Played : 3   Won : 2 (66.67%)   Lost : 1   Best time : 12.34", lines.get(3).getText().toString());
		assertEquals("With 2 cards \nWith 0 redraw ", lines.get(4).getText().toString());
		// A setting with no win shows a best time of 0.0.
		assertEquals("Played : 1   Won : 0 (0%)   Lost : 1   Best time : 0.0", lines.get(5).getText().toString());
		assertEquals("Played : 6", lines.get(8).getText().toString());
		// Totals over all six games: 4 won, which is 66.67%, and 2 lost.
		assertEquals("Won : 4 (66.67%)   Lost : 2", lines.get(9).getText().toString());
		assertArrayEquals(new float[] { 1, 0, 0 }, colour(lines.get(2)), 0);
		assertArrayEquals(new float[] { 1, 1, 0 }, colour(lines.get(3)), 0);
		assertArrayEquals(new float[] { 1, 0.5f, 0.5f }, colour(lines.get(0)), 0);
		assertArrayEquals(new float[] { 0.9f, 0.9f, 0.9f }, colour(lines.get(7)), 0);

		// The button is below the screen: scroll up to it.
		final IAreaShape button = (IAreaShape) scores.item(1);
		// The button's middle starts below the 480-pixel screen and a 150-pixel drag up brings it
		// into view.
		assertTrue(button.convertLocalToSceneCoordinates(0, button.getHeight() / 2)[1] > 480);
		scores.drag(20, 400, 0, -150);
		scores.idle(1);
		assertTrue(button.convertLocalToSceneCoordinates(0, button.getHeight() / 2)[1] < 480);
		scores.tap(1);
		scores.idle(2);
		assertStarts(NDeckPyramidMenu.class, scores.next());
		assertStarts(NDeckPyramidMenu.class, leave(NDeckPyramidScores.class, BACK));
	}
}
