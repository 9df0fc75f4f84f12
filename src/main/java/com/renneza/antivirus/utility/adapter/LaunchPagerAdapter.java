/*
 * Holds the fragments of the first-launch pager: a permission page, a policy-acceptance page and a
 * plain introductory page. The permission page shows either the base container (below Android 11,
 * API 30) or the manager container (API 30 and up). It re-reads the storage and all-files grants
 * in onResume and reports the checkbox that matters on this version to its PermissionListener. The
 * policy page wires two checkboxes to PolicySwitchListener, and each of their rows carries a
 * clickable span that opens ActivityTerms. Row and checkbox clicks go to helper listeners that
 * receive the fragment or checkbox and an index of 0 or 1.
 */
package com.renneza.antivirus.utility.adapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.renneza.antivirus.R;
import com.renneza.antivirus.activity.ActivityTerms;
import com.renneza.antivirus.modules.scanner.utility.FileHelper;
import com.renneza.antivirus.utility.RotatingAnim;
import com.renneza.module.myps.utils.Utility;

import np.NPFog;

import unnamed.CheckBoxClickForwarder;
import unnamed.PermissionClickListener;
import unnamed.PolicySwitchListener;

public class LaunchPagerAdapter {

    public static class PermissionFragment extends androidx.fragment.app.Fragment {
        public LinearLayout firstRow, secondRow;
        public AppCompatCheckBox firstCheckBox, secondCheckBox;

        /**
         * Optional; onResume skips the report when it is null.
         */
        public PermissionListener listener;

        @Override
        public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View mainView = inflater.inflate(NPFog.d(2102609329), container, false);

            // The rotating image starts animating on every view creation.
            RotatingAnim anim = new RotatingAnim((ImageView) mainView.findViewById(NPFog.d(2102806500)), RotatingAnim.Orientation.ANTICLOCKWISE);
            anim.start();

            // Index 0 marks the first row and 1 the second; the checkbox and its row share one
            // listener, so tapping either does the same thing.
            PermissionClickListener firstClickListener = new PermissionClickListener(this, 0);
            PermissionClickListener secondClickListener = new PermissionClickListener(this, 1);

            firstCheckBox = mainView.findViewById(NPFog.d(2102805765));
            firstCheckBox.setOnClickListener(firstClickListener);

            firstRow = mainView.findViewById(NPFog.d(2102806066));
            firstRow.setOnClickListener(firstClickListener);

            secondCheckBox = mainView.findViewById(NPFog.d(2102805764));
            secondCheckBox.setOnClickListener(secondClickListener);

            secondRow = mainView.findViewById(NPFog.d(2102806076));
            secondRow.setOnClickListener(secondClickListener);

            // Build.VERSION_CODES.R is API 30, from which the all-files access container is shown
            // instead of the base one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                mainView.findViewById(R.id.base).setVisibility(View.GONE);
                mainView.findViewById(R.id.manager_root).setVisibility(View.VISIBLE);

                // Refreshes here only if access is already granted; onResume refreshes both rows
                // regardless.
                if (FileHelper.hasAllFilesAccess())
                    refreshManagePermission();
            } else {
                mainView.findViewById(R.id.base).setVisibility(View.VISIBLE);
                mainView.findViewById(R.id.manager_root).setVisibility(View.GONE);

                if (FileHelper.hasStoragePermission(requireContext()))
                    refreshStoragePermission();
            }

            return mainView;
        }

        @Override
        public final void onResume() {
            super.onResume();
            // Grants are re-read on every resume because the user may change them in system
            // screens and come back; both rows are refreshed whatever the Android version.
            refreshStoragePermission();
            refreshManagePermission();

            if (this.listener != null) {
                // From API 30 the all-files checkbox decides the reported state; below it the
                // storage checkbox does.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    listener.onPermissionChanged(secondCheckBox.isChecked());
                } else {
                    listener.onPermissionChanged(firstCheckBox.isChecked());
                }
            }
        }

        public final void refreshStoragePermission() {
            // A granted permission checks the box and disables it, and the box and row are dimmed
            // to half alpha; without the grant they stay enabled and fully opaque. Each line reads
            // the state set by the line before, so the order matters.
            firstCheckBox.setChecked(FileHelper.hasStoragePermission(requireContext()));
            firstCheckBox.setEnabled(!firstCheckBox.isChecked());
            firstCheckBox.setAlpha(firstCheckBox.isEnabled() ? 1.0F : 0.5F);
            firstRow.setAlpha(firstCheckBox.isEnabled() ? 1.0F : 0.5F);
        }

        public final void refreshManagePermission() {
            secondCheckBox.setChecked(FileHelper.hasAllFilesAccess());
            secondCheckBox.setEnabled(!secondCheckBox.isChecked());
            secondCheckBox.setAlpha(secondCheckBox.isEnabled() ? 1.0F : 0.5F);
            secondRow.setAlpha(secondCheckBox.isEnabled() ? 1.0F : 0.5F);
        }

        public interface PermissionListener {
            void onPermissionChanged(boolean granted);

            void onPermissionRequested();
        }
    }

    public static class PolicyFragment extends androidx.fragment.app.Fragment {
        public boolean firstChecked = false;
        public boolean secondChecked = false;

        public PolicyListener policyListener;

        @Override
        public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View mainView = inflater.inflate(NPFog.d(2102609331), container, false);

            RotatingAnim anim = new RotatingAnim((ImageView) mainView.findViewById(NPFog.d(2102806500)), RotatingAnim.Orientation.ANTICLOCKWISE);
            anim.start();

            AppCompatCheckBox checkbox = mainView.findViewById(NPFog.d(2102805765));
            // Checked-state changes go to PolicySwitchListener with index 0, and the row gets a
            // CheckBoxClickForwarder for the same checkbox and index.
            checkbox.setOnCheckedChangeListener(new PolicySwitchListener(this, 0));
            int firstId = NPFog.d(2102806066);
            mainView.findViewById(firstId).setOnClickListener(new CheckBoxClickForwarder(checkbox, 0));
            // The same id is looked up again as a TextView, so the clickable row is itself the
            // text view that holds the agreement sentence.
            TextView first = mainView.findViewById(firstId);

            String text = getString(R.string.Here1);
            // parts and clickableSpans are parallel arrays, with one span for each substring to
            // make clickable.
            String[] parts = {getString(R.string.UserAgreement)};
            ClickableSpan[] clickableSpans = {new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The "view" extra is 0 for this span and 1 for the privacy statement span
                    // below, and tells ActivityTerms which page to show.
                    startActivity(new Intent(requireContext(), ActivityTerms.class).putExtra("view", 0));
                    // If getActivity() returns null, the resulting NullPointerException is caught
                    // and only the slide transition is skipped.
                    try {
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } catch (NullPointerException ignore) {
                    }
                }
            }};

            Utility.setClickableSpans(requireContext(), first, text, parts, clickableSpans);

            AppCompatCheckBox checkbox2 = mainView.findViewById(NPFog.d(2102805764));
            checkbox2.setOnCheckedChangeListener(new PolicySwitchListener(this, 1));
            int secondId = NPFog.d(2102806076);
            mainView.findViewById(secondId).setOnClickListener(new CheckBoxClickForwarder(checkbox2, 1));
            TextView second = mainView.findViewById(secondId);

            // The text, parts and clickableSpans variables are reused for the second row, which
            // works the same way with index 1.
            text = getString(R.string.WithATick2);
            parts = new String[]{getString(R.string.PrivacyStatement)};
            clickableSpans = new ClickableSpan[]{new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(requireContext(), ActivityTerms.class).putExtra("view", 1));
                    try {
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } catch (NullPointerException ignore) {
                    }
                }
            }};

            Utility.setClickableSpans(requireContext(), second, text, parts, clickableSpans);


            return mainView;
        }

        public interface PolicyListener {
            void onStateChanged(boolean state);
        }
    }

    public static class FirstLaunchPage1 extends Fragment {
        @Nullable
        @Override
        public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflates a static layout with no views bound.
            return inflater.inflate(NPFog.d(2102609334), container, false);
        }

        /**
         * Both overrides only call through to the fragment's own lifecycle methods.
         */
        @Override
        public final void onPause() {
            super.onPause();
        }

        @Override
        public final void onResume() {
            super.onResume();
        }
    }
}
