/*
 * One callback with no arguments, location, that the implementing view must provide.
 */
package com.brilavik.helper.mvp.view

interface MainView {
    fun location()

}
