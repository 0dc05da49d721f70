/*
 * Declares the view contract that receives the merged month event list.
 */
package com.chad.pakistancalendar.feature.mainnew

import com.chad.pakistancalendar.base.BaseView
import com.chad.pakistancalendar.models.EventAlarm

interface MainNewView : BaseView {
    fun showData(data: List<EventAlarm>)
}
