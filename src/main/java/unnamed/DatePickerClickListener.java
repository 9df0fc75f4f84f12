/*
 * Routes clicks on a MaterialDatePicker's controls using the kind fixed at construction. Kind 0
 * calls each positive-button listener in s0 and then dismisses through Y(false, false). Kind 1
 * forwards the click to each listener in t0 and dismisses the same way. Any other kind switches
 * the picker between its two input modes, updating the toggle's description and calling f0().
 */
package unnamed;

import android.view.View;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import java.util.Iterator;
import java.util.LinkedHashSet;

import np.NPFog;

public final class DatePickerClickListener implements View.OnClickListener {
    public final int kind;
    public final MaterialDatePicker picker;

    public DatePickerClickListener(final MaterialDatePicker picker, final int kind) {
        this.kind = kind;
        this.picker = picker;
    }

    @Override
    public final void onClick(final View view) {
        final int kind = this.kind;
        int inputMode = 0;
        final MaterialDatePicker picker = this.picker;
        switch (kind) {
            case 0:
                // The cast means the listeners run in LinkedHashSet insertion order;
                // c0().getClass() throws before a listener runs if c0() returns null.
                for (final MaterialPickerOnPositiveButtonClickListener materialPickerOnPositiveButtonClickListener : (LinkedHashSet<MaterialPickerOnPositiveButtonClickListener>) picker.s0) {
                    picker.c0().getClass();
                    materialPickerOnPositiveButtonClickListener.a();
                }
                picker.Y(false, false);
                break;
            case 1:
                final Iterator iterator2 = picker.t0.iterator();
                while (iterator2.hasNext()) {
                    ((View.OnClickListener)iterator2.next()).onClick(view);
                }
                picker.Y(false, false);
                break;
            default:
                picker.S0.setEnabled(picker.c0().b0());
                picker.Q0.toggle();
                // F0 alternates between 1 and 0: a mode of 1 becomes 0, and any other value, such
                // as 0, becomes 1.
                if (picker.F0 != 1) {
                    inputMode = 1;
                }
                picker.F0 = inputMode;
                final View toggle = picker.Q0;
                // The description is picked from the new mode, after F0 has been updated.
                final String description = inputMode == 1 ? toggle.getContext().getString(NPFog.d(2102215692)) : toggle.getContext().getString(NPFog.d(2102215694));
                picker.Q0.setContentDescription(description);
                picker.f0();
                break;
        }
    }
}
