/*
 * Runs a blocking loop for a background thread that captures images, detects the palm region and,
 * when one is found, sends it to the SDK's identifyFeature with a callback. That callback, the
 * timeout path and the exception path all finish through compareAndSet on the shared flag, so
 * whichever sets it first is the only one that resumes the continuation. A match resumes with the
 * palm token; a non-match resumes with success(null) rather than a failure. SensorStatus reports
 * follow the same rules as enrollment, but the limit is 60 rounds with a 100 ms pause.
 */
package com.brilario.palm

import com.brilario.benchmark.MetricsTracker
import com.solderex.palmvein.callback.IdentifyListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import timber.log.Timber

/**
 * Background task that continuously captures palm images and attempts identification.
 * Stops when [identificationComplete] is set or the capture limit is reached.
 */
internal class IdentificationCaptureTask(
    private val identificationComplete: AtomicBoolean,
    private val manager: PalmVeinManager,
    private val sensorFeedback: SensorFeedbackListener?,
    private val continuation: CancellableContinuation<Result<String?>>
) : Runnable {
    override fun run() {
        var captureCount = 0
        // 60 rounds at 100 ms each give at least 6 seconds of sleeping, plus 500 ms more for each
        // round that dispatches an identify request.
        val maxCaptures = 60
        var consecutiveRoiFailures = 0

        try {
            // The flag can be set by the identify callback or by cancellation; either one stops
            // the loop at the next check.
            while (!identificationComplete.get() && captureCount < maxCaptures) {
                captureCount++

                MetricsTracker.beginSpan("captureImage")
                val captureResult = manager.unifiedAPI.captureImage()
                MetricsTracker.endSpan("captureImage")

                when (captureResult.resultCode) {
                    0 -> {
                        val imgData = captureResult.data?.image
                        if (imgData != null) {
                            MetricsTracker.beginSpan("detectRoi")
                            val detectResult = manager.unifiedAPI.detectRoi(imgData)
                            MetricsTracker.endSpan("detectRoi")
                            if (detectResult.resultCode == 0) {
                                val imgRoi = detectResult.data?.imageRoi
                                // Cleared on any successful detection, even when the ROI image
                                // turns out to be null.
                                consecutiveRoiFailures = 0
                                if (imgRoi != null) {
                                    sensorFeedback?.onSensorStatus(
                                        SensorStatus(
                                            isConnected = true,
                                            isTriggered = true,
                                            isRoiDetected = true,
                                            message = "Perfect! Hold steady...",
                                            distanceState = DistanceState.OPTIMAL
                                        )
                                    )

                                    MetricsTracker.beginSpan("identifyFeature")
                                    // The span opened here is closed only when the callback runs,
                                    // so its measured time covers the whole identify round trip.
                                    manager.unifiedAPI.identifyFeature(imgRoi, object : IdentifyListener {
                                        override fun identifyResult(code: Int, msg: String?, palmToken: String?) {
                                            MetricsTracker.endSpan("identifyFeature")

                                            // Only the first completer, whether this callback, the
                                            // timeout or the exception path, gets past this line;
                                            // later or duplicate callbacks return without
                                            // resuming.
                                            if (!identificationComplete.compareAndSet(false, true)) return

                                            if (code == 0) {
                                                Timber.d("Identification successful: $palmToken")
                                                // The first lightLed argument differs between match
                                                // (2) and non-match (1); both keep the LED on for
                                                // the same 1_000 duration.
                                                manager.unifiedAPI.lightLed(2, 1_000)
                                                continuation.resume(Result.success(palmToken))
                                            } else {
                                                Timber.d("Identification failed: $msg")
                                                manager.unifiedAPI.lightLed(1, 1_000)
                                                // A non-match is a successful Result with a null
                                                // token, so callers can tell "no match" apart from
                                                // timeout or error failures.
                                                continuation.resume(Result.success(null))
                                            }
                                        }
                                    })

                                    // Gives the callback up to 500 ms to set the flag. If it has
                                    // not done so by then, the loop captures again and may send
                                    // another identify request while the earlier one is still
                                    // pending.
                                    Thread.sleep(500)

                                    // Returns straight away instead of waiting for the loop check,
                                    // which skips the trailing 100 ms sleep.
                                    if (identificationComplete.get()) {
                                        return
                                    }
                                }
                            } else {
                                // Repeated ROI failures suggest the hand is too far away
                                consecutiveRoiFailures++
                                val distanceState = if (consecutiveRoiFailures > 5) {
                                    // The threshold matches enrollment: failures one to five
                                    // report TOO_CLOSE, and the sixth in a row onward reports
                                    // TOO_FAR.
                                    DistanceState.TOO_FAR
                                } else {
                                    DistanceState.TOO_CLOSE
                                }
                                sensorFeedback?.onSensorStatus(
                                    SensorStatus(
                                        isConnected = true,
                                        isTriggered = false,
                                        isRoiDetected = false,
                                        message = "Adjust hand position - center your palm",
                                        distanceState = distanceState
                                    )
                                )
                            }
                        }
                    }

                    -1031 -> {
                        // Device not triggered - inform handler to show "Place your hand above the sensor"
                        sensorFeedback?.onSensorStatus(
                            SensorStatus(
                                isConnected = false,
                                isTriggered = false,
                                isRoiDetected = false,
                                message = "Place your hand above the sensor",
                                distanceState = DistanceState.UNKNOWN
                            )
                        )
                    }

                    else -> {
                        // Image capture error - inform handler to show "Move hand slightly away"
                        sensorFeedback?.onSensorStatus(
                            SensorStatus(
                                isConnected = false,
                                isTriggered = false,
                                isRoiDetected = false,
                                message = "Move hand slightly away from sensor",
                                distanceState = DistanceState.TOO_CLOSE
                            )
                        )
                    }
                }

                // Small delay between captures
                Thread.sleep(100)
            }

            // compareAndSet makes the timeout lose to a callback that arrived first, and also
            // keeps a late callback from resuming after the timeout.
            if (identificationComplete.compareAndSet(false, true)) {
                continuation.resume(Result.failure(Exception("Identification timeout")))
            }
        } catch (e: Exception) {
            // An exception, including an interrupted sleep, fails the continuation only if nothing
            // has completed it yet; otherwise it is dropped without logging.
            if (identificationComplete.compareAndSet(false, true)) {
                Timber.e(e, "Exception during identification")
                continuation.resume(Result.failure(e))
            }
        }
    }
}
