package com.chad.pakistancalendar

import android.app.Application
import com.chad.pakistancalendar.dao.DaoSession
import com.chad.pakistancalendar.dao.EventDao
import org.greenrobot.greendao.database.StandardDatabase
import java.util.Calendar

class App : Application() {
    lateinit var daoSession: DaoSession

    override fun onCreate() {
        super.onCreate()
        val db = StandardDatabase(openOrCreateDatabase("calendar.db", MODE_PRIVATE, null))
        EventDao.createTable(db)
        daoSession = DaoSession(db)
    }

    companion object {
        // The month on screen, zero-based, starting at today's.
        var year = Calendar.getInstance().get(Calendar.YEAR)
        var month: Int? = Calendar.getInstance().get(Calendar.MONTH)
        // One slot a day of the month on screen: its month where it has an event, else "".
        val eventAlarm = Array(31) { "" }
    }
}
