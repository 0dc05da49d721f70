/*
 * Shows one month: the title and the CalendarView jump to App.year and App.month, and a text list
 * shows the events the presenter passes to showData. The previous and next buttons move that
 * shared month and ask the presenter again. The checkbox passes its state to the presenter. The
 * layout is set before the presenter starts, because initView and initListener look up views by
 * id.
 */
package com.chad.pakistancalendar.feature.mainnew

import android.app.Activity
import android.os.Bundle
import android.widget.CalendarView
import android.widget.CheckBox
import android.widget.TextView
import com.chad.pakistancalendar.App
import com.chad.pakistancalendar.R
import com.chad.pakistancalendar.models.EventAlarm
import java.text.SimpleDateFormat
import java.util.Calendar

class MainNewActivity : Activity(), MainNewView {
    private val presenter = MainNewPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_new)
        presenter.onCreate(this)
        presenter.initData()
        presenter.getData(App.month, App.year)
    }

    override fun initView() {
        findViewById<CheckBox>(R.id.muslim)!!.isChecked = presenter.getIsMuslim()
        findViewById<CalendarView>(R.id.calendar)!!.firstDayOfWeek = Calendar.SUNDAY + presenter.getFirstDay()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.previous)!!.setOnClickListener { showMonth(-1) }
        findViewById<TextView>(R.id.next)!!.setOnClickListener { showMonth(1) }
        findViewById<CheckBox>(R.id.muslim)!!.setOnCheckedChangeListener { _, checked -> presenter.setIsMuslim(checked) }
    }

    private fun showMonth(step: Int) {
        // floorDiv and floorMod carry the year. From January (0), a step of -1 gives -1, so the
        // year drops by one and the month becomes 11. From December, +1 gives 12, so the year
        // rises by one and the month becomes 0.
        val month = App.month!! + step
        App.year += Math.floorDiv(month, 12)
        App.month = Math.floorMod(month, 12)
        presenter.getData(App.month, App.year)
    }

    override fun showData(data: List<EventAlarm>) {
        val date = Calendar.getInstance().apply { set(App.year, App.month!!, 1) }
        title = SimpleDateFormat("MMMM yyyy").format(date.time)
        findViewById<CalendarView>(R.id.calendar)!!.date = date.timeInMillis
        // Built-in entries hold "day:month:year:on|off:name" in name.
        findViewById<TextView>(R.id.list)!!.text = data.joinToString("\n") {
            // Stored events have a real id. For built-in entries, limit 5 keeps any colons inside
            // the name.
            if (it.id != -1L) "${it.day} ${it.name}"
            else it.name!!.split(":", limit = 5).let { entry ->
                entry[0] + " " + entry[4] + if (entry[3] == "off") " " + getString(R.string.day_off) else ""
            }
        }
    }
}
