/*
 * Groups two immutable payloads for an item scan: one carries the path before scanning, the other
 * the match and outcome flags after.
 */
package com.renneza.antivirus.modules.scanner.utility;

import com.renneza.antivirus.modules.scanner.ai.match.Match;

public class Progress {
    public static class PostItemScan {
        public final Match match;
        public final boolean cancelled;
        public final boolean detected;
        public final boolean reported;

        public PostItemScan(Match match, boolean cancelled, boolean detected) {
            this.match = match;
            this.cancelled = cancelled;
            this.detected = detected;
            // Reported always starts false and, being final, can't change on this object.
            this.reported = false;
        }
    }

    public static class PreItemScan {
        public final String path;

        public PreItemScan(String path) {
            this.path = path;
        }
    }
}
