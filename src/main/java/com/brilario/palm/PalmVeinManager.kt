/*
 * Wraps the SDPVUnifiedAPI palm vein SDK in calls that return Result, moving blocking SDK work in
 * the suspend functions onto Dispatchers.IO. initializeDevice must succeed first, because it sets
 * the isDeviceInitialized flag. registerPalm, extractFeature and identifyPalm check that flag
 * after ensureDeviceReady, which re-runs initDevice when the flag is set and the previous call is
 * older than the idle timeout. Registration and identification turn worker-thread SDK work into a
 * suspended call: they hand a continuation and a shared AtomicBoolean to task and
 * cancellation-handler objects. Template storage calls run synchronously on the caller's thread,
 * and most calls turn a nonzero SDK resultCode into a failure carrying the SDK message.
 */
package com.brilario.palm

import android.content.Context
import com.brilario.benchmark.MetricsTracker
import com.solderex.palmvein.SDPVUnifiedAPI
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * High-level manager that wraps Saint Deem palm vein SDK operations
 * into clean, coroutine-friendly functions.
 */
class PalmVeinManager(
    private val context: Context
) {

    /**
     * Obtained from getInstance when the manager is constructed; internal visibility lets the
     * enrollment and identification helper objects, which receive this manager, reach the SDK
     * through it.
     */
    internal val unifiedAPI: SDPVUnifiedAPI = SDPVUnifiedAPI.getInstance()

    /**
     * Set only at the very end of a fully successful initializeDevice, and cleared by
     * terminateDevice or by a failed idle reinitialization; the capture paths refuse to start
     * while it is false.
     */
    private var isDeviceInitialized = false
    private var isCacheInitialized = false
    /**
     * Starts at construction time and is refreshed by every successful ensureDeviceReady call; the
     * idle check measures the gap from this value.
     */
    private var lastActivityTime = System.currentTimeMillis()

    // Device reconnection: If device idle for more than 10 minutes, re-initialize
    private val IDLE_TIMEOUT_MS = 10 * 60 * 1000L // 10 minutes

    /**
     * Publicly readable but writable only from inside this module; within this class the only
     * write is the clear in clearLastEnrolledTemplate.
     */
    var lastEnrolledTemplate: ByteArray? = null
        internal set
    /**
     * Filled only through setLastCapturedFeature; no capture method in this class stores its
     * result here.
     */
    private var lastCapturedFeature: ByteArray? = null

    /**
     * Initialize the Saint Deem SDK service, device, cache pool and model/algorithm.
     */
    suspend fun initializeDevice(): Result<String> = withContext(Dispatchers.IO) {
        try {
            // Opens the outer span; every return path below, including the catch block, ends it by
            // name so it is not left open.
            MetricsTracker.beginSpan("initializeDevice")
            Timber.d("Initializing service...")

            // Copy license file from assets to internal storage
            val licenseFile = File(context.filesDir, "license.dat")

            // The license is copied from assets only when no file exists yet, so an existing file
            // in filesDir is reused on every later start, even if the asset has changed.
            if (!licenseFile.exists()) {
                Timber.d("Copying license.dat from assets...")
                try {
                    context.assets.open("license.dat").use { inputStream ->
                        FileOutputStream(licenseFile).use { outputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                    Timber.d("License file copied to: ${licenseFile.absolutePath}")
                } catch (e: Exception) {
                    Timber.e(e, "Failed to copy license file")
                    // This failure happens before any SDK call, so no sub-span has been opened yet
                    // and only the outer span needs ending.
                    MetricsTracker.endSpan("initializeDevice")
                    return@withContext Result.failure(Exception("Failed to copy license file: ${e.message}"))
                }
            } else {
                Timber.d("License file already exists at: ${licenseFile.absolutePath}")
            }

            // Initialize service
            MetricsTracker.beginSpan("initService")
            // The service is started with the absolute path of the copied license and must run
            // before initDevice; a nonzero resultCode aborts with the SDK's English message, or
            // with fixed text when that message is null.
            val serviceMsg = unifiedAPI.initService(licenseFile.absolutePath)
            MetricsTracker.endSpan("initService")
            if (serviceMsg.resultCode != 0) {
                Timber.e("Service init failed: ${serviceMsg.messageTip_en}")
                MetricsTracker.endSpan("initializeDevice")
                return@withContext Result.failure(
                    Exception(serviceMsg.messageTip_en ?: "Service initialization failed")
                )
            }

            Timber.d("Service initialized: ${serviceMsg.data}")

            // Initialize device
            Timber.d("Initializing device...")
            MetricsTracker.beginSpan("initDevice")
            // Device setup needs the Android context and runs only after the service started; a
            // failure here returns before the cache pool or model are touched.
            val deviceMsg = unifiedAPI.initDevice(context)
            MetricsTracker.endSpan("initDevice")

            if (deviceMsg.resultCode != 0) {
                Timber.e("Device init failed: ${deviceMsg.messageTip_en}")
                MetricsTracker.endSpan("initializeDevice")
                return@withContext Result.failure(
                    Exception(deviceMsg.messageTip_en ?: "Device initialization failed")
                )
            }

            Timber.d("Device initialized: ${deviceMsg.data}")

            // Initialize cache pool
            Timber.d("Initializing cache pool...")
            MetricsTracker.beginSpan("initCachePool")
            // Only an exception thrown by initCachePool stops initialization at this step; there
            // is no result code to test.
            unifiedAPI.initCachePool(context)
            MetricsTracker.endSpan("initCachePool")
            isCacheInitialized = true
            Timber.d("Cache pool initialized")

            // Model/algorithm initialization
            Timber.d("Initializing model/algorithm...")
            MetricsTracker.beginSpan("initModel")
            // initModel returns a bare int rather than a message object, so the failure text
            // carries only that number.
            val modelResult = unifiedAPI.initModel()
            MetricsTracker.endSpan("initModel")
            if (modelResult != 0) {
                Timber.e("Model init failed with code: $modelResult")
                MetricsTracker.endSpan("initializeDevice")
                return@withContext Result.failure(
                    Exception("Model initialization failed with code: $modelResult")
                )
            }
            Timber.d("Model initialized successfully")

            // Set last, so a failure at any earlier step leaves the flag false and the capture
            // paths keep refusing to start.
            isDeviceInitialized = true
            MetricsTracker.endSpan("initializeDevice")
            Result.success("Device, service, and algorithm initialized successfully")
        } catch (e: Exception) {
            // An exception can escape between a beginSpan and its endSpan, so all four sub-spans
            // are ended by name regardless of which one was actually open.
            listOf("initService", "initDevice", "initCachePool", "initModel").forEach { MetricsTracker.endSpan(it) }
            MetricsTracker.endSpan("initializeDevice")
            Timber.e(e, "Exception during initialization")
            Result.failure(e)
        }
    }

    /**
     * Initialize the cache pool
     */
    suspend fun initializeCachePool(): Result<Unit> = withContext(Dispatchers.IO) {
        // Repeats only the cache-pool step of initializeDevice, without touching the service,
        // device or model; any exception becomes a failure.
        try {
            unifiedAPI.initCachePool(context)
            isCacheInitialized = true
            Timber.d("Cache pool initialized")
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.e(e, "Exception during cache pool initialization")
            Result.failure(e)
        }
    }

    /**
     * Re-initialize the device if it has been idle for too long
     */
    private suspend fun ensureDeviceReady(): Result<Unit> = withContext(Dispatchers.IO) {
        // Reinitializes only when the flag is set and the gap exceeds IDLE_TIMEOUT_MS (600000 ms).
        // For example, 700000 ms since the last call triggers terminate, a 500 ms pause and
        // initDevice, while 300000 ms only refreshes the timestamp.
        try {
            val currentTime = System.currentTimeMillis()
            val idleTime = currentTime - lastActivityTime

            // Check if device is idle for too long (10+ minutes)
            if (idleTime > IDLE_TIMEOUT_MS && isDeviceInitialized) {
                Timber.w("Device idle for ${idleTime / 1000}s, reinitializing...")

                // Step 1: Disconnect device properly
                try {
                    // A failure to terminate is only logged, and the reconnect below is still
                    // attempted.
                    unifiedAPI.terminateDevice()
                    // Add a small delay after termination to allow resources to clear
                    Thread.sleep(500)
                } catch (e: Exception) {
                    Timber.e(e, "Error terminating device")
                }

                // Step 2: Reconnect/reinitialize device
                val deviceMsg = unifiedAPI.initDevice(context)
                // Clearing the flag makes later capture calls fail with "Device not initialized"
                // until initializeDevice runs again, because the idle check itself requires the
                // flag.
                if (deviceMsg.resultCode != 0) {
                    Timber.e("Device reinit failed: ${deviceMsg.messageTip_en}")
                    isDeviceInitialized = false
                    return@withContext Result.failure(
                        Exception(deviceMsg.messageTip_en ?: "Failed to reconnect device")
                    )
                }

                // After a successful reconnect, control falls through to the timestamp update, so
                // every successful call restarts the idle window whether or not a reinit happened.
                Timber.d("Device reconnected successfully")
            }

            // Update last activity time
            lastActivityTime = currentTime
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.e(e, "Exception in ensureDeviceReady")
            Result.failure(e)
        }
    }

    /**
     * Register a new palm vein template.
     *
     * @param palmId user ID to associate with palm
     */
    suspend fun registerPalm(
        palmId: String? = null,
        onProgress: (Int, Int) -> Unit,
        sensorFeedback: SensorFeedbackListener? = null
    ): Result<String> {
        // Ensure device is ready before registration
        ensureDeviceReady().onFailure { error ->
            return Result.failure(error)
        }

        // ensureDeviceReady succeeds even when the device was never initialized, so the flag is
        // checked again here and the continuation is resumed at once with a failure; a readiness
        // failure has already left the function through the non-local return in onFailure.
        return suspendCancellableCoroutine { continuation ->
            if (!isDeviceInitialized) {
                continuation.resume(Result.failure(Exception("Device not initialized")))
                return@suspendCancellableCoroutine
            }

            // One flag is shared by the enroll listener, the capture task and the cancellation
            // handler; the listener and the task also receive the continuation, which is what the
            // suspended caller waits on.
            val enrollmentComplete = AtomicBoolean(false)

            // Registered before the capture thread is started, so it is already attached to the
            // SDK when capture begins; it also receives the manager, the palmId and the onProgress
            // callback.
            unifiedAPI.setEnrollListener(
                EnrollmentListener(enrollmentComplete, continuation, this@PalmVeinManager, palmId, onProgress)
            )

            // Enrollment capture runs on a worker thread
            Thread(
                EnrollmentCaptureTask(enrollmentComplete, this@PalmVeinManager, sensorFeedback, continuation)
            ).start()

            // The cancellation handler receives only the shared flag, not the thread, the listener
            // or the continuation.
            continuation.invokeOnCancellation(EnrollmentCancellationHandler(enrollmentComplete))
        }
    }

    /**
     * Extract a palm vein feature from the sensor without storing.
     * @param sensorFeedback callback for real-time sensor status during capture
     */
    suspend fun extractFeature(sensorFeedback: SensorFeedbackListener? = null): Result<ByteArray> = withContext(Dispatchers.IO) {
        // The whole capture loop runs in one IO-dispatched block and returns the first non-null
        // feature the SDK yields; any exception, including one from ensureDeviceReady or an SDK
        // call, becomes a failure.
        try {
            // Ensure device is ready before capture
            ensureDeviceReady().onFailure { error ->
                return@withContext Result.failure(error)
            }

            // Repeats the registerPalm guard, because ensureDeviceReady also succeeds when the
            // device was never initialized.
            if (!isDeviceInitialized) {
                return@withContext Result.failure(Exception("Device not initialized"))
            }

            var attemptCount = 0
            // Each attempt sleeps 100 ms after its SDK calls, so 60 attempts take at least 6
            // seconds before the timeout failure.
            val maxAttempts = 60 // Retry for ~6 seconds
            // Counts consecutive ROI detection failures; a successful ROI detection resets it, and
            // the other capture-result branches leave it unchanged.
            var tooFarCount = 0

            while (attemptCount < maxAttempts) {
                attemptCount++

                // Step 1: Capture image
                MetricsTracker.beginSpan("captureImage")
                val captureMsg = unifiedAPI.captureImage()
                MetricsTracker.endSpan("captureImage")
                // Only resultCode 0 moves on to ROI detection; -1031 and every other code just
                // send feedback with isConnected false and retry.
                when (captureMsg.resultCode) {
                    0 -> {
                        // When a successful capture carries a null image, the let block is skipped
                        // with no feedback and no counting, and the loop tries again.
                        val currentImage = captureMsg.data?.image

                        // Detect ROI
                        currentImage?.let { image ->
                            MetricsTracker.beginSpan("detectRoi")
                            val roiMsg = unifiedAPI.detectRoi(image)
                            MetricsTracker.endSpan("detectRoi")
                            // On ROI failure the distance hint depends on the consecutive-failure
                            // count: misses one to five report TOO_CLOSE and the sixth onward
                            // report TOO_FAR. A run of 7 misses therefore gives five TOO_CLOSE
                            // then two TOO_FAR.
                            if (roiMsg.resultCode == 0) {
                                val optimizedImage = roiMsg.data?.imageRoi
                                tooFarCount = 0 // Reset counter on success

                                // If ROI succeeds but imageRoi is null, or feature extraction
                                // returns a nonzero code or null data, nothing is reported and the
                                // next attempt runs.
                                if (optimizedImage != null) {
                                    // Only call callback when palm is in range
                                    sensorFeedback?.onSensorStatus(SensorStatus(
                                        isConnected = true,
                                        isTriggered = true,
                                        isRoiDetected = true,
                                        message = "Perfect! Hold steady...",
                                        distanceState = DistanceState.OPTIMAL
                                    ))

                                    // Step 2: Extract feature
                                    MetricsTracker.beginSpan("extractFeature")
                                    val featureMsg = unifiedAPI.getPalmVeinFeature(optimizedImage)
                                    MetricsTracker.endSpan("extractFeature")
                                    if (featureMsg.resultCode == 0) {
                                        val feature = featureMsg.data
                                        if (feature != null) {
                                            Timber.d("Feature extraction successful, size: ${feature.size}")
                                            return@withContext Result.success(feature)
                                        }
                                    }
                                }
                            } else {
                                // ROI detection failed but have image - palm not detected
                                tooFarCount++
                                sensorFeedback?.onSensorStatus(SensorStatus(
                                    isConnected = true,
                                    isTriggered = false,
                                    isRoiDetected = false,
                                    message = "Adjust hand position - center your palm",
                                    distanceState = if (tooFarCount > 5) DistanceState.TOO_FAR else DistanceState.TOO_CLOSE
                                ))
                            }
                        }
                    }
                    -1031 -> {
                        // No palm detected
                        sensorFeedback?.onSensorStatus(SensorStatus(
                            isConnected = false,
                            isTriggered = false,
                            isRoiDetected = false,
                            message = "Place your hand above the sensor",
                            distanceState = DistanceState.UNKNOWN
                        ))
                    }
                    else -> {
                        // Capture failed - hand too close (quality issue) or other error
                        sensorFeedback?.onSensorStatus(SensorStatus(
                            isConnected = false,
                            isTriggered = false,
                            isRoiDetected = false,
                            message = "Move hand slightly away from sensor",
                            distanceState = DistanceState.TOO_CLOSE
                        ))
                    }
                }

                // Wait a bit before retrying
                Thread.sleep(100)
            }

            // Reached only after all attempts ran without a feature; the caller gets one generic
            // message that does not say which step kept failing.
            Timber.e("Feature extraction timeout after $maxAttempts attempts")
            Result.failure(Exception("Failed to capture palm. Please try again."))
        } catch (e: Exception) {
            Timber.e(e, "Exception during feature extraction")
            Result.failure(e)
        }
    }

    /**
     * Verify if a feature matches an enrolled template.
     * @param storedTemplate the stored palm template from database
     * @param currentFeature the current extracted feature
     * @return Result with true if match, false if no match
     */
    suspend fun verifyPalm(storedTemplate: ByteArray, currentFeature: ByteArray): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            // Only resultCode 0 counts as a match; every other code gives success(false), and only
            // a thrown exception produces a failure.
            val verifyMsg = unifiedAPI.identifyFeature1_1(storedTemplate, currentFeature)

            if (verifyMsg.resultCode == 0) {
                Timber.d("Verification successful - match")
                Result.success(true)

            } else {
                Timber.d("Verification failed - no match")
                Result.success(false)
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception during verification")
            Result.failure(e)
        }
    }

    /**
     * Identify a palm against the enrolled templates.
     * @param sensorFeedback callback for real-time sensor status
     */
    suspend fun identifyPalm(sensorFeedback: SensorFeedbackListener? = null): Result<String?> {
        // Ensure device is ready before identification
        val readyResult = ensureDeviceReady()
        // Same early exit as registerPalm, written with isSuccess; a failed Result always holds
        // its exception, so the fallback exception only satisfies the nullable type.
        if (!readyResult.isSuccess) {
            return Result.failure(readyResult.exceptionOrNull() ?: Exception("Device not ready"))
        }

        return suspendCancellableCoroutine { continuation ->
            if (!isDeviceInitialized) {
                continuation.resume(Result.failure(Exception("Device not initialized")))
                return@suspendCancellableCoroutine
            }

            // Unlike enrollment, no SDK listener is registered here; the worker task and the
            // cancellation handler share this flag, and only the task receives the continuation.
            val identificationComplete = AtomicBoolean(false)

            // Start identification in a worker thread
            Thread(
                IdentificationCaptureTask(identificationComplete, this@PalmVeinManager, sensorFeedback, continuation)
            ).start()

            continuation.invokeOnCancellation(IdentificationCancellationHandler(identificationComplete))
        }
    }

    /**
     * Add a palm template to the database.
     * Returns a palmToken on success.
     */
    fun addTemplate(palmId: String, template: ByteArray): Result<String> {
        // Runs synchronously on the caller's thread. Success needs both resultCode 0 and a
        // non-null token, and these storage calls report the SDK's messageTip rather than
        // messageTip_en.
        return try {
            val insertMsg = unifiedAPI.insertPalm(template, palmId)

            if (insertMsg.resultCode == 0) {
                val palmToken = insertMsg.data
                if (palmToken != null) {
                    Timber.d("Template added: $palmToken")
                    Result.success(palmToken)
                } else {
                    Result.failure(Exception("Palm token is null"))
                }
            } else {
                Timber.e("Failed to add template: ${insertMsg.messageTip}")
                Result.failure(Exception(insertMsg.messageTip ?: "Failed to add template"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception adding template")
            Result.failure(e)
        }
    }

    /**
     * Update an existing palm template
     */
    fun updateTemplate(palmToken: String, template: ByteArray): Result<Unit> {
        // Takes the palm token, as returned by addTemplate, rather than the palmId used when
        // inserting.
        return try {
            val updateMsg = unifiedAPI.updatePalm(palmToken, template)

            if (updateMsg.resultCode == 0) {
                Timber.d("Template updated: $palmToken")
                Result.success(Unit)
            } else {
                Timber.e("Failed to update template: ${updateMsg.messageTip}")
                Result.failure(Exception(updateMsg.messageTip ?: "Failed to update template"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception updating template")
            Result.failure(e)
        }
    }

    /**
     * Delete a palm template by token
     */
    fun deleteTemplate(palmToken: String): Result<Unit> {
        return try {
            // Also keyed by the palm token; a nonzero code becomes a failure with the SDK message
            // or fixed text.
            val removeMsg = unifiedAPI.removePalm(palmToken)

            if (removeMsg.resultCode == 0) {
                Timber.d("Template deleted: $palmToken")
                Result.success(Unit)
            } else {
                Timber.e("Failed to delete template: ${removeMsg.messageTip}")
                Result.failure(Exception(removeMsg.messageTip ?: "Failed to delete template"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception deleting template")
            Result.failure(e)
        }
    }

    /**
     * Query a palm template by token
     */
    fun queryTemplate(palmToken: String): Result<ByteArray> {
        return try {
            val queryMsg = unifiedAPI.queryPalm(palmToken)

            // Code 0 with null data counts as a failure here, unlike queryAllPalmTokens, where
            // null data means an empty list.
            if (queryMsg.resultCode == 0) {
                val template = queryMsg.data
                if (template != null) {
                    Timber.d("Template queried: $palmToken, size: ${template.size}")
                    Result.success(template)
                } else {
                    Result.failure(Exception("Template is null"))
                }
            } else {
                Timber.e("Failed to query template: ${queryMsg.messageTip}")
                Result.failure(Exception(queryMsg.messageTip ?: "Failed to query template"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception querying template")
            Result.failure(e)
        }
    }

    /**
     * Query all palm tokens in the database
     */
    fun queryAllPalmTokens(): Result<List<String>> {
        return try {
            val queryMsg = unifiedAPI.queryPalmTokens()

            if (queryMsg.resultCode == 0) {
                val tokens = queryMsg.data
                if (tokens != null) {
                    Timber.d("Total palm tokens: ${tokens.size}")
                    // toList builds a new list, so callers do not hold the SDK's own collection.
                    Result.success(tokens.toList())
                } else {
                    Result.success(emptyList())
                }
            } else {
                Timber.e("Failed to query palm tokens: ${queryMsg.messageTip}")
                Result.failure(Exception(queryMsg.messageTip ?: "Failed to query palm tokens"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception querying palm tokens")
            Result.failure(e)
        }
    }

    /**
     * Get the total count of stored palm templates.
     */
    fun getPalmCount(): Int {
        // Returns 0 when reading the property throws, so an error looks the same as an empty
        // store.
        return try {
            unifiedAPI.palmsCount
        } catch (e: Exception) {
            Timber.e(e, "Exception getting palm count")
            0
        }
    }

    /**
     * Clear all templates from the cache pool
     */
    fun clearAllTemplates(): Result<Unit> {
        return try {
            // Removes every template in one clearCachePool call, with no token needed.
            val clearMsg = unifiedAPI.clearCachePool()

            if (clearMsg.resultCode == 0) {
                Timber.d("All templates cleared")
                Result.success(Unit)
            } else {
                Timber.e("Failed to clear templates: ${clearMsg.messageTip}")
                Result.failure(Exception(clearMsg.messageTip ?: "Failed to clear templates"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception clearing templates")
            Result.failure(e)
        }
    }

    /**
     * Get device firmware version
     */
    suspend fun getFirmwareVersion(): Result<String> = withContext(Dispatchers.IO) {
        try {
            val versionMsg = unifiedAPI.getFirmwareVersion()

            if (versionMsg.resultCode == 0) {
                // A successful call with null data still yields success with the text Unknown
                // instead of a failure; getSerialNumber below handles null the same way.
                val version = versionMsg.data ?: "Unknown"
                Timber.d("Firmware version: $version")
                Result.success(version)
            } else {
                Result.failure(Exception(versionMsg.messageTip_en ?: "Failed to get firmware version"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception getting firmware version")
            Result.failure(e)
        }
    }

    /**
     * Get device serial number
     */
    suspend fun getSerialNumber(): Result<String> = withContext(Dispatchers.IO) {
        try {
            val serialMsg = unifiedAPI.getSerialNumber()

            if (serialMsg.resultCode == 0) {
                val serialNumber = serialMsg.data ?: "Unknown"
                Timber.d("Serial number: $serialNumber")
                Result.success(serialNumber)
            } else {
                Result.failure(Exception(serialMsg.messageTip_en ?: "Failed to get serial number"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception getting serial number")
            Result.failure(e)
        }
    }

    /**
     * Check if device is connected
     */
    fun isDeviceConnected(): Boolean {
        return try {
            // Any exception from the SDK's connection check is turned into false.
            unifiedAPI.isDeviceConnect()
        } catch (e: Exception) {
            Timber.e(e, "Exception checking device connection")
            false
        }
    }

    /**
     * Get SDK version information
     */
    fun getSDKVersion(): String {
        return try {
            // The non-null assertion throws when the SDK returns null, and the catch below handles
            // that too, so a null version also becomes Unknown.
            SDPVUnifiedAPI.getSDKVersion()!!
        } catch (e: Exception) {
            Timber.e(e, "Exception getting SDK version")
            "Unknown"
        }
    }

    /**
     * Control device LED
     */
    suspend fun controlLED(color: Int, durationMs: Long): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // color and durationMs are passed to lightLed unchanged; no range is checked here.
            val ledMsg = unifiedAPI.lightLed(color, durationMs)

            if (ledMsg.resultCode == 0) {
                Timber.d("LED controlled: color=$color, duration=$durationMs")
                Result.success(Unit)
            } else {
                Result.failure(Exception(ledMsg.messageTip_en ?: "Failed to control LED"))
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception controlling LED")
            Result.failure(e)
        }
    }

    /**
     * Clear the last enrolled template (after storing to database).
     */
    fun clearLastEnrolledTemplate() {
        // After this call, readers see null until in-module code assigns a new template.
        lastEnrolledTemplate = null
    }

    fun getLastCapturedFeature(): ByteArray? = lastCapturedFeature

    fun setLastCapturedFeature(feature: ByteArray) {
        // Stores the caller's array reference itself, not a copy, so later changes to that array
        // show through getLastCapturedFeature.
        lastCapturedFeature = feature
    }

    /**
     * Clear the last captured feature from verify/identify workflow.
     */
    fun clearLastCapturedFeature() {
        lastCapturedFeature = null
    }

    /**
     * Terminate device and release resources
     */
    fun terminateDevice() {
        try {
            // isDeviceInitialized is cleared only when the SDK call returns normally; if it
            // throws, the flag stays set and the capture paths still pass their check.
            unifiedAPI.terminateDevice()
            isDeviceInitialized = false
            Timber.d("Device terminated")
        } catch (e: Exception) {
            Timber.e(e, "Exception terminating device")
        }
    }

    /**
     * Terminate service and release resources
     */
    fun terminateService() {
        try {
            // Leaves isDeviceInitialized unchanged, so terminating the service alone does not stop
            // capture calls from passing the flag check; initService runs again only through
            // initializeDevice.
            unifiedAPI.terminateService()
            Timber.d("Service terminated")
        } catch (e: Exception) {
            Timber.e(e, "Exception terminating service")
        }
    }
}
