/*
 * Checks whether a configured host is reachable by running the system ping binary once per cycle,
 * times the run, turns that time into a signal-bar quality and hands each result to one listener
 * on the main thread. start launches a loop on the IO dispatcher that pings and then waits, until
 * stop clears the running flag and cancels the job. pingNow runs one extra ping outside that loop.
 * Every result, failures included, is stored as lastStatus, so getLastStatus and a newly set
 * listener see it at once.
 */
package com.brilario.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.brilario.BrilaRioApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Network Monitor - Pings server and updates signal strength
 */
class NetworkMonitor(private val context: Context) {

    companion object {
        /**
         * The wait starts only after a ping has finished, so each cycle takes longer than 10
         * seconds.
         */
        private const val PING_INTERVAL_MS = 10000L
        private const val PING_TIMEOUT_MS = 5000L
        
        // Signal strength thresholds in ms
        private const val EXCELLENT_THRESHOLD = 100L
        /**
         * Each threshold is an exclusive upper bound, checked in order in pingServer. For example,
         * 250 ms is under 300 and reads GOOD, and 1000 ms or more reads NO_SIGNAL.
         */
        private const val GOOD_THRESHOLD = 300L
        private const val FAIR_THRESHOLD = 600L
        private const val POOR_THRESHOLD = 1000L
    }

    /**
     * Stops start from launching a second loop, and the loop checks it so that stop ends the loop.
     */
    private var isRunning = false
    private var monitorJob: Job? = null
    
    private var listener: NetworkStatusListener? = null

    interface NetworkStatusListener {
        fun onNetworkStatusChanged(status: NetworkStatus)
    }

    data class NetworkStatus(
        val quality: SignalQuality,
        val latencyMs: Long,
        val isConnected: Boolean,
        val serverUrl: String
    )

    enum class SignalQuality(val bars: Int, val description: String) {
        EXCELLENT(4, "Excellent"),
        GOOD(3, "Good"),
        FAIR(2, "Fair"),
        POOR(1, "Poor"),
        NO_SIGNAL(0, "No Signal")
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val pingHost: String
        get() = (context.applicationContext as BrilaRioApplication).preferencesManager.getPingHost()
    /**
     * Written from IO threads and read from callers on other threads.
     */
    @Volatile
    private var lastStatus = NetworkStatus(SignalQuality.NO_SIGNAL, -1, false, "")

    fun setListener(listener: NetworkStatusListener?) {
        this.listener = listener
        // Replays the last status straight away on the caller's thread, whereas later updates
        // arrive through the main thread.
        listener?.onNetworkStatusChanged(lastStatus)
    }

    fun start() {
        if (isRunning) return
        isRunning = true
        
        // A new scope is created on each start, and the job is kept so that stop can cancel it.
        monitorJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive && isRunning) {
                pingServer()
                delay(PING_INTERVAL_MS)
            }
        }
        Timber.d("NetworkMonitor started")
    }

    fun stop() {
        isRunning = false
        monitorJob?.cancel()
        monitorJob = null
        Timber.d("NetworkMonitor stopped")
    }

    /**
     * Not tied to monitorJob, so stop does not cancel a ping that is already running.
     */
    fun pingNow() {
        CoroutineScope(Dispatchers.IO).launch {
            pingServer()
        }
    }

    private suspend fun pingServer() {
        try {
            // Use a default server for health check
            val pingUrl = pingHost
            
            // Measures wall time around starting the process and waiting for it, so the latency
            // includes process startup as well as the round trip.
            val startTime = System.currentTimeMillis()
            
            // Run the system ping binary once
            val process = Runtime.getRuntime().exec("/system/bin/ping -c 1 -W 3 $pingUrl")
            // Blocks this IO thread until ping exits, and -W 3 limits how long it waits for a
            // reply.
            val exitCode = process.waitFor()
            process.destroy()
            
            val endTime = System.currentTimeMillis()
            val latency = endTime - startTime
            
            val isConnected = exitCode == 0
            val quality = when {
                !isConnected -> SignalQuality.NO_SIGNAL
                latency < EXCELLENT_THRESHOLD -> SignalQuality.EXCELLENT
                latency < GOOD_THRESHOLD -> SignalQuality.GOOD
                latency < FAIR_THRESHOLD -> SignalQuality.FAIR
                latency < POOR_THRESHOLD -> SignalQuality.POOR
                else -> SignalQuality.NO_SIGNAL
            }
            
            // An unreachable host gets latency -1, not the elapsed time.
            val status = NetworkStatus(
                quality = quality,
                latencyMs = if (isConnected) latency else -1,
                isConnected = isConnected,
                serverUrl = pingUrl
            )
            
            lastStatus = status
            notifyListener(status)
            
            Timber.d("Ping $pingUrl: ${latency}ms - ${status.quality.description}")
            
        } catch (e: Exception) {
            Timber.w("Ping failed: ${e.message}")
            
            val status = NetworkStatus(
                quality = SignalQuality.NO_SIGNAL,
                latencyMs = -1,
                isConnected = false,
                serverUrl = pingHost
            )
            
            lastStatus = status
            notifyListener(status)
        }
    }

    private fun notifyListener(status: NetworkStatus) {
        // The listener is read when the posted block runs, so if it was cleared before then,
        // nothing is delivered.
        mainHandler.post {
            listener?.onNetworkStatusChanged(status)
        }
    }

    fun getLastStatus(): NetworkStatus = lastStatus
}
