/*
 * Sets up the process-wide objects the app relies on: it installs logging and a Spongy Castle
 * security provider, then builds the USB palm-device helper, preferences, palm vein, RMOZ and
 * optional cloud clients. Other code reaches these through the public read-only properties on this
 * Application instance. Call order in onCreate matters: preferencesManager must be assigned before
 * initializeRmozManager and initializeCloudClient, because both read saved settings from it and an
 * unset lateinit would throw. Those two functions are public, so they can be called again to
 * rebuild their clients from newly saved preferences.
 */
package com.brilario

import android.app.Application
import com.brilario.benchmark.BenchmarkInitializer
import com.brilario.data.cloud.CloudApiClient
import com.brilario.data.cloud.CloudPalmManager
import com.brilario.data.local.PreferencesManager
import com.brilario.palm.PalmVeinManager
import com.brilario.rmoz.RmozManager
import com.solderex.palmvein.usb.utils.PalmUSBManager
import com.solderex.palmvein.usb.utils.PalmUSBManagerListener
import java.security.Security
import org.spongycastle.jce.provider.BouncyCastleProvider
import timber.log.Timber

/**
 * Application class for RMOZ Pay
 * Manages global application state and configuration
 */
class BrilaRioApplication : Application() {

    lateinit var preferencesManager: PreferencesManager
        private set
    
    lateinit var palmVeinManager: PalmVeinManager
        private set
    
    lateinit var rmozManager: RmozManager
        private set
    
    /**
     * Stays null unless cloud mode is enabled with a non-empty server URL and construction
     * succeeds, so callers must null-check it and cloudPalmManager.
     */
    var cloudApiClient: CloudApiClient? = null
        private set
    
    var cloudPalmManager: CloudPalmManager? = null
        private set
    
    private var palmUSBManager: PalmUSBManager? = null
    private var hasUSBPermission = false

    override fun onCreate() {
        super.onCreate()

        // Initialize Timber for logging
        if (BuildConfig.DEBUG) {
            Timber.plant(Timber.DebugTree())
        }

        Timber.d("RMOZ Pay Application started")

        // Initialize Spongy Castle provider
        try {
            // Removing any provider registered as "BC" and then inserting at position 1 puts the
            // bundled provider first in lookup order. A failure is only logged, so startup
            // continues with the platform providers.
            Security.removeProvider("BC")
            Security.insertProviderAt(BouncyCastleProvider(), 1)
            Timber.d("Spongy Castle security provider initialized")
        } catch (e: Exception) {
            Timber.e(e, "Failed to initialize Spongy Castle provider")
        }

        // Initialize USB permissions for palm vein device
        initializeUSBPermissions()

        // Initialize components
        preferencesManager = PreferencesManager(this)
        palmVeinManager = PalmVeinManager(this)
        
        // Initialize RMOZ Manager with configuration
        initializeRmozManager()
        
        // Initialize cloud client if cloud mode is enabled
        initializeCloudClient()

        // Initialize the benchmark metrics overlay if overlay permission is granted
        BenchmarkInitializer.initialize(this)

        Timber.d("Application initialized successfully")
    }

    /**
     * Initialize USB permissions for palm vein device communication
     */
    private fun initializeUSBPermissions() {
        palmUSBManager = PalmUSBManager(this, object : PalmUSBManagerListener {
            override fun onCheckPermission(status: Int) {
                // Only status 1 counts as granted; any other value leaves hasUSBPermission false.
                hasUSBPermission = (status == 1)
                if (hasUSBPermission) {
                    Timber.d("USB permission granted (status: $status)")
                } else {
                    Timber.w("USB permission denied (status: $status)")
                }
            }

            override fun onUSBArrived() {
                Timber.d("USB device arrived/attached")
            }

            override fun onUSBRemoved() {
                Timber.d("USB device removed/detached")
            }
        })
    }

    /**
     * Request USB permission for palm vein device
     */
    fun requestUSBPermission() {
        // Does nothing if the USB helper was never created; it is created at the start of
        // onCreate.
        palmUSBManager?.initUSBPermission()
    }

    /**
     * Initialize cloud client from saved configuration
     */
    fun initializeCloudClient() {
        // If cloud mode is off or the URL is empty, nothing is assigned, and any client built by
        // an earlier call is left in place.
        if (preferencesManager.isCloudModeEnabled()) {
            val serverUrl = preferencesManager.getServerUrl()
            if (serverUrl.isNotEmpty()) {
                try {
                    cloudApiClient = CloudApiClient(serverUrl)
                    // The !! reads the value assigned on the line above, and both clients are
                    // replaced together.
                    cloudPalmManager = CloudPalmManager(cloudApiClient!!)
                    Timber.d("Cloud client initialized: $serverUrl")
                } catch (e: Exception) {
                    Timber.e(e, "Failed to initialize cloud client")
                }
            }
        }
    }

    /**
     * Initialize RMOZ Manager from saved configuration
     */
    fun initializeRmozManager() {
        try {
            val nodeUrl = preferencesManager.getRmozNodeUrl()
            val apiToken = preferencesManager.getRmozApiToken()
            val port = preferencesManager.getRmozPort()
            
            // Every path assigns rmozManager, so it is initialized once this returns. The fallback
            // constructor sits outside the try, so an exception there escapes to onCreate.
            rmozManager = RmozManager(
                nodeUrl,
                apiToken,
                port
            )
            Timber.d("RMOZ manager initialized: $nodeUrl:$port")
        } catch (e: Exception) {
            Timber.e(e, "Failed to initialize RMOZ manager, using default configuration")
            // Fallback to default testnet configuration
            rmozManager = RmozManager(
                "http://testnet.example",
                "",
                "8081"
            )
        }
    }

    /**
     * Android calls onTerminate only in emulated processes, so on real devices the palm device is
     * not released here.
     */
    override fun onTerminate() {
        super.onTerminate()
        // Cleanup resources
        palmVeinManager.terminateDevice()
        Timber.d("Application terminated")
    }
}
