/*
 * A checked exception that ApiBase.call throws when ApiBase.init has not run.
 */
package net.ixvatro.sqmk.android.lib.api;

public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;

	public ApiException(String iMessage) {
		super(iMessage);
	}
}
