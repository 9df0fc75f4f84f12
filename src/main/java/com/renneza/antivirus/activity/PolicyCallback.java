/*
 * Callback used in two roles. As a policy listener it turns the first-launch main button on or
 * off. As a task listener it reads the Home screen's ask_rating preference. Each role casts the
 * activity to a different screen type, so an instance must be built with the activity that matches
 * the role it serves.
 */
package com.renneza.antivirus.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.renneza.antivirus.R;
import com.renneza.antivirus.utility.adapter.LaunchPagerAdapter;
import com.renneza.antivirus.utility.view.MainButton;

public final class PolicyCallback implements OnCompleteListener, LaunchPagerAdapter.PolicyFragment.PolicyListener {
    public final AppCompatActivity activity;

    public PolicyCallback(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean enabled) {
        ActivityFirstlaunch mainActivity = (ActivityFirstlaunch) activity;
        // Enabled gives a green, clickable button. Disabled greys it out and blocks clicks, and
        // the text is set to done_ either way.
        mainActivity.mainButton.setMode(enabled ? MainButton.ButtonMode.Green : MainButton.ButtonMode.Disabled, false);
        mainActivity.mainButton.setText(mainActivity.getString(R.string.done_));
        mainActivity.mainButton.setEnabled(enabled);
    }

    @Override
    public void onComplete(Task task) {
        // The activity must be a Home here; the preference read uses false when ask_rating has
        // never been stored.
        Home mainActivity = (Home) activity;
        mainActivity.tinyDB.preferences.getBoolean("ask_rating", false);
    }
}
