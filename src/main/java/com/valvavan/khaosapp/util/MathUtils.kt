package com.valvavan.khaosapp.util

object MathUtils {

    /** Hides the middle four digits of a mobile number: 13800000000 gives 138****0000. */
    fun formatPhone(phone: String): String =
        phone.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2")
}
