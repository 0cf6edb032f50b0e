/*
 * Sets up English with its alphabet; the LocaleManager static initializer creates the instance
 * stored under "en".
 */
package rs.dorbevia.selvavik.android.util;

import java.util.Locale;

import rs.dorbevia.selvavik.android.util.alfabet.en.EnglishAlfabet;

public class EnglishLocale extends LocaleManager {

	
	protected EnglishLocale(){
		super( new Locale( "en" ) );
		alfabet = new EnglishAlfabet();
	}
	
}
