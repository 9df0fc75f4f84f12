/*
 * A Spinner whose dropdown list is limited to 220 dp. After every setAdapter it reads Spinner's
 * private mPopup field by reflection and sets that popup's height.
 */
package com.renneza.antivirus.utility.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.renneza.antivirus.utility.Utility;

import java.lang.reflect.Field;

public class MaxHeightSpinner extends Spinner {

    public MaxHeightSpinner(Context context) {
        super(context);
    }

    public MaxHeightSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // The height is applied after the superclass call, and it is applied again each time a new
        // adapter is set.
        super.setAdapter(adapter);

        try {
            // If the field cannot be read, or the popup is not a ListPopupWindow, the exception is
            // printed and the popup keeps its default height.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            Object popupWindow = popup.get(this);
            ((ListPopupWindow) popupWindow).setHeight(Utility.dpToPx(getContext(), 220));
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }
}
