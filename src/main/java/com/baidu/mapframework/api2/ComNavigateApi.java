/*
 * Moves between a component's pages by class, passing arguments forward on navigateTo and back on
 * goBack(Bundle).
 */
package com.baidu.mapframework.api2;

import android.os.Bundle;
import com.baidu.mapframework.apiimpl.Flag;
import com.baidu.mapframework.app.fpstack.ComBasePage;

/**
 * Page navigation for a component's pages.
 */
public interface ComNavigateApi {

    void navigateTo(Class<? extends ComBasePage> page, Bundle pageArgs);

    /**
     * The Flag picks how the page lands on the stack.
     */
    void navigateTo(Class<? extends ComBasePage> page, Bundle pageArgs, Flag flag);

    void removePageRecord(Class<? extends ComBasePage> page);

    void goBack();

    void goBack(Bundle args);
}
