package com.valvavan.khaosapp.ui.fragment

/**
 * These keys are written by newInstance and read back in onCreate, so both sides must use the same
 * strings.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
