/*
 * Handles a tap on a row's ignore icon. It flips that row's package in the adapter's shared
 * ignoredApps set, tells the user with a toast, saves the set to TinyDB, and posts an EventBus
 * message for other subscribers. It then rebinds every shown row so that icons and fading match
 * the new set.
 */
package com.renneza.antivirus.modules.cameraaccess;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renneza.antivirus.utility.MessageEvent;
import com.renneza.module.myps.utils.ToastUtility;

import java.util.HashSet;

import np.NPFog;

import org.greenrobot.eventbus.EventBus;

public final class ToggleIgnoreListener implements View.OnClickListener {

    public final CameraAccessAdapter adapter;
    public final CameraAccessHistory model;
    public final CameraAccessAdapter.ViewHolder holder;

    public ToggleIgnoreListener(CameraAccessAdapter adapter, CameraAccessHistory model, CameraAccessAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        TextView appName = holder.appName;
        final Context appContext = adapter.activity;

        // Cancels any toast still showing so that quick repeated taps don't stack their messages.
        ToastUtility.cancelToast();

        HashSet<String> ignoredApps = adapter.ignoredApps;
        if (ignoredApps.contains(model.packageName)) {
            ignoredApps.remove(model.packageName);
            ToastUtility.showToast(appContext, String.format(appContext.getString(NPFog.d(2102216111)), appName.getText().toString()));
        } else {
            ignoredApps.add(model.packageName);
            ToastUtility.showToast(appContext, String.format(appContext.getString(NPFog.d(2102216108)), appName.getText().toString()));
        }
        adapter.tinyDb.putStringCollection("camera_usage_ignored_apps", ignoredApps);
        EventBus.getDefault().post(new MessageEvent("event_update_camera_ignore_list"));
        // Every shown row, from 0 to getItemCount, is rebound rather than just this one, because
        // the same package can appear in many history rows.
        int size = adapter.getItemCount();
        adapter.notifyItemRangeChanged(0, size);
    }

}
