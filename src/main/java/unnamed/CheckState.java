package unnamed;

import android.view.View;

import java.util.ArrayList;

/**
 * State of CheckActivity's licence check. One check runs at a time; a caller that comes while it
 * runs waits for its end, and every waiting listener is called once it ends.
 */
public final class CheckState {

    public boolean running = false;
    /**
     * Billing response code of the last check, -1 before the first one or when billing was not
     * asked (tampered copy).
     */
    public int lastResponse = -1;
    public final ArrayList<View.OnClickListener> waiting = new ArrayList<>();

    /**
     * Returns true when the caller is to start a check, false when one already runs. The listener
     * (may be null) waits in both cases.
     */
    public synchronized boolean begin(View.OnClickListener listener) {
        if (listener != null) {
            waiting.add(listener);
        }
        if (running) {
            return false;
        }
        running = true;
        return true;
    }

    /**
     * Ends the running check and hands back the listeners that waited for it.
     */
    public synchronized ArrayList<View.OnClickListener> end(int response) {
        running = false;
        lastResponse = response;
        ArrayList<View.OnClickListener> listeners = new ArrayList<>(waiting);
        waiting.clear();
        return listeners;
    }
}
