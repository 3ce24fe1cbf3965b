/*
 * Immutable sensor snapshot of connection, trigger and ROI flags plus a message; distance defaults
 * to UNKNOWN.
 */
package com.brilario.palm

data class SensorStatus(
    val isConnected: Boolean,
    val isTriggered: Boolean,
    val isRoiDetected: Boolean,
    val message: String,
    val distanceState: DistanceState = DistanceState.UNKNOWN
)
