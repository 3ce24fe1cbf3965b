package standin;

import com.solderex.palmvein.IndexPoolManager;
import com.solderex.palmvein.SDPVUnifiedAPI;
import com.solderex.palmvein.usb.SDUSBConnect;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import timber.log.Timber;

/**
 * The host's part that Robolectric lacks, set up before the Application is created: the software
 * AndroidKeyStore provider, the trust store's provider, and a fresh process's static state
 * (Robolectric keeps statics between runs).
 */
public class HostSetup implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        FakeAndroidKeyStore.install();
        // Android reads its CA store itself; on the JVM the trust store is the JDK's, read by the JDK's provider
        // (the app puts Spongy Castle first, whose PKCS12 store cannot read it)
        System.setProperty("javax.net.ssl.trustStoreProvider", "SUN");
        ReflectionHelpers.setStaticField(SDPVUnifiedAPI.class, "control", null);
        ReflectionHelpers.setStaticField(IndexPoolManager.class, "poolManager", null);
        ReflectionHelpers.setStaticField(SDUSBConnect.class, "sdusbConnect", null);
        Timber.uprootAll();
        PalmSensor.removeHand();
    }
}
