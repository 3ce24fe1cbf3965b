package com.brilario.ui

import android.content.DialogInterface
import android.widget.EditText

/**
 * Listener for settings dialog clicks
 */
class SettingsActivityLambda14(
    val firstInput: EditText,
    val secondInput: EditText,
    val thirdInput: EditText,
    val activity: SettingsActivity,
    val key: String,
    val fourthInput: EditText,
    val value: String
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        SettingsActivity.handleDialogClick(
            firstInput,
            secondInput,
            thirdInput,
            activity,
            key,
            fourthInput,
            value,
            dialog,
            which
        )
    }
}
