/*
 * Builds an error text from the current time, a fixed code and the message, separated by
 * semicolons.
 */
package wellavex;

import java.util.Date;

/** 内部错误信息 */
public class ExceptionHandle {

	public static String exceptionHandle(int level, String message) {
		return new Date() + ";01;内部错误;" + message;
	}
}
