/*
 * Stores and reads quiz results in a SQLite database opened through ScoreDatabase. It uses three
 * result tables and a Conf table that holds the learned and spoken language. add1, add1i, add3 and
 * add3i replace or skip a row that already exists, while add2 and add3new append one row per call.
 * The readers either list rows or sum them per id and name, and they copy each cursor into plain
 * String arrays before closing it. One writable connection is held from construction until close,
 * so every call must come before close.
 */
package lorlalix.rivex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.text.DateFormat;
import java.util.Date;

/**
 * Implements BaseColumns so that _ID is available to the delete filters in the remove methods.
 */
public class ScoreModel implements BaseColumns {

	public static final String TABLE_NAME2 = "Results2";
	public static final String TABLE_NAME1 = "Results1";
	public static final String TABLE_NAME3 = "Results3";
	/**
	 * Conf holds the learn and speak columns, which add4lang writes and getAllFormated4 reads.
	 */
	public static final String TABLE_NAME4 = "Conf";
	public static final String KEY_NAME = "namefield";
	public static final String KEY_ID = "idfield";
	public static final String KEY_err = "errfield";
	public static final String KEY_ALL = "allfield";
	public static final String KEY_TIME = "time";

	/**
	 * Opened once in the constructor and shared by every query and write until close.
	 */
	protected final SQLiteDatabase database;

	public ScoreModel(final Context context, String lang) {
		database =  new ScoreDatabase(context).getWritableDatabase();
	}

	// Basic queries:

	public Cursor getAllOrdered1() {
		// Orders by idfield cast to a number so ids sort numerically, 2 before 10, even when they
		// are stored as text.
		return database.query(TABLE_NAME1, null,
		null, null, null, null, "cast("+ ScoreModel.KEY_ID + " as number)");
	}
	
	public Cursor getAllOrdered2() {
		// Groups Results2 by idfield and namefield, giving each group SUMALL (answers), SUMERR
		// (errors) and SUMPERC = 100 - SUMERR*100/SUMALL. With integer sums, 8 answers and 2
		// errors give 100 - 200/8 = 75. Groups come lowest percentage first, and ties come by
		// fewer answers. The * columns take values from a row of the group, which for idfield and
		// namefield is the group's own key.
		return database.query(TABLE_NAME2, new String[] { "*", "SUM(" + KEY_ALL + ") as SUMALL, SUM(" + KEY_err + ") as SUMERR, " +
				"100-SUM(" + KEY_err + ")*100 / SUM(" + KEY_ALL + ") as SUMPERC" }, null, null, KEY_ID+","+KEY_NAME, null, "100-SUM("
				+ KEY_err + ")*100 / SUM(" + KEY_ALL + "), SUM(" + KEY_ALL + ")");
	}
	
	public Cursor getAllOrdered3new() {
		// Same grouping and ordering as getAllOrdered2, over the rows that add3new appends to
		// Results3.
		return database.query(TABLE_NAME3, new String[] { "*", "SUM(" + KEY_ALL + ") as SUMALL, SUM(" + KEY_err + ") as SUMERR, " +
				"100-SUM(" + KEY_err + ")*100 / SUM(" + KEY_ALL + ") as SUMPERC" }, null, null, KEY_ID+","+KEY_NAME, null, "100-SUM("
				+ KEY_err + ")*100 / SUM(" + KEY_ALL + "), SUM(" + KEY_ALL + ")");
	}
	
	
	public Cursor getAllOrdered3() {
		// Lists Results3 rows one by one in numeric id order, without summing.
		return database.query(TABLE_NAME3, null,
		null, null, null, null, "cast("+ ScoreModel.KEY_ID + " as number)");
	}
	
	public Cursor getAllOrdered4() {
		// Returns every Conf row; getAllFormated4 keeps only the last one.
		return database.query(TABLE_NAME4, null,
				null, null, null, null, "cast("+ ScoreModel.KEY_ID +" as number)");
	}
	
	public Cursor getAllSum1(int gr) {
		// Sums one id's Results1 rows with the same three formulas. With no GROUP BY the result is
		// always one row, and its sums are NULL when no row has that id.
		return database.query(TABLE_NAME1,
				new String[] { "SUM(" + KEY_ALL + ") as SUMALL, SUM(" + KEY_err + ") as SUMERR, " +
						"100-SUM(" + KEY_err + ")*100 / SUM(" + KEY_ALL + ") as SUMPERC" },
						KEY_ID+"="+String.valueOf(gr), null, null, null, null);
	}
	
	/**
	 * Returns {SUMALL, SUMERR, SUMPERC} for one id. The array length comes from the cursor's
	 * column count, which is three because the projection holds three expressions.
	 */
	public String[] getRes1(int gr) {
		int col = 0;
		String items[];
		Cursor rs = this.getAllSum1(gr);
		items = new String[rs.getColumnCount()];
		// Each pass writes the same three slots, so only the last row would remain; the single
		// aggregate row makes that the only row.
		for (int i = 0; i < rs.getCount(); i++) {
			if (rs.moveToPosition(i)) {
				col = 0;
				items[col++] = rs.getString(rs
						.getColumnIndex("SUMALL"));
				items[col++] = rs.getString(rs
						.getColumnIndex("SUMERR"));
				items[col++] = rs.getString(rs
						.getColumnIndex("SUMPERC"));
			}
		}
		
		// The cursor can be closed before returning because the values are already copied into the
		// array.
		rs.close();
		return items;
	}
	
	public Cursor getAllSum2(int gr) {
		// A gr of -2 or lower sums the whole table, while any larger value, -1 included, filters
		// on idfield = gr.
		if (gr > -2) {
			return database.query(TABLE_NAME2,
				new String[] { "SUM(" + KEY_ALL + ") as SUMALL, SUM(" + KEY_err + ") as SUMERR, " +
						"100-SUM(" + KEY_err + ")*100 / SUM(" + KEY_ALL + ") as SUMPERC" }, KEY_ID+"="+String.valueOf(gr), null, null, null, null);
		} 
		else {
			return database.query(TABLE_NAME2,
					new String[] { "SUM(" + KEY_ALL + ") as SUMALL, SUM(" + KEY_err + ") as SUMERR, " +
							"100-SUM(" + KEY_err + ")*100 / SUM(" + KEY_ALL + ") as SUMPERC" }, null, null, null, null, null);
		}
	}
	/**
	 * Works like getRes1 but over Results2, so a gr of -2 or less gives the totals of all rows.
	 */
	public String[] getRes2(int gr) {
		int col = 0;
		Cursor rs = this.getAllSum2 (gr);
		String items[];
		items = new String[rs.getColumnCount()];
		for (int i = 0; i < rs.getCount(); i++) {
			if (rs.moveToPosition(i)) {
				col = 0;
				items[col++] = rs.getString(rs
						.getColumnIndex("SUMALL"));
				items[col++] = rs.getString(rs
						.getColumnIndex("SUMERR"));
				items[col++] = rs.getString(rs
						.getColumnIndex("SUMPERC"));
			}
		}
		
		rs.close();
		return items;
	}
	
	
	/**
	 * Same split as getAllSum2, over Results3.
	 */
	public Cursor getAllSum3(int gr) {
		if (gr > -2) {
			return database.query(TABLE_NAME3,
					new String[] { "SUM(" + KEY_ALL + ") as SUMALL, SUM(" + KEY_err + ") as SUMERR, " +
							"100-SUM(" + KEY_err + ")*100 / SUM(" + KEY_ALL + ") as SUMPERC" }, KEY_ID+"="+gr, null, null, null, null);
		} 
		else {
			return database.query(TABLE_NAME3,
					new String[] { "SUM(" + KEY_ALL + ") as SUMALL, SUM(" + KEY_err + ") as SUMERR, " +
							"100-SUM(" + KEY_err + ")*100 / SUM(" + KEY_ALL + ") as SUMPERC" }, null, null, null, null, null);
		}
	}
	
	/**
	 * Same as getRes2, over Results3.
	 */
	public String[] getRes3(int gr) {
		int col = 0;
		Cursor rs = this.getAllSum3(gr);
		String items[];
		items = new String[rs.getColumnCount()];
		for (int i = 0; i < rs.getCount(); i++) {
			if (rs.moveToPosition(i)) {
				col = 0;
				items[col++] = rs.getString(rs
						.getColumnIndex("SUMALL"));
				items[col++] = rs.getString(rs
						.getColumnIndex("SUMERR"));
				items[col++] = rs.getString(rs
						.getColumnIndex("SUMPERC"));
			}
		}
		
		rs.close();
		return items;
	}
	
	
	/**
	 * Copies Results1 into rows of {id, name, percent, errors, time}, in the numeric id order of
	 * getAllOrdered1.
	 */
	public String[][] getAllFormated1() {

		Cursor rs = this.getAllOrdered1();

		String items[][] = new String[rs.getCount()][5];

		for (int i = 0; i < rs.getCount(); i++) {

			if (rs.moveToPosition(i)) {
				int col = 0;
				items[i][col++] = rs.getString(rs
						.getColumnIndex("idfield"));
				items[i][col++] = rs.getString(rs
						.getColumnIndex("namefield"));
				// The percent is computed in Java with integer division: all = 7 and err = 2 give
				// 100 - 200/7 = 100 - 28 = 72. A row whose all count is not positive shows 0
				// instead of dividing by zero.
				items[i][col++] = ""
						+ ((rs.getInt(rs.getColumnIndex("allfield")) > 0) ? (100 - rs
								.getInt(rs.getColumnIndex("errfield")) * 100 / rs
								.getInt(rs.getColumnIndex("allfield")))
								: 0);
				items[i][col++] = rs.getString(rs
						.getColumnIndex("errfield"));
				// Only add1 and add3 fill time, so rows created by add1i carry no stored time
				// here.
				items[i][col++] = rs.getString(rs
						.getColumnIndex("time"));
			}

		}
		rs.close();
		return items;
	}
	
	/**
	 * Copies the grouped Results2 rows into {id, name, SUMALL, SUMERR, SUMPERC}, lowest percentage
	 * first.
	 */
	public String[][] getAllFormated2() {

		Cursor rs = this.getAllOrdered2();

		String items[][] = new String[rs.getCount()][5];

		for (int i = 0; i < rs.getCount(); i++) {

			if (rs.moveToPosition(i)) {
				int col = 0;
				items[i][col++] = rs.getString(rs
						.getColumnIndex("idfield"));
				items[i][col++] = rs.getString(rs
						.getColumnIndex("namefield"));
				items[i][col++] = rs.getString(rs
						.getColumnIndex("SUMALL"));
				items[i][col++] = rs.getString(rs
						.getColumnIndex("SUMERR"));
				items[i][col++] = rs.getString(rs
						.getColumnIndex("SUMPERC"));
			}
		}
		rs.close();
		return items;
	}
	
	/**
	 * Same as getAllFormated2, over Results3.
	 */
	public String[][] getAllFormated3new() {

		Cursor rs = this.getAllOrdered3new();

		String items[][] = new String[rs.getCount()][5];

		for (int i = 0; i < rs.getCount(); i++) {

			if (rs.moveToPosition(i)) {
				int col = 0;
				items[i][col++] = rs.getString(rs
						.getColumnIndex("idfield"));
				items[i][col++] = rs.getString(rs
						.getColumnIndex("namefield"));
				items[i][col++] = rs.getString(rs
						.getColumnIndex("SUMALL"));
				items[i][col++] = rs.getString(rs
						.getColumnIndex("SUMERR"));
				items[i][col++] = rs.getString(rs
						.getColumnIndex("SUMPERC"));
			}
		}
		rs.close();
		return items;
	}
	
	
	/**
	 * Same layout and percent rule as getAllFormated1, over Results3.
	 */
	public String[][] getAllFormated3() {

		Cursor rs = this.getAllOrdered3();

		String items[][] = new String[rs.getCount()][5];

		for (int i = 0; i < rs.getCount(); i++) {

			if (rs.moveToPosition(i)) {
				int col = 0;
				items[i][col++] = rs.getString(rs
						.getColumnIndex("idfield"));
				items[i][col++] = rs.getString(rs
						.getColumnIndex("namefield"));
				items[i][col++] = ""
						+ ((rs.getInt(rs.getColumnIndex("allfield")) > 0) ? (100 - rs
								.getInt(rs.getColumnIndex("errfield")) * 100 / rs
								.getInt(rs.getColumnIndex("allfield")))
								: 0);
				items[i][col++] = rs.getString(rs
						.getColumnIndex("errfield"));
				items[i][col++] = rs.getString(rs
						.getColumnIndex("time"));
			}

		}
		rs.close();
		return items;
	}
	
	
	
	
	/**
	 * Returns learn in slot 0 and speak in slot 1, taken from the last Conf row. The array is
	 * sized by Conf's column count, so any further slots are never filled, and with no Conf row no
	 * slot is filled at all.
	 */
	public String[] getAllFormated4() {
		Cursor rs = this.getAllOrdered4();
		String items[] = new String[rs.getColumnCount()];
		for (int i = 0; i < rs.getCount(); i++) {
			if (rs.moveToPosition(i)) {
				int col = 0;
				items[col++] = rs.getString(rs
						.getColumnIndex("learn"));
				items[col++] = rs.getString(rs
						.getColumnIndex("speak"));
			}
		}
		rs.close();
		return items;
	}
	
	// Save
	public void add1(final int id, final int name, final int all, final int err) {
		// Records one finished test for an id, stamped with the current time in the default
		// locale's date-time format. CONFLICT_REPLACE lets this row take the place of one that
		// clashes on a unique constraint.
		final ContentValues values = new ContentValues();
		values.put(KEY_ID, id);
		values.put(KEY_NAME, name);
		values.put(KEY_err, err);
		values.put(KEY_ALL, all);
		DateFormat formater = DateFormat.getDateTimeInstance();
		String date_string = formater.format(new Date());
		values.put(KEY_TIME, date_string);
		database.insertWithOnConflict(TABLE_NAME1, null, values,SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	public void add1i(final int id, final int name) {
		// Keeps an existing row untouched
		final ContentValues values = new ContentValues();
		values.put(KEY_ID, id);
		values.put(KEY_NAME, name);
		database.insertWithOnConflict(TABLE_NAME1, null, values,SQLiteDatabase.CONFLICT_IGNORE);
	}
	
	/**
	 * Appends one row per call with no conflict handling; getAllOrdered2 and getAllSum2 add these
	 * rows up per id and name.
	 */
	public void add2(final int id, final int group, final int all, final int err) {
		final ContentValues values = new ContentValues();
		values.put(KEY_ID, id);
		values.put(KEY_NAME, group);
		values.put(KEY_err, err);
		values.put(KEY_ALL, all);
		database.insert(TABLE_NAME2, null, values);
	}
	
	/**
	 * Appends to Results3 the way add2 does, feeding getAllOrdered3new and getAllSum3.
	 */
	public void add3new(final int id, final int group, final int all, final int err) {
		final ContentValues values = new ContentValues();
		values.put(KEY_ID, id);
		values.put(KEY_NAME, group);
		values.put(KEY_err, err);
		values.put(KEY_ALL, all);
		database.insert(TABLE_NAME3, null, values);
	}
	
	/**
	 * Same as add1, but writes to Results3.
	 */
	public void add3(final int id, final int name, final int all, final int err) {
		final ContentValues values = new ContentValues();
		values.put(KEY_ID, id);
		values.put(KEY_NAME, name);
		values.put(KEY_err, err);
		values.put(KEY_ALL, all);
		DateFormat formater = DateFormat.getDateTimeInstance();
		String date_string = formater.format(new Date());
		values.put(KEY_TIME, date_string);
		database.insertWithOnConflict(TABLE_NAME3, null, values,SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	public void add3i(final int id, final int name) {
		// Keeps an existing row untouched. Results3 has no unique idfield, because add3new adds a
		// row per answer, so the row is added only when no row has this id.
		final ContentValues values = new ContentValues();
		values.put(KEY_ID, id);
		values.put(KEY_NAME, name);
		if (DatabaseUtils.queryNumEntries(database, TABLE_NAME3, KEY_ID + "=?", new String[] { String.valueOf(id) }) == 0)
			database.insertWithOnConflict(TABLE_NAME3, null, values,SQLiteDatabase.CONFLICT_IGNORE);
	}
	
	
	public void add4lang(final int id, final String learn, final String speak) {
		// Stores the learned and spoken language, replacing an existing row
		final ContentValues values = new ContentValues();
		values.put(KEY_ID, id);
		values.put("learn", learn);
		values.put("speak", speak);
		database.insertWithOnConflict(TABLE_NAME4, null, values,SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	// Deleting
	public void remove1() {
		// Deletes every row whose _id differs from -1.
		database.delete(TABLE_NAME1, _ID + " <> " + -1, null);
	}
	
	public void remove2() {
		database.delete(TABLE_NAME2, _ID + " <> " + -1, null);
	}
	
	public void remove3() {
		database.delete(TABLE_NAME3, _ID + " <> " + -1, null);
	}
	
	/**
	 * Clears Results3 exactly as remove3 does.
	 */
	public void remove3new() {
		database.delete(TABLE_NAME3, _ID + " <> " + -1, null);
	}
	
	
	// Closing this model
	public void close() {
		// The check lets close run more than once without acting on an already closed database.
		if (database.isOpen()) {
			database.close();
		}
	}
}
