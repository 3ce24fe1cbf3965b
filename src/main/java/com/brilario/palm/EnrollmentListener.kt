/*
 * Receives the SDK's enrollment callbacks and turns the final outcome into the coroutine's Result.
 * On completion it saves the template on the manager, inserts it through the SDK, and resumes with
 * the returned palm token or a failure. Both completion and failure first check and set the shared
 * flag, which also stops the capture loop polling it. Progress and tips callbacks only report or
 * log and never resume.
 */
package com.brilario.palm

import com.brilario.benchmark.MetricsTracker
import com.solderex.palmvein.bean.EnrollResult
import com.solderex.palmvein.bean.UnifiedMsg
import com.solderex.palmvein.callback.PalmEnroll
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import timber.log.Timber

/**
 * Enrollment listener for palm registration.
 */
class EnrollmentListener internal constructor(
    private val enrollmentComplete: AtomicBoolean,
    private val continuation: CancellableContinuation<Result<String>>,
    private val manager: PalmVeinManager,
    private val palmId: String?,
    private val onProgress: (attempt: Int, total: Int) -> Unit
) : PalmEnroll {

    override fun enrollComplete(enrollResult: EnrollResult) {
        // An earlier completion, failure or cancellation makes this callback a no-op.
        if (enrollmentComplete.get()) return
        enrollmentComplete.set(true)

        try {
            val template = enrollResult.tmpl
            // A missing template fails enrollment without touching the manager or inserting
            // anything.
            if (template == null) {
                continuation.resume(Result.failure(Exception("Template is null")))
                return
            }

            // Store template
            manager.lastEnrolledTemplate = template

            // Insert template via the SDK
            MetricsTracker.beginSpan("insertPalm")
            // The template is stored on the manager before insertion, so it stays set even if the
            // insert fails. When palmId is null, the SDK overload without an id is used.
            val insertResult = if (palmId != null) {
                manager.unifiedAPI.insertPalm(template, palmId)
            } else {
                manager.unifiedAPI.insertPalm(template)
            }
            MetricsTracker.endSpan("insertPalm")

            if (insertResult.resultCode == 0) {
                // The insert result's data is the palm token that becomes the success value; a
                // zero code with null data still counts as a failure.
                val token = insertResult.data
                if (token != null) {
                    Timber.d("Registration successful, palm token: $token")
                    continuation.resume(Result.success(token))
                } else {
                    continuation.resume(Result.failure(Exception("Palm token is null")))
                }
            } else {
                // Uses the SDK message as the exception text, or a fixed fallback when that
                // message is null.
                Timber.e("Failed to insert template: ${insertResult.messageTip}")
                continuation.resume(
                    Result.failure(
                        Exception(insertResult.messageTip ?: "Failed to store template")
                    )
                )
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception in enrollComplete")
            continuation.resume(Result.failure(e))
        }
    }

    /**
     * Checks the flag the same way as enrollComplete, so only the first terminal callback resumes
     * the continuation.
     */
    override fun enrollFail(enrollMsg: UnifiedMsg<String>) {
        if (enrollmentComplete.get()) return
        enrollmentComplete.set(true)

        Timber.e("Enrollment failed: ${enrollMsg.messageTip}")
        continuation.resume(
            Result.failure(Exception(enrollMsg.messageTip ?: "Enrollment failed"))
        )
    }

    override fun enrollTimes(times: Int) {
        // The total is fixed at 4 whatever the SDK reports, so times = 2 gives onProgress(2, 4).
        val required = 4
        onProgress(times, required)
        Timber.d("Enrollment progress: $times/$required")
    }

    /**
     * Tips only go to the debug log and do not reach the sensor feedback listener.
     */
    override fun enrollTips(tips: String?) {
        // Log enrollment tips for debugging
        Timber.d("Enrollment tip: $tips")
    }
}
