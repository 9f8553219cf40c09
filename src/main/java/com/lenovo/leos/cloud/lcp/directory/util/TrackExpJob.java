package com.lenovo.leos.cloud.lcp.directory.util;

/**
 * 操作步骤：1.继承TrackExpJob；2. TrackExpDispatcher.start()调用
 * 
 *            <T> 返回结果类型
 */
public abstract class TrackExpJob<T> {

    /**
     * 执行具体任务
     * 
     * @return
     * @throws Exception
     */
    public abstract T run() throws Exception;
}
