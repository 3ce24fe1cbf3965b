/*
 * Bundles a reply's success flag, message text and deleted flag as one value.
 */
package com.brilario.data.cloud

data class DeleteUserResponse(
    val success: Boolean,
    val message: String,
    val deleted: Boolean
)
