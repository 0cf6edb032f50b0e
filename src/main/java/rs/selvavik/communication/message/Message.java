package rs.selvavik.communication.message;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base class for server messages.
 * 
 * All messages should extend this class with following contract: If message is
 * for the client, it should contain playerId; If message is for a controller,
 * it should contain controllerId
 * 
 *
 */
public abstract class Message {

	public long playerId;

	public void setPlayerId(long activePlayer) {
		playerId = activePlayer;
	}

	public long getPlayerId() {
		return playerId;
	}

	public String controllerId;

	public String getControllerId() {
		return controllerId;
	}

	public void setControllerId(String controllerId) {
		this.controllerId = controllerId;
	}

	/**
	 * Recurses up the hierarchy until the superclass is null, so Object adds nothing. Superclass
	 * fields come first, each written as name=value: and followed by the subclass fields.
	 */
	private String getStringValues(Class<?> cls) {

		if (cls.getSuperclass() == null)
			return "";

		String values = "";

		for (Field field : cls.getDeclaredFields()) {
			// Static fields are skipped, so constants such as the SignInCompleted status codes
			// never appear.
			if (Modifier.isStatic(field.getModifiers()))
				continue;

			// Lets private subclass fields be read; a field that still can't be read prints as
			// ?=?:.
			field.setAccessible(true);
			try {
				values += field.getName()
						+ "="
						+ (field.get(this) == null ? "null" : field.get(this)
								.toString()) + ":";
			} catch (IllegalArgumentException e) {
				values += "?=?:";
			} catch (IllegalAccessException e) {
				values += "?=?:";
			}
		}

		return getStringValues(cls.getSuperclass()) + values;
	}

	@Override
	public String toString() {
		String result = getClass().getSimpleName() + "[";
		result += this.getStringValues(this.getClass());
		result += "]";
		return result;
	}
}
