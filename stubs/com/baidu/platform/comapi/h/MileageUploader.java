// Stand-in for the engine's mileage reporter (the navigation-mileage server): no network; the
// reports are kept in memory (last few) so the reported mileage can be read back.
package com.baidu.platform.comapi.h;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MileageUploader {
    private static final int MAX_REPORTS = 50;
    private static final MileageUploader INSTANCE = new MileageUploader();

    private final List<Bundle> reports = new ArrayList<Bundle>();

    public static MileageUploader getInstance() {
        return INSTANCE;
    }

    /** 上报一次里程（凭据、位置与米数） */
    public synchronized void upload(String bduss, Bundle data) {
        if (data == null) {
            return;
        }
        Bundle copy = new Bundle(data);
        copy.putString("bduss", bduss);
        if (reports.size() >= MAX_REPORTS) {
            reports.remove(0);
        }
        reports.add(copy);
    }

    synchronized List<Bundle> reports() {
        return new ArrayList<Bundle>(reports);
    }
}
