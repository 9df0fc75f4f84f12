/*
 * Refreshes Home after an activation check: the three overridden listener callbacks (limit
 * reached, inactive and success) all run onActivated. While the activity is alive, onActivated
 * re-reads MYPS availability and pro access into Home's fields, posts HomeDelayedTask to the UI
 * thread, and adds a log entry when SessionManager reports that an offline warning was shown.
 */
package com.renneza.antivirus.activity;

import com.renneza.antivirus.CheckActivity;
import com.renneza.antivirus.utility.Logfile;
import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.SessionManager;
import com.renneza.module.myps.listener.ActivationListener;

import np.NPFog;

class Home$1 implements ActivationListener {
    public final Home activity;

    public Home$1(Home activity) {
        this.activity = activity;
    }

    @Override
    public final void onLimitReached() {
        onActivated();
    }

    public final void onActivated() {
        Home home = this.activity;
        if (home.isAlive()) {
            home.mypsAvailable = MYPS.isAvailable(home);
            home.hasPro = CheckActivity.hasProAccess(home);
            home.runOnUiThread(new HomeDelayedTask(this));
            if (SessionManager.showOfflineWarning(home, false, new HomeLoginClickListener(this), null))
                Logfile.addEvent(home, home.getString(NPFog.d(2102216579)));
        }
    }

    @Override
    public final void onInactive() {
        onActivated();
    }

    @Override
    public final void onSuccess() {
        onActivated();
    }
}
