/*
 * Settings for one interstitial placement: a float frequency, its spot placement, the AdMob id, an
 * enabled flag and a dialog-info frequency, all set together by the full constructor.
 */
package rs.selvavik.player.message;

public class InterstitialPreferences
{
	public float frequency;
	public int spotPlacement;
	
	public String adMobId;
	public boolean enabled;
	public float dialogInfoFrequency;

	public InterstitialPreferences()
	{
		
	}
	
	public InterstitialPreferences(float frequency, int spotPlacement, String adMobId, boolean enabled, float dialogInfoFrequency)
	{
		this.frequency = frequency;
		this.spotPlacement = spotPlacement;
		this.adMobId = adMobId;
		this.enabled = enabled;
		this.dialogInfoFrequency = dialogInfoFrequency;
	}
}
