/*
 * Holds the device's OS and hardware strings; the constructor takes os first and hardware second.
 */
package rs.selvavik.player.message;

public class Device
{
	public String hardware;
	public String os;

	public Device()
	{

	}

	public Device(String os, String hardware)
	{
		this.os = os;
		this.hardware = hardware;
	}

	public String getHardware()
	{
		return hardware;
	}

	public String getOs()
	{
		return os;
	}
}
