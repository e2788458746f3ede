/* Stand-in for the fellow socket library's base: keeps the application context it runs in. */
package com.baidu.navisdk.fellow.socket.base;

import android.app.Application;
import android.content.Context;

public class BdBaseApplication {
    private static Context sContext;

    public void onCreate(Application application) {
        if (application != null) {
            sContext = application.getApplicationContext();
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
