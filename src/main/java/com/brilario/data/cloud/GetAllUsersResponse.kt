package com.brilario.data.cloud

/**
 * Response for getting all users
 */
data class GetAllUsersResponse(
    val success: Boolean,
    val message: String,
    val count: Int,
    val users: List<UserInfo>
)
