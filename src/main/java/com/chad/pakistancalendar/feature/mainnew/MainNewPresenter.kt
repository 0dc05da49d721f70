/*
 * Loads one month's events for the main calendar screen and hands them to the view. onCreate must
 * run first, because it sets the preference helper and database session that the other methods
 * dereference with !!. getData starts a background task that reads saved events from the database
 * and marks which of the 31 day slots in App.eventAlarm hold an event. Back on the main thread,
 * the task puts the built-in holiday entries from getCalendar first and passes the combined list
 * to showData. initData writes per-date preference flags for the holidays marked off and resets
 * the day slots before the view sets itself up.
 */
package com.chad.pakistancalendar.feature.mainnew

import android.content.Context
import android.os.AsyncTask
import com.chad.pakistancalendar.App
import com.chad.pakistancalendar.dao.DaoSession
import com.chad.pakistancalendar.dao.EventDao
import com.chad.pakistancalendar.helper.PreferenceHelper
import com.chad.pakistancalendar.models.EventAlarm
import java.util.ArrayList
import java.util.Calendar

class MainNewPresenter(private val mView: MainNewView) {
    private var preferenceHelper: PreferenceHelper? = null
    private var daoSession: DaoSession? = null
    private var context: Context? = null
    /**
     * Reassigned on every getCalendar call and read only inside it.
     */
    private var names: Array<String> = arrayOf()

    fun onCreate(context: Context?)
    {
        this.context = context
        preferenceHelper = PreferenceHelper(context)
        // A null context throws here through !!, and the application object must be an App for the
        // cast to succeed.
        daoSession = (context!!.applicationContext as App).daoSession

    }

    fun getFirstDay(): Int {
        // Gives 0 when "firstday" was never stored.
        return preferenceHelper!!.getInt("firstday", 0)
    }

    fun getData(month: Int?, year: Int?) {
        // Each call builds a new task because an AsyncTask instance can run only once; the result
        // arrives later through showData rather than as a return value.
        getDataTask(month, year).execute()
    }

    fun getIsMuslim(): Boolean {
        // Gives true when "ismuslim" was never stored.
        return preferenceHelper!!.getBoolean("ismuslim", true)
    }

    fun setIsMuslim(isMuslim: Boolean) {
        preferenceHelper!!.putBoolean("ismuslim", isMuslim)
    }

    /**
     * Picks holiday entries for the given zero-based month from the fixed table; the year always
     * comes from App.year, never from getData's year argument. A null month becomes the text
     * "null" and matches nothing.
     */
    fun getCalendar(month: Int?): List<EventAlarm> {

        // Entries are "day:month:year:on|off:name", month zero-based
        names = arrayOf(
                "1:0:2023:on:New Year's Day",
                "5:1:2023:off:Kashmir Day",
                "19:1:2023:on:Shab e-Meraj",
                "8:2:2023:on:Shab e-Barat",
                "23:2:2023:off:Pakistan Day",
                "23:2:2023:on:Ramadan Start",
                "21:3:2023:off:Eid-ul-Fitr Holiday",
                "22:3:2023:off:Eid-ul-Fitr",
                "23:3:2023:off:Eid-ul-Fitr Holiday",
                "24:3:2023:off:Eid-ul-Fitr Holiday",
                "25:3:2023:off:Eid-ul-Fitr Holiday",
                "1:4:2023:off:Labour Day",
                "29:5:2023:off:Eid al-Adha",
                "30:5:2023:off:Eid al-Adha Holiday",
                "1:6:2023:off:Eid al-Adha Holiday",
                "27:6:2023:off:Ashura",
                "28:6:2023:off:Ashura Holiday",
                "14:7:2023:off:Independence Day",
                "6:8:2023:on:Chelum",
                "6:8:2023:on:Defence Day",
            "26:8:2023:on:Giarhwin Sharief",
            "27:8:2023:off:Eid Milad un-Nabi",
            "9:10:2023:off:Iqbal Day",

            "25:11:2023:off:Christmas Day",
            "25:11:2023:off:Quaid-e-Azam Day",

            "1:0:2024:on:New Year's Day",
                "5:1:2024:off:Kashmir Day",
                "8:1:2024:off:Election Day",
                "8:1:2024:on:Shab e-Meraj",
                "26:1:2024:on:Shab e-Barat",
                "12:2:2024:off:Ramadan Start",
                "23:2:2024:off:Pakistan Day",
                "10:3:2024:off:Eid-ul-Fitr",
                "11:3:2024:off:Eid-ul-Fitr Holiday",
                "12:3:2024:off:Eid-ul-Fitr Holiday",
                "13:3:2024:off:Eid-ul-Fitr Holiday",
                "1:4:2024:off:Labour Day",
                "28:4:2024:off:Youm-i-Takbeer",
                "17:5:2024:off:Eid al-Adha",
                "18:5:2024:off:Eid al-Adha Holiday",
                "19:5:2024:off:Eid al-Adha Holiday",
                "16:6:2024:off:Ashura",
                "17:6:2024:off:Ashura Holiday",
                "14:7:2024:off:Independence Day",
                "6:8:2024:on:Defence Day",
            "16:8:2024:off:Eid Milad un-Nabi",
            "9:10:2024:off:Iqbal Day",

            "25:11:2024:off:Christmas Day",
            "25:11:2024:off:Quaid-e-Azam Day",

            "1:0:2025:on:New Year's Day",
                "28:0:2025:on:Shab e-Meraj",
                "5:1:2025:off:Kashmir Day",
                "14:1:2025:on:Shab e-Barat",
                "2:2:2025:on:Ramadan Start",
                "23:2:2025:off:Pakistan Day",
                "31:2:2025:off:Eid-ul-Fitr",
                "1:3:2025:off:Eid-ul-Fitr Holiday",
                "2:3:2025:off:Eid-ul-Fitr Holiday",
                "1:4:2025:off:Labour Day",
                "28:4:2025:off:Youm-i-Takbeer",
                "6:5:2025:off:Chand Raat Holiday",
                "7:5:2025:off:Eid al-Adha",
                "8:5:2025:off:Eid al-Adha Holiday",
                "9:5:2025:off:Eid al-Adha Holiday",
                "5:6:2025:off:Ashura",
                "6:6:2025:off:Ashura Holiday",
                "14:7:2025:off:Independence Day",
            "5:8:2025:off:Eid Milad un-Nabi",
                "9:10:2025:off:Iqbal Day",

            "25:11:2025:off:Christmas Day",
            "25:11:2025:off:Quaid-e-Azam Day",

        )
        val eventAlarmList: MutableList<EventAlarm> = ArrayList()

        // Fields are split on ':' and compared as text, so month 2 with App.year 2024 selects
        // "12:2:2024:off:Ramadan Start" and "23:2:2024:off:Pakistan Day".
        names.forEachIndexed { index, _ ->
        if(names[index].split(":")[1] == month.toString() && names[index].split(":")[2] == App.year.toString())
        {
            val instance = Calendar.getInstance()
            val alarm = EventAlarm()
            alarm.id = -1
            // The name keeps the whole raw entry, including its day and on/off field.
            alarm.name = names[index]
            alarm.day = instance.get(Calendar.DAY_OF_MONTH)
            alarm.month = instance.get(Calendar.MONTH)
            alarm.year = instance.get(Calendar.YEAR)
            alarm.minute = 0
            alarm.hour = 0
            eventAlarmList.add(alarm)
        }

        }
        return eventAlarmList
    }

    inner class getDataTask(val month: Int?, val year: Int?) :
        AsyncTask<String, Void, List<EventAlarm>>() {

        /**
         * Runs off the main thread; the query returns that month and year's events sorted by
         * ascending day, which lets the loop below walk them with a single pointer.
         */
        override fun doInBackground(vararg params: String): List<EventAlarm> {
            val query = daoSession!!.eventDao.queryBuilder()
                    .where(EventDao.Properties.month.eq(month), EventDao.Properties.year.eq(year))
                    .orderAsc(EventDao.Properties.day)
                    .list()
            var eventPosition = 0
            for (event in query)
                // Each event's color is read from a per-date key such as "color_5/1/2024".
                event.colorIndex = preferenceHelper?.getInt("color_" + event.day + "/" + event.month +"/"+ event.year)
            // Matches the 31 day slots against the sorted list. With events on days 3, 3 and 7, at
            // i=2 the pointer moves from index 0 past both day-3 events to index 2. At i=6 it
            // matches day 7 and stays put because that is the last index. Every other slot gets
            // "".
            for (i in 0 until 31) {
                if(!query.isEmpty()) {
                    if(query[eventPosition].day == i+1)
                    {
                        // A day with an event stores the current App.month as text, and a day
                        // without one stores "".
                        App.eventAlarm[i] = ""+App.month!!
                        // Also records an "alarm_day/month/year" flag as true for that date.
                        preferenceHelper?.putBoolean("alarm_" + query[eventPosition].day + "/" + query[eventPosition].month + "/" + query[eventPosition].year,true)
                        while(eventPosition < query.size-1 && query[eventPosition].day == i+1)
                            eventPosition++
                    } else {
                        App.eventAlarm[i] = ""
                    }
                }
                else
                {
                    App.eventAlarm[i] = ""
                }

            }
            return query
        }

        /**
         * Runs on the main thread: table holidays come first, then the database events, in one
         * list.
         */
        override fun onPostExecute(data: List<EventAlarm>) {
            val eventAlarmList: MutableList<EventAlarm> = ArrayList()
            eventAlarmList.addAll(getCalendar(month))
            eventAlarmList.addAll(data)
            mView.showData(eventAlarmList)

        }
    }

    fun initData(){
        // When the stored version is not "1.1.13", clearCache runs before the flags below are
        // written. A key reset there and set true here, such as "2/3/2025", ends up true.
        if(preferenceHelper!!.getString("version") != "1.1.13")
        clearCache()

        preferenceHelper!!.putString("version", "1.1.13")
        // Each key is the day, zero-based month and year of an entry marked off in getCalendar's
        // table, so adding or moving an off holiday there needs the matching key here.
        preferenceHelper?.putBoolean("5/1/2023", true)
        preferenceHelper?.putBoolean("23/2/2023", true)
        preferenceHelper?.putBoolean("21/3/2023", true)
        preferenceHelper?.putBoolean("22/3/2023", true)
        preferenceHelper?.putBoolean("23/3/2023", true)
        preferenceHelper?.putBoolean("24/3/2023", true)
        preferenceHelper?.putBoolean("25/3/2023", true)
        preferenceHelper?.putBoolean("1/4/2023", true)
        preferenceHelper?.putBoolean("29/5/2023", true)
        preferenceHelper?.putBoolean("30/5/2023", true)
        preferenceHelper?.putBoolean("1/6/2023", true)
        preferenceHelper?.putBoolean("27/6/2023", true)
        preferenceHelper?.putBoolean("28/6/2023", true)
        preferenceHelper?.putBoolean("14/7/2023", true)
        preferenceHelper?.putBoolean("27/8/2023", true)
        preferenceHelper?.putBoolean("9/10/2023", true)
        preferenceHelper?.putBoolean("25/11/2023", true)

        preferenceHelper?.putBoolean("5/1/2024", true)
        preferenceHelper?.putBoolean("8/1/2024", true)
        preferenceHelper?.putBoolean("12/2/2024", true)
        preferenceHelper?.putBoolean("23/2/2024", true)
        preferenceHelper?.putBoolean("10/3/2024", true)
        preferenceHelper?.putBoolean("11/3/2024", true)
        preferenceHelper?.putBoolean("12/3/2024", true)
        preferenceHelper?.putBoolean("13/3/2024", true)
        preferenceHelper?.putBoolean("1/4/2024", true)
        preferenceHelper?.putBoolean("28/4/2024", true)
        preferenceHelper?.putBoolean("17/5/2024", true)
        preferenceHelper?.putBoolean("18/5/2024", true)
        preferenceHelper?.putBoolean("19/5/2024", true)
        preferenceHelper?.putBoolean("16/6/2024", true)
        preferenceHelper?.putBoolean("17/6/2024", true)
        preferenceHelper?.putBoolean("14/7/2024", true)
        preferenceHelper?.putBoolean("16/8/2024", true)
        preferenceHelper?.putBoolean("9/10/2024", true)
        preferenceHelper?.putBoolean("25/11/2024", true)

        preferenceHelper?.putBoolean("5/1/2025", true)
        preferenceHelper?.putBoolean("23/2/2025", true)
        preferenceHelper?.putBoolean("31/2/2025", true)
        preferenceHelper?.putBoolean("1/3/2025", true)
        preferenceHelper?.putBoolean("2/3/2025", true)
        preferenceHelper?.putBoolean("1/4/2025", true)
        preferenceHelper?.putBoolean("28/4/2025", true)
        preferenceHelper?.putBoolean("6/5/2025", true)
        preferenceHelper?.putBoolean("7/5/2025", true)
        preferenceHelper?.putBoolean("8/5/2025", true)
        preferenceHelper?.putBoolean("9/5/2025", true)
        preferenceHelper?.putBoolean("5/6/2025", true)
        preferenceHelper?.putBoolean("6/6/2025", true)
        preferenceHelper?.putBoolean("14/7/2025", true)
        preferenceHelper?.putBoolean("5/8/2025", true)
        preferenceHelper?.putBoolean("9/10/2025", true)
        preferenceHelper?.putBoolean("25/11/2025", true)



        // Clears all 31 day slots so no marks remain from earlier data until getData fills them
        // again.
        for (i in 0 until 31) {
            App.eventAlarm[i] = ""
        }

        // The view's setup runs only after the preferences above are written.
        mView.initView()
        mView.initListener()
    }

    /**
     * Sets a fixed group of date keys to false and leaves every other key as it is.
     */
    fun clearCache() {
        preferenceHelper?.putBoolean("26/11/2023", false)
        preferenceHelper?.putBoolean("26/11/2024", false)
        preferenceHelper?.putBoolean("26/11/2025", false)
        preferenceHelper?.putBoolean("2/3/2025", false)
        preferenceHelper?.putBoolean("3/3/2025", false)
        preferenceHelper?.putBoolean("30/2/2025", false)

    }
}
