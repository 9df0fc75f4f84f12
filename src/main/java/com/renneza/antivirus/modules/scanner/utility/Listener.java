package com.renneza.antivirus.modules.scanner.utility;

public class Listener {

    public interface CloudToken {
        void onResult(boolean isTokenValid);
    }

    /**
     * Receives each chunk from FileHelper.readInChunks in file order.
     */
    public interface FileReader {
        void onChunkRead(byte[] chunkData);
    }

    public interface PackageChanged {
    }

    public interface FileChanged {
    }
}
