package com.brilario.rmoz

/**
 * Atomic transaction result
 */
data class AtomicTransactionResult(
    val txId: String,
    val confirmed: Boolean,
    val timestamp: Long
)
