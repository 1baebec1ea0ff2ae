// Stand-in for the billing library's IAPResult (the library can't be had): the store's response
// code and message. Code 0 is success.
package net.zalvovan.m.billing.raven.refer;

public class IAPResult {
	public static final int OK = 0;
	/** The store did not take payment. */
	public static final int UNPAID = 1;
	/** A request the store cannot carry out. */
	public static final int ERROR = 2;

	private final int response;
	private final String message;

	IAPResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == OK;
	}
}
