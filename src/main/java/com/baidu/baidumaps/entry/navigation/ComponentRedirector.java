package com.baidu.baidumaps.entry.navigation;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component2.ComConstants;
import com.baidu.mapframework.component2.ComHelper;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComManager;

/**
 * Ends an entry flow on a component: the stack is reset by the mode, then the request is
 * dispatched to the component platform; while the platform still starts, the request waits for
 * it. Without a request, or for a component the platform does not have, the flow ends on the map
 * with an error.
 */
public class ComponentRedirector extends ModeResetter {

    public ComponentRedirector(OpenApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode, false);
    }

    public boolean redirect(final ComRequest request) {
        if (request == null) {
            if (controller != null) {
                controller.showError(null);
            }
            return false;
        }
        resetMode();
        if (!ComInitiator.getInstance().isReady()) {
            ComInitiator.getInstance().addCallback(new ComInitiator.InitCallback() {
                @Override
                public void onFinish(ComManager platform) {
                    dispatch(request);
                }
            });
            return true;
        }
        return dispatch(request);
    }

    private boolean dispatch(ComRequest request) {
        String comId = ComHelper.normalizeComId(request.getRequestCategory());
        boolean dispatched = false;
        try {
            dispatched = (ComConstants.ComIds.MAINMAP_ID.equals(comId)
                    || ComInitiator.getInstance().getPlatform().queryCom(comId) != null)
                    && ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            dispatched = false;
        }
        if (!dispatched && controller != null) {
            controller.showError(null);
        }
        return dispatched;
    }
}
