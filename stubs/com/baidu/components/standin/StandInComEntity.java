// Stand-in for the business components the map dispatches to (web SDK, food, hotel, tickets,
// cinema, panorama, car rental, take-out, ...), which ship as separate packages: every id of the
// built-in component config (assets/coms-config.json) names this entity. A dispatch shows a plain
// page naming the component, its target and parameters; requests and invokes get no answer of
// substance (a request is answered -1, an invoke null).
package com.baidu.components.standin;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.component2.message.base.ComEntity;
import com.baidu.mapframework.component2.message.base.ComParams;
import com.baidu.mapframework.component2.message.base.RequestHandler;

public class StandInComEntity extends ComEntity {

    @Override
    public void handleDispatch(ComParams params) {
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (activity == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(StandInComPage.KEY_COM, getComToken() != null ? getComToken().getComId() : null);
        args.putString(StandInComPage.KEY_TARGET, params.getTargetParameter());
        args.putBundle(StandInComPage.KEY_PARAMS, params.getBaseParameters());
        // tagged by what it shows: another request gets a page of its own, the same one its page again
        TaskManagerFactory.getTaskManager().navigateTo(activity, StandInComPage.class.getName(),
                StandInComPage.describe(args), args);
    }

    @Override
    public void handleRequest(ComParams params, RequestHandler handler) {
        if (handler != null) {
            handler.onRespond(-1, new Bundle());
        }
    }

    @Override
    public Object handleInvoke(ComParams params) {
        return null;
    }
}
