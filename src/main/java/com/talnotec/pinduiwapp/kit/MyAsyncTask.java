package com.talnotec.pinduiwapp.kit;

import android.os.AsyncTask;

/**
 * 应用内异步任务的基类，执行器取自 AsyncTask（SERIAL_EXECUTOR、THREAD_POOL_EXECUTOR）
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
