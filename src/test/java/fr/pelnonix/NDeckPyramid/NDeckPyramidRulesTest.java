/*
 * Rule tests that play the game screen through touches on chosen deals, using the static helpers
 * of NDeckPyramidTest to start it, lay a deal, tap, drag, draw and undo. Each test reads card
 * flags, pile contents, sky sprites, the end menu and the database counts after each move. The
 * deck builders fix which card lies where, so every index checked below follows from the layout
 * they build. Screens are paused before another is started, since a new screen would act on the
 * same cards.
 */
package fr.pelnonix.NDeckPyramid;

import static fr.pelnonix.NDeckPyramid.NDeckPyramidTest.coverDeal;
import static fr.pelnonix.NDeckPyramid.NDeckPyramidTest.deal;
import static fr.pelnonix.NDeckPyramid.NDeckPyramidTest.donne;
import static fr.pelnonix.NDeckPyramid.NDeckPyramidTest.drop;
import static fr.pelnonix.NDeckPyramid.NDeckPyramidTest.pairTop;
import static fr.pelnonix.NDeckPyramid.NDeckPyramidTest.partner;
import static fr.pelnonix.NDeckPyramid.NDeckPyramidTest.partnersDeal;
import static fr.pelnonix.NDeckPyramid.NDeckPyramidTest.pile;
import static fr.pelnonix.NDeckPyramid.NDeckPyramidTest.start;
import static fr.pelnonix.NDeckPyramid.NDeckPyramidTest.state;
import static fr.pelnonix.NDeckPyramid.NDeckPyramidTest.stock;
import static fr.pelnonix.NDeckPyramid.NDeckPyramidTest.tap;
import static fr.pelnonix.NDeckPyramid.NDeckPyramidTest.top;
import static fr.pelnonix.NDeckPyramid.NDeckPyramidTest.undo;
import static fr.pelnonix.NDeckPyramid.NDeckPyramidTest.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.pelnonix.NDeckPyramid.cartes.Carte;
import fr.pelnonix.NDeckPyramid.libraries.Database;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the game screen rests on, each played through the screen on a chosen deal. */
@RunWith(RobolectricTestRunner.class)
public class NDeckPyramidRulesTest {
	/**
	 * Reads back the wins and losses each finished game records, keyed by cards count, helpers,
	 * all-finish and redraws in the order the calls here match.
	 */
	private final Database mDB = new Database(RuntimeEnvironment.getApplication());

	/** The pyramid pairs itself row by row (2 cards side by side, a king at the end of odd rows); no king in the stock. */
	private static Carte[] pairsDeal() {
		// Only the 28 pyramid places are filled; the null stock places are filled by deal with the
		// unused cards in order.
		final Carte[] deck = new Carte[52];
		// k = r(r+1)/2 is the first index of row r; n counts the pairs (12 in all, so ordinals 0
		// to 11) and king steps through ordinals 12, 25, 38 and 51.
		for (int r = 0, n = 0, king = 12; r < 7; r++) {
			for (int i = 0, k = r * (r + 1) / 2; i <= r; i += 2, k += 2) {
				// Only rows with an odd card count (r even) reach i == r, so row 2 becomes 3:
				// values[1], 4: its partner, 5: values[25].
				if (i == r) {
					deck[k] = Carte.values()[king];
					king += 13;
				} else {
					deck[k] = Carte.values()[n++];
					deck[k + 1] = partner(deck[k]);
				}
			}
		}
		return deck;
	}

	/**
	 * Walks the rows bottom first with the same steps as pairsDeal, so each pair and king is
	 * uncovered when it is reached; on another deal the drops would not pair.
	 */
	private static void clearPyramid(final ScreenDriver pScreen) {
		final List<Carte> donne = donne(pScreen);
		for (int r = 6; r >= 0; r--) {
			for (int i = 0, k = r * (r + 1) / 2; i <= r; i += 2, k += 2) {
				if (i == r) {
					tap(pScreen, donne.get(k));
				} else {
					drop(pScreen, donne.get(k), donne.get(k + 1));
				}
			}
		}
	}

	/**
	 * Keeps the order of the dealt list, so the result can be compared with its sublists.
	 */
	private static List<Carte> playable(final ScreenDriver pScreen) {
		final List<Carte> playable = new ArrayList<Carte>();
		for (final Carte carte : donne(pScreen)) {
			if (carte.getDraggable()) {
				playable.add(carte);
			}
		}
		return playable;
	}

	/** Draws the stock out, pairing the waste top once on the way. */
	private static void passWithRemoval(final ScreenDriver pScreen) {
		// Once removed is true, the short-circuit stops calling pairTop, so each pass removes
		// exactly one pair.
		boolean removed = false;
		while (!pile(pScreen, "mPioche").isEmpty()) {
			stock(pScreen);
			removed = removed || pairTop(pScreen);
		}
		assertTrue(removed);
	}

	@Test
	public void onlyUncoveredCardsAndTheWasteTopPlayAndPairOnlyWithAPlayableOrCoveringPartner() {
		// One card per draw, 3 redraws, all cards to finish, helpers off.
		final ScreenDriver screen = start(1, 3, true, false);
		deal(screen, pairsDeal());
		final List<Carte> donne = donne(screen);
		assertEquals(donne.subList(21, 28), playable(screen));
		// Two draws turn 51 then 50, so the waste top is 50 and 51 under it stays unplayable.
		stock(screen);
		stock(screen);
		final List<Carte> expected = new ArrayList<Carte>(donne.subList(21, 28));
		expected.add(donne.get(50));
		assertEquals(expected, playable(screen));

		// 15 is uncovered; 16 keeps one covering card that is not its partner
		drop(screen, donne.get(21), donne.get(22));
		assertTrue(donne.get(15).getDraggable());
		// Card 16 lies under 22 and 23; with 22 gone, 23 still covers it and 23's partner is 24.
		assertFalse(donne.get(16).getDraggable() || donne.get(16).getKillableByFront());
		drop(screen, donne.get(15), donne.get(16));
		assertFalse(donne.get(15).getKilled() || donne.get(16).getKilled());
		assertEquals(donne.get(15).getInitX(), donne.get(15).getSprite().getX(), 0);

		// A king dropped on a card goes alone
		drop(screen, donne.get(27), donne.get(26));
		assertTrue(donne.get(27).getKilled());
		assertFalse(donne.get(26).getKilled());

		// The 8 covered by its partner 5 alone pairs with that 5 only, not with the waste's 5
		deal(screen, coverDeal());
		tap(screen, donne.get(27));
		assertTrue(donne.get(20).getKillableByFront());
		assertFalse(donne.get(20).getDraggable());
		// The one draw turns deck[51], a 5, which adds up to 13 with the 8 but is refused while 26
		// still covers it.
		stock(screen);
		drop(screen, top(screen), donne.get(20));
		assertFalse(donne.get(20).getKilled());
		assertEquals(Carte.CARREAU_CINQ, top(screen));
	}

	@Test
	public void redrawsStopAtTheirNumberUnlessUnlimitedUntilAPassRemovesNothing() {
		for (final int redraws : new int[] { 2, 3 }) {
			// Three cards per draw; the count checked below treats 3 as no limit, so a fourth
			// redraw still refills the stock.
			final ScreenDriver screen = start(3, redraws, true, false);
			deal(screen, partnersDeal());
			int done = 0;
			for (; done < 4; done++) {
				passWithRemoval(screen);
				stock(screen);
				assertNull(screen.menu());
				if (pile(screen, "mPioche").isEmpty()) {
					break;
				}
			}
			// With 2, the third empty-stock touch finds no redraw left and the stock stays empty,
			// breaking at done = 2; with 3 all four passes end in a refill.
			assertEquals((redraws == 3) ? 4 : redraws, done);
			if (redraws == 3) {
				// This pass removes nothing, so the following redraw touch ends the game.
				while (!pile(screen, "mPioche").isEmpty()) {
					stock(screen);
				}
				stock(screen);
				assertNotNull(screen.menu());
			}
			screen.controller.pause();
		}
	}

	@Test
	public void theEmptyPyramidWinsWithoutAllFinishAndOnlyAll52WithIt() {
		// No redraws and all-finish off, so an empty pyramid alone wins.
		final ScreenDriver screen = start(3, 0, false, false);
		deal(screen, pairsDeal());
		clearPyramid(screen);
		// 24 is the whole stock: nothing was drawn.
		assertEquals(24, pile(screen, "mPioche").size());
		assertTrue(visible(screen, "mCielGood"));
		assertEquals(1, mDB.getAllWin(3, false, false, 0));
		// One game at a time, as on the phone: the cards are shared
		screen.controller.pause();

		final ScreenDriver all = start(3, 0, true, false);
		deal(all, pairsDeal());
		clearPyramid(all);
		assertNull(all.menu());
		// Seven draws of three turn 21 of the 24 stock cards; the eighth turns the last 3.
		for (int i = 0; i < 7; i++) {
			stock(all);
		}
		assertNull(all.menu());
		// Stock out, no redraw, only the waste top is playable: lost
		stock(all);
		assertTrue(visible(all, "mCielBad"));
		assertEquals(1, mDB.getAllLoose(3, false, true, 0));
		// The loss is counted apart: the only win is still the first game's.
		assertEquals(1, mDB.getAllWin());
	}

	@Test
	public void undoStopsAtTheDealAndGivesBackTheRedrawAndThePassRemoval() {
		// Three cards per draw and a single redraw.
		final ScreenDriver screen = start(3, 1, true, false);
		deal(screen, partnersDeal());
		final List<Carte> donne = donne(screen), stock = pile(screen, "mPioche");
		final String dealt = state(screen);
		undo(screen);
		assertEquals(dealt, state(screen));

		stock(screen);
		// The first draw turns 51, 50 and 49; partnersDeal put 49's partner at pyramid place 23,
		// so undo brings 49 back on top and 23 back into play.
		assertTrue(pairTop(screen));
		undo(screen);
		assertEquals(donne.get(49), top(screen));
		assertTrue(donne.get(23).getDraggable());
		assertTrue(pairTop(screen));
		while (!stock.isEmpty()) {
			stock(screen);
		}
		stock(screen);
		assertFalse(stock.isEmpty());
		undo(screen);
		assertTrue(stock.isEmpty());
		stock(screen);
		assertFalse(stock.isEmpty());

		// Back before the pass's only removal (redraw, 7 draws, the pair): the redraw then loses
		for (int i = 0; i < 9; i++) {
			undo(screen);
		}
		// The nine undos leave only the first draw of three on the waste.
		assertEquals(3, pile(screen, "mDefausse").size());
		while (!stock.isEmpty()) {
			stock(screen);
		}
		assertNull(screen.menu());
		stock(screen);
		assertNotNull(screen.menu());
		assertEquals(1, mDB.getAllLoose());
	}
}
