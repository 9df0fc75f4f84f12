/*
 * Common base for the module's screens. On create it colours the navigation bar, enables vector
 * resources, keeps a weak reference to itself and routes back presses through an
 * AnimatedBackCallback. Subclasses use finishAnimated to close with an exit transition,
 * isActivityAlive to ask whether the activity is still running, and applyInsetsWithInitialPadding
 * on a view whose padding should follow window insets.
 */
package com.renneza.module.myps.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import com.renneza.module.myps.R;

public class BaseActivity extends AppCompatActivity {
    public WeakReference<Activity> activityRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any failure while colouring the navigation bar is swallowed, so it never stops the
            // screen from opening.
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.navigation_bar));
        } catch (Exception ignored) {
        }

        // This is a process-wide AppCompat setting; it is switched on again each time a subclass
        // is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The reference is weak so that isActivityAlive can check the activity without holding it
        // in memory itself.
        activityRef = new WeakReference<>(this);

        // Handle back press with the ComponentActivity method
        getOnBackPressedDispatcher().addCallback(this, new AnimatedBackCallback(this));
    }

    public void applySlideTransition() {
        overridePendingTransition(2130771984, 2130771985);
    }

    public void finishAnimated(boolean animated) {
        // finish comes first because overridePendingTransition applies to the exit that has just
        // been requested.
        finish();

        // The exit transition is overridden only below VANILLA_ICE_CREAM. On that level and later,
        // finish runs with no custom animation from this method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (animated) {
                overridePendingTransition(2130771982, 2130771983);
            }
        }
    }

    public boolean isActivityAlive() {
        try {
            final Activity activity = activityRef.get();
            return activity != null && !activity.isFinishing();
        } catch (Throwable ignore) {
            // Any failure reads as not alive, including a null activityRef before onCreate has
            // run.
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's home button closes the screen with the exit animation instead of passing
        // the item on.
        if (item.getItemId() == android.R.id.home) {
            finishAnimated(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void applyInsetsWithInitialPadding(@NonNull View view) {
        // All four paddings are read once, here, and handed to the listener as fixed base values.
        // Later padding changes on the view do not alter them.
        var initialPaddingTop = view.getPaddingTop();
        var initialPaddingBottom = view.getPaddingBottom();

        var initialPaddingLeft = view.getPaddingLeft();
        var initialPaddingRight = view.getPaddingRight();
        ViewCompat.setOnApplyWindowInsetsListener(view, new InsetsPaddingListener(initialPaddingLeft, initialPaddingTop, initialPaddingRight, initialPaddingBottom));
    }
}
