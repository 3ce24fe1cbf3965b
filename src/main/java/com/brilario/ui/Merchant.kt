package com.brilario.ui

/**
 * Data class for a saved merchant
 */
data class Merchant(
    val name: String,
    val address: String
)
