package com.brilario.data.cloud

/**
 * Authentication request: a palm feature matched against the server's templates
 */
data class AuthenticateRequest(
    val feature: String,
    val threshold: Int
)
