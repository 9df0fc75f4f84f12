/*
 * Sets up each tab that a TabLayoutMediator creates. It inflates the tab_title layout as the tab's
 * custom view and writes the adapter's title for that position into its tab_text view. Kind 0
 * reads the title directly, so a failing lookup propagates. Any other kind reads it defensively
 * and falls back to an empty label.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.settings.whitelist.ActivityWhitelist;
import com.renneza.module.myps.utils.PagerAdapter2;

public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final PagerAdapter2 adapter;
    public final int kind;

    public TabConfigurator(PagerAdapter2 pagerAdapter, int kind) {
        this.kind = kind;
        this.adapter = pagerAdapter;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        int i2 = this.kind;
        PagerAdapter2 pagerAdapter = this.adapter;

        switch (i2) {
            case 0:
                // The custom view is read only after it is set. If it is null, or has no tab_text view, the
                // tab keeps no label.
                tab.setCustomView(R.layout.tab_title);
                View view = tab.getCustomView();
                if (view != null) {
                    TextView textView = (TextView) view.findViewById(R.id.tab_text);
                    if (textView != null) {
                        textView.setText((CharSequence) pagerAdapter.titles.get(i));
                        return;
                    }
                    return;
                }
                return;
            default:
                // Any exception while reading or converting the title leaves str empty. A null
                // title, for example, throws on toString and gives a blank label instead of a
                // crash.
                CharSequence charSequence = null;
                String str = "";
                try {
                    charSequence = (CharSequence) pagerAdapter.titles.get(i);
                    str = charSequence.toString();
                } catch (Exception ignored) {
                }
                // The layout is set only after the title is read, so a failed read still yields a
                // tab with the custom view.
                tab.setCustomView(R.layout.tab_title);
                View view2 = tab.getCustomView();
                if (view2 != null) {
                    TextView textView2 = (TextView) view2.findViewById(R.id.tab_text);
                    if (textView2 != null) {
                        textView2.setText(str);
                        return;
                    }
                    return;
                }
        }
    }
}
