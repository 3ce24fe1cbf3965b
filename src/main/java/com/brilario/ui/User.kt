package com.brilario.ui

/**
 * Data class for user information
 */
data class User(
    val userId: String,
    val name: String,
    val phone: String,
    val walletAddress: String,
    val palmId: String
)
