/*
 * Click listener that stores a kind code; onClick switches on it and returns without action for
 * every value.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.renneza.antivirus.activity.Home;
import com.renneza.module.myps.activity.MYPSMain;

public final class NavigationClickListener implements View.OnClickListener {
    /**
     * Read only by the switch in onClick, where kinds 0 to 3 and any other value all return at
     * once.
     */
    public final int kind;

    public NavigationClickListener(AppCompatActivity context, int kind) {
        this.kind = kind;
    }

    public NavigationClickListener(int kind) {
        this.kind = kind;
    }

    private void handleViewClick(View view) {
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2:
                return;
            case 3:
                return;
            case 1:
                return;
            case 0:
                return;
            default:
                return;
        }
    }
}
