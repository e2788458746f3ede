package com.baidu.baidumaps.poi.launcher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.entity.pb.SearchLauncher;

/**
 * Hands the search server's launcher (what the client should do instead of showing results) to
 * the searching parser as a message: what is the launcher's action code, obj its link and the
 * data its key/value parameters. Each parser knows what the codes mean on its page.
 */
public class SearchLauncherHandler {

    public void handle(SearchLauncher launcher, Handler handler) {
        if (launcher == null || handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(launcher.getAction());
        if (launcher.hasUrl()) {
            msg.obj = launcher.getUrl();
        }
        Bundle data = new Bundle();
        for (int i = 0; i < launcher.getParamsCount(); i++) {
            SearchLauncher.Param param = launcher.getParams(i);
            data.putString(param.getKey(), param.getValue());
        }
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
