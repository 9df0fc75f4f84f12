/*
 * Click listener for the login screen: kind 0 opens registration through the activity, and any
 * other kind starts the reset screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renneza.module.myps.activity.MYPSLogin;
import com.renneza.module.myps.activity.MYPSReset;

public final class MYPSLoginClickListener implements View.OnClickListener {
    public final int kind;
    public final MYPSLogin mypsLogin;

    public MYPSLoginClickListener(MYPSLogin activity, int kind) {
        this.kind = kind;
        this.mypsLogin = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = kind;
        MYPSLogin activity = mypsLogin;
        switch (i) {
            case 0:
                activity.openRegister();
                return;
            default:
                activity.startActivity(new Intent(activity.getApplicationContext(), MYPSReset.class));
                // Called right after startActivity so the transition applies to this launch.
                activity.applySlideTransition();
                return;
        }
    }
}
