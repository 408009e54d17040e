/*
 * Reads the device's total memory from the kernel's /proc/meminfo text, line by line.
 */
package com.nd.sdp.android.common.ui.mediacompress.image;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's memory.
 */
class MemUtils {

    /**
     * Total RAM in bytes, from the MemTotal line of /proc/meminfo; 0 when it can't be read.
     */
    static long getTotalMem() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Removes every non-digit and multiplies the kB figure by 1024: "MemTotal:
                    // 3891204 kB" gives 3891204 * 1024 = 3984592896 bytes.
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Also reached when no MemTotal line exists or parsing fails.
        return 0;
    }
}
