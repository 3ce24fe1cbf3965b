/*
 * Holds an account's address, legacy address, balance and nonce; every field is nullable and
 * defaults to null.
 */
package com.brilario.rmoz

data class AccountResponse(val address: String? = null, val address_legacy: String? = null,
                           val balance: Long? = null, val nonce: Long? = null)
