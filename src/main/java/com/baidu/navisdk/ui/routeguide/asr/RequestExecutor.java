package com.baidu.navisdk.ui.routeguide.asr;

import com.baidu.navisdk.ui.routeguide.asr.executor.IntentExecutor;
import com.baidu.navisdk.ui.routeguide.asr.executor.LbsNavigateConfirm;
import com.baidu.navisdk.ui.routeguide.asr.executor.LbsNavigateGet;
import com.baidu.navisdk.ui.routeguide.asr.executor.LbsNavigateSearch;

/**
 * Picks the executor of a recognised command by its domain and intent: domain "lbs_navigate"
 * with intent "search" (nearby search along the route), "get" (road condition, remaining time
 * or distance) or "confirm" (yes/no to the last question).
 */
public class RequestExecutor {
    public static final String DOMAIN_NAVIGATE = "lbs_navigate";
    private static RequestExecutor sInstance;

    public static synchronized RequestExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new RequestExecutor();
        }
        return sInstance;
    }

    /** A new executor with the request's parameters parsed, or null for an unknown command. */
    public IntentExecutor getIntentExecutor(Request request) {
        if (request == null || !DOMAIN_NAVIGATE.equalsIgnoreCase(request.mDomain) || request.mIntent == null) {
            return null;
        }
        IntentExecutor e;
        String intent = request.mIntent.toLowerCase();
        if ("search".equals(intent)) {
            e = new LbsNavigateSearch();
        } else if ("get".equals(intent)) {
            e = new LbsNavigateGet();
        } else if ("confirm".equals(intent)) {
            e = new LbsNavigateConfirm();
        } else {
            return null;
        }
        e.parseParams(request);
        return e;
    }
}
