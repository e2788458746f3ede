/*
 * Stand-in for the location SDK's cell reader: the serving network's operator code from Android's
 * TelephonyManager, as the "&cl=" request part.
 */
package com.baidu.location.state;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.baidu.location.LocationService;

public final class CellManager {
    private static final CellManager INSTANCE = new CellManager();

    public static CellManager getInstance() {
        return INSTANCE;
    }

    public static final class CellInfo {
        final String mcc;
        final String mnc;

        CellInfo(String mcc, String mnc) {
            this.mcc = mcc;
            this.mnc = mnc;
        }

        /** "&cl=mcc|mnc", or "" without a network. */
        public String toRequestString() {
            return mcc.length() == 0 ? "" : "&cl=" + mcc + "|" + mnc;
        }
    }

    public CellInfo getCellInfo() {
        Context context = LocationService.getServiceContext();
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getNetworkOperator();
        if (op == null || op.length() < 5) {
            return new CellInfo("", "");
        }
        return new CellInfo(op.substring(0, 3), op.substring(3));
    }
}
