package com.brilario.rmoz

/**
 * Compliance metadata
 */
data class ComplianceData(
    val jurisdiction: String = "KSA",
    val entityType: String = "psp",
    val currency: String = "SAR",
)
