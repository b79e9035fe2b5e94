/*
 * Keeps one score per game level in an SQLite table named Scores, filled with 11 rows (LevelID 0
 * to 10, score 0) when the database is first created and refilled the same way by resetScores. All
 * access goes through one shared instance that is created on first request. The read and update
 * methods open the database and close it again at the end of each call.
 */
package com.rennenia.memorygame.score;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScoreDatabase extends SQLiteOpenHelper {
	
	private static ScoreDatabase instance = null;
	
	private ScoreDatabase(Context context) {
		super(context, "memorygame_db", null, 1);
	}
	
	/**
	 * Creates the helper on the first call and returns that same object afterwards; the context
	 * passed on later calls is ignored.
	 */
	public static ScoreDatabase getInstance(Context context) {
		if(instance != null) {
			return instance;
		} else {
			instance = new ScoreDatabase(context);
			return instance;
		}
	}
	
	public int getScore(int LevelID) {
		int score = 0;
		SQLiteDatabase database = this.getReadableDatabase();
		// The level ID is bound as a parameter, and because LevelID is the primary key at most one
		// row matches.
		Cursor scoreCursor = database.rawQuery("SELECT Score FROM Scores WHERE LevelID = ?", new String[]{String.valueOf(LevelID)});
		if(scoreCursor != null) {
			scoreCursor.moveToFirst();
			score = scoreCursor.getInt(0);
		}
		scoreCursor.close();
		database.close();
		return score;
	}

	public void resetScores() {
		SQLiteDatabase database = this.getWritableDatabase();
		database.execSQL("DROP TABLE IF EXISTS Scores");
		
		database.execSQL("CREATE TABLE Scores (LevelID integer primary key, Score integer not null);");
		// Eleven rows, LevelIDs 0 to 10, the same set that onCreate inserts.
		int size = 11;
		for(int x = 0; x < size; x++) {
			database.execSQL("INSERT INTO Scores VALUES (" + x + ", " + 0 + ");");
		}
	}
	
	public void updateScore(int LevelID, int score) {
		SQLiteDatabase database = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("Score", score);
		// Only rewrites an existing row; no row is inserted, so a LevelID outside 0 to 10 changes
		// nothing.
		database.update("Scores", values, "LevelID = ?", new String[]{String.valueOf(LevelID)});
		database.close();
	}
	
	public int[] getAllScores() {
		SQLiteDatabase database = this.getReadableDatabase();
		int[] scores = new int[11];
		Cursor scoreCursor = database.rawQuery("SELECT Score FROM Scores", new String[]{});
		if(scoreCursor != null) {
			// The array is resized to the real row count, which replaces the earlier 11-element
			// array; with the default 11 rows, index x holds the score for LevelID x.
			scores = new int[scoreCursor.getCount()];
			scoreCursor.moveToFirst();
			for(int x = 0; x < scores.length && !scoreCursor.isAfterLast(); x++) {
				scores[x] = scoreCursor.getInt(0);
				scoreCursor.moveToNext();
			}
		}
		scoreCursor.close();
		database.close();
		return scores;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not exist yet, so this drop finds no
		// table at that point.
		db.execSQL("DROP TABLE IF EXISTS Scores");
		
		db.execSQL("CREATE TABLE Scores (LevelID integer primary key, Score integer not null);");
		int size = 11;
		for(int x = 0; x < size; x++) {
			db.execSQL("INSERT INTO Scores VALUES (" + x + ", " + 0 + ");");
		}

	}

	/**
	 * The version passed to super is 1, so this is not called until that number is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
