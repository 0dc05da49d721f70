/*
 * Holds the greenDAO session for one database and the single EventDao bound to that database.
 */
package com.chad.pakistancalendar.dao

import org.greenrobot.greendao.AbstractDaoSession
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.internal.DaoConfig

class DaoSession(db: Database) : AbstractDaoSession(db) {
    val eventDao = EventDao(DaoConfig(db, EventDao::class.java), this)
}
