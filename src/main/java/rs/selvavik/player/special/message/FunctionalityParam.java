/*
 * Plain string key/value pair; PARAMS_TOKEN is one key constant, "token".
 */
package rs.selvavik.player.special.message;

public class FunctionalityParam {
	public String key;
	public String value;
	
	public FunctionalityParam() {}
	
	public FunctionalityParam(String key, String value) {
		this.key   = key;
		this.value = value;
	}
	
	public static final String PARAMS_TOKEN = "token";
}
