package com.baidu.navisdk.logic;

/** Result codes of the navigation commands (a message's arg1). */
public class CommandResult {
    public static final int SUCCESS = 0;
    /** Network errors are the codes from 0x0100 to 0x01FF. */
    public static final int ERR_NET_BASE = 0x0100;
    public static final int ERR_NET_NONE = 0x0101;
    public static final int ERR_NET_TIMEOUT = 0x0102;

    public static boolean isNetworkErr(int code) {
        return (code & 0xFF00) == ERR_NET_BASE;
    }
}
