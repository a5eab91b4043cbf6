// Stand-in for the installer host's service failure (com.installshield.wizard.service.ServiceException):
// an error code with a message, or a wrapped cause.
package com.installshield.wizard.service;

public class ServiceException extends Exception {

	private int errorCode;

	public ServiceException(int errorCode) {
		this(errorCode, "service error " + errorCode);
	}

	public ServiceException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public ServiceException(Throwable cause) {
		super(cause.toString(), cause);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
