/*
 * Groups the scanner's callback interfaces: cloud token result, file chunk, package change with a
 * Match, and an empty FileChanged.
 */
package com.renneza.antivirus.modules.scanner.utility;

import com.renneza.antivirus.modules.scanner.ai.match.Match;

public class Listener {

    public interface CloudToken {
        void onResult(boolean isTokenValid);
    }

    public interface FileReader {
        void onChunkRead(byte[] chunkData);
    }

    public interface PackageChanged {
        void onPackageChanged(Match match);
    }

    public interface FileChanged {
    }
}
