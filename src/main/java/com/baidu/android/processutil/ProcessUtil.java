/*
 * Scans the numeric entries of /proc and reads each process's status file to collect the pids that
 * belong to one uid. getPidsByUid walks the directory and calls uidOf once per process.
 */
package com.baidu.android.processutil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the processes of a user id from /proc.
 */
public final class ProcessUtil {
    private ProcessUtil() {
    }

    /**
     * The pids whose real uid is uid; empty when /proc cannot be read.
     */
    public static int[] getPidsByUid(int uid) {
        List<Integer> pids = new ArrayList<Integer>();
        // listFiles gives null when /proc can't be listed, and the method then returns an empty
        // array.
        File[] entries = new File("/proc").listFiles();
        if (entries != null) {
            for (File entry : entries) {
                int pid;
                try {
                    // Names that are not numbers, such as "self", are not processes and are
                    // skipped.
                    pid = Integer.parseInt(entry.getName());
                } catch (NumberFormatException e) {
                    continue;
                }
                // A process that exits during the scan has no readable status, so it gives -1 and
                // is not counted for a real uid.
                if (uidOf(new File(entry, "status")) == uid) {
                    pids.add(pid);
                }
            }
        }
        int[] result = new int[pids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = pids.get(i);
        }
        return result;
    }

    /** The real uid in a /proc/<pid>/status file, or -1. */
    private static int uidOf(File status) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(status));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Uid:")) {
                    // The Uid line holds the real, effective, saved and filesystem uids. For
                    // "Uid:\t10123\t10124\t10124\t10124", parts[0] is "10123", which is the real
                    // uid.
                    String[] parts = line.substring(4).trim().split("\\s+");
                    return Integer.parseInt(parts[0]);
                }
            }
        } catch (IOException | NumberFormatException e) {
            return -1;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing more to read
                }
            }
        }
        // Reached when the file has no Uid line.
        return -1;
    }
}
