/*
 * Checks a URL against the invite link pattern and, on a match, keeps the text after "#id" as the
 * id; otherwise getId returns null.
 */
package rs.dorbevia.selvavik.android.util;

import java.util.regex.Pattern;

public class FriendInviteLink {

    private boolean isValidLink;
    private String id = null;
    private Pattern pattern = Pattern.compile( "^((http|https)://)?.*/linking.html#id[0-9a-zA-Z]+$" );

    public FriendInviteLink( String url ){
        isValidLink = pattern.matcher( url ).matches();
        if( isValidLink ){
            id = url.substring( url.indexOf( "#id" ) + 3 );
        }
    }

    public boolean getIsValidLink(){
        return isValidLink;
    }

    public String getId() {
        return id;
    }
}
