/*
 * Starts the metrics overlay service at app launch, but only when the "Display over other apps"
 * permission is already granted; otherwise it logs a warning and returns.
 */
package com.brilario.benchmark

import android.app.Application
import android.content.Intent
import android.os.Build
import android.provider.Settings
import timber.log.Timber

object BenchmarkInitializer {
    fun initialize(app: Application) {
        Timber.d("BenchmarkInitializer: starting metrics overlay")
        if (!Settings.canDrawOverlays(app)) {
            Timber.w("Overlay permission not granted — overlay will not start automatically. Grant 'Display over other apps' permission for ${app.packageName}")
            return
        }
        try {
            val intent = Intent(app, MetricsOverlayService::class.java)
            // From Android O onward, a background start needs startForegroundService, and the
            // service must then call startForeground promptly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) app.startForegroundService(intent) else app.startService(intent)
        } catch (e: Exception) {
            Timber.e(e, "Failed to start MetricsOverlayService")
        }
    }
}
