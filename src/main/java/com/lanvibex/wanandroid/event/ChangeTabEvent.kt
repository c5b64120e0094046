/*
 * Holds one mutable tab index and has no behavior of its own.
 */
package com.lanvibex.wanandroid.event

class ChangeTabEvent(var tabIndex:Int)
