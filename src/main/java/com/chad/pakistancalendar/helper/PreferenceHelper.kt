/*
 * Wraps the app's private "preferences" SharedPreferences file. Writes use apply, so they are
 * saved asynchronously, and getString returns null for a missing key.
 */
package com.chad.pakistancalendar.helper

import android.content.Context

class PreferenceHelper(context: Context?) {
    /**
     * A null context throws here, at construction.
     */
    private val preferences = context!!.getSharedPreferences("preferences", Context.MODE_PRIVATE)

    fun getInt(key: String, default: Int = 0): Int = preferences.getInt(key, default)

    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun getString(key: String): String? = preferences.getString(key, null)

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()
}
