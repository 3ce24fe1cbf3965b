package com.brilario.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Outcome of a palm authentication: the identified user and the wallet that pays.
 */
@Parcelize
data class AuthResult(
    val userId: String,
    val walletAddress: String,
    val walletAddressHex: String,
    val mnemonic: String,
    val userName: String
) : Parcelable
