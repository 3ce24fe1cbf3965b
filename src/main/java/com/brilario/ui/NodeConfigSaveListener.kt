package com.brilario.ui

import android.content.DialogInterface
import android.widget.EditText

/**
 * Save listener of the node configuration dialog
 */
class NodeConfigSaveListener(
    val nodeUrlInput: EditText,
    val nodePortInput: EditText,
    val apiTokenInput: EditText,
    val activity: SettingsActivity,
    val networkType: String,
    val explorerUrlInput: EditText,
    val networkName: String
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        SettingsActivity.saveNodeConfig(
            nodeUrlInput,
            nodePortInput,
            apiTokenInput,
            activity,
            networkType,
            explorerUrlInput,
            networkName,
            dialog,
            which
        )
    }
}
