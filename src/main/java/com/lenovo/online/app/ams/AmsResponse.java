/*
 * Contract for turning a raw HTTP response body into a parsed Java object.
 */
package com.lenovo.online.app.ams;

public interface AmsResponse {
	/**
	 * 解析httpResponse数据，转化成一个java对象
	 */
	void parseFrom(byte[] httpResponseData);
}
