/*
 * Runnable that, when run, passes a saved file event and its File to the owner of a
 * RecursiveFileObserver, so the event can be handled later or on another thread.
 */
package unnamed;

import com.renneza.antivirus.modules.realtime.RecursiveFileObserver;

import java.io.File;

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
			default:
				((RecursiveFileObserver) caller).owner.onFileEvent(arg0 & 4095, (File) arg1);
				break;
		}
	}
}
