package com.baidu.baidumaps.entry.parse.newopenapi;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.ModeResetter;
import com.baidu.baidumaps.entry.parse.BaseParser2;

/**
 * What an entry parser or open API command needs from the one who started it: the activity, the
 * entry mode, dialogs, error reporting and the end of the entry flow.
 */
public interface OpenApiController {

    Activity getActivity();

    void showError(String msg);

    void showDialog(Dialog dialog);

    void setMode(EntryHelper.EntryMode mode);

    EntryHelper.EntryMode getMode();

    boolean isFinished();

    void addParser(BaseParser2 parser);

    void unregisterSearch();

    /**
     * Ends the entry flow: the stack is reset by the current mode.
     */
    void clearKeyListener(ModeResetter redirector);
}
