package rs.dorbevia.selvavik.android.util;

import java.util.Locale;

import rs.dorbevia.selvavik.android.util.alfabet.sr.SerbianAlfabet;

public class SerbianLocale extends LocaleManager {
	
	/**
	 * Created once in LocaleManager's static table under "sr". alfabet is set after the base
	 * constructor stores the locale.
	 */
	protected SerbianLocale(){
		super( new Locale( "sr" ) );
		alfabet = new SerbianAlfabet();
	}
}
