/*
 * Base activity shared by the app's screens. On creation it themes the navigation bar, creates the
 * TinyDB store and runs the passcode gate. It can send the user to the authentication screen when
 * a "Build" entry is stored. On finish it cancels tracked toasts and plays an exit transition.
 * startAuthenticationIfNeeded reads the tinyDB field, so it must only be called after onCreate has
 * set it.
 */
package com.renneza.antivirus;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.renneza.antivirus.activity.ActivityAuthentication;
import com.renneza.antivirus.activity.settings.Settings;
import com.renneza.antivirus.utility.Utility;
import com.renneza.module.myps.modules.passcode.PasscodeGate;

public class BaseActivity extends AppCompatActivity {
    /*
        true => play "Finish" animation
        false => no animation
    */
    public boolean animateOnFinish = true;
    public TinyDB tinyDB;

    /**
     * Returns true after launching the authentication screen and finishing the task's activities,
     * so the caller should stop its own setup. It returns false otherwise. The activity argument
     * and the incoming manageMode extra are forwarded as extras.
     */
    public final boolean startAuthenticationIfNeeded(int activity) {
        // An intent without auth_key reads -1 and so passes this test; only an explicit auth_key
        // of 0, or a non-root activity, skips authentication.
        if (new TinyDB(this).prefs.getString("Build", null) != null
                && getIntent().getIntExtra("auth_key", -1) != 0 && isTaskRoot()) {
            if (!tinyDB.prefs.getString("Build", "").trim().isEmpty()) {
                Intent intent = new Intent(this, ActivityAuthentication.class);
                intent.putExtra("auth_key", 2);
                intent.putExtra("activity", activity);
                intent.putExtra("manageMode", getIntent().getBooleanExtra("manageMode", false));
                startActivity(intent);
                finishAffinity();
                return true;
            }
            // An empty password entry is discarded
            tinyDB.prefs.edit().remove("Build").apply();
        }
        return false;
    }

    // Window insets are added on top of the view's own padding, as on the account screens
    public static void applyInsetsWithInitialPadding(View view) {
        com.renneza.module.myps.activity.BaseActivity.applyInsetsWithInitialPadding(view);
    }

    /**
     * The intent goes through PasscodeGate.guardIntent before launch.
     */
    public final void startActivityWithTransition(Intent intent) {
        PasscodeGate.guardIntent(intent);
        startActivity(intent);
        overridePendingTransition(2130771984, 2130771985);
    }

    @Override
    public void finish() {
        super.finish();

        // The shared toast list may be null; when present, each toast is cancelled and the list
        // emptied so none outlives the closing screen.
        if (com.renneza.module.myps.utils.Utility.ToastUtility.toasts != null) {
            for (Toast t : com.renneza.module.myps.utils.Utility.ToastUtility.toasts) {
                t.cancel();
            }
            com.renneza.module.myps.utils.Utility.ToastUtility.toasts.clear();
        }

        // overridePendingTransition has to follow finish, which is why it comes after
        // super.finish. Setting animateOnFinish to false leaves the platform's default transition.
        if (animateOnFinish)
            overridePendingTransition(2130771982, 2130771983);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.themeNavigationBar(this);
        boolean vectorState = AppCompatDelegate.isCompatVectorFromResourcesEnabled();
        tinyDB = new TinyDB(getApplicationContext());
        PasscodeGate.enforce(this);

        android.provider.Settings.Global.getFloat(getContentResolver(), android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 1);
        android.provider.Settings.Global.getFloat(getContentResolver(), android.provider.Settings.Global.TRANSITION_ANIMATION_SCALE, 1);
    }

    /*
     * Handles the action bar home button
     *
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes the screen through finish, so toast cleanup and the exit transition
            // still apply.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
