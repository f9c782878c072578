/*
 * Writes one log line to standard error, prefixed with the Date.toString time and laid out as
 * level [ip][user] class.method: text.
 */
package common.log;

import java.util.Date;

/** 日志：每条一行写到标准错误 */
public class Logger {

	public void writeLog(String level, String ip, String user, String className, String method, String text) {
		System.err.println(new Date() + " " + level + " [" + ip + "][" + user + "] " + className + "." + method + ": " + text);
	}
}
