package standin;

import com.solderex.palmvein.IndexPoolManager;
import com.solderex.palmvein.SDPVUnifiedAPI;
import com.solderex.palmvein.usb.SDUSBConnect;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import timber.log.Timber;

/**
 * The host's part that Robolectric lacks, set up before the Application is created: the software
 * AndroidKeyStore provider, and a fresh process's static state (Robolectric keeps statics between runs).
 */
public class HostSetup implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        FakeAndroidKeyStore.install();
        ReflectionHelpers.setStaticField(SDPVUnifiedAPI.class, "control", null);
        ReflectionHelpers.setStaticField(IndexPoolManager.class, "poolManager", null);
        ReflectionHelpers.setStaticField(SDUSBConnect.class, "sdusbConnect", null);
        Timber.uprootAll();
        PalmSensor.removeHand();
    }
}
