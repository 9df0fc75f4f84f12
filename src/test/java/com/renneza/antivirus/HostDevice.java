package com.renneza.antivirus;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

/**
 * Device as Android starts it. Android creates the content providers that the manifest declares (WorkManager's
 * start-up provider among them) after attaching the application and before its onCreate; Robolectric leaves that step
 * out, so this does it there. Everything else is Device itself.
 */
public class HostDevice extends Device {

    @Override
    protected void attachBaseContext(Context base) {
        // Each test is a new process: Device.instance, which Device sets once per process, starts empty,
        // and so does the passcode gate's process-wide pass.
        instance = null;
        com.renneza.module.myps.modules.passcode.PasscodeGate.bypassed = false;
        // The same goes for the caches kept in static fields: the screen protector's app rows and the install date
        // that tells preinstalled apps apart.
        com.renneza.antivirus.activity.security.ActivityScreenProtector.items = null;
        com.renneza.antivirus.activity.security.ActivityScreenProtector.apps = null;
        com.renneza.antivirus.modules.scanner.utility.ScanUtils.PackageUtils.referenceDate = null;
        HostFileObserver.watching.clear();
        // Nor does it inherit background threads: Needle's executors (one per task type; a serial one would still run
        // the last test's storage loop) start anew.
        try {
            org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName("needle.Needle$ExecutorObtainer"), "sCachedExecutors", new java.util.HashMap<>());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Nor WorkManager: it and AndroidX Startup keep their instances (bound to the last test's application and work
        // database) in static fields, so the start-up provider below initialises them anew.
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.startup.AppInitializer.class, "sInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
        super.attachBaseContext(base);
        try {
            ProviderInfo[] providers = base.getPackageManager().getPackageInfo(base.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(this, info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** On a device the application is known to its context before the providers start; here it is set later. */
    @Override
    public Context getApplicationContext() {
        Context context = super.getApplicationContext();
        return context != null ? context : this;
    }
}
