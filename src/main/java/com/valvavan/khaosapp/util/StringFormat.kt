package com.valvavan.khaosapp.util

import android.widget.EditText

object StringFormat {

    /**
     * Called from onTextChanged: shows the typed mobile number as 3-4-4 with spaces ("138 0000 0000")
     * and keeps the cursor after the same digit it followed. Already formatted text is left alone,
     * so the nested change this causes ends here.
     */
    @JvmStatic
    fun formatPhone(s: CharSequence?, start: Int, before: Int, count: Int, editText: EditText) {
        if (s == null) return
        val formatted = StringBuilder()
        s.filter { it != ' ' }.forEachIndexed { i, c ->
            if (i == 3 || i == 7) formatted.append(' ')
            formatted.append(c)
        }
        if (formatted.toString() == s.toString()) return
        val digitsBefore = s.subSequence(0, start + count).count { it != ' ' }
        var cursor = 0
        var seen = 0
        while (cursor < formatted.length && seen < digitsBefore) {
            if (formatted[cursor] != ' ') seen++
            cursor++
        }
        editText.setText(formatted)
        editText.setSelection(minOf(cursor, editText.length()))
    }
}
