package com.baidu.mapframework.common.util;

import android.os.AsyncTask;

/**
 * 地图的后台任务（即 AsyncTask）
 */
public abstract class BaiduMapAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
