/*
 * Opens UserCenterPage in CLEAN_MODE and accepts every URL. execute passes no arguments to the
 * page.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.navigation.PageRedirector;
import com.baidu.baidumaps.entry.parse.newopenapi.parser.WalletUrlParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.ugc.usercenter.page.UserCenterPage;

/**
 * 打开用户中心页
 * 
 */
public class WalletCommand extends ApiCommand {
    private WalletUrlParser walletParser;

    public WalletCommand(String aUrl) {
        walletParser = new WalletUrlParser(aUrl);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void execute(final OpenApiController aController) {
        PageRedirector redirector = new PageRedirector(aController, EntryHelper.EntryMode.CLEAN_MODE);
        redirector.redirect(UserCenterPage.class);
    }

}
