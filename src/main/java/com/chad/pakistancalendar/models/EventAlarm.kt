package com.chad.pakistancalendar.models

/** A stored event; month is zero-based, built-in entries have id -1 and colorIndex is not stored. */
class EventAlarm(
    var id: Long? = null,
    var name: String? = null,
    var day: Int = 0,
    var month: Int = 0,
    var year: Int = 0,
    var hour: Int = 0,
    var minute: Int = 0,
) {
    var colorIndex: Int? = null
}
