/*
 * Opens one security screen from ActivitySecurity per click, chosen by type: 0 weak settings, 1
 * camera access, 2 screen protector, 3 breaches, 4 permissions by risk, and anything else
 * permissions by category. Each case builds an explicit Intent with the security activity as
 * context and starts it through startActivityWithTransition.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.renneza.antivirus.activity.ActivitySecurity;
import com.renneza.antivirus.activity.security.ActivityBreaches;
import com.renneza.antivirus.activity.security.ActivityCameraAccess;
import com.renneza.antivirus.activity.security.ActivityScreenProtector;
import com.renneza.antivirus.activity.security.ActivityWeakSettings;
import com.renneza.antivirus.activity.security.permission.PermissionByCategory;
import com.renneza.antivirus.activity.security.permission.PermissionByRisk;

public final class SecurityNavigationListener implements View.OnClickListener {
    public final ActivitySecurity security;
    /**
     * Fixed at construction; values outside 0 to 4, such as 5 or -1, all open
     * PermissionByCategory.
     */
    public final int type;

    public SecurityNavigationListener(ActivitySecurity activitySecurity, int type) {
        this.type = type;
        this.security = activitySecurity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        ActivitySecurity activitySecurity = this.security;
        switch (i) {
            case 0:
                activitySecurity.startActivityWithTransition(new Intent(activitySecurity, ActivityWeakSettings.class));
                // Each case returns right after starting its screen, so one click never opens two.
                return;
            case 1:
                activitySecurity.startActivityWithTransition(new Intent(activitySecurity, ActivityCameraAccess.class));
                return;
            case 2:
                activitySecurity.startActivityWithTransition(new Intent(activitySecurity, ActivityScreenProtector.class));
                return;
            case 3:
                activitySecurity.startActivityWithTransition(new Intent(activitySecurity, ActivityBreaches.class));
                return;
            case 4:
                activitySecurity.startActivityWithTransition(new Intent(activitySecurity, PermissionByRisk.class));
                return;
            default:
                activitySecurity.startActivityWithTransition(new Intent(activitySecurity, PermissionByCategory.class));
                return;
        }
    }
}
