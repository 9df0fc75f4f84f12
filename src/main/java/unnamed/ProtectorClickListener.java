/*
 * Handles clicks on the screen-protector screen, picking the action by mode. Mode 0 leaves search
 * mode and mode 1 opens the in-app settings screen. Mode 2 turns off the stored note flag and
 * animates the note view away. The default branch repeats a click on the screen's action button.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.renneza.antivirus.activity.security.ActivityScreenProtector;
import com.renneza.antivirus.activity.settings.SettingsInApp;
import com.renneza.antivirus.utility.HeightAnimationRunnable;

import java.util.ArrayList;

import np.NPFog;

public final class ProtectorClickListener implements View.OnClickListener {
    public final ActivityScreenProtector protector;
    public final int mode;
    public ProtectorClickListener(ActivityScreenProtector activityScreenProtector, int mode) {
        this.mode = mode;
        this.protector = activityScreenProtector;
    }
    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        ActivityScreenProtector activityScreenProtector = this.protector;
        switch (mode) {
            case 0:
                ArrayList items0 = ActivityScreenProtector.items;
                // The false argument is the opposite of the true the focus listener passes when it
                // collapses search.
                activityScreenProtector.updateSearchMode(false);
                break;
            case 1:
                ArrayList items1 = ActivityScreenProtector.items;
                activityScreenProtector.startActivityWithTransition(new Intent(activityScreenProtector, SettingsInApp.class));
                break;
            case 2:
                ArrayList items2 = ActivityScreenProtector.items;
                // With the "screen_protector_note" flag stored as false, the note stays hidden on
                // later visits.
                activityScreenProtector.tinyDB.putBoolean2("screen_protector_note", false);
                View noteView = activityScreenProtector.findViewById(NPFog.d(2102805594));
                // The height is read before the alpha change so that the runnable starts from the
                // view's full measured size.
                int measuredHeight = noteView.getMeasuredHeight();
                noteView.setAlpha(0.0f);
                // Posting on the main looper after 150 ms keeps the animation on the UI thread and
                // lets the alpha change take effect first.
                new Handler(Looper.getMainLooper()).postDelayed(new HeightAnimationRunnable(measuredHeight, noteView), 150);
                break;
            default:
                ArrayList items3 = ActivityScreenProtector.items;
                // performClick runs whatever listener the action button has, so this branch does
                // the same as tapping that button.
                activityScreenProtector.actionButton.performClick();
                break;
        }
    }
}
