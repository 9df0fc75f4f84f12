/*
 * Callback for removing one activation from an ActivationsAdapter. On success it drops the
 * activation from the adapter's list, shows a toast and animates the row out, then calls the
 * adapter's retry listener with null. On error it only shows a toast.
 */
package com.renneza.module.myps.activity;

import com.renneza.module.myps.listener.GeneralListener;
import com.renneza.module.myps.model.basic.Activation;
import com.renneza.module.myps.utils.ToastUtility;

import np.NPFog;

class ActivationsAdapter$1 implements GeneralListener {
    public final ActivationsAdapter this$0;
    public final Activation val$activation;

    public ActivationsAdapter$1(ActivationsAdapter adapter, Activation activation) {
        this.this$0 = adapter;
        this.val$activation = activation;
    }

    @Override // com.renneza.module.myps.listener.GeneralListener
    public final void onSuccess() {
        Activation activation = this.val$activation;
        ActivationsAdapter activationsAdapter = this.this$0;
        // The index is taken before removal so that notifyItemRemoved gets the row's old position.
        // A result of -1 means the activation is no longer in the list, so nothing is removed,
        // toasted or animated.
        int indexOf = activationsAdapter.activations.indexOf(activation);
        if (indexOf >= 0) {
            activationsAdapter.activations.remove(activation);
            ToastUtility.showToastSafely(activationsAdapter.activity, activationsAdapter.activity.getString(NPFog.d(2102215725)));
            activationsAdapter.notifyItemRemoved(indexOf);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Remove index3: ");
        sb.append(indexOf);
        System.out.println(sb.toString());
        // This runs even when indexOf is -1, so the listener is told after every successful call,
        // not only after a visible removal.
        activationsAdapter.listener.onClick(null);
    }

    @Override // com.renneza.module.myps.listener.GeneralListener
    public final void onError(Throwable error) {
        ActivationsAdapter activationsAdapter = this.this$0;
        ToastUtility.showToastSafely(activationsAdapter.activity, activationsAdapter.activity.getString(NPFog.d(2102215738)));
    }
}
