/*
 * Opens the track explore entry in NORMAL_MAP_MODE, ignoring the URL and accepting every call. The
 * trackExplore prompt config switch picks the target. When it is enabled, the explore login page
 * opens. Otherwise the track main page opens and a toast says the explore service is being
 * upgraded.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.track.page.TrackExploreLoginPage;
import com.baidu.baidumaps.track.page.TrackMainPage;
import com.baidu.mapframework.common.cloud.prompt.PromptConfig;
import com.baidu.mapframework.widget.MToast;

/**
 * track service entry
 */
public class TrackExploreApiConmmand extends ApiCommand {
    
    /**
     * The URL argument is not read.
     */
    public TrackExploreApiConmmand(String aUrl) {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void execute(OpenApiController controller) {
        openExplorePage(controller);
    }

    private void openExplorePage(OpenApiController controller) {
        PageRedirector pageRedirector = new PageRedirector(controller, EntryHelper.EntryMode.NORMAL_MAP_MODE);
        if (PromptConfig.getInstance().isEnabled("trackExplore")) {
            pageRedirector.redirect(TrackExploreLoginPage.class);
        } else {
            // The toast is shown after the redirect and uses the application's base context, not
            // an activity.
            pageRedirector.redirect(TrackMainPage.class);
            MToast.show(BaiduMapApplication.getInstance()
                    .getBaseContext(), "探索服务正在升级，请稍后再试");
        }
    }

}
