package com.valvavan.khaosapp.ui.mine

/**
 * Same keys as the literal strings that newInstance writes and onCreate reads. They are private to
 * this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
