package com.renneza.module.myps.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.renneza.module.myps.MYPS;
import com.renneza.module.myps.listener.SelectLicenseListener;
import com.renneza.module.myps.model.basic.License;
import com.renneza.module.myps.utils.Utility;

import np.NPFog;

public class MYPSActivate extends BaseActivity implements SelectLicenseListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pan mode keeps the focused input visible by shifting the window instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(NPFog.d(2102609257));
        applyInsetsWithInitialPadding(findViewById(android.R.id.content));
        Utility.ToolbarUtility.setupToolbar(this, getString(NPFog.d(2102215717)));

        new MYPS(this);
    }

    /**
     * A free licence picked from the list: the account's free activation is requested (the
     * server decides; the result is stored by MYPS).
     */
    @Override
    public void selected(License license) {
        new MYPS(this).activate(true, false, false, null);
    }
}
