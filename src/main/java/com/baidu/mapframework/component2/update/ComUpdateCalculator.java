/*
 * Walks the remote package list in order and asks the update strategy whether each package is
 * needed. It downloads the needed ones through the given task and collects the ComInfo each
 * successful download returns.
 */
package com.baidu.mapframework.component2.update;

import android.content.Context;

import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.mapframework.component2.update.strategy.ComRecordStore;
import com.baidu.mapframework.component2.update.strategy.UpdateStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the remote packages that are newer than what is installed, and lists the components
 * that came of it.
 */
class ComUpdateCalculator {

    private final UpdateStrategy strategy;

    ComUpdateCalculator(Context context) {
        strategy = new ComRecordStore(context);
    }

    List<ComInfo> calculate(List<RemotePackageInfo> remotePackages, ComDownloadTask downloadTask) {
        List<ComInfo> updated = new ArrayList<ComInfo>();
        if (remotePackages == null) {
            return updated;
        }
        for (RemotePackageInfo pkg : remotePackages) {
            if (!strategy.needsUpdate(pkg)) {
                continue;
            }
            ComInfo info = downloadTask.download(pkg);
            // A null result counts as a failed download and is left out of the list.
            if (info != null) {
                updated.add(info);
            }
        }
        // The strategy reloads only after something was installed, so later needsUpdate calls see
        // the new versions.
        if (!updated.isEmpty()) {
            strategy.reload();
        }
        return updated;
    }
}
