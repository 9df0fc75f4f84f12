/*
 * Fragment that shows one sorted list of whitelist entries in a vertical RecyclerView. The
 * creating activity fills the public fields matches and activity before the view exists.
 * onCreateView then inflates dialog_items and binds a WhitelistAdapter over that list with the
 * activity as its listener.
 */
package com.renneza.antivirus.activity.settings.whitelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renneza.antivirus.R;
import com.renneza.antivirus.utility.adapter.WhitelistAdapter;

import java.util.ArrayList;

public class WhitelistFragment extends Fragment {

    public RecyclerView recyclerView;
    /**
     * Starts as an empty list and is replaced by the activity before the fragment is shown.
     */
    public ArrayList matches = new ArrayList();
    public ActivityWhitelist activity;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_items, container, false);

        recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Uses whatever list and listener the fields hold at this moment.
        recyclerView.setAdapter(new WhitelistAdapter(requireContext(), matches, activity));

        return rootView;
    }
}
