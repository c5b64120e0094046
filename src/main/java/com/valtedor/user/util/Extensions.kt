package com.valtedor.user.util

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import org.json.JSONObject

/** The readable text of an error answer (its "error" key), or null for a good answer. */
fun JSONObject.getError(): String? =
        if (has("error")) optString("error_description", getString("error")) else null

/** A failed request as an error answer, so callers read both the same way. */
fun Throwable.toJsonObj(): JSONObject =
        JSONObject().put("error", javaClass.simpleName).put("error_description", message ?: toString())

/** A mainland mobile number: 11 digits starting 13 to 19. */
fun String.phoneCheck(): Boolean = matches(Regex("1[3-9]\\d{9}"))

/** True for no value: null, empty or JSON's "null". */
fun String?.checkNull(): Boolean = isNullOrEmpty() || this == "null"

/** Each edit text marks its line (selected) while it has the focus. */
fun bindLineWithEditText(editTexts: Array<EditText>, lines: Array<View>) {
    editTexts.forEachIndexed { index, editText ->
        editText.setOnFocusChangeListener { _, hasFocus -> lines[index].isSelected = hasFocus }
    }
}

/** The button is enabled only while none of the edit texts is empty. */
fun bindETWithButton(button: Button, vararg editTexts: EditText) {
    val update = { button.isEnabled = editTexts.all { it.text.isNotEmpty() } }
    editTexts.forEach { it.afterTextChanged(update) }
    update()
}

/** The delete view shows only while the edit text has text. */
fun EditText.bindETWithDelete(deleteView: View) {
    val update = { deleteView.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE }
    afterTextChanged(update)
    update()
}

private fun EditText.afterTextChanged(action: () -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = action()
    })
}
