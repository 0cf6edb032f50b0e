/*
 * Keeps one LocaleManager per supported language code, built once in the static initializer, and
 * exposes the one chosen by loadLocal together with its Locale and Alfabet.
 */
package rs.dorbevia.selvavik.android.util;

import java.util.Hashtable;
import java.util.Locale;

import rs.dorbevia.selvavik.android.util.alfabet.Alfabet;

public abstract class LocaleManager {

	private static LocaleManager instance;
	private static Hashtable<String, LocaleManager> supportedLocals = new Hashtable<String,LocaleManager>();
	
	static {
		supportedLocals.put("en", new EnglishLocale() );
		supportedLocals.put("sr", new SerbianLocale() );
	}
	
	protected LocaleManager( Locale local ){
		this.local = local;
	}
	
	public static LocaleManager instance(){		
		return instance; 
	}
	
	protected Locale local;
	protected Alfabet alfabet = null;
	
	/**
	 * @return the alfabet
	 */
	public Alfabet getAlfabet() {
		return alfabet;
	}

	public static void loadLocal( String localString ){
		
		// An unsupported code sets instance to null, and instance() returns null until loadLocal
		// is first called.
		instance = supportedLocals.get( localString );		
	}
	
	public Locale getLocale(){
		return local;
	}
	
}
