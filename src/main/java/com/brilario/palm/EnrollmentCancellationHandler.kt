/*
 * Sets the shared enrollment flag to true and logs, whatever the cause, including null, so code
 * polling that flag stops acting.
 */
package com.brilario.palm

import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

/**
 * Cancellation handler for enrollment coroutine.
 */
internal class EnrollmentCancellationHandler(
    private val enrollmentComplete: AtomicBoolean
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        enrollmentComplete.set(true)
        Timber.d("Enrollment cancelled")
    }
}
