/*
 * Drives MainNewActivity under Robolectric against the real App database and "preferences" file.
 * The tests check the title, the event list, the shared App.eventAlarm slots and the flags written
 * to preferences. App.year and App.month live in a companion object and outlive each test, so
 * setUp pins them to March 2023 (month 2, zero-based). Background tasks run inline and idle()
 * drains the main looper, so a presenter's results reach the views before any assertion.
 */
package com.chad.pakistancalendar

import android.app.Activity
import android.os.Looper.getMainLooper
import android.widget.CalendarView
import android.widget.CheckBox
import android.widget.TextView
import com.chad.pakistancalendar.feature.mainnew.MainNewActivity
import com.chad.pakistancalendar.feature.mainnew.MainNewPresenter
import com.chad.pakistancalendar.feature.mainnew.MainNewView
import com.chad.pakistancalendar.models.EventAlarm
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MainNewActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val preferences get() = app.getSharedPreferences("preferences", 0)

    @Before
    fun setUp() {
        // Runs each AsyncTask on the calling thread, so loading finishes synchronously.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        App.year = 2023
        App.month = 2
    }

    private fun launch(): Activity =
        Robolectric.buildActivity(MainNewActivity::class.java).setup().get().also { idle() }

    /**
     * Runs the tasks queued on the main looper.
     */
    private fun idle() = shadowOf(getMainLooper()).idle()

    private fun click(activity: Activity, id: Int) = activity.findViewById<TextView>(id)!!.performClick().also { idle() }

    private fun list(activity: Activity) = activity.findViewById<TextView>(R.id.list)!!.text.toString()

    /**
     * id stays null so the insert gets an AUTOINCREMENT id, and the year is fixed at 2023.
     */
    private fun store(day: Int, month: Int, name: String) =
        app.daoSession.eventDao.insert(EventAlarm(name = name, day = day, month = month, year = 2023))

    @Test
    fun start() {
        val today = Calendar.getInstance()
        App.year = today.get(Calendar.YEAR)
        App.month = today.get(Calendar.MONTH)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainNewActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(MainNewActivity::class.java, intent).setup().get()
        idle()
        println("${activity.title}\n${list(activity)}")
        assertEquals(SimpleDateFormat("MMMM yyyy").format(today.time), activity.title)
    }

    @Test
    fun showsBuiltInEntriesThenStoredEventsWithTheirColours() {
        // The events are inserted out of day order. The expected list puts the built-in entries
        // first, then the stored events sorted by day.
        store(20, 2, "Wedding")
        store(5, 2, "Dentist")
        preferences.edit().putInt("color_5/2/2023", 3).commit()
        val activity = launch()
        assertEquals(
            "8 Shab e-Barat\n23 Pakistan Day (day off)\n23 Ramadan Start\n5 Dentist\n20 Wedding",
            list(activity)
        )
        // A second presenter with a stub view captures the raw list. Built-in entries carry no
        // colour, the 5 March event takes 3 from its color_ key, and the other event defaults to
        // 0.
        val shown = ArrayList<EventAlarm>()
        MainNewPresenter(object : MainNewView {
            override fun showData(data: List<EventAlarm>) { shown += data }
            override fun initView() {}
            override fun initListener() {}
        }).run { onCreate(activity); getData(2, 2023) }
        idle()
        assertEquals(listOf(null, null, null, 3, 0), shown.map { it.colorIndex })
    }

    @Test
    fun previousAndNextCrossTheYear() {
        App.year = 2024
        App.month = 0
        val activity = launch()
        // From January 2024, previous crosses back to December 2023, and two clicks on next then
        // land on February 2024.
        click(activity, R.id.previous)
        assertEquals("December 2023", activity.title)
        assertEquals("25 Christmas Day (day off)\n25 Quaid-e-Azam Day (day off)", list(activity))
        click(activity, R.id.next)
        click(activity, R.id.next)
        assertEquals(2024, App.year)
        assertEquals("5 Kashmir Day (day off)\n8 Election Day (day off)\n8 Shab e-Meraj\n26 Shab e-Barat", list(activity))
    }

    @Test
    fun holidayFlagsAreSetAndOldOnesClearedOnceAVersion() {
        preferences.edit().putString("version", "1.1.12").putBoolean("26/11/2024", true).commit()
        launch()
        assertEquals(false, preferences.getBoolean("26/11/2024", true))
        assertEquals(true, preferences.getBoolean("2/3/2025", false))
        assertEquals(true, preferences.getBoolean("23/2/2023", false))
        // A second launch leaves the restored flag alone, so the clearing does not repeat.
        preferences.edit().putBoolean("26/11/2024", true).commit()
        launch()
        assertEquals(true, preferences.getBoolean("26/11/2024", false))
    }

    @Test
    fun muslimCheckboxIsKept() {
        val activity = launch()
        click(activity, R.id.muslim)
        // After one click, a fresh launch finds the box unchecked, so its state is stored.
        assertEquals(false, launch().findViewById<CheckBox>(R.id.muslim)!!.isChecked)
    }

    @Test
    fun calendarShowsTheMonthFromTheStoredFirstDay() {
        preferences.edit().putInt("firstday", 1).commit()
        val calendar = launch().findViewById<CalendarView>(R.id.calendar)!!
        // A stored firstday of 1 gives Calendar.SUNDAY + 1, which is MONDAY.
        assertEquals(Calendar.MONDAY, calendar.firstDayOfWeek)
        assertEquals(2, Calendar.getInstance().apply { timeInMillis = calendar.date }.get(Calendar.MONTH))
    }

    @Test
    fun getDataMarksEveryDayWithAStoredEvent() {
        store(11, 1, "Earlier")
        store(5, 2, "Dentist")
        store(5, 2, "Lunch")
        store(20, 2, "Wedding")
        App.month = 1
        val activity = launch()
        // The slot index is the day minus one, and its value is the month: day 11 of February is
        // slot 10, holding "1".
        assertEquals("1", App.eventAlarm[10])
        click(activity, R.id.next)
        // Moving to March clears February's slot, and the two events on day 5 mark a single slot.
        assertEquals(List(31) { if (it == 4 || it == 19) "2" else "" }, App.eventAlarm.toList())
        assertEquals(true, preferences.getBoolean("alarm_5/2/2023", false))
        assertEquals(true, preferences.getBoolean("alarm_20/2/2023", false))
    }
}
