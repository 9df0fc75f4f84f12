/*
 * A plain View whose hashCode always returns 1234, so every instance has the same hash while
 * equality stays inherited from Object.
 */
package com.renneza.antivirus.utility.view;

import android.content.Context;
import android.view.View;

public class MyView extends View {
    public MyView(Context context) {
        super(context);
    }

    @Override
    public int hashCode() {
        return 1234;
    }
}
