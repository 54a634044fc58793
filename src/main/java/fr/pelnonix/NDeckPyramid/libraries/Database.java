package fr.pelnonix.NDeckPyramid.libraries;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for the game settings and results. Options is meant to hold one row, created in
 * onCreate; every setter updates all of its rows and every getter reads the first. Stats holds one
 * row per game played.
 */
public class Database extends SQLiteOpenHelper {
	//Version de la base.
	private static final int DATABASE_VERSION = 4;
	//Nom de la base.
	static final String dbName = "NDeckPyramidDB";
	
	//Nom de la table
	static final String tStats = "Stats";
	//Nom des champs de la table Stats
	static final String fStatsID = "id";
	static final String fStatsWin = "win";
	static final String fStatsColorHelper = "colorHelper";
	static final String fStatsTime = "time";
	static final String fStatsCardsCount = "cardsCount";
	static final String fStatsRedraws = "redraws";
	static final String fStatsAllFinish = "allFinish";
	
	//Nom de la table
	static final String tOptions = "Options";
	//Nom des champs de la table Options
	static final String fOptionsID = "id";
	static final String fOptionsMusic = "music";
	static final String fOptionsTheme = "theme";
	static final String fOptionsRedraws = "redraws";
	static final String fOptionsAllFinish = "allFinish";
	static final String fOptionsCardsCount = "cardsCount";
	static final String fOptionsColorHelper = "colorHelper";
	static final String fOptionsAnimBG = "animBG";
	static final String fOptionsVibre = "vibre";

	
	//Constructeur de la classe.
	public Database(Context context) {
		// Raising DATABASE_VERSION runs onUpgrade on existing installs, while onCreate runs only
		// for a new database, so a new column has to be added in both places.
		super(context, dbName, null, DATABASE_VERSION);

	}

	//Création de la base de donnée et des tables la première fois
	@Override
	public void onCreate(SQLiteDatabase db) {
		//Création de la table.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+tOptions+" ("+fOptionsID+" INTEGER PRIMARY KEY, "+fOptionsRedraws+" INTEGER, "+fOptionsAllFinish+" BOOLEAN, "+fOptionsTheme+" VARCHAR(255), "+fOptionsMusic+" BOOLEAN, "+fOptionsCardsCount+" INTEGER, "+fOptionsColorHelper+" BOOLEAN,"+fOptionsAnimBG+" BOOLEAN,"+fOptionsVibre+" BOOLEAN)");
		
		//Variable de type ContentValues servant à stocker les champs et leur valeur afin de les envoyer dans la fonction insert
		ContentValues cv = new ContentValues();
		// Fixed id 0 for the single settings row. These are the defaults on a fresh install, for
		// example 1 for cardsCount and 3 redraws.
		cv.put(fOptionsID, 0);
		cv.put(fOptionsMusic, true);
		cv.put(fOptionsCardsCount, 1);
		cv.put(fOptionsColorHelper, true);
		cv.put(fOptionsAnimBG, true);
		cv.put(fOptionsVibre, true);
		cv.put(fOptionsTheme, "EgyptCarte.png");
		cv.put(fOptionsAllFinish, true);
		cv.put(fOptionsRedraws, 3);
		
		//Insertion des champs et ces valeures dans la table.
		db.insert(tOptions, null, cv);
		
		//Création de la table.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+tStats+" ("+fStatsID+" INTEGER PRIMARY KEY, "+fStatsWin+" BOOLEAN, "+fStatsColorHelper+" BOOLEAN, "+fStatsCardsCount+" INTEGER,"+fStatsRedraws+" INTEGER, "+fStatsAllFinish+" BOOLEAN, "+fStatsTime+" INTEGER)");

	}

	//Méthode appelée lorsque la version de la base augmente.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// The steps are separate ifs, not else-if, so an old database passes through every later
		// step in order; from version 2, both the version 3 and the version 4 steps run.
		if(oldVersion < 2){
			db.execSQL("ALTER TABLE "+tOptions+" ADD "+fOptionsTheme+" VARCHAR(255)");
			
			db.execSQL("ALTER TABLE "+tOptions+" ADD "+fOptionsAllFinish+" BOOLEAN");
			
			ContentValues cv = new ContentValues();
			cv.put(fOptionsTheme, "EgyptCarte.png");
			cv.put(fOptionsAllFinish, true);

			// No where clause, so the settings row gets values for the new columns, which would
			// otherwise stay NULL.
			db.update(tOptions, cv, null, null);
		}
		if(oldVersion < 3){
			db.execSQL("ALTER TABLE "+tOptions+" ADD "+fOptionsRedraws+" INTEGER");
			db.execSQL("ALTER TABLE "+tStats+" ADD "+fStatsAllFinish+" BOOLEAN");
			db.execSQL("ALTER TABLE "+tStats+" ADD "+fStatsRedraws+" INTEGER");
			
			ContentValues cv = new ContentValues();
			// This step writes the default theme and allFinish again, so it also resets them on a
			// database that was already at version 2.
			cv.put(fOptionsTheme, "EgyptCarte.png");
			cv.put(fOptionsAllFinish, true);
			cv.put(fOptionsRedraws, 3);

			db.update(tOptions, cv, null, null);
			
			ContentValues cv1 = new ContentValues();
			cv1.put(fStatsAllFinish, true);
			cv1.put(fStatsRedraws, 3);

			// Existing games get allFinish true and 3 redraws, so the filtered stats queries count
			// them.
			db.update(tStats, cv1, null, null);
		}
		if(oldVersion < 4){
			db.execSQL("ALTER TABLE "+tOptions+" ADD "+fOptionsAnimBG+" BOOLEAN");
			db.execSQL("ALTER TABLE "+tOptions+" ADD "+fOptionsVibre+" BOOLEAN");
			
			ContentValues cv1 = new ContentValues();
			// The settings row gets the defaults for the two new columns.
			cv1.put(fOptionsAnimBG, true);
			cv1.put(fOptionsVibre, true);
			db.update(tOptions, cv1, null, null);
			
			ContentValues cv = new ContentValues();
			cv.put(fStatsRedraws, 3);

			// Only games recorded with 4 redraws are rewritten to 3.
			db.update(tStats, cv, fStatsRedraws+" = 4", null);
		}
		
	}
	
	
	
	
	//Méthode envoyant les paramètres de la partie à la fonction insert.
	public void setStat(boolean pWin,int pTime,int pCardsCount,boolean pColorHelper, boolean pAllFinish, int pRedraws){
		//Ouverture de la base.
		SQLiteDatabase pDB = this.getReadableDatabase();
		
		//Variable de type ContentValues servant à stocker les champs et leur valeur afin de les envoyer dans la fonction insert
		ContentValues cv = new ContentValues();
		// Booleans are stored as 1 or 0, which is what the win and flag filters in the queries
		// compare against.
		cv.put(fStatsWin, pWin);
		cv.put(fStatsTime, pTime);
		cv.put(fStatsCardsCount, pCardsCount);
		cv.put(fStatsColorHelper, pColorHelper);
		cv.put(fStatsAllFinish, pAllFinish);
		cv.put(fStatsRedraws, pRedraws);
		//Insertion des champs et ces valeures dans la table.
		pDB.insert(tStats, null, cv);
		
		//fermeture de la base
		pDB.close();
	}
	
	//Méthode retournant le nombre total de parties gagnées.
	public int getAllWin(){
		//Sélection de la base en mode lecture.
		SQLiteDatabase pDB = this.getReadableDatabase();
		
		//Déclaration du curseur permettant de retourner une réponse sous forme de tableau d'informations.
		Cursor pCursor = pDB.rawQuery("SELECT COUNT(*) as "+"count"+" FROM "+tStats+" WHERE "+fStatsWin+" = 1", null);
		
		//Deplacement du curseur en bas de la sélection retournée.
		pCursor.moveToLast();
		
		//Récupération du champ et du nombre de ligne retournées.
		int index = pCursor.getColumnIndex("count");
		// COUNT(*) always returns exactly one row, even when nothing matches, so moveToLast always
		// lands on it and an empty table gives 0.
		int pAnswer = pCursor.getInt(index);
		
		//fermeture du curseur et de la base.
		pCursor.close();
		pDB.close();
		
		//retour de la réponse.
		return pAnswer;
	}
	
	/**
	 * Counts wins for one combination of game settings.
	 */
	public int getAllWin(int pCardCounts, boolean pColorHelper,boolean pAllFinish, int pRedraws){
		//Sélection de la base en mode lecture.
		SQLiteDatabase pDB = this.getReadableDatabase();
		
		// The argument order must match the ? placeholders: win, cardsCount, colorHelper,
		// allFinish, redraws. Booleans become "1" or "0"; the numeric affinity of these columns
		// makes the strings compare equal to the stored integers.
		String[] pSearch = new String[5];
		pSearch[0] = String.valueOf(1);
		pSearch[1] = String.valueOf(pCardCounts);
		pSearch[2] = pColorHelper ? String.valueOf(1) : String.valueOf(0);
		pSearch[3] = pAllFinish ? String.valueOf(1) : String.valueOf(0);
		pSearch[4] = String.valueOf(pRedraws);
		
		//Déclaration du curseur permettant de retourner une réponse sous forme de tableau d'informations.
		Cursor pCursor = pDB.rawQuery("SELECT COUNT(*) as count FROM "+tStats+" WHERE "+fStatsWin+" = ? AND "+fStatsCardsCount+" = ? AND "+fStatsColorHelper+" = ? AND "+fStatsAllFinish+" = ? AND "+fStatsRedraws+" = ?", pSearch);
		
		//Deplacement du curseur en bas de la sélection retournée.
		pCursor.moveToLast();

		//Récupération du champ et du nombre de ligne retournées.
		int index = pCursor.getColumnIndex("count");
		int pAnswer = pCursor.getInt(index);
		
		//fermeture du curseur et de la base.
		pCursor.close();
		pDB.close();
		
		//retour de la réponse.
		return pAnswer;
	} 
	
	public int getAllLoose(){
		//Sélection de la base en mode lecture.
		SQLiteDatabase pDB = this.getReadableDatabase();
		
		//Déclaration du curseur permettant de retourner une réponse sous forme de tableau d'informations.
		Cursor pCursor = pDB.rawQuery("SELECT COUNT(*) as "+"count"+" FROM "+tStats+" WHERE "+fStatsWin+" = 0", null);
		
		//Deplacement du curseur en bas de la sélection retournée.
		pCursor.moveToLast();
		
		//Récupération du champ et du nombre de ligne retournées.
		int index = pCursor.getColumnIndex("count");
		int pAnswer = pCursor.getInt(index);
		
		//fermeture du curseur et de la base.
		pCursor.close();
		pDB.close();
		
		//retour de la réponse.
		return pAnswer;
	}
	
	/**
	 * Same as the overload above, but counts games with win = 0.
	 */
	public int getAllLoose(int pCardCounts, boolean pColorHelper,boolean pAllFinish, int pRedraws){
		//Sélection de la base en mode lecture.
		SQLiteDatabase pDB = this.getReadableDatabase();
		
		String[] pSearch = new String[5];
		pSearch[0] = String.valueOf(0);
		pSearch[1] = String.valueOf(pCardCounts);
		pSearch[2] = pColorHelper ? String.valueOf(1) : String.valueOf(0);
		pSearch[3] = pAllFinish ? String.valueOf(1) : String.valueOf(0);
		pSearch[4] = String.valueOf(pRedraws);

		//Déclaration du curseur permettant de retourner une réponse sous forme de tableau d'informations.
		Cursor pCursor = pDB.rawQuery("SELECT COUNT(*) as count FROM "+tStats+" WHERE "+fStatsWin+" = ? AND "+fStatsCardsCount+" = ? AND "+fStatsColorHelper+" = ? AND "+fStatsAllFinish+" = ? AND "+fStatsRedraws+" = ?", pSearch);

		//Deplacement du curseur en bas de la sélection retournée.
		pCursor.moveToLast();
		
		//Récupération du champ et du nombre de ligne retournées.
		int index = pCursor.getColumnIndex("count");
		int pAnswer = pCursor.getInt(index);
		
		//fermeture du curseur et de la base.
		pCursor.close();
		pDB.close();
		
		//retour de la réponse.
		return pAnswer;
	} 
	
	/**
	 * Shortest time among won games for the given settings, or 0 if there are none.
	 */
	public int getBestTime(int pCardCounts, boolean pColorHelper, boolean pAllFinish, int pRedraws){
		//Sélection de la base en mode lecture.
		SQLiteDatabase pDB = this.getReadableDatabase();
		
		//Appel et exécution de la requete.
		//Déclaration du curseur permettant de retourner une réponse sous forme de tableau d'informations.
		
		String[] pSearch = new String[5];
		pSearch[0] = String.valueOf(1);
		pSearch[1] = String.valueOf(pCardCounts);
		pSearch[2] = pColorHelper ? String.valueOf(1) : String.valueOf(0);
		pSearch[3] = pAllFinish ? String.valueOf(1) : String.valueOf(0);
		pSearch[4] = String.valueOf(pRedraws);
		
		Cursor pCursor = pDB.rawQuery("SELECT min("+fStatsTime+") as "+"mintime"+" FROM "+tStats+" WHERE win = ? AND cardsCount = ?  AND colorHelper = ? AND allFinish = ? AND redraws = ? GROUP BY win", pSearch);
		//Deplacement du curseur en bas de la sélection retournée.
		pCursor.moveToLast();
		
		//Récupération de l'index du champ retourné est du nombre de ligne retourné.
		int index = pCursor.getColumnIndex("mintime");
		int pAnswer = 0;
		// GROUP BY win makes the query return no row at all when no game matches, instead of one
		// NULL row; the answer then stays 0. For example, with no win at these settings, 0 is
		// returned.
		if(pCursor.getCount() > 0){
			pAnswer = pCursor.getInt(index);
		}
			
		
		//fermeture du curseur et de la base.
		pCursor.close();
		pDB.close();
		
		//retour de la réponse.
		return pAnswer;
	} 
	
	public boolean getMusic(){
		//Sélection de la base en mode lecture.
		SQLiteDatabase pDB = this.getReadableDatabase();
		
		//Appel et exécution de la requete.
		//Déclaration du curseur permettant de retourner une réponse sous forme de tableau d'informations.
		Cursor pCursor = pDB.rawQuery("SELECT "+fOptionsMusic+" FROM "+tOptions, null);
		//Deplacement du curseur sur la première ligne de la sélection retournée.
		pCursor.moveToFirst();

		//Récupération de l'index du champ retourné est du nombre de ligne retourné.
		int index = pCursor.getColumnIndex(fOptionsMusic);
		// This read needs the settings row; on an empty Options table moveToFirst finds no row and
		// reading the column fails.
		int pAnswer = pCursor.getInt(index);
		pCursor.close();
		pDB.close();
		
		Boolean pAnswerBool = false;
		// Only a stored 1 reads as true; any other value reads as false.
		if(pAnswer == 1){
			pAnswerBool = true;
		}

	return pAnswerBool;
	}
	
	/**
	 * Stores the flag as 1 or 0, matching what getMusic tests for.
	 */
	public int setMusic(boolean onoff){
		//Sélection de la base en mode écriture.
		SQLiteDatabase pDB = this.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		int musicOnOff = 0;
		if(onoff){
			musicOnOff = 1;
		}
		cv.put(fOptionsMusic, musicOnOff);
		
		// No where clause, so every Options row is updated; the return value is the number of rows
		// changed, 1 for the single settings row.
		int numRowsAffected = pDB.update(tOptions,cv,null,null);
		pDB.close();
		return numRowsAffected;
	}
	
	public boolean getAllFinish(){
		//Sélection de la base en mode lecture.
		SQLiteDatabase pDB = this.getReadableDatabase();
		
		//Appel et exécution de la requete.
		//Déclaration du curseur permettant de retourner une réponse sous forme de tableau d'informations.
		Cursor pCursor = pDB.rawQuery("SELECT "+fOptionsAllFinish+" FROM "+tOptions, null);
		//Deplacement du curseur sur la première ligne de la sélection retournée.
		pCursor.moveToFirst();

		//Récupération de l'index du champ retourné est du nombre de ligne retourné.
		int index = pCursor.getColumnIndex(fOptionsAllFinish);
		int pAnswer = pCursor.getInt(index);
		pCursor.close();
		pDB.close();
		
		Boolean pAnswerBool = false;
		if(pAnswer == 1){
			pAnswerBool = true;
		}

	return pAnswerBool;
	}
	
	public int setAllFinish(boolean onoff){
		//Sélection de la base en mode écriture.
		SQLiteDatabase pDB = this.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		int allFinishOnOff = 0;
		if(onoff){
			allFinishOnOff = 1;
		}
		cv.put(fOptionsAllFinish, allFinishOnOff);
		
		int numRowsAffected = pDB.update(tOptions,cv,null,null);
		pDB.close();
		return numRowsAffected;
	}

	
	public int getRedraws(){
		//Sélection de la base en mode lecture.
		SQLiteDatabase pDB = this.getReadableDatabase();
		
		//Appel et exécution de la requete.
		//Déclaration du curseur permettant de retourner une réponse sous forme de tableau d'informations.
		Cursor pCursor = pDB.rawQuery("SELECT "+fOptionsRedraws+" FROM "+tOptions, null);
		//Deplacement du curseur sur la première ligne de la sélection retournée.
		pCursor.moveToFirst();

		//Récupération de l'index du champ retourné est du nombre de ligne retourné.
		int index = pCursor.getColumnIndex(fOptionsRedraws);
		int pAnswer = pCursor.getInt(index);
		pCursor.close();
		pDB.close();

	return pAnswer;
	}
	
	public int setRedraws(int pRedraws){
		//Sélection de la base en mode écriture.
		SQLiteDatabase pDB = this.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(fOptionsRedraws, pRedraws);
		
		int numRowsAffected = pDB.update(tOptions,cv,null,null);
		pDB.close();
		return numRowsAffected;
	}
	
    public String getTheme() {
    	//Sélection de la base en mode lecture.
		SQLiteDatabase pDB = this.getReadableDatabase();
		
		//Appel et exécution de la requete.
		//Déclaration du curseur permettant de retourner une réponse sous forme de tableau d'informations.
		Cursor pCursor = pDB.rawQuery("SELECT "+fOptionsTheme+" FROM "+tOptions, null);
		//Deplacement du curseur sur la première ligne de la sélection retournée.
		pCursor.moveToFirst();

		//Récupération de l'index du champ retourné est du nombre de ligne retourné.
		int index = pCursor.getColumnIndex(fOptionsTheme);
		String pAnswer = pCursor.getString(index);
		pCursor.close();
		pDB.close();

	return pAnswer;
	}
    
	public int setTheme(String pTheme){
		//Sélection de la base en mode écriture.
		SQLiteDatabase pDB = this.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(fOptionsTheme, pTheme);
		
		int numRowsAffected = pDB.update(tOptions,cv,null,null);
		pDB.close();
		return numRowsAffected;
	}

	public int getCardsCount() {
		//Sélection de la base en mode lecture.
		SQLiteDatabase pDB = this.getReadableDatabase();
		
		//Appel et exécution de la requete.
		//Déclaration du curseur permettant de retourner une réponse sous forme de tableau d'informations.
		Cursor pCursor = pDB.rawQuery("SELECT "+fOptionsCardsCount+" FROM "+tOptions, null);
		//Deplacement du curseur sur la première ligne de la sélection retournée.
		pCursor.moveToFirst();

		//Récupération de l'index du champ retourné est du nombre de ligne retourné.
		int index = pCursor.getColumnIndex(fOptionsCardsCount);
		int pAnswer = pCursor.getInt(index);
		pCursor.close();
		pDB.close();

	return pAnswer;
	}
	
	public int setCardsCount(int cards){
		//Sélection de la base en mode écriture.
		SQLiteDatabase pDB = this.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(fOptionsCardsCount, cards);
		
		int numRowsAffected = pDB.update(tOptions,cv,null,null);
		pDB.close();
		return numRowsAffected;
	}
	
	public boolean getColorHelper(){
		//Sélection de la base en mode lecture.
		SQLiteDatabase pDB = this.getReadableDatabase();
		
		//Appel et exécution de la requete.
		//Déclaration du curseur permettant de retourner une réponse sous forme de tableau d'informations.
		Cursor pCursor = pDB.rawQuery("SELECT "+fOptionsColorHelper+" FROM "+tOptions, null);
		//Deplacement du curseur sur la première ligne de la sélection retournée.
		pCursor.moveToFirst();

		//Récupération de l'index du champ retourné est du nombre de ligne retourné.
		int index = pCursor.getColumnIndex(fOptionsColorHelper);
		int pAnswer = pCursor.getInt(index);
		pCursor.close();
		pDB.close();
		
		Boolean pAnswerBool = false;
		if(pAnswer == 1){
			pAnswerBool = true;
		}

	return pAnswerBool;
	}
	
	public int setColorHelper(boolean onoff){ 
		//Sélection de la base en mode écriture.
		SQLiteDatabase pDB = this.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		int colorHelperOnOff = 0;
		if(onoff){
			colorHelperOnOff = 1;
		}
		cv.put(fOptionsColorHelper, colorHelperOnOff);
		
		int numRowsAffected = pDB.update(tOptions,cv,null,null);
		pDB.close();
		return numRowsAffected;
	}

	public boolean getAnimBG(){
		//Sélection de la base en mode lecture.
		SQLiteDatabase pDB = this.getReadableDatabase();
		
		//Appel et exécution de la requete.
		//Déclaration du curseur permettant de retourner une réponse sous forme de tableau d'informations.
		Cursor pCursor = pDB.rawQuery("SELECT "+fOptionsAnimBG+" FROM "+tOptions, null);
		//Deplacement du curseur sur la première ligne de la sélection retournée.
		pCursor.moveToFirst();

		//Récupération de l'index du champ retourné est du nombre de ligne retourné.
		int index = pCursor.getColumnIndex(fOptionsAnimBG);
		int pAnswer = pCursor.getInt(index);
		pCursor.close();
		pDB.close();
		
		Boolean pAnswerBool = false;
		if(pAnswer == 1){
			pAnswerBool = true;
		}

	return pAnswerBool;
	}
	
	public int setAnimBG(boolean onoff){ 
		//Sélection de la base en mode écriture.
		SQLiteDatabase pDB = this.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		int animBGOnOff = 0;
		if(onoff){
			animBGOnOff = 1;
		}
		cv.put(fOptionsAnimBG, animBGOnOff);
		
		int numRowsAffected = pDB.update(tOptions,cv,null,null);
		pDB.close();
		return numRowsAffected;
	}
	
	public boolean getVibre(){
		//Sélection de la base en mode lecture.
		SQLiteDatabase pDB = this.getReadableDatabase();
		
		//Appel et exécution de la requete.
		//Déclaration du curseur permettant de retourner une réponse sous forme de tableau d'informations.
		Cursor pCursor = pDB.rawQuery("SELECT "+fOptionsVibre+" FROM "+tOptions, null);
		//Deplacement du curseur sur la première ligne de la sélection retournée.
		pCursor.moveToFirst();

		//Récupération de l'index du champ retourné est du nombre de ligne retourné.
		int index = pCursor.getColumnIndex(fOptionsVibre);
		int pAnswer = pCursor.getInt(index);
		pCursor.close();
		pDB.close();
		
		Boolean pAnswerBool = false;
		if(pAnswer == 1){
			pAnswerBool = true;
		}

	return pAnswerBool;
	}
	
	public int setVibre(boolean onoff){ 
		//Sélection de la base en mode écriture.
		SQLiteDatabase pDB = this.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		int vibreOnOff = 0;
		if(onoff){
			vibreOnOff = 1;
		}
		cv.put(fOptionsVibre, vibreOnOff);
		
		int numRowsAffected = pDB.update(tOptions,cv,null,null);
		pDB.close();
		return numRowsAffected;
	}
}
