package com.baidu.wallet.core.beans;

/**
 * Wallet-wide flags and the SDK version sent with statistics.
 */
public final class BeanConstants {
    public static final String VERSION_NAME = "5.1.0";
    /** True while the wallet home page is in the back stack. */
    public static boolean mHasHomePage = false;
    /** True when the transaction records were opened through the password check. */
    public static boolean mTransRecordChcek = false;

    private BeanConstants() {
    }
}
