/*
 * Runs template updates for a fixed list of modules one after another, currently only PLACE. start
 * launches the first model, and each completion callback detaches its listener and starts the next
 * model until the iterator runs out.
 */
package com.baidu.baidumaps.common.upgrade;

import com.baidu.platform.comapi.template.ModuleType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TemplateUpdateManager implements TemplateUpdateListener {
    private List<TemplateModel> models = new LinkedList<TemplateModel>();
    /**
     * One shared cursor across calls, so a model is never started twice by this manager.
     */
    private Iterator<TemplateModel> iterator;
    private boolean started;

    public static TemplateUpdateManager getInstance() {
        return TemplateUpdateManager.SingletonHolder.INSTANCE;
    }

    /**
     * The holder class creates the instance lazily and thread-safely on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        private static final TemplateUpdateManager INSTANCE = new TemplateUpdateManager();
    }

    private TemplateUpdateManager() {
        models.add(new TemplateModel(ModuleType.PLACE));
        iterator = models.iterator();
    }

    public void start() {
        if (!started) {
            started = true;
            updateNext();
        }
    }

    @Override
    public void onTemplateUpdated(TemplateModel templateModel, ModuleType moduleType) {
        if(templateModel!=null) {
            templateModel.setTemplateUpdateListener(null);
        }
        updateNext();
    }

    private void updateNext() {
        if (iterator.hasNext()) {
            TemplateModel model = iterator.next();
            model.setTemplateUpdateListener(this);
            model.startUpdate();
        }
    }
}
