// Stand-in for the com.drweb engine's scan options (the engine is not available here).
package com.drweb.engine;

public class ScanOptions {
    public boolean shouldScanArchives;
    public String unpackedFilesTempDir;
}
