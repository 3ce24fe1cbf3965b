package com.brilario.palm

import java.util.concurrent.atomic.AtomicReference
import timber.log.Timber

/**
 * Cancellation handler for identification coroutine.
 */
internal class IdentificationCancellationHandler(
    private val identificationComplete: AtomicReference<Boolean?>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        identificationComplete.set(true)
        Timber.d("Identification cancelled")
    }
}
