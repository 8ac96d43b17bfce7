/*
 * Stores user profile, position, date and speed rows in a single SQLite table named parametreTab.
 * The constructor only builds the inner DatabaseHelper. open() must run before any other method,
 * because db is assigned nowhere else, and close() releases it. Inserts and full updates bind all
 * eleven columns through ContentValues. Deletes and full updates match rows by id_user_bt, while
 * modifierIDuser targets the row whose _id is 1. The helper creates the table on first use, and on
 * a version change it drops and recreates the table, losing every row.
 */
package med.amine.nefzi.gpstopspeed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class DBAdapter {

    Context context;
    DatabaseHelper DBHelper;
    SQLiteDatabase db;

    public DBAdapter(Context context) {
        this.context = context;
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * Until this runs db is null, so any other call throws NullPointerException. Returning this
     * allows new DBAdapter(ctx).open() in one expression.
     */
    public DBAdapter open() {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        db.close();
    }

    /**
     * Removes every row but keeps the table; since _id is AUTOINCREMENT, new rows continue
     * numbering after the highest id ever used.
     */
    public void Truncate() {
        db.execSQL("DELETE FROM parametreTab");
    }

    /**
     * _id is not supplied, so SQLite assigns it. The result is the new row's _id, or -1 if the
     * insert fails.
     */
    public long insererLigne(int id_user_bt, String nom, String prenom, String email, String password, String pays, double latitude, double longitude, double laltitude
            , String date, int vitesse) {
        ContentValues contenu = new ContentValues();
        contenu.put("id_user_bt", id_user_bt);
        contenu.put("nom", nom);
        contenu.put("prenom", prenom);
        contenu.put("email", email);
        contenu.put("password", password);
        contenu.put("pays", pays);
        contenu.put("latitude", latitude);
        contenu.put("longitude", longitude);
        contenu.put("laltitude", laltitude);
        contenu.put("date", date);
        contenu.put("vitesse", vitesse);

        System.out.println("******* ooon insererligne ");
        return db.insert("parametreTab", null, contenu);
    }

    /**
     * The id is concatenated into the where clause. Every row sharing that id_user_bt is removed,
     * and the method returns true when at least one row was deleted.
     */
    public boolean supprimerLigneCelonID(long id) {
        return db.delete("parametreTab", "id_user_bt" + "=" + id, null) > 0;
    }

    /**
     * The id is bound as a ? argument rather than concatenated. The caller owns the returned
     * Cursor and must close it.
     */
    public Cursor recupererLaListeDesLignes(String id) {
        return db.query("parametreTab", new String[]{"_id", "id_user_bt", "nom", "prenom", "email", "password", "pays", "latitude", "longitude", "laltitude", "date", "vitesse"}, "id_user_bt" + "=?", new String[]{String.valueOf(id)}, null, null, null);
    }

    public Cursor recupererTout() {
        // _id>0 matches every row, because autoincrement ids start at 1.
        return db.query("parametreTab", new String[]{"_id", "id_user_bt", "nom", "prenom", "email", "password", "pays", "latitude", "longitude", "laltitude", "date", "vitesse"}, "_id>0", null, null, null, null);
    }

    /**
     * Overwrites all columns of every row whose id_user_bt equals the given one, and returns how
     * many rows changed, which is 0 for an unknown user.
     */
    public long modifierLigne(int id_user_bt, String nom, String prenom, String email, String password, String pays, double latitude, double longitude, double laltitude
            , String date, int vitesse) {
        ContentValues contenu = new ContentValues();
        contenu.put("id_user_bt", id_user_bt);
        contenu.put("nom", nom);
        contenu.put("prenom", prenom);
        contenu.put("email", email);
        contenu.put("password", password);
        contenu.put("pays", pays);
        contenu.put("latitude", latitude);
        contenu.put("longitude", longitude);
        contenu.put("laltitude", laltitude);
        contenu.put("date", date);
        contenu.put("vitesse", vitesse);

        return db.update("parametreTab", contenu, "id_user_bt" + "=" + id_user_bt, null);
    }

    /**
     * Only the row with _id 1 receives the new id_user_bt; the result is 0 when that row does not
     * exist.
     */
    public long modifierIDuser(int id_user_bt) {
        ContentValues contenu = new ContentValues();
        contenu.put("id_user_bt", id_user_bt);
        System.out.println("******* ooon mise ajour id ");
        return db.update("parametreTab", contenu, "_id=" + 1, null);
    }

    /**
     * Uses parametreTab as the database file name as well as the table name. Because version 1 is
     * passed, onUpgrade runs only when that number is raised.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        Context context;


        public DatabaseHelper(Context context) {
            super(context, "parametreTab", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // No column is UNIQUE or NOT NULL, so several rows may share one id_user_bt.
            String sql = "create table parametreTab (_id integer primary key autoincrement, id_user_bt integer " +
                    ", nom char(50) " +
                    ", prenom char(50) " +
                    ",email char(50) " +
                    ",password char(50) " +
                    ",pays char(50) " +
                    ",latitude double " +
                    ", longitude double " +
                    ", laltitude double " +
                    ",vitesse integer " +
                    ",date char(50) " +
                    " );";
            db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Shows the version change as a Toast, then drops and recreates the table, so every
            // stored row is discarded.
            Toast.makeText(context, "Mise à jour de la Base de données version " + oldVersion + " vers " + newVersion, Toast.LENGTH_SHORT).show();
            String sql = "DROP TABLE IF EXISTS parametreTab";
            db.execSQL(sql);
            onCreate(db);
        }
    }


}
