// Stand-in for the installer host's XML layer failure (com.installshield.qjml.QJMLException):
// thrown when no XML parser can be had.
package com.installshield.qjml;

public class QJMLException extends Exception {

	public QJMLException(Throwable cause) {
		super(cause.toString(), cause);
	}
}
