/*
 * Opens the SQLite file "results1k.db" at schema version 1 and creates four tables the first time
 * the file is made: three result tables with the same columns, plus Conf.
 */
package lorlalix.rivex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScoreDatabase extends SQLiteOpenHelper{

    public ScoreDatabase(Context context) {
        super(context, "results1k.db", null, 1);


    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        System.out.println("Create database: Results1");
        // idfield is unique only in Results1 and Conf; Results2 and Results3 accept repeated ids.
        db.execSQL("create table Results1 (_id INTEGER PRIMARY KEY AUTOINCREMENT,idfield TEXT not null unique,namefield TEXT,allfield TEXT,errfield TEXT,time TEXT);");

        System.out.println("Create database: Results2");
        db.execSQL("create table Results2 (_id INTEGER PRIMARY KEY AUTOINCREMENT,idfield TEXT,namefield TEXT,allfield TEXT,errfield TEXT,time TEXT);");

        System.out.println("Create database: Results3");
        db.execSQL("create table Results3 (_id INTEGER PRIMARY KEY AUTOINCREMENT,idfield TEXT,namefield TEXT,allfield TEXT,errfield TEXT,time TEXT);");

        System.out.println("Create database: Conf");
        db.execSQL("create table Conf (_id INTEGER PRIMARY KEY AUTOINCREMENT,idfield TEXT not null unique,learn TEXT,speak TEXT);");

    }

    /**
     * With an empty body, raising the version passed to super changes no schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
