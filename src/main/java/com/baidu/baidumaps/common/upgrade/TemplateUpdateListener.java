/*
 * Callback a TemplateModel fires on the main thread when its update chain finishes.
 */
package com.baidu.baidumaps.common.upgrade;

import com.baidu.platform.comapi.template.ModuleType;

public interface TemplateUpdateListener {

    void onTemplateUpdated(TemplateModel templateModel, ModuleType moduleType);

}
