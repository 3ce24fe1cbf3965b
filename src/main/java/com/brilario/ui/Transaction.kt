package com.brilario.ui

/**
 * Transaction data class
 */
data class Transaction(
    val txId: String,
    val fromAddress: String,
    val toAddress: String,
    val amount: Double,
    val note: String,
    val timestamp: Long,
    val userName: String
)
