/*
 * Plain holder with public fields and no behaviour.
 */
package com.baidu.platform.comapi.appsearch;

/**
 * 一次检查得到的新版本：更新说明（HTML）、安装包大小、应用商店下载信息
 */
public class UpdateInfo {
    public String htmlContent;
    public int totalSize;
    public AppSearchUpdateInfo appSearchInfo;
}
