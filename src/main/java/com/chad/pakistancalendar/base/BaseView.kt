/*
 * Two setup hooks a view implements: setting up its widgets and attaching its listeners.
 */
package com.chad.pakistancalendar.base

interface BaseView {
    fun initView()
    fun initListener()
}
