/*
 * Maps EventAlarm objects to rows of the EVENT table for greenDAO. The Properties ordinals, the
 * column order in createTable, the bind indexes and the cursor offsets all follow one order: id,
 * name, day, month, year, hour, minute. Changing one of these means changing all four. greenDAO
 * calls bindValues when writing, readEntity when loading, and updateKeyAfterInsert so that a saved
 * entity gets its new row id.
 */
package com.chad.pakistancalendar.dao

import android.database.Cursor
import android.database.sqlite.SQLiteStatement
import com.chad.pakistancalendar.models.EventAlarm
import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.Property
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.database.DatabaseStatement
import org.greenrobot.greendao.database.StandardDatabaseStatement
import org.greenrobot.greendao.internal.DaoConfig

class EventDao(config: DaoConfig, session: DaoSession) : AbstractDao<EventAlarm, Long>(config, session) {

    // greenDAO's DaoConfig reads these public static fields by reflection.
    object Properties {
        /**
         * Ordinal 0 is the primary key, stored in the "_id" column.
         */
        @JvmField val id = Property(0, Long::class.java, "id", true, "_id")
        @JvmField val name = Property(1, String::class.java, "name", false, "NAME")
        @JvmField val day = Property(2, Int::class.java, "day", false, "DAY")
        @JvmField val month = Property(3, Int::class.java, "month", false, "MONTH")
        @JvmField val year = Property(4, Int::class.java, "year", false, "YEAR")
        @JvmField val hour = Property(5, Int::class.java, "hour", false, "HOUR")
        @JvmField val minute = Property(6, Int::class.java, "minute", false, "MINUTE")
    }

    companion object {
        const val TABLENAME = "EVENT"

        /**
         * IF NOT EXISTS lets App call this on every start without failing when the table already
         * exists.
         */
        fun createTable(db: Database) = db.execSQL(
            "CREATE TABLE IF NOT EXISTS EVENT (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, " +
                "DAY INTEGER NOT NULL, MONTH INTEGER NOT NULL, YEAR INTEGER NOT NULL, " +
                "HOUR INTEGER NOT NULL, MINUTE INTEGER NOT NULL)"
        )
    }

    override fun bindValues(stmt: DatabaseStatement, entity: EventAlarm) {
        // Clearing first matters because a null id or name is skipped below. Left unbound, it
        // becomes SQL NULL, so a new row gets an AUTOINCREMENT id rather than a value left from an
        // earlier bind.
        stmt.clearBindings()
        entity.id?.let { stmt.bindLong(1, it) }
        entity.name?.let { stmt.bindString(2, it) }
        stmt.bindLong(3, entity.day.toLong())
        stmt.bindLong(4, entity.month.toLong())
        stmt.bindLong(5, entity.year.toLong())
        stmt.bindLong(6, entity.hour.toLong())
        stmt.bindLong(7, entity.minute.toLong())
    }

    /**
     * Wraps the platform statement so that both overloads bind the same way.
     */
    override fun bindValues(stmt: SQLiteStatement, entity: EventAlarm) =
        bindValues(StandardDatabaseStatement(stmt), entity)

    override fun readKey(cursor: Cursor, offset: Int): Long? =
        if (cursor.isNull(offset)) null else cursor.getLong(offset)

    override fun readEntity(cursor: Cursor, offset: Int) = EventAlarm().also { readEntity(cursor, it, offset) }

    /**
     * offset points at the _id column, and the other fields follow at offset+1 to offset+6. A NULL
     * name reads back as null.
     */
    override fun readEntity(cursor: Cursor, entity: EventAlarm, offset: Int) {
        entity.id = readKey(cursor, offset)
        entity.name = cursor.getString(offset + 1)
        entity.day = cursor.getInt(offset + 2)
        entity.month = cursor.getInt(offset + 3)
        entity.year = cursor.getInt(offset + 4)
        entity.hour = cursor.getInt(offset + 5)
        entity.minute = cursor.getInt(offset + 6)
    }

    override fun updateKeyAfterInsert(entity: EventAlarm, rowId: Long): Long {
        entity.id = rowId
        return rowId
    }

    override fun getKey(entity: EventAlarm): Long? = entity.id

    override fun hasKey(entity: EventAlarm) = entity.id != null

    override fun isEntityUpdateable() = true
}
