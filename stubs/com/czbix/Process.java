/* Stand-in for the host's process helper: hands on to android.os.Process. */
package com.czbix;

public final class Process {
    private Process() {
    }

    public static void killProcess(int pid) {
        android.os.Process.killProcess(pid);
    }
}
