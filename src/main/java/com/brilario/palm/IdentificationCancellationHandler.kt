/*
 * Sets the shared identification flag to true and logs, ignoring the cause, so the capture loop's
 * checks see identification as finished.
 */
package com.brilario.palm

import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

/**
 * Cancellation handler for identification coroutine.
 */
internal class IdentificationCancellationHandler(
    private val identificationComplete: AtomicBoolean
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        identificationComplete.set(true)
        Timber.d("Identification cancelled")
    }
}
