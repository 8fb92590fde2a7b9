/*
 * Base contract for a service whose execute call performs one request and returns a Response
 * subclass, or throws.
 */
package com.kd.koudaibaobiao.net.http;

public abstract class AbstractService
{
    /**
     * 执行请求
     */
    public abstract Response execute() throws Exception;

    /**
     * 返回结果
     */
    public static abstract class Response
    {
        protected Response()
        {
        }
    }
}
