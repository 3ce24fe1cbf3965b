package com.brilario.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.brilario.data.local.PreferencesManager

/**
 * Network checks for cloud mode
 */
object NetworkUtils {

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * @return null when cloud registration can go ahead, else the message to show
     */
    fun checkCloudModeRequirements(context: Context, preferencesManager: PreferencesManager): String? {
        return when {
            !isNetworkAvailable(context) -> "No network connection. Cloud mode needs a network connection."
            preferencesManager.getServerUrl().isBlank() -> "No server URL configured. Please set it in Settings."
            else -> null
        }
    }
}
