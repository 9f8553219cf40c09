/*
 * Describes an outgoing request by its HTTP mode, URL, post body and priority, plus two shared
 * string constants.
 */
package com.lenovo.online.app.ams;

public interface AmsRequest {
	public static final String SID = "YOUR_SID";
	public static final String RID = "appstore.lps.lenovo.com";
	/**
	 * 获取接口请求的http模式
	 */
	int getHttpMode();

	/**
	 * 返回请求的url
	 */
	String getUrl();

	/**
	 * 返回post参数
	 */
	String getPost();

	/**
	 * 返回请求的优先级
	 */
	String getPriority();
}
