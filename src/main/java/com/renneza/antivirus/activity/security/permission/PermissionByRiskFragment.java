/*
 * Shows the apps of one permission risk level in a RecyclerView inside PermissionByRisk's pager.
 * The activity sets risk and activity before the view is created; onCreateView then builds a
 * PermissionAppListAdapter over pendingApps, with clicks routed through RiskFragmentListListener.
 */
package com.renneza.antivirus.activity.security.permission;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.modules.permission.PermissionRisk;
import com.renneza.antivirus.modules.permission.applist.PermissionAppListAdapter;
import com.renneza.antivirus.modules.permission.applist.PermissionAppListItem;
import com.renneza.antivirus.utility.Utility;
import com.renneza.recyclerviewfastscroll.FastScroller;

import java.util.ArrayList;

import np.NPFog;

public class PermissionByRiskFragment extends Fragment {
    public PermissionAppListAdapter adapter;
    public RecyclerView recyclerView;

    public PermissionRisk risk;
    /**
     * Starts non-null so the adapter can be built even when no apps have been supplied.
     */
    public ArrayList<PermissionAppListItem> pendingApps = new ArrayList<>();

    public TextView emptyText;
    public PermissionByRisk activity;

    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        rootView = inflater.inflate(NPFog.d(2102609182), null);

        recyclerView = rootView.findViewById(NPFog.d(2102806433));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // With no item animator, list changes show immediately without animation.
        recyclerView.setItemAnimator(null);

        emptyText = rootView.findViewById(NPFog.d(2102806495));

        FastScroller fastScroller = rootView.findViewById(NPFog.d(2102805647));
        Utility.AnimUtility.autoHideScroller(recyclerView, fastScroller);

        // A new adapter is made each time the view is created, and it receives this pendingApps
        // list.
        adapter = new PermissionAppListAdapter(requireContext(), getLayoutInflater(), pendingApps, new RiskFragmentListListener(this));
        recyclerView.setAdapter(adapter);
        return rootView;
    }
}
