package com.renneza.antivirus;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's resources and manifest, as aapt linked them, are what Robolectric runs with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkedResourcesTest {

    @Test
    public void appResourcesAndLauncherComeFromTheLinkedPackage() {
        Application app = ApplicationProvider.getApplicationContext();
        assertEquals("Security", app.getString(R.string.app_name));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals("com.renneza.antivirus.activity.ActivityFirstlaunch", info.activityInfo.name);
    }
}
