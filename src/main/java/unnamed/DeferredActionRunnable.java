package unnamed;

import android.content.Intent;
import android.content.IntentSender;

import androidx.activity.ComponentActivity$activityResultRegistry$1;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.profileinstaller.DeviceProfileWriter;

import com.renneza.antivirus.modules.realtime.RecursiveFileObserver;

import java.io.File;

/**
 * Carries a call to run later. kind fixes the type that caller must have; arg0 and arg1 are passed
 * through unchanged.
 */
public final class DeferredActionRunnable implements Runnable {
	public final int kind;
	public final int arg0;
	public final Object caller;
	public final Object arg1;

	public DeferredActionRunnable(Object caller, int arg0, Object arg1, int kindValue) {
		this.kind = kindValue;
		this.caller = caller;
		this.arg0 = arg0;
		this.arg1 = arg1;
	}

	@Override
	public final void run() {
		int kind = this.kind;
		Object arg1 = this.arg1;
		int arg0 = this.arg0;
		Object caller = this.caller;

		switch (kind) {
			case 0:
				ActivityResultRegistry registry;
				// Kinds 0 and 1 need caller to be the activity's result registry; any other type
				// throws ClassCastException.
				registry = (ComponentActivity$activityResultRegistry$1) caller;
				ActivityResultContract.SynchronousResult synres = (ActivityResultContract.SynchronousResult) arg1;
				registry.a(arg0, synres.a);

				break;
			case 1:
				Intent intent;
				registry = (ComponentActivity$activityResultRegistry$1) caller;
				IntentSender.SendIntentException sendex = (IntentSender.SendIntentException) arg1;
				intent = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
						.putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", sendex);

				// Result code 0 equals Activity.RESULT_CANCELED, and the intent carries the send
				// exception.
				registry.b(arg0, 0, intent);
				break;

			case 2:
				((DeviceProfileWriter) caller).b.b(arg0, arg1);
				break;

			default:
				((RecursiveFileObserver) caller).owner.onFileEvent(arg0 & 4095, (File) arg1);
				break;
		}
	}
}
