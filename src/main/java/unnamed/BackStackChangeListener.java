/*
 * Keeps the fragment's c0 OnBackPressedCallback enabled only while the list d of j() is null or
 * empty, re-checking on every back stack change.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceHeaderFragmentCompat;

import java.util.ArrayList;

public final class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener {

    public final PreferenceHeaderFragmentCompat fragment;

    public BackStackChangeListener(PreferenceHeaderFragmentCompat fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBackStackChanged() {
        final OnBackPressedCallback onBackPressedCallback = this.fragment.c0;
        // Throws NullPointerException here if c0 is null, before the list is read.
        onBackPressedCallback.getClass();
        int i = 0;
        final ArrayList list = this.fragment.j().d;
        if (list != null)
            i = list.size();
        onBackPressedCallback.e(i == 0);
    }
}
