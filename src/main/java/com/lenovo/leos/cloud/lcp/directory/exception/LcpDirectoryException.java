/*
 * Directory-layer exception with no state of its own; each of its four constructors passes a
 * message, a cause, both or neither straight to BusinessException.
 */
package com.lenovo.leos.cloud.lcp.directory.exception;

import com.lenovo.leos.cloud.lcp.common.exception.BusinessException;

public class LcpDirectoryException extends BusinessException {

	private static final long serialVersionUID = 3954083136436029578L;

	public LcpDirectoryException() {
		super();
	}

	public LcpDirectoryException(Exception e) {
		super(e);
	}

	public LcpDirectoryException(String message, Exception e) {
		super(message, e);
	}

	public LcpDirectoryException(String message) {
		super(message);
	}

}
