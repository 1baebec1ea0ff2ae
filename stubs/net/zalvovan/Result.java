// Stand-in for the platform SDK's Result (the SDK can't be had): the domain, code and message of an
// answer. Code 0 is success.
package net.zalvovan;

public class Result {
	public static final String DOMAIN = "Zalvovan";
	public static final int SUCCESS = 0;
	/** A call that needs a signed-in player, made before signIn. */
	public static final int NOT_SIGNED_IN = 65537;
	/** A call on a channel that is not connected. */
	public static final int NOT_CONNECTED = 65538;

	private final int code;
	private final String message;

	public Result(int code, String message) {
		this.code = code;
		this.message = message;
	}

	static Result success() {
		return new Result(SUCCESS, "Success");
	}

	public boolean isSuccess() {
		return code == SUCCESS;
	}

	public String getDomain() {
		return DOMAIN;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
