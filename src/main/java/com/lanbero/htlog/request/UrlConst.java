/*
 * Holds the request paths used by log uploads as string constants.
 */
package com.lanbero.htlog.request;

public class UrlConst {
    public static final String PATH_HTLOG_URL  = "/htlog/api/v1/log/comb";
    /**
     * 加急请求
     */
    public static final String PATH_PROMPTLY_LOG_URL  = "/wxlog/api/v1/log/app/promptly";
}
