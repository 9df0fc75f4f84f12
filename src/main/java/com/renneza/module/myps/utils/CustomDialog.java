/*
 * Builds themed alert dialogs from one inflated layout whose title, message, list and button
 * sections start hidden. Each setter reveals and fills its own section, so only the configured
 * parts appear. create and show keep the built AlertDialog in the dialog field, which dismiss
 * uses, and each click listener is built with a reference to this builder. Subclasses add their
 * own views to container.
 */
package com.renneza.module.myps.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renneza.module.myps.R;

import np.NPFog;

import unnamed.DialogItemClickListener;

public class CustomDialog extends AlertDialog.Builder {
    public final LinearLayout container;
    public final ListView listView;
    public final View contentView;
    /**
     * Null until create or show runs, and dismiss does nothing while it is null.
     */
    public AlertDialog dialog;
    /**
     * Gates only dismiss(); it is separate from the builder's setCancelable, which does not change
     * it.
     */
    public boolean cancelable = true;

    public CustomDialog(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);

        contentView = inflater.inflate(NPFog.d(2102609308), null);
        // Every section is hidden here so that an unconfigured dialog shows none of them, and the
        // setters below make each one visible again.
        contentView.findViewById(NPFog.d(2102806369)).setVisibility(View.GONE);
        contentView.findViewById(NPFog.d(2102806514)).setVisibility(View.GONE);
        contentView.findViewById(NPFog.d(2102805548)).setVisibility(View.GONE);
        contentView.findViewById(NPFog.d(2102805538)).setVisibility(View.GONE);
        contentView.findViewById(NPFog.d(2102805536)).setVisibility(View.GONE);
        contentView.findViewById(NPFog.d(2102805539)).setVisibility(View.GONE);
        contentView.findViewById(NPFog.d(2102806507)).setVisibility(View.GONE);
        // container is left empty for subclasses to add content views into, as the progress dialog
        // does.
        container = contentView.findViewById(NPFog.d(2102806391));
        listView = contentView.findViewById(NPFog.d(2102806504));

        setView(contentView);
    }

    @Override
    public AlertDialog create() {
        // Keeping the result lets dismiss() reach the dialog even when the caller used create()
        // instead of show().
        return dialog = super.create();
    }

    public void b(CharSequence text, final DialogInterface.OnClickListener clickListener) {
        setNegativeButton(null, null);
    }

    public void dismiss() {
        if (this.dialog != null && cancelable) {
            this.dialog.dismiss();
        }
    }

    public void setItems(ListAdapter adapter, AdapterView.OnItemClickListener clickListener) {
        // The list section stays hidden until this runs, and the listener is wrapped in
        // DialogItemClickListener together with this builder.
        contentView.findViewById(NPFog.d(2102806507)).setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DialogItemClickListener(this, clickListener));
    }

    public CustomDialog setTitleText(CharSequence text) {
        contentView.findViewById(NPFog.d(2102806514)).setVisibility(View.VISIBLE);
        TextView title = contentView.findViewById(NPFog.d(2102806514));
        title.setText(text);
        return this;
    }

    public CustomDialog setTitleRes(int id) {
        contentView.findViewById(NPFog.d(2102806514)).setVisibility(View.VISIBLE);
        TextView title = contentView.findViewById(NPFog.d(2102806514));
        title.setText(id);
        return this;
    }

    public void setMessageText(String message) {
        contentView.findViewById(NPFog.d(2102806369)).setVisibility(View.VISIBLE);
        TextView text = contentView.findViewById(NPFog.d(2102806369));
        text.setText(message);
    }

    public void setMessageRes(int id) {
        contentView.findViewById(NPFog.d(2102806369)).setVisibility(View.VISIBLE);
        TextView text = contentView.findViewById(NPFog.d(2102806369));
        text.setText(id);
    }

    public void showCloseButton(int id) {
        // Every button setter first shows the shared buttons row. This method and setPrimaryButton
        // reuse the same button view, so the later call's text and listener replace the earlier
        // ones.
        contentView.findViewById(R.id.buttons).setVisibility(View.VISIBLE);
        contentView.findViewById(NPFog.d(2102805536)).setVisibility(View.VISIBLE);
        Button positiveButton = contentView.findViewById(NPFog.d(2102805536));
        positiveButton.setText(id);
        positiveButton.setOnClickListener(new CloseClickListener(this));
    }

    public void setPrimaryButton(String text, DialogInterface.OnClickListener listener) {
        contentView.findViewById(R.id.buttons).setVisibility(View.VISIBLE);
        contentView.findViewById(NPFog.d(2102805536)).setVisibility(View.VISIBLE);
        Button positiveButton = contentView.findViewById(NPFog.d(2102805536));
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new PrimaryClickListener(this, listener));
    }

    public void setSecondaryButton(String text, DialogInterface.OnClickListener listener) {
        contentView.findViewById(R.id.buttons).setVisibility(View.VISIBLE);
        contentView.findViewById(NPFog.d(2102805539)).setVisibility(View.VISIBLE);
        Button positiveButton = contentView.findViewById(NPFog.d(2102805539));
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new SecondaryClickListener(this, listener));
    }

    public void setNegativeButtonRes(int id, DialogInterface.OnClickListener listener) {
        // setNegativeButtonRes and setNegativeButton share one view, so whichever runs last
        // decides its text and listener.
        contentView.findViewById(R.id.buttons).setVisibility(View.VISIBLE);
        contentView.findViewById(NPFog.d(2102805538)).setVisibility(View.VISIBLE);
        Button negativeButton = contentView.findViewById(NPFog.d(2102805538));
        negativeButton.setText(id);
        negativeButton.setOnClickListener(new ResourceNegativeClickListener(this, listener));
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        contentView.findViewById(R.id.buttons).setVisibility(View.VISIBLE);
        contentView.findViewById(NPFog.d(2102805538)).setVisibility(View.VISIBLE);
        Button negativeButton = contentView.findViewById(NPFog.d(2102805538));
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new TextNegativeClickListener(this, listener));
    }

    public AlertDialog show() {
        try {
            AlertDialog dialog = create();
            dialog.show();
            this.dialog = dialog;

            // The window background is made fully transparent so that only the inflated layout's
            // own drawing shows. The cast expects an InsetDrawable, and a ClassCastException is
            // caught below as a RuntimeException.
            Drawable background = this.dialog.getWindow().getDecorView().getBackground();
            InsetDrawable insetDrawable = (InsetDrawable) background;
            insetDrawable.setAlpha(0);
        } catch (WindowManager.BadTokenException e) {
            // Failures are only logged. If show() throws, for example a BadTokenException, the
            // dialog built by create() is still returned unshown. If create() throws first, the
            // previously stored dialog or null comes back.
            e.printStackTrace();
        } catch (RuntimeException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return this.dialog;
    }
}
