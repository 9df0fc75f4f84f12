/*
 * Routes a click by an integer action code fixed at construction: code 0 replays it as a click on
 * the target ImageButton, and any other code passes the target, cast to ScanService, to
 * ScanService.handleClick.
 */
package com.renneza.antivirus.activity.screen;

import android.view.View;
import android.widget.ImageButton;

import com.renneza.antivirus.modules.scanner.scanner.ScanService;

public final class DispatchingClickListener implements View.OnClickListener {
    private final Object target;
    private final int action;

    public DispatchingClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                ImageButton button = (ImageButton) target;
                // A null target makes action 0 do nothing.
                if (button != null)
                    button.performClick();
                break;
            default:
                ScanService.handleClick((ScanService) target);
                break;
        }
    }
}
