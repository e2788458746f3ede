package com.baidu.baidumaps.entry.navigation;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;

/**
 * Ends an entry flow on a component: the stack is reset by the mode, then the request is
 * dispatched to the component platform. Without a request the flow ends with an error.
 */
public class ComponentRedirector extends ModeResetter {

    public ComponentRedirector(OpenApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode, false);
    }

    public boolean redirect(ComRequest request) {
        if (request == null) {
            if (controller != null) {
                controller.showError(null);
            }
            return false;
        }
        resetMode();
        try {
            return ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            return false;
        }
    }
}
