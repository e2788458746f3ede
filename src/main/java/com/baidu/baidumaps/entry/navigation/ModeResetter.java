package com.baidu.baidumaps.entry.navigation;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;

/**
 * Ends an entry flow: sets the entry mode on the controller and lets it clear its listeners and
 * reset the task stack by that mode. Constructing one does this at once; the redirectors below
 * wait until they are told where to go.
 */
public class ModeResetter {

    protected OpenApiController controller;

    protected EntryHelper.EntryMode mode;

    public ModeResetter(OpenApiController controller) {
        this(controller, null, true);
    }

    public ModeResetter(OpenApiController controller, EntryHelper.EntryMode mode) {
        this(controller, mode, true);
    }

    protected ModeResetter(OpenApiController controller, EntryHelper.EntryMode mode, boolean resetNow) {
        this.controller = controller;
        this.mode = mode;
        if (resetNow) {
            resetMode();
        }
    }

    /**
     * A null mode keeps the mode the controller already has.
     */
    protected void resetMode() {
        if (controller == null) {
            return;
        }
        if (mode != null) {
            controller.setMode(mode);
        }
        controller.clearKeyListener(this);
    }
}
