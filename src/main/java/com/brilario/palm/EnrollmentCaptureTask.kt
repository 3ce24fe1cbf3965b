/*
 * Runs a blocking capture loop for a background thread. Each round captures a sensor image, looks
 * for a palm region in it and, when one is found, passes both images to the SDK's enroll call,
 * then pauses 500 ms. Every round with a known outcome reports a SensorStatus to the optional
 * feedback listener so the UI can guide hand placement. The loop stops once the shared flag is set
 * elsewhere or after 150 rounds. This task resumes the continuation only on timeout or exception;
 * a successful result has to come from whoever sets the flag.
 */
package com.brilario.palm

import com.brilario.benchmark.MetricsTracker
import com.solderex.palmvein.bean.EnrollPicture
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import timber.log.Timber

/**
 * Background task that continuously captures palm images during enrollment.
 * Captures images, detects ROI, and sends to SDK until enrollment completes.
 */
internal class EnrollmentCaptureTask(
    private val enrollmentComplete: AtomicBoolean,
    private val manager: PalmVeinManager,
    private val sensorFeedback: SensorFeedbackListener?,
    private val continuation: CancellableContinuation<Result<String>>
) : Runnable {
    override fun run() {
        var captureCount = 0
        // With the 500 ms pause per round, 150 rounds means at least 75 seconds of sleeping before
        // the timeout failure, plus the time spent in SDK calls.
        val maxCaptures = 150 // Timeout after 150 captures
        // Counts ROI detection failures in a row; any successful detection resets it to zero, even
        // if that detection returns no ROI image.
        var consecutiveRoiFailures = 0

        try {
            // The flag is read at the top of each round, so completion or cancellation takes
            // effect only after the current round and its sleep finish.
            while (!enrollmentComplete.get() && captureCount < maxCaptures) {
                captureCount++

                MetricsTracker.beginSpan("captureImage")
                val captureResult = manager.unifiedAPI.captureImage()
                MetricsTracker.endSpan("captureImage")

                // Only code 0 moves on to ROI detection; -1031 and every other code only update
                // the feedback listener and wait for the next round.
                when (captureResult.resultCode) {
                    0 -> {
                        // A successful capture with no image skips this round silently, with no
                        // status report.
                        val imgData = captureResult.data?.image
                        if (imgData != null) {
                            MetricsTracker.beginSpan("detectRoi")
                            val detectResult = manager.unifiedAPI.detectRoi(imgData)
                            MetricsTracker.endSpan("detectRoi")

                            // Resets the counter on any successful detection, before checking
                            // whether an ROI image is present.
                            if (detectResult.resultCode == 0) {
                                val imgRoi = detectResult.data?.imageRoi
                                consecutiveRoiFailures = 0

                                if (imgRoi != null) {
                                    // ROI successfully detected - send to SDK
                                    sensorFeedback?.onSensorStatus(
                                        SensorStatus(
                                            isConnected = true,
                                            isTriggered = true,
                                            isRoiDetected = true,
                                            message = "Perfect! Hold steady...",
                                            distanceState = DistanceState.OPTIMAL
                                        )
                                    )

                                    // The enroll call takes both the cropped ROI and the full
                                    // captured image; progress and the final result arrive through
                                    // the SDK's enrollment callbacks, not through a return value.
                                    val ep = EnrollPicture(imgRoi, imgData)
                                    MetricsTracker.beginSpan("enroll")
                                    manager.unifiedAPI.enroll(ep)
                                    MetricsTracker.endSpan("enroll")

                                    Timber.d("Enrollment image sent, attempt $captureCount")
                                } else {
                                    Timber.d("ROI image is null")
                                }
                            } else {
                                // Repeated ROI failures suggest the hand is too far away
                                consecutiveRoiFailures++
                                val distanceState = if (consecutiveRoiFailures > 5) {
                                    // The first five failures in a row report TOO_CLOSE, and the
                                    // sixth onward reports TOO_FAR. For example, failures 1 to 5
                                    // map to TOO_CLOSE and failure 6 maps to TOO_FAR, until a
                                    // successful detection resets the count.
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
                                Timber.d("ROI detection failed: ${detectResult.messageTip_en}")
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
                        Timber.d("Device not triggered, waiting for palm...")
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
                        // Any nonzero code other than -1031 lands here and is reported as a
                        // distance problem, not as a failure, so the loop keeps going.
                        Timber.w("Image capture error (${captureResult.resultCode}): ${captureResult.messageTip_en}")
                    }
                }

                // Small delay between captures
                Thread.sleep(500)
            }

            // This branch is reached either when the round limit runs out or when the flag was
            // set; it resumes only if no one else has marked enrollment done.
            if (!enrollmentComplete.get()) {
                // Timeout - no completion received
                continuation.resume(Result.failure(Exception("Enrollment timeout - max captures reached")))
            }
        } catch (e: Exception) {
            // Covers SDK exceptions and an interrupted Thread.sleep. If the flag is already set,
            // the exception is dropped without logging, so an already completed or cancelled
            // continuation is not resumed again.
            if (!enrollmentComplete.get()) {
                Timber.e(e, "Exception during enrollment capture loop")
                continuation.resume(Result.failure(e))
            }
        }
    }
}
