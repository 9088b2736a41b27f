/*
 * A SQLite store of districts and municipalities. It is built once from a raw text resource when
 * the database file is first created, then queried for name search, district names and the time
 * each municipality was last picked.
 */
package comv.eibon.klistappka.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import comv.eibon.klistappka.Model.Entities.Obec;
import comv.eibon.klistappka.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Databáze obcí a okresů, naplněná při vytvoření z res/raw/obce. Sloupec lat drží zeměpisnou
 * délku a lng šířku, stejně jako Obec.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "obce.db";
    private Context context;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE okresy (id TEXT PRIMARY KEY, nazev TEXT)");
        // last_search defaults to 0, so municipalities that were never picked sort after any that
        // were.
        db.execSQL("CREATE TABLE obce (id TEXT PRIMARY KEY, okres_id TEXT, nazev TEXT, lat REAL, lng REAL, last_search INTEGER DEFAULT 0)");
        // Řádky "okres;id;název" a "obec;id;okres_id;název;lat;lng"
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.obce), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A line whose first field is neither okres nor obec is skipped. A short line
                // throws ArrayIndexOutOfBoundsException and a non-numeric coordinate throws
                // NumberFormatException; either one fails creation.
                String[] v = line.split(";");
                if (v[0].equals("okres")) {
                    db.execSQL("INSERT INTO okresy (id, nazev) VALUES (?, ?)", new Object[]{v[1], v[2]});
                } else if (v[0].equals("obec")) {
                    // Field 4 goes to lat and field 5 to lng, in file order.
                    db.execSQL("INSERT INTO obce (id, okres_id, nazev, lat, lng) VALUES (?, ?, ?, ?, ?)", new Object[]{v[1], v[2], v[3], Double.valueOf(v[4]), Double.valueOf(v[5])});
                }
            }
        } catch (IOException e) {
            // The unchecked wrapper lets the read error escape onCreate, whose transaction
            // SQLiteOpenHelper then rolls back.
            throw new IllegalStateException("obce data", e);
        }
    }

    /**
     * Empty: with version 1 there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String getOkresNameById(String id) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT nazev FROM okresy WHERE id = ?", new String[]{id})) {
            // An unknown id yields an empty string rather than null.
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /**
     * Obce, jejichž název obsahuje hledaný text; dříve vybrané jako první.
     */
    public ArrayList<Obec> getObceByName(String name) {
        ArrayList<Obec> obce = new ArrayList<>();
        // The text is wrapped in % on both sides, so Ves matches any name containing it. SQLite's
        // LIKE ignores case only for ASCII letters, and a typed % or _ acts as a wildcard.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, okres_id, nazev, lat, lng, last_search FROM obce WHERE nazev LIKE ? ORDER BY last_search DESC, nazev", new String[]{"%" + name + "%"})) {
            while (c.moveToNext()) {
                obce.add(new Obec(c.getString(0), c.getString(1), c.getString(2), c.getDouble(3), c.getDouble(4), c.getLong(5)));
            }
        }
        return obce;
    }

    /**
     * Uloží čas výběru obce
     */
    public void setLastSearch(Obec obec, long time) {
        ContentValues values = new ContentValues();
        values.put("last_search", time);
        // An id that is not in the table updates no rows and raises no error.
        getWritableDatabase().update("obce", values, "id = ?", new String[]{obec.getId()});
    }
}
