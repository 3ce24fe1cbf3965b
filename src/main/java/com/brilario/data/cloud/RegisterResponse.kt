package com.brilario.data.cloud

/**
 * Registration response
 */
data class RegisterResponse(
    val success: Boolean,
    val message: String,
    val palmId: String?,
    val user: UserInfo?
)
