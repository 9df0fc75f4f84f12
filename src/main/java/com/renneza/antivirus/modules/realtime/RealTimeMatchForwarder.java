/*
 * Scan callback that hands each reported match to the listener of the RealTime that owns the
 * package receiver.
 */
package com.renneza.antivirus.modules.realtime;

import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.utility.Listener;

public final class RealTimeMatchForwarder implements Listener.PackageChanged {
    public final RealTime$3 receiver;

    public RealTimeMatchForwarder(RealTime$3 receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onPackageChanged(Match match) {
        // The listener is read through receiver.owner at each call rather than captured once.
        this.receiver.owner.listener.onMatch(match);
    }
}
