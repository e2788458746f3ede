/*
 * Fallback command that always opens the main map page in normal mode. When the link names a
 * command other than the root path, it first shows a toast asking the user to update the version.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUtils;
import com.baidu.mapframework.widget.MToast;

/**
 * 打开默认页
 */
public class DefaultApiCommand extends ApiCommand {

    private String url;

    public DefaultApiCommand(String url) {
        this.url = url;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {
        if (!isRootPath()) {
            MToast.show(controller.getActivity(), R.string.please_update_version);
        }
        PageRedirector pageRedirector = new PageRedirector(controller, EntryHelper.EntryMode.NORMAL_MODE);
        pageRedirector.redirect(MapFramePage.class);
    }

    private boolean isRootPath() {
        // The command name is taken from the URL. "/" or an empty or null name counts as root; any
        // other name triggers the update toast in execute.
        String name = OpenApiUtils.getCommandName(url);
        return "/".equals(name) || TextUtils.isEmpty(name);
    }

}
