package com.renneza.antivirus.modules.cameraaccess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemProperties {

    /**
     * Returns true when the property reads "1" or "0". An unset property or a failed command gives
     * "", which returns false.
     */
    public static boolean isCameraServiceRunning() {
        String status = getSystemProperty("service.camera.running");
        return status.equals("1") || status.equals("0");
    }

    /**
     * Retrieves the value of a system property using the 'getprop' command.
     * Returns an empty string if the property is unset or the command fails.
     */
    public static String getSystemProperty(String key) {
        Process process = null;
        BufferedReader reader = null;
        String value = "";

        try {
            // 1. Execute the command
            process = new ProcessBuilder("/system/bin/getprop", key)
                    .redirectErrorStream(true)
                    .start();

            // 2. Read the single line of output
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first output line is used; getprop prints a single value for one key.
            String line = reader.readLine();

            if (line != null) {
                value = line;
            }

        } catch (Throwable ignored) {
            value = "";
        } finally {
            // 3. Guaranteed Resource Cleanup
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignored) {
                // Ignore close exception
            }

            if (process != null) {
                // Ends the child process even if it is still running after the read.
                process.destroy();
            }
        }

        return value;
    }
}
