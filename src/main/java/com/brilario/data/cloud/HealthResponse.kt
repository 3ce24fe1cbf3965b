package com.brilario.data.cloud

/**
 * Health check response
 */
data class HealthResponse(
    val status: String,
    val timestamp: String? = null
)
