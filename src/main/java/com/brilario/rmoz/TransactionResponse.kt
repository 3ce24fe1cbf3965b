/*
 * Holds a transaction reply's success value, hash and error, each optional and null by default.
 */
package com.brilario.rmoz

data class TransactionResponse(
    val success: Any? = null,
    val tx_hash: String? = null,
    val error: String? = null
)
