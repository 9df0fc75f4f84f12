/*
 * Acts as the tab configuration strategy for the Home pager. Each tab gets the tab_title layout
 * and the title stored at the same position in the pager adapter's title list. It also serves as a
 * Play Services Task completion listener.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.Home;

import np.NPFog;

public final class HomeTabConfigurator implements OnCompleteListener, TabLayoutMediator.TabConfigurationStrategy {
    public final Home home;

    public HomeTabConfigurator(Home home) {
        this.home = home;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        // setCustomView inflates the layout first, so getCustomView normally returns it.
        tab.setCustomView(R.layout.tab_title);
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView title = (TextView) customView.findViewById(NPFog.d(2102805801));
            if (title != null) {
                // The position must be below the size of the titles list, or get throws
                // IndexOutOfBoundsException.
                title.setText((CharSequence) this.home.pagerAdapter.titles.get(i));
            }
        }
    }

    @Override
    public final void onComplete(Task task) {
        // The ask_rating preference is read with false as its default.
        this.home.tinyDB.prefs.getBoolean("ask_rating", false);
    }
}
