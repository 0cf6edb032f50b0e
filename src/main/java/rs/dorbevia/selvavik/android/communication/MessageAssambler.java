/*
 * Turns message objects into byte payloads and back for socket framing.
 */
package rs.dorbevia.selvavik.android.communication;

public interface MessageAssambler {

	public abstract byte[] codeMessage(Object mall);

	public abstract Object decodeMessage(byte[] bytBff);

}
