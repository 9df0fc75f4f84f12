/*
 * Toggles whether a password field on MYPSRegister shows its text. Variant 0 drives the field tied
 * to the pass icon, and every other variant drives the one tied to the confirm icon. The icon's
 * selected state is flipped first, and both the icon image and the field's transformation are then
 * derived from that state.
 */
package unnamed;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.renneza.antivirus.R;
import com.renneza.module.myps.activity.MYPSRegister;

public final class PasswordVisibilityToggle implements View.OnClickListener {
    public final int variant;
    public final MYPSRegister register;
    public final EditText editText;

    public PasswordVisibilityToggle(MYPSRegister mYPSRegister, EditText editText, int variant) {
        this.variant = variant;
        this.register = mYPSRegister;
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        EditText editText3 = this.editText;
        MYPSRegister mYPSRegister = this.register;
        switch (variant) {
            case 0: {
                ImageView imageView = mYPSRegister.pass;
                imageView.setSelected(!imageView.isSelected());
                ImageView imageView2 = mYPSRegister.pass;
                // A selected icon pairs with the visibility_off drawable and plain text; an
                // unselected one pairs with the visibility drawable and masked text.
                imageView2.setImageResource(imageView2.isSelected() ? R.drawable.outline_visibility_off_24 : R.drawable.outline_visibility_24);
                if (mYPSRegister.pass.isSelected()) {
                    // A null transformation method displays the raw characters, and a fresh
                    // PasswordTransformationMethod in the other branch masks them again.
                    editText3.setTransformationMethod(null);
                } else {
                    editText3.setTransformationMethod(new PasswordTransformationMethod());
                }
                // Puts the cursor after the last character once the transformation changes, for
                // example at index 8 for an 8-character password.
                editText3.setSelection(editText3.length());
                return;
            }

            default: {
                ImageView imageView = mYPSRegister.confirm;
                imageView.setSelected(!imageView.isSelected());
                ImageView imageView2 = mYPSRegister.confirm;
                imageView2.setImageResource(imageView2.isSelected() ? R.drawable.outline_visibility_off_24 : R.drawable.outline_visibility_24);
                if (mYPSRegister.confirm.isSelected()) {
                    editText3.setTransformationMethod(null);
                } else {
                    editText3.setTransformationMethod(new PasswordTransformationMethod());
                }
                editText3.setSelection(editText3.length());
                return;
            }
        }
    }
}
