/*
 * Routes scanner and observer callbacks back to their owner by casting target. onPackageChanged
 * requires a PackageReceiver and forwards the match to RealTime's scan listener. isCancelled
 * requires a DirectoryWatchTask and reports its cancellation.
 */
package com.renneza.antivirus.modules.realtime;

import com.renneza.antivirus.modules.scanner.ai.match.Match;
import com.renneza.antivirus.modules.scanner.utility.Listener;

public final class RealTimeListenerAdapter implements Listener.PackageChanged, RecursiveFileObserver.CancelListener {
    public final Object target;

    public RealTimeListenerAdapter(Object target) {
        this.target = target;
    }

    @Override
    public void onPackageChanged(Match match) {
        ((PackageReceiver) target).realTime.scanListener.notifyThreat(match);
    }

    public boolean isCancelled() {
        return ((DirectoryWatchTask) target).isCanceled();
    }
}
