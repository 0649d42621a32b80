package logCarving;

/**
 * A log that takes messages by level: 1 information, 2 warning, 3 error.
 */
public abstract class Log {
	/**
	 * Stores one message at the given level.
	 */
	public abstract void send(int level, String message) throws Exception;

	/**
	 * Releases whatever the log holds open.
	 */
	public abstract void close();

	/**
	 * Names who reports (a thread by its name, anything else by its class) before the text.
	 */
	public static String buildMessage(Object who, String text) {
		String name = (who instanceof Thread) ? ((Thread) who).getName() : who.getClass().getSimpleName();
		return name + ": " + text;
	}

	public static String buildMessage(Object who, Exception e) {
		return buildMessage(who, e.toString());
	}
}
