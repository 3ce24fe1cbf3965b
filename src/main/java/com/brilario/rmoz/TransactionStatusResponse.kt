/*
 * Holds a transaction's hash, status and confirmation flag; each property is nullable and defaults
 * to null when absent.
 */
package com.brilario.rmoz

data class TransactionStatusResponse(
    val tx_hash: String? = null,
    val status: String? = null,
    val confirmed: Boolean? = null
)
