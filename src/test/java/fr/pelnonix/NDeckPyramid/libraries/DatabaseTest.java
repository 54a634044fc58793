/*
 * Opens Database on the Robolectric application context and checks it as the screens use it:
 * default settings and their persistence across a reopen, win and loss counts and best times
 * grouped by the four game settings, and the upgrade of files written in the schema of versions 1,
 * 2 and 3. The older files are built by hand with raw SQL before Database first opens them, so the
 * upgrade is what fills in missing columns.
 */
package fr.pelnonix.NDeckPyramid.libraries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings, stats queries and the upgrade of older databases, through Database as the screens use it.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void settingsStartAtTheDefaultsAndKeepWhatTheOptionScreensStore() {
		// A fresh database has all five flags on, the Egypt theme, 1 card count and 3 redraws.
		Database db = new Database(mContext);
		assertTrue(db.getMusic() && db.getColorHelper() && db.getAnimBG() && db.getVibre() && db.getAllFinish());
		assertEquals("EgyptCarte.png", db.getTheme());
		assertEquals(1, db.getCardsCount());
		assertEquals(3, db.getRedraws());

		// Each setter changes the one settings row.
		assertEquals(8, db.setMusic(false) + db.setColorHelper(false) + db.setAnimBG(false) + db.setVibre(false)
				+ db.setAllFinish(false) + db.setTheme("cartes_79-123.png") + db.setCardsCount(3) + db.setRedraws(0));
		db.close();

		// Reopening after close shows the values are stored, not only held by the object.
		db = new Database(mContext);
		assertFalse(db.getMusic() || db.getColorHelper() || db.getAnimBG() || db.getVibre() || db.getAllFinish());
		assertEquals("cartes_79-123.png", db.getTheme());
		assertEquals(3, db.getCardsCount());
		assertEquals(0, db.getRedraws());
	}

	@Test
	public void statsAreCountedPerSettingsAndBestTimeIsTheFastestWin() {
		Database db = new Database(mContext);
		assertEquals(0, db.getAllWin() + db.getAllLoose());
		// With no games, best time reads as 0.
		assertEquals(0, db.getBestTime(1, true, true, 3));

		db.setStat(true, 5000, 1, true, true, 3);
		db.setStat(true, 4200, 1, true, true, 3);
		// In this group wins take 5000 and 4200 and a loss 3000: 2 wins, 1 loss, best 4200, since
		// the faster 3000 was lost.
		db.setStat(false, 3000, 1, true, true, 3);
		// One setting differs from the group above in each of these.
		db.setStat(true, 100, 2, true, true, 3);
		db.setStat(true, 200, 1, false, true, 3);
		db.setStat(true, 300, 1, true, false, 3);
		db.setStat(true, 400, 1, true, true, 2);
		db.setStat(false, 500, 3, false, false, 0);

		assertEquals(2, db.getAllWin(1, true, true, 3));
		assertEquals(1, db.getAllLoose(1, true, true, 3));
		assertEquals(4200, db.getBestTime(1, true, true, 3));
		assertEquals(1, db.getAllWin(1, false, true, 3));
		assertEquals(1, db.getAllWin(1, true, false, 3));
		// Each single differing setting forms its own group, so 2 redraws gives a best of 400.
		assertEquals(400, db.getBestTime(1, true, true, 2));
		// Lost games alone: counted, but no best time.
		assertEquals(0, db.getAllWin(3, false, false, 0));
		assertEquals(1, db.getAllLoose(3, false, false, 0));
		assertEquals(0, db.getBestTime(3, false, false, 0));

		// Overall: 5000, 4200, 100, 200, 300 and 400 are wins, 3000 and 500 losses.
		assertEquals(6, db.getAllWin());
		assertEquals(2, db.getAllLoose());
	}

	/** Writes a database file as the given older version left it: one settings row and two games. */
	private void oldDatabase(int pVersion) {
		// Version 1 lacks theme, allFinish and redraws; version 2 adds theme and allFinish to
		// Options; version 3 adds redraws there and redraws plus allFinish to Stats. Both games
		// have cardsCount 2 and the second flag 1: one win at 700, one loss at 900.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(mContext.getDatabasePath(Database.dbName), null);
		old.execSQL("CREATE TABLE Options (id INTEGER PRIMARY KEY, music BOOLEAN, cardsCount INTEGER, colorHelper BOOLEAN"
				+ (pVersion >= 2 ? ", theme VARCHAR(255), allFinish BOOLEAN" : "") + (pVersion >= 3 ? ", redraws INTEGER" : "") + ")");
		old.execSQL("CREATE TABLE Stats (id INTEGER PRIMARY KEY, win BOOLEAN, colorHelper BOOLEAN, cardsCount INTEGER, time INTEGER"
				+ (pVersion >= 3 ? ", redraws INTEGER, allFinish BOOLEAN" : "") + ")");
		if (pVersion < 2) {
			old.execSQL("INSERT INTO Options VALUES (0, 0, 2, 0)");
		} else if (pVersion < 3) {
			old.execSQL("INSERT INTO Options VALUES (0, 0, 2, 0, 'EgyptCarte.png', 1)");
		} else {
			old.execSQL("INSERT INTO Options VALUES (0, 0, 2, 0, 'cartes_79-123.png', 0, 1)");
		}
		if (pVersion < 3) {
			old.execSQL("INSERT INTO Stats VALUES (1, 1, 1, 2, 700)");
			old.execSQL("INSERT INTO Stats VALUES (2, 0, 1, 2, 900)");
		} else {
			old.execSQL("INSERT INTO Stats VALUES (1, 1, 1, 2, 700, 4, 1)");
			old.execSQL("INSERT INTO Stats VALUES (2, 0, 1, 2, 900, 2, 1)");
		}
		// Stamps the file's version number so that it reads as that older version.
		old.setVersion(pVersion);
		old.close();
	}

	@Test
	public void olderDatabasesAreUpgradedWithTheirSettingsAndGames() {
		for (int version = 1; version <= 2; version++) {
			oldDatabase(version);
			Database db = new Database(mContext);
			assertFalse(db.getMusic() || db.getColorHelper());
			assertEquals(2, db.getCardsCount());
			// The columns that version lacked get the defaults.
			assertTrue(db.getAnimBG() && db.getVibre());
			assertEquals("EgyptCarte.png", db.getTheme());
			assertTrue(db.getAllFinish());
			assertEquals(3, db.getRedraws());
			// Games recorded before get allFinish and 3 redraws, so Scores lists them.
			assertEquals(1, db.getAllWin(2, true, true, 3));
			assertEquals(1, db.getAllLoose(2, true, true, 3));
			assertEquals(700, db.getBestTime(2, true, true, 3));
			db.close();
			// Removes the file so the next version starts from nothing; the true result shows a
			// file existed.
			assertTrue(mContext.deleteDatabase(Database.dbName));
		}

		oldDatabase(3);
		Database db = new Database(mContext);
		assertEquals("cartes_79-123.png", db.getTheme());
		assertFalse(db.getAllFinish());
		// Version 3's stored settings survive: the card theme, allFinish off and 1 redraw.
		assertEquals(1, db.getRedraws());
		assertTrue(db.getAnimBG() && db.getVibre());
		// The upgraded settings row exists and takes writes, one row changed.
		assertEquals(1, db.setVibre(false));
		// A version 3 game with 4 redraws (any number) now counts as 3; the one with 2 stays.
		assertEquals(1, db.getAllWin(2, true, true, 3));
		assertEquals(0, db.getAllWin(2, true, true, 4));
		assertEquals(1, db.getAllLoose(2, true, true, 2));
	}
}
