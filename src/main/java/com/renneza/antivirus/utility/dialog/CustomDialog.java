/*
 * Builds alert dialogs on one inflated layout whose title, message and button areas start hidden
 * and are shown by each setter. Every button or list click first runs the caller's listener,
 * passing the dialog stored by create, then closes it through dismissDialog unless autoDismiss was
 * turned off. show creates and shows the dialog, makes the window background transparent and
 * ignores any exception along the way. The builder's standard setPositiveButton is redirected to
 * the layout's own positive button.
 */
package com.renneza.antivirus.utility.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.renneza.antivirus.R;

public class CustomDialog extends AlertDialog.Builder {

    public AlertDialog dialog;
    /**
     * When false, clicks still run their listeners but leave the dialog open. It is checked at
     * click time, so it can change after setup.
     */
    public boolean autoDismiss = true;
    public final View contentView;
    public final ListView listView;
    public final LinearLayout buttonLayout;

    public CustomDialog(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_pro, null);

        listView = contentView.findViewById(R.id.listView);
        buttonLayout = contentView.findViewById(R.id.buttonLayout);

        // Each setter below makes its own part visible again, and button setters also reveal the
        // shared button row linearLayout2.
        contentView.findViewById(R.id.txtMessage).setVisibility(View.GONE);
        contentView.findViewById(R.id.titleLayout).setVisibility(View.GONE);
        contentView.findViewById(R.id.linearLayout2).setVisibility(View.GONE);
        contentView.findViewById(R.id.btnPositive).setVisibility(View.GONE);
        contentView.findViewById(R.id.btnNegative).setVisibility(View.GONE);
        contentView.findViewById(R.id.btnDialogPositive).setVisibility(View.GONE);

        setView(contentView);
    }

    @NonNull
    @Override
    public final AlertDialog create() {
        // Kept so listeners can receive the dialog and dismissDialog can close it. Clicks before
        // create has run pass null to listeners.
        this.dialog = super.create();
        return dialog;
    }

    @NonNull
    @Override
    public final AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // The text and listener given here are dropped: the layout's positive button is shown with
        // null text, and a click on it only dismisses.
        showPositiveButton((String) null, null);
        return this;
    }

    public final void dismissDialog() {
        // Does nothing before create has run, or when autoDismiss is false.
        if (dialog != null && autoDismiss) {
            dialog.dismiss();
        }
    }

    public final void setItems(ListAdapter listAdapter, final AdapterView.OnItemClickListener listener) {
        contentView.findViewById(R.id.linearLayout3).setVisibility(View.VISIBLE);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs first, so it still sees the open dialog before it is
                // dismissed.
                listener.onItemClick(parent, view, position, id);
                dismissDialog();
            }
        });
    }

    public final void setTitleText(int resource) {
        // titleLayout is cast to TextView, so this works only if that id names a TextView in
        // dialog_pro. The same holds for txtMessage and the button ids below.
        contentView.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.titleLayout)).setText(resource);
    }

    public final void setTitleText(@Nullable String title) {
        contentView.findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.titleLayout)).setText(title);
    }

    /**
     * Takes no listener, so a click on this button only dismisses the dialog.
     */
    public final void setCancelButton(int text) {
        contentView.findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.btnNegative).setVisibility(View.VISIBLE);
        ((Button) contentView.findViewById(R.id.btnNegative)).setText(text);
        contentView.findViewById(R.id.btnNegative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    public final void setCancelButton(String text, final DialogInterface.OnClickListener listener) {
        contentView.findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.btnNegative).setVisibility(View.VISIBLE);
        ((Button) contentView.findViewById(R.id.btnNegative)).setText(text);
        contentView.findViewById(R.id.btnNegative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The which argument is always 0, not a DialogInterface button constant, here
                    // and for the other buttons.
                    listener.onClick(dialog, 0);
                }
                dismissDialog();
            }
        });
    }

    public final void setDialogButton(String text, final DialogInterface.OnClickListener listener) {
        contentView.findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.btnDialogPositive).setVisibility(View.VISIBLE);
        ((Button) contentView.findViewById(R.id.btnDialogPositive)).setText(text);
        contentView.findViewById(R.id.btnDialogPositive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must not be null, since it is called without a check.
                listener.onClick(dialog, 0);
                dismissDialog();
            }
        });
    }

    public final void showPositiveButton(int text, final DialogInterface.OnClickListener listener) {
        contentView.findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.btnPositive).setVisibility(View.VISIBLE);
        ((Button) contentView.findViewById(R.id.btnPositive)).setText(text);
        contentView.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, 0);
                }
                dismissDialog();
            }
        });
    }

    public final void showPositiveButton(String text, final DialogInterface.OnClickListener listener) {
        contentView.findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.btnPositive).setVisibility(View.VISIBLE);
        ((Button) contentView.findViewById(R.id.btnPositive)).setText(text);
        contentView.findViewById(R.id.btnPositive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, 0);
                }
                dismissDialog();
            }
        });
    }

    public final void setMessageText(int resource) {
        contentView.findViewById(R.id.txtMessage).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.txtMessage)).setText(resource);
    }

    public final void setMessageText(@Nullable String message) {
        contentView.findViewById(R.id.txtMessage).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.txtMessage)).setText(message);
    }

    public final AlertDialog show() {
        try {
            // Calls the overridden create, which also stores the dialog in the field; this local
            // variable shadows that field.
            AlertDialog dialog = create();
            dialog.show();
            this.dialog = dialog;
            // Setting the background's alpha to 0 makes the window background transparent. If the
            // background is not an InsetDrawable, the cast throws and is caught, and the dialog
            // stays shown.
            InsetDrawable drawable = (InsetDrawable) dialog.getWindow().getDecorView().getBackground();
            drawable.setAlpha(0);
        } catch (Exception e) {
            // Failures while showing or styling the window are ignored
        }
        // Returns the field, which stays null or keeps an earlier dialog if create threw before
        // assigning it.
        return dialog;
    }
}
