/*
 * Opens an SQLite file that is downloaded elsewhere and written to a fixed path, then reads office
 * rows from it. The SQLiteOpenHelper create and upgrade hooks are empty, and getWritableDatabase
 * is overridden so that it never builds a schema. It returns the database held in the field while
 * that is open, or opens the file at getDatabaseFilePath() directly. Each query method runs the
 * same three-table join, maps each row by column position into a CentroSQLVO, and closes both the
 * cursor and the database it used; a later call opens the file again through getWritableDatabase.
 */
package office.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.elroro.CoreFacade;
import com.pelsanix.vo.CentroSQLVO;

import java.util.LinkedList;
import java.util.List;

public class CentroDatabase extends SQLiteOpenHelper {
	// Datos de configuracion de la base de datos
	private static final String DATABASE_NAME = "centros";
    private static final int DATABASE_VERSION = 1;
    private final String centrosTable = "Centro";
    private final String hoursTable = "Hours";
    private final String urlTable = "Url";
	
	private SQLiteDatabase database;
	private Context context;
	
	public CentroDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Runs the overridden getWritableDatabase before context is assigned; the field is still
		// null here, so this opens the file at getDatabaseFilePath() and keeps it, or stores null
		// if opening fails, for example when no file has been written yet.
		this.database = this.getWritableDatabase();
		this.context = context;
	}
	
    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    
    /**
     * Builds the path from the platform data directory and the application's package name, so a
     * data directory of /data gives /data/data/<package>/databases/; the loader creates this
     * directory when it is missing before writing the file.
     */
    public static String getDatabaseDirectory() {
    	return Environment.getDataDirectory() + "/data/" + CoreFacade.getApplicationContext2().getPackageName() + "/databases/";
    }
    
    /**
     * The file is DATABASE_NAME plus the .sqlite suffix, i.e. centros.sqlite in that directory,
     * the same path the loader overwrites with each download.
     */
    public static String getDatabaseFilePath() {
    	return getDatabaseDirectory() + DATABASE_NAME + ".sqlite";
    }
	
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
    	try {
			// An open database in the field is reused; once close() or a query has closed it, the
			// other branch opens the file anew without keeping it.
			if (this.database != null && database.isOpen()) {
				return this.database;
			} else {
				// Abre directamente el fichero sqlite descargado, sin guardarlo en el campo
				return SQLiteDatabase.openDatabase(getDatabaseFilePath(),
						null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}

		} catch (Exception e) {
		}
		
		// Any failure while opening, such as a missing or unreadable file, is swallowed and
		// callers receive null.
		return null;
	}
	
	@Override
	public synchronized void close() {
		// Closes and forgets the held database so a later getWritableDatabase opens the file
		// again, then lets the helper release its own state.
		if (this.database != null) {
			this.database.close();
			this.database = null;
		}
		
		super.close();
	}

	/**
	 * Returns each centre joined to the Hours text whose type matches its opening value for lang,
	 * and to every Url row with the same lang, ordered by name; an unmatched lang gives an empty
	 * list. Each matching Url row repeats the match, so two Url rows for one lang list every
	 * centre twice.
	 */
	public List<CentroSQLVO> getCentrosByLang(String lang) {
		List<CentroSQLVO> resultList = new LinkedList<CentroSQLVO>();
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db
				.rawQuery(
						"SELECT A.codigo, A.lon, A.lat, A.address, A.name, A.opening, " +
								" A.phone, A.postcode, A.tipo, A.localidad, A.provincia, A.pais, B.text, " +
								" C.url, C.campaign " +
								" FROM ( Centro A JOIN Hours B " +
								" ON A.opening = B.type ) JOIN Url C on B.lang = C.lang " +
								" where B.lang = ? ORDER BY A.name",
						new String[] { lang });

		try {
			// Column indexes 0 to 14 follow the order of the SELECT list, so adding or reordering
			// a selected column means shifting every index below.
			if (cursor.moveToFirst()) {
				do {
					CentroSQLVO centroEntity = new CentroSQLVO();
					centroEntity.setCodigo(cursor.getString(0));
					// lon and lat are read as text and parsed; a null or non-numeric value throws,
					// and the exception leaves the method after the finally block has closed the
					// cursor and database.
					centroEntity.setLon(Float.valueOf(cursor.getString(1))
							.floatValue());
					centroEntity.setLat(Float.valueOf(cursor.getString(2))
							.floatValue());
					centroEntity.setAddress(cursor.getString(3));
					centroEntity.setName(cursor.getString(4));
					centroEntity.setOpening(cursor.getString(5));
					centroEntity.setPhone(cursor.getString(6));
					centroEntity.setPostcode(cursor.getString(7));
					centroEntity.setTipo(cursor.getString(8));
					centroEntity.setLocalidad(cursor.getString(9));
					centroEntity.setProvincia(cursor.getString(10));
					centroEntity.setPais(cursor.getString(11));
					centroEntity.setHoursText(cursor.getString(12));
					centroEntity.setUrl(cursor.getString(13));
					centroEntity.setCampaign(cursor.getString(14));
					resultList.add(centroEntity);
				} while (cursor.moveToNext());
			}
		} finally {
			// When db is the instance held in the field, closing it here makes the next
			// getWritableDatabase call open the file again.
			cursor.close();
			db.close();
		}
		
		return resultList;
	}

	/**
	 * Same join and mapping as getCentrosByLang plus a filter on codigo; the arguments are bound
	 * in placeholder order, lang first and codigo second, and a code with no centre gives an empty
	 * list.
	 */
	public List<CentroSQLVO> getCentrosByCodigo(String codigo, String lang) {
		List<CentroSQLVO> resultList = new LinkedList<>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						"SELECT A.codigo, A.lon, A.lat, A.address, A.name, A.opening, " +
								" A.phone, A.postcode, A.tipo, A.localidad, A.provincia, A.pais, B.text, " +
								" C.url, C.campaign " +
								" FROM ( Centro A JOIN Hours B " +
								" ON A.opening = B.type ) JOIN Url C on B.lang = C.lang " +
								" where B.lang = ? AND A.codigo = ? ORDER BY A.name",
						new String[] { lang, codigo});

		try {
			if (cursor.moveToFirst()) {
				do {
					CentroSQLVO centroEntity = new CentroSQLVO();
					centroEntity.setCodigo(cursor.getString(0));
					centroEntity.setLon(Float.valueOf(cursor.getString(1))
							.floatValue());
					centroEntity.setLat(Float.valueOf(cursor.getString(2))
							.floatValue());
					centroEntity.setAddress(cursor.getString(3));
					centroEntity.setName(cursor.getString(4));
					centroEntity.setOpening(cursor.getString(5));
					centroEntity.setPhone(cursor.getString(6));
					centroEntity.setPostcode(cursor.getString(7));
					centroEntity.setTipo(cursor.getString(8));
					centroEntity.setLocalidad(cursor.getString(9));
					centroEntity.setProvincia(cursor.getString(10));
					centroEntity.setPais(cursor.getString(11));
					centroEntity.setHoursText(cursor.getString(12));
					centroEntity.setUrl(cursor.getString(13));
					centroEntity.setCampaign(cursor.getString(14));
					resultList.add(centroEntity);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
			db.close();
		}

		return resultList;
	}
}
