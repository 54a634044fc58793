package fr.pelnonix.NDeckPyramid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import fr.pelnonix.NDeckPyramid.cartes.Carte;
import fr.pelnonix.NDeckPyramid.classExtends.ModedMenuScene;
import fr.pelnonix.NDeckPyramid.classExtends.ModedText;
import fr.pelnonix.NDeckPyramid.libraries.Database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One test per job of the game screen, started as the main menu starts it and played with touches and time. */
@RunWith(RobolectricTestRunner.class)
public class NDeckPyramidTest {
	/**
	 * Opened on the application context to read the records each finished game leaves.
	 */
	private final Database mDB = new Database(RuntimeEnvironment.getApplication());

	/** Starts the game with the seven extras of the main menu (the three helpers on or off together), after its fade-in. */
	static ScreenDriver start(final String pTheme, final int pCardsCount, final int pRedraws, final boolean pAllFinish, final boolean pHelpers) {
		final Bundle extras = new Bundle();
		extras.putBoolean("colorHelper", pHelpers);
		extras.putBoolean("animBG", pHelpers);
		extras.putBoolean("vibre", pHelpers);
		extras.putInt("cardsCount", pCardsCount);
		extras.putInt("redraws", pRedraws);
		extras.putBoolean("allFinish", pAllFinish);
		extras.putString("theme", pTheme);
		// The extras keys are the ones the screen reads; idle(2) lets the fade-in end before any
		// touch.
		return ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), NDeckPyramid.class).putExtras(extras)).idle(2);
	}

	static ScreenDriver start(final int pCardsCount, final int pRedraws, final boolean pAllFinish, final boolean pHelpers) {
		return start("EgyptCarte.png", pCardsCount, pRedraws, pAllFinish, pHelpers);
	}

	static List<Carte> donne(final ScreenDriver pScreen) {
		// Returns the screen's own list, so deal can clear and refill it in place.
		return ((NDeckPyramid) pScreen.activity).mDonne;
	}

	/** The stock (mPioche, top last), the waste (mDefausse, top last) or the graveyard (mCimetiere). */
	static List<Carte> pile(final ScreenDriver pScreen, final String pName) {
		// Tests read a returned list again after later moves, so it is the screen's own list; the
		// field is looked up by name.
		return ScreenDriver.field(pScreen.activity, pName);
	}

	/** Deals these cards (pyramid row by row, then the stock, top last; nulls take the unused cards in order) by retry. */
	static void deal(final ScreenDriver pScreen, final Carte... pDeck) {
		// The first 52 enum values are the playing cards; later values, such as FOND_CARTES or
		// UNDO, are screen sprites.
		final List<Carte> rest = new ArrayList<Carte>(Arrays.asList(Carte.values()).subList(0, 52));
		rest.removeAll(Arrays.asList(pDeck));
		final List<Carte> donne = donne(pScreen);
		donne.clear();
		for (final Carte carte : pDeck) {
			// Each null takes the next unused card, so a deck listing only 9 places, as coverDeal
			// does, gets the 43 others in enum order.
			donne.add((carte != null) ? carte : rest.remove(0));
		}
		// Retry after the back menu lays out the list as it stands; the 1.2 s wait lets the menu
		// appear before its item is touched.
		pScreen.back();
		pScreen.idle(1.2);
		pScreen.tap(NDeckPyramid.MENU_RETRY);
	}

	/** The card whose value adds up to 13 with this one (clubs with hearts, diamonds with spades). */
	static Carte partner(final Carte pCarte) {
		// Suit s pairs with suit (s + 2) % 4 and rank index i with 11 - i: ordinal 0 gives 2*13 +
		// 11 = 37. Callers only pass rank indexes 0 to 11.
		return Carte.values()[(pCarte.ordinal() / 13 + 2) % 4 * 13 + 11 - pCarte.ordinal() % 13];
	}

	/** Pyramid indexes bottom row first, each row left to right: an order in which each card is uncovered in turn. */
	static int[] clearing() {
		// Row 6 gives 21 to 27, row 5 gives 15 to 20, and so on up to 0, so order[0] = 21 and
		// order[27] = 0.
		final int[] order = new int[28];
		for (int r = 6, k = 0; r >= 0; r--) {
			for (int i = 0; i <= r; i++) {
				order[k++] = r * (r + 1) / 2 + i;
			}
		}
		return order;
	}

	/** Kings at the 4th, 11th, 21st and last clearing places; each other pyramid card's partner is drawn in turn. */
	static Carte[] partnersDeal() {
		final Carte[] deck = new Carte[52];
		final int[] order = clearing();
		// The stock fills from 51 downwards, so the first card drawn is the partner of order[0] =
		// 21, the next of order[1] = 22, and so on.
		for (int s = 0, n = 0, stock = 51, king = 12; s < 28; s++) {
			// These clearing places are pyramid indexes 24, 18, 8 and 0.
			if (s == 3 || s == 10 || s == 20 || s == 27) {
				deck[order[s]] = Carte.values()[king];
				king += 13;
			} else {
				// n + n / 12 skips ordinal 12, a king: n = 0 to 11 gives 0 to 11, n = 12 gives 13,
				// n = 23 gives 24.
				deck[order[s]] = Carte.values()[n + n / 12];
				deck[stock--] = partner(deck[order[s]]);
				n++;
			}
		}
		return deck;
	}

	/** Row 6: 2+3, 1+12, 6+6 (a wrong pair, a pair), 5 and a king over the 8 of row 5; a 5 tops the stock. */
	static Carte[] coverDeal() {
		// The 8 at 20 lies under 26 and 27; the stock top 51 is a 5 that adds up to 13 with that
		// 8.
		final Carte[] deck = new Carte[52];
		deck[20] = Carte.COEUR_HUIT;
		deck[21] = Carte.TREFLE_DEUX;
		deck[22] = Carte.TREFLE_TROIS;
		deck[23] = Carte.TREFLE_UN;
		deck[24] = Carte.TREFLE_SIX;
		deck[25] = Carte.COEUR_REINE;
		deck[26] = Carte.TREFLE_CINQ;
		deck[27] = Carte.PIQUE_ROI;
		deck[51] = Carte.CARREAU_CINQ;
		return deck;
	}

	static float x(final Carte pCarte) {
		// Sprite positions are top-left corners; adding half a card gives the centre that touches
		// aim at.
		return pCarte.getSprite().getX() + Carte.CARTE_WIDTH / 2f;
	}

	static float y(final Carte pCarte) {
		return pCarte.getSprite().getY() + Carte.CARTE_HEIGHT / 2f;
	}

	static void tap(final ScreenDriver pScreen, final Carte pCarte) {
		pScreen.tap(x(pCarte), y(pCarte));
	}

	/** Drags a card from its centre and drops it on the centre of another. */
	static void drop(final ScreenDriver pScreen, final Carte pCarte, final Carte pOnto) {
		// The drag moves by the difference between the two centres, so the release lands on the
		// target's centre.
		pScreen.drag(x(pCarte), y(pCarte), x(pOnto) - x(pCarte), y(pOnto) - y(pCarte));
	}

	/** Touches the stock (or the empty stock). */
	static void stock(final ScreenDriver pScreen) {
		// Fixed screen point of the stock button, as undo below is of the undo button.
		pScreen.tap(649, 71);
	}

	static void undo(final ScreenDriver pScreen) {
		pScreen.tap(649, 351);
	}

	static Carte top(final ScreenDriver pScreen) {
		final List<Carte> waste = pile(pScreen, "mDefausse");
		// Needs a non-empty waste: the top is the last element.
		return waste.get(waste.size() - 1);
	}

	/** Drops the waste top on a playable partner if there is one. */
	static boolean pairTop(final ScreenDriver pScreen) {
		for (final Carte carte : donne(pScreen)) {
			// Takes the first match in dealt order, reading the waste top again on each check.
			if (carte.getKillable() && carte.getScore() + top(pScreen).getScore() == 13) {
				drop(pScreen, top(pScreen), carte);
				return true;
			}
		}
		return false;
	}

	/** The clock's seconds, as shown. */
	static float clock(final ScreenDriver pScreen) {
		final ModedText text = ScreenDriver.field(pScreen.activity, "mTempsText");
		// The greedy pattern drops everything up to the last " : ", leaving the seconds to parse.
		return Float.parseFloat(text.getText().toString().replaceAll(".* : ", ""));
	}

	/** Every card's place and flags, and the piles. */
	static String state(final ScreenDriver pScreen) {
		final StringBuilder state = new StringBuilder();
		for (final Carte carte : donne(pScreen)) {
			// Exact float positions go in, so two states match only if undo puts every card back
			// at its very place.
			state.append(carte).append(carte.getSprite().getX()).append(',').append(carte.getSprite().getY()).append(carte.getSprite().isVisible())
					.append(carte.getKilled()).append(carte.getDraggable()).append(carte.getKillableByFront()).append(';');
		}
		return state.append(pile(pScreen, "mPioche")).append(pile(pScreen, "mDefausse")).append(pile(pScreen, "mCimetiere")).toString();
	}

	static boolean visible(final ScreenDriver pScreen, final String pSky) {
		return ScreenDriver.<Sprite>field(pScreen.activity, pSky).isVisible();
	}

	/** The texts of the menu shown. */
	static List<String> texts(final ModedMenuScene pMenu) {
		final List<String> texts = new ArrayList<String>();
		for (int i = 0; i < pMenu.getChildCount(); i++) {
			if (pMenu.getChildByIndex(i) instanceof ModedText) {
				texts.add(((ModedText) pMenu.getChildByIndex(i)).getText().toString());
			}
		}
		return texts;
	}

	/** The end menu shows the result with the clock's time, and retry, new game, main menu and quit. */
	static void assertEnd(final ScreenDriver pScreen, final int pResult) {
		final ModedText clock = ScreenDriver.field(pScreen.activity, "mTempsText");
		// The menu holds a single text: the result string, a newline, then the clock's text.
		assertEquals(Arrays.asList(pScreen.activity.getString(pResult) + "\n" + clock.getText()), texts(pScreen.menu()));
		assertNull(pScreen.item(NDeckPyramid.MENU_RESUME));
		for (final int id : new int[] { NDeckPyramid.MENU_RETRY, NDeckPyramid.MENU_NEWGAME, NDeckPyramid.MENU_MAIN, NDeckPyramid.MENU_QUIT }) {
			assertNotNull(pScreen.item(id));
		}
	}

	static float shadowRed(final Carte pCarte) {
		return pCarte.getOmbre().getRed();
	}

	static long vibrated() {
		// The Robolectric shadow reports the duration of the last vibration in milliseconds, 0
		// when there was none.
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void dealLaysThePyramidOverTheStockFromTheThemeSheetAndRunsTheClock() {
		// A sheet other than the default theme file; 1 card per draw, 3 redraws, all-finish and
		// helpers on.
		final ScreenDriver screen = start("cartes_79-123.png", 1, 3, true, true);
		final List<Carte> donne = donne(screen);
		assertEquals(52, new HashSet<Carte>(donne).size());
		int links = 0;
		for (int r = 0, k = 0; r < 7; r++) {
			for (int i = 0; i <= r; i++, k++) {
				final Carte carte = donne.get(k);
				assertTrue(carte.getSprite().isVisible() && !carte.getKilled());
				// Card k of row r lies under the two cards of the next row at k + r + 1 and k + r
				// + 2: card 1 (row 1) under 3 and 4; row 6 covers nothing.
				assertEquals((r < 6) ? Arrays.asList(donne.get(k + r + 1), donne.get(k + r + 2)) : Collections.emptyList(), carte.getCollideFront());
				for (final Carte front : carte.getCollideFront()) {
					assertTrue(front.getCollideBack().contains(carte));
					final float dx = Math.abs(front.getSprite().getX() - carte.getSprite().getX());
					final float dy = front.getSprite().getY() - carte.getSprite().getY();
					// Each covering card sits lower and to the side, by less than one card, so the
					// two overlap.
					assertTrue(dx > 0 && dx < Carte.CARTE_WIDTH && dy > 0 && dy < Carte.CARTE_HEIGHT);
				}
				links += carte.getCollideBack().size();
			}
		}
		// Rows 0 to 5 hold 21 cards with two covering cards each, so the back links total 42.
		assertEquals(42, links);
		assertEquals(donne.subList(28, 52), pile(screen, "mPioche"));
		for (final Carte carte : donne.subList(28, 52)) {
			assertFalse(carte.getSprite().isVisible() || carte.getDraggable());
		}
		assertTrue(Carte.FOND_CARTES.getSprite().isVisible());
		assertFalse(Carte.FOND_VIDE.getSprite().isVisible());
		final List<Carte> shown = new ArrayList<Carte>(donne);
		shown.addAll(Arrays.asList(Carte.FOND_CARTES, Carte.CIMETIERE, Carte.UNDO, Carte.MENU));
		for (final Carte carte : shown) {
			final Sprite sprite = carte.getSprite();
			// Every shown sprite fits in the 800 by 480 screen.
			assertTrue(carte.name(), sprite.getX() >= 0 && sprite.getY() >= 0 && sprite.getX() + sprite.getWidth() <= 800 && sprite.getY() + sprite.getHeight() <= 480);
		}

		final float time = clock(screen);
		assertTrue(time > 0);
		screen.idle(1);
		// One second of idle time moves the clock by one second, within 0.03.
		assertEquals(time + 1, clock(screen), 0.03);

		// The sheet is the theme's file: a theme without one can't start
		assertThrows(RuntimeException.class, () -> start("absent.png", 1, 3, true, true));
	}

	@Test
	public void stockTurnsCardsCountCardsAndTheEmptyStockTurnsTheWasteBackWhileRedrawsRemain() {
		// Two cards per draw and a single redraw.
		final ScreenDriver screen = start(2, 1, true, true);
		deal(screen, partnersDeal());
		final List<Carte> donne = donne(screen), stock = pile(screen, "mPioche"), waste = pile(screen, "mDefausse");
		stock(screen);
		// The stock's top is last, so 51 is turned first and 50 lands on top of the waste.
		assertEquals(Arrays.asList(donne.get(51), donne.get(50)), waste);
		assertTrue(donne.get(50).getSprite().isVisible() && donne.get(50).getDraggable());
		assertFalse(donne.get(51).getDraggable());
		assertTrue(donne.get(50).getSprite().getX() + Carte.CARTE_WIDTH <= 800);
		// 50's partner is at 22, in the uncovered bottom row.
		assertTrue(pairTop(screen));
		while (!stock.isEmpty()) {
			stock(screen);
		}
		// 24 stock cards less the paired one.
		assertEquals(23, waste.size());
		assertTrue(Carte.FOND_VIDE.getSprite().isVisible());
		assertFalse(Carte.FOND_CARTES.getSprite().isVisible());

		final List<Carte> drawn = new ArrayList<Carte>(waste);
		// The redraw turns the waste over: it empties and the stock holds the same cards reversed,
		// face down.
		stock(screen);
		assertTrue(waste.isEmpty());
		Collections.reverse(drawn);
		assertEquals(drawn, stock);
		assertFalse(drawn.get(0).getSprite().isVisible());

		// The one redraw is used: the empty stock does nothing more, and the game goes on
		while (!stock.isEmpty()) {
			stock(screen);
		}
		stock(screen);
		assertTrue(stock.isEmpty());
		assertEquals(23, waste.size());
		assertNull(screen.menu());
	}

	@Test
	public void pairsOfThirteenAndKingsGoToTheGraveyardWithHelpAndVibrationAndWrongDropsGoBack() {
		// coverDeal: 2+3 at 21 and 22, ace and queen at 23 and 25.
		final ScreenDriver screen = start(1, 3, true, true);
		deal(screen, coverDeal());
		final List<Carte> donne = donne(screen), graveyard = pile(screen, "mCimetiere");
		final float x = donne.get(21).getSprite().getX();
		drop(screen, donne.get(21), donne.get(22));
		assertEquals(x, donne.get(21).getSprite().getX(), 0);
		assertTrue(graveyard.isEmpty());
		assertEquals(0, vibrated());

		screen.down(x(donne.get(23)), y(donne.get(23)));
		screen.move(x(donne.get(23)) + 40, y(donne.get(23)) - 40);
		// While the ace is dragged, only its partner's shadow turns red; the 3 at 22 stays plain.
		assertEquals(1, shadowRed(donne.get(25)), 0);
		assertEquals(0, shadowRed(donne.get(22)), 0);
		screen.up(x(donne.get(25)), y(donne.get(25)));
		// The dragged card enters the graveyard first, then the card it was dropped on.
		assertEquals(Arrays.asList(donne.get(23), donne.get(25)), graveyard);
		assertTrue(donne.get(25).getKilled() && !donne.get(25).getDraggable());
		assertEquals(0, shadowRed(donne.get(25)), 0);
		assertEquals(Carte.CIMETIERE.getSprite().getX(), donne.get(23).getSprite().getX(), 0);
		// The colour helper, vibration and moving sky share one flag, so all three are on here.
		assertEquals(50, vibrated());

		// A king alone, then the 8 its removal leaves covered by its partner alone
		tap(screen, donne.get(27));
		assertEquals(3, graveyard.size());
		assertTrue(donne.get(20).getKillableByFront());
		drop(screen, donne.get(26), donne.get(20));
		assertEquals(Arrays.asList(donne.get(26), donne.get(20)), graveyard.subList(3, 5));

		final float parallax = ScreenDriver.field(ScreenDriver.field(screen.activity, "autoParallaxBackground"), "mParallaxValue");
		screen.idle(1);
		// With the helpers on, the sky's parallax value rises by about 5 per second.
		assertEquals(parallax + 5, ScreenDriver.<Float>field(ScreenDriver.field(screen.activity, "autoParallaxBackground"), "mParallaxValue"), 0.1);
	}

	@Test
	public void helpersOffLeaveShadowsPlainDoNotVibrateAndHoldTheSky() {
		final ScreenDriver screen = start(1, 3, true, false);
		deal(screen, coverDeal());
		final List<Carte> donne = donne(screen);
		screen.down(x(donne.get(23)), y(donne.get(23)));
		screen.move(x(donne.get(23)) + 40, y(donne.get(23)) - 40);
		// With the helpers off the partner's shadow stays plain during the drag.
		assertEquals(0, shadowRed(donne.get(25)), 0);
		screen.up(x(donne.get(25)), y(donne.get(25)));
		assertTrue(donne.get(25).getKilled());
		assertEquals(0, vibrated());
		screen.idle(1);
		assertEquals(0, ScreenDriver.<Float>field(ScreenDriver.field(screen.activity, "autoParallaxBackground"), "mParallaxValue"), 0);
	}

	@Test
	public void undoTakesBackDrawsRedrawsPairsAndKingsToTheDeal() {
		// One card per draw, so each stock touch is one undo step.
		final ScreenDriver screen = start(1, 3, true, true);
		deal(screen, partnersDeal());
		final List<Carte> donne = donne(screen), stock = pile(screen, "mPioche");
		final String dealt = state(screen);
		stock(screen);
		assertTrue(pairTop(screen));
		// Pyramid place 24 holds a king in partnersDeal, so one tap removes it.
		tap(screen, donne.get(24));
		assertTrue(donne.get(24).getKilled());
		while (!stock.isEmpty()) {
			stock(screen);
		}
		final String drawn = state(screen);
		stock(screen);
		undo(screen);
		assertEquals(drawn, state(screen));
		// 26 steps back: 23 draws, the king, the pair and the first draw.
		for (int i = 0; i < 26; i++) {
			undo(screen);
		}
		assertEquals(dealt, state(screen));
	}

	@Test
	public void menuButtonStopsTheClockUntilResume() {
		final ScreenDriver screen = start(1, 3, true, true);
		// Fixed screen point of the in-game menu button.
		screen.tap(744, 351);
		screen.idle(1.2);
		assertNotNull(screen.item(NDeckPyramid.MENU_RESUME));
		final float time = clock(screen);
		screen.idle(2);
		// The clock holds still while the menu is shown.
		assertEquals(time, clock(screen), 0);
		screen.tap(NDeckPyramid.MENU_RESUME);
		assertNull(screen.menu());
		screen.idle(1);
		assertEquals(time + 1, clock(screen), 0.03);
	}

	@Test
	public void backMenuRetriesTheSameDealOrShufflesANewOneAndRecordsNothing() {
		// start's own shuffled deal, not a chosen one.
		final ScreenDriver screen = start(3, 3, true, true);
		final List<Carte> donne = donne(screen);
		final List<Carte> dealt = new ArrayList<Carte>(donne);
		final String state = state(screen);
		stock(screen);
		screen.back();
		screen.idle(1.2);
		screen.tap(NDeckPyramid.MENU_RETRY);
		assertNull(screen.menu());
		assertEquals(state, state(screen));
		// Retry lays the same cards out in the same places and restarts the clock at 0.
		assertEquals(0, clock(screen), 0);

		stock(screen);
		screen.back();
		screen.idle(1.2);
		screen.tap(NDeckPyramid.MENU_NEWGAME);
		// New game reshuffles the same 52 cards into another order and deals the stock again from
		// places 28 to 51.
		assertNotEquals(dealt, donne);
		assertEquals(new HashSet<Carte>(dealt), new HashSet<Carte>(donne));
		assertEquals(donne.subList(28, 52), pile(screen, "mPioche"));
		assertEquals(0, mDB.getAllWin() + mDB.getAllLoose());
	}

	@Test
	public void mainMenuAndQuitFadeToBlackThenLeave() {
		for (final int id : new int[] { NDeckPyramid.MENU_MAIN, NDeckPyramid.MENU_QUIT }) {
			final ScreenDriver screen = start(1, 3, true, true);
			screen.tap(744, 351);
			screen.idle(1.2);
			screen.tap(id);
			final IEntity black = ScreenDriver.field(screen.activity, "mFonduSceneSprite");
			screen.idle(1);
			// After 1 s the fade to black is still running.
			assertFalse(screen.activity.isFinishing());
			// Back or the menu button during the fade opens no menu over it.
			screen.back();
			screen.tap(744, 351);
			assertNull(screen.menu());
			screen.idle(0.7);
			// After 1.7 s in all the black layer is opaque and the screen is closing.
			assertEquals(1, black.getAlpha(), 0);
			assertTrue(screen.activity.isFinishing());
			final Intent next = screen.next();
			// Only the main-menu item starts the menu screen next; quit does not.
			assertEquals(id == NDeckPyramid.MENU_MAIN, next != null && next.getComponent().getClassName().equals(NDeckPyramidMenu.class.getName()));
			assertEquals(0, mDB.getAllWin() + mDB.getAllLoose());
		}
	}

	@Test
	public void winWithAll52IsRecordedOnceShownAndReplayedAndScoresShowIt() {
		final ScreenDriver screen = start(1, 3, true, true);
		deal(screen, partnersDeal());
		screen.idle(2.5);
		final float time = clock(screen);
		final List<Carte> donne = donne(screen);
		// Kings are tapped; every other card is paired with the next stock card, which
		// partnersDeal made its partner.
		for (final int k : clearing()) {
			assertNull(screen.menu());
			if (donne.get(k).getScore() == 13) {
				tap(screen, donne.get(k));
			} else {
				stock(screen);
				drop(screen, top(screen), donne.get(k));
			}
		}
		// 28 pyramid cards plus 24 stock cards.
		assertEquals(52, pile(screen, "mCimetiere").size());
		assertEquals(1, mDB.getAllWin());
		// The best time is stored in hundredths: a clock of 12.345 s is stored as 1235.
		assertEquals(Math.round(time * 100), mDB.getBestTime(1, true, true, 3));
		assertTrue(visible(screen, "mCielGood"));
		assertFalse(visible(screen, "mCiel") || visible(screen, "mCielBad"));
		assertEnd(screen, R.string.winner);

		// The stock's last card went stock, waste, graveyard: it replays those places in a loop
		final Sprite card = donne.get(51).getSprite();
		final float[][] places = { { 610, 10 }, { 705, 10 }, { 657, 150 }, { 610, 10 } };
		// The 0.9 s offset lines each one-second check up with the card at rest; the fourth place
		// is the first again.
		screen.idle(0.9);
		for (final float[] place : places) {
			screen.idle(1);
			assertEquals(place[0], card.getX(), 0.01);
			assertEquals(place[1], card.getY(), 0.01);
		}
		assertEquals(time, clock(screen), 0);
		assertEquals(1, mDB.getAllWin() + mDB.getAllLoose());

		final ScreenDriver scores = ScreenDriver.start(NDeckPyramidScores.class).idle(3);
		// The scores screen divides the stored hundredths by 100 to show the best time.
		assertTrue(texts(scores.menu()).contains("Played : 1   Won : 1 (100%)   Lost : 0   Best time : " + Math.round(time * 100) / 100f));
	}

	@Test
	public void redrawAfterAPassWithoutRemovalLosesOnceWithTheBadSky() {
		// Three cards per draw, 3 redraws, all-finish off, start's own deal.
		final ScreenDriver screen = start(3, 3, false, true);
		for (int i = 0; i < 8; i++) {
			stock(screen);
		}
		assertNull(screen.menu());
		// Eight draws of three emptied the stock; this redraw follows a pass that removed nothing,
		// so the game is lost and the stock stays empty.
		stock(screen);
		assertTrue(pile(screen, "mPioche").isEmpty());
		assertEquals(1, mDB.getAllLoose(3, true, false, 3));
		assertTrue(visible(screen, "mCielBad"));
		assertFalse(visible(screen, "mCiel") || visible(screen, "mCielGood"));
		assertEnd(screen, R.string.looser);
		final float time = clock(screen);
		screen.idle(1);
		stock(screen);
		// Once the game is over, the clock stays stopped and a further stock touch records no
		// second result.
		assertEquals(time, clock(screen), 0);
		assertEquals(1, mDB.getAllWin() + mDB.getAllLoose());
	}
}
