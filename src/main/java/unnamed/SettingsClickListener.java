/*
 * Click handler for the settings fragment's rows, chosen by an action code. Actions 0 and 1 open
 * two web pages in a Custom Tab tinted with the account-link colour. If no Custom Tab handler
 * exists they fall back to a plain VIEW intent, and then to an error toast. Action 2 opens
 * MYPSDelete, 3 opens MYPSPolicy with view 0, and any other code opens it with view 1. Every
 * branch calls requireContext, which throws IllegalStateException if the fragment is not attached
 * when the click arrives.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.renneza.antivirus.R;
import com.renneza.module.myps.activity.MYPSDelete;
import com.renneza.module.myps.activity.MYPSPagerAdapter;
import com.renneza.module.myps.activity.MYPSPolicy;
import com.renneza.module.myps.utils.ToastUtility;

public final class SettingsClickListener implements View.OnClickListener {
    public final MYPSPagerAdapter.Settings fragment;
    /**
     * Codes 0 to 3 have their own branches; any other value takes the default branch.
     */
    public final int action;

    public SettingsClickListener(MYPSPagerAdapter.Settings settings, int action) {
        this.action = action;
        this.fragment = settings;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Fragment fragment2 = this.fragment;
        switch (action) {
            case 0:
                // OR-ing with -16777216 (0xFF000000) forces full alpha, e.g. 0x80336699 becomes
                // 0xFF336699, so the toolbar colour is opaque.
                int c = ContextCompat.getColor(fragment2.requireContext(), R.color.account_link) | -16777216;
                CustomTabColorSchemeParams.Builder builder = new CustomTabColorSchemeParams.Builder();
                builder.setToolbarColor(c);
                // The secondary toolbar gets the same opaque colour, computed again from the
                // resource.
                builder.setSecondaryToolbarColor(-16777216 | ContextCompat.getColor(fragment2.requireContext(), R.color.account_link));
                CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                intentBuilder.setShowTitle(true);
                intentBuilder.setDefaultColorSchemeParams(builder.build());
                // SHARE_STATE_ON shows the share action in the tab.
                intentBuilder.setShareState(CustomTabsIntent.SHARE_STATE_ON);
                intentBuilder.setStartAnimations(fragment2.requireContext(), 2130771984, 2130771985);
                intentBuilder.setExitAnimations(fragment2.requireContext(), 2130771982, 2130771983);
                // Lets the URL bar scroll out of view as the page scrolls.
                intentBuilder.setUrlBarHidingEnabled(true);
                try {
                    intentBuilder.build().launchUrl(fragment2.requireContext(), Uri.parse("https://account.vendor.example/app/settings/my-profile"));
                    return;
                } catch (ActivityNotFoundException unused) {
                    try {
                        fragment2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://account.vendor.example/app/settings/my-profile")));
                        return;
                    } catch (ActivityNotFoundException unused2) {
                        // Reached only when neither the Custom Tab nor the plain VIEW intent found
                        // a handler.
                        ToastUtility.showToastSafely(fragment2.requireContext(), fragment2.getString(R.string.toast_email_reset_error));
                        return;
                    }
                }
            case 1:
                // Same setup and fallback chain as action 0, only the opened page differs.
                int c2 = ContextCompat.getColor(fragment2.requireContext(), R.color.account_link) | -16777216;
                CustomTabColorSchemeParams.Builder builder2 = new CustomTabColorSchemeParams.Builder();
                builder2.setToolbarColor(c2);
                builder2.setSecondaryToolbarColor(-16777216 | ContextCompat.getColor(fragment2.requireContext(), R.color.account_link));
                CustomTabsIntent.Builder intentBuilder2 = new CustomTabsIntent.Builder();
                intentBuilder2.setShowTitle(true);
                intentBuilder2.setDefaultColorSchemeParams(builder2.build());
                intentBuilder2.setShareState(CustomTabsIntent.SHARE_STATE_ON);
                intentBuilder2.setStartAnimations(fragment2.requireContext(), 2130771984, 2130771985);
                intentBuilder2.setExitAnimations(fragment2.requireContext(), 2130771982, 2130771983);
                intentBuilder2.setUrlBarHidingEnabled(true);
                try {
                    intentBuilder2.build().launchUrl(fragment2.requireContext(), Uri.parse("https://www.vendor.example/en/faq"));
                    return;
                } catch (ActivityNotFoundException unused3) {
                    try {
                        fragment2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.vendor.example/en/faq")));
                        return;
                    } catch (ActivityNotFoundException unused4) {
                        ToastUtility.showToastSafely(fragment2.requireContext(), fragment2.getString(R.string.toast_email_reset_error));
                        return;
                    }
                }
            case 2:
                // This catches any Exception, not only ActivityNotFoundException, so failures in
                // requireActivity are turned into the toast too.
                try {
                    fragment2.startActivity(new Intent(fragment2.requireContext(), MYPSDelete.class));
                    // overridePendingTransition applies to the activity start just made, so it
                    // must follow startActivity. It runs only when that start did not throw.
                    fragment2.requireActivity().overridePendingTransition(2130771984, 2130771985);
                    return;
                } catch (Exception unused5) {
                    ToastUtility.showToastSafely(fragment2.requireContext(), fragment2.getString(R.string.toast_email_reset_error));
                    return;
                }
            case 3:
                try {
                    // The "view" extra is the only difference between this branch and the default
                    // one (0 here, 1 there).
                    fragment2.startActivity(new Intent(fragment2.requireContext(), MYPSPolicy.class).putExtra("view", 0));
                    fragment2.requireActivity().overridePendingTransition(2130771984, 2130771985);
                    return;
                } catch (Exception unused6) {
                    ToastUtility.showToastSafely(fragment2.requireContext(), fragment2.getString(R.string.toast_email_reset_error));
                    return;
                }
            default:
                try {
                    fragment2.startActivity(new Intent(fragment2.requireContext(), MYPSPolicy.class).putExtra("view", 1));
                    fragment2.requireActivity().overridePendingTransition(2130771984, 2130771985);
                    return;
                } catch (Exception unused7) {
                    ToastUtility.showToastSafely(fragment2.requireContext(), fragment2.getString(R.string.toast_email_reset_error));
                    return;
                }
        }
    }
}
