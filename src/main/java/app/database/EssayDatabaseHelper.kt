/*
 * Builds a SQLite table of essays keyed by (_id, type) from a tab-separated asset, and answers
 * queries for one type, optionally narrowed to one _id. onCreate fills the table once, when the
 * database file is first created. getEssays opens, queries and closes the database on each call.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lt.essaywriting.model.Essays

/**
 * The essay database. Each essay is stored once per language version (type 1 and type 2) under the
 * same _id; it is created on first open from assets/essays.tsv.
 */
class EssayDatabaseHelper(private val context: Context) : SQLiteOpenHelper(context, "essays.db", null, 1) {

    fun openDatabase(): SQLiteDatabase = readableDatabase

    override fun onCreate(db: SQLiteDatabase) {
        // Because of the composite key, a second asset row with the same _id and type fails its
        // insert, and the exception ends onCreate.
        db.execSQL("CREATE TABLE essay (_id INTEGER NOT NULL, type INTEGER NOT NULL, title TEXT NOT NULL, content TEXT NOT NULL, PRIMARY KEY (_id, type))")
        context.assets.open("essays.tsv").bufferedReader().useLines { lines ->
            lines.filterNot { it.startsWith("#") || it.isBlank() }.forEach {
                // Each kept line needs at least four tab-separated fields. In the content, the two
                // characters backslash and n become a real line break.
                val row = it.split("\t")
                db.execSQL("INSERT INTO essay (_id, type, title, content) VALUES (?, ?, ?, ?)",
                        arrayOf(row[0], row[1], row[2], row[3].replace("\\n", "\n")))
            }
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** The essays of one version, or only the one with [id] when it is given. */
    fun getEssays(type: Int, id: Int? = null): ArrayList<Essays> {
        val where = if (id == null) "type = ?" else "type = ? AND _id = ?"
        // listOfNotNull drops a null id, so the arguments match the placeholders: type 2 alone
        // gives ["2"], and type 2 with id 5 gives ["2", "5"].
        val args = listOfNotNull(type, id).map { it.toString() }.toTypedArray()
        val essays = ArrayList<Essays>()
        // Columns are read by their position in the projection, and rows come sorted by _id.
        openDatabase().use { db ->
            db.query("essay", arrayOf("_id", "title", "content"), where, args, null, null, "_id").use {
                while (it.moveToNext()) essays.add(Essays(it.getInt(0), it.getString(1), it.getString(2)))
            }
        }
        return essays
    }
}
