package com.brilario.palm

/**
 * Receives live sensor guidance while a palm is captured.
 */
fun interface SensorFeedbackListener {
    fun onSensorStatus(status: SensorStatus)
}
