// Stand-in for java-unrar's de.innosystec.unrar.exception.RarException; carries junrar's exception.
package de.innosystec.unrar.exception;

public class RarException extends Exception {
	public RarException(Throwable cause) {
		super(cause);
	}
}
