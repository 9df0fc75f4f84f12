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
        // Each test is a new process: Device.instance, which Device sets once per process, starts empty.
        instance = null;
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
