/*
 * Builds and checks friend invite links and validates registration form fields. sendInvite shares
 * a link made of the player id and a check code from generateNumberCheck. isInvitationIdValid
 * recomputes that code to accept an incoming id, and getFriendId reads the number from it. Each
 * validate*Field method runs the required check first and its specific check only if that passes,
 * so at most one message lands in the shared error view.
 */
package rs.dorbevia.selvavik.android.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.widget.FontEditText;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;

public class ShareUtil {

	// Letters used to build the check part of an invitation id
	private static final String CHECK_LETTERS = "EXAMPLEINVITECHECKLETTERSWXYZ";

	public static void sendInvite( BaseActivity activity ) {
		
		Intent sendIntent = new Intent();
		sendIntent.setAction( Intent.ACTION_SEND );

		// From API 29 the invite image's content URI is attached as data and as clip data, with a
		// read grant for the receiving app. When getContentData returns null, only the text is
		// sent.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ){

			Uri contentURI = getContentData( activity );

			if(  contentURI != null ){

				sendIntent.setData( contentURI );
				sendIntent.setClipData( ClipData.newRawUri( "",
						contentURI ) );

				sendIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION  );
			}
		}

		sendIntent.setType( "text/plain" );
		// For example, id 5 gives "#id5Q", then one letter, then "1230353". An id of 0 or less
		// adds no check, so such a link fails isInvitationIdValid.
		sendIntent.putExtra( Intent.EXTRA_TEXT,
				"https://invite.example/linking.html#id"
						+ activity.getApp().getPlayerController().getPlayerInfo().getPlayerId() 
						+ generateNumberCheck( activity.getApp().getPlayerController().getPlayerInfo().getPlayerId() ) );

		sendIntent.putExtra( Intent.EXTRA_TITLE, activity.getResources().getString( R.string.invite_title ) );
		activity.startNewActivity( Intent.createChooser( sendIntent, null ) );

		activity.getApp().getTracker().trackAction( "app_share" );
	}

	
	/**
	 * Ids under 1000 are first expanded to 127 times (id + 5), so 5 becomes 1270. floorMod keeps
	 * the letter index in range even if the int cast yields a negative number. The digits join the
	 * remainders by 17, 31, 65 and 7; for 1270 these are 12, 30, 35 and 3, giving "1230353".
	 */
	private static String generateNumberCheck( long id ){
		
		if( id <= 0 ){
			return "";
		}
		
		int _id = (int)id;
		
		if( _id < 1000 ){
			_id = 127 * (_id + 5);
		}
		
		int letterIndex = Math.floorMod( _id, CHECK_LETTERS.length() );
		String lit = "Q" + CHECK_LETTERS.substring( letterIndex, letterIndex + 1 );
		String num = ( _id % 17 ) + "" + ( _id % 31 ) + ( _id % 65 )  + ( _id % 7 );
		
		return lit + num;
	}
	
	/**
	 * Expects "<id>Q<check>", the part after "#id" in an invite link; without a check part it is
	 * not valid. CHECK_LETTERS must never
	 * contain "Q", or this split would cut the check part. An id part that is not a number (1 to 18
	 * digits, so that it parses as a long) is not valid.
	 */
	public static boolean isInvitationIdValid( String str ){

		// split drops trailing empty parts, so "5Q" yields a single part and is rejected. Because
		// validity is checked by recomputing the code, any change to generateNumberCheck
		// invalidates links already sent.
		String[] parts = str.split( "Q" );
		if( parts.length < 2 || !parts[0].matches( "[0-9]{1,18}" ) ){
			return false;
		}
		
		long id = Long.parseLong( parts[0] );
		
		return ( "Q" + parts[1] ).equals( generateNumberCheck( id ) );
	}
	
	/**
	 * Expects a string that already passed isInvitationIdValid. Text without a leading number
	 * makes Long.parseLong throw NumberFormatException.
	 */
	public static long getFriendId( String str ){
		
		String[] parts = str.split( "Q" );
		
		return Long.parseLong( parts[0] );
	}
	
	/**
	 * Writes the invite drawable as a PNG to thumbnail.png in the app files directory, replacing
	 * it on each call, and returns a FileProvider URI for that file. The authority must match a
	 * provider declared in the manifest. A failed write is only logged and the URI is still
	 * returned; any other exception gives null.
	 */
	private static Uri getContentData( Activity activity ){

		try {
			Bitmap bitmap = BitmapFactory.decodeResource( activity.getResources(), R.drawable.selvavik_invite );

			File cacheDirectory = activity.getApplicationContext().getFilesDir();

			File file = new File( cacheDirectory, "thumbnail.png" );

			try {
				OutputStream fOutputStream = new FileOutputStream( file );
				compress( fOutputStream, bitmap );
				fOutputStream.flush();
				fOutputStream.close();
			} catch ( Exception e ) {
				Log.e( "ShareUtil", "Error writing bitmap", e);
			}

			return FileProvider.getUriForFile( activity, "rs.dorbevia.selvavik.android.fileprovider", file );
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	private static void compress(OutputStream fOutputStream, Bitmap bitmap) {
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
	}


	/**
	 * Input made only of whitespace counts as empty. On success the error view is hidden.
	 */
	static public boolean validateRequired( BaseActivity activity, FontEditText editText, FontTextView errorTextView ) {

		String value = "";

		if ( editText.getText() != null ) {
			value = editText.getText().toString().trim();
		}

		if ( value.isEmpty() ) {			
			showError( errorTextView, activity.getApp().getResources().getString( R.string.dialog_registration_error_field_is_empty ) );
			return false;
		}
		
		clearError( errorTextView );
		return true;
	}

	private static boolean validateEmail( BaseActivity activity, FontEditText editText, FontTextView errorTextView ) {

		String value = "";

		if ( editText.getText() != null ) {
			value = editText.getText().toString().trim();
		}

		if ( !isEmail( value ) ) {
			showError( errorTextView, activity.getApp().getResources().getString( R.string.dialog_registration_error_email_wrong_format ) );
			return false;
		}
		
		clearError( errorTextView );
		return true;
	}

	private static boolean validatePassword( BaseActivity activity, FontEditText editText, FontTextView errorTextView ) {

		String value = "";

		if ( editText.getText() != null ) {
			value = editText.getText().toString().trim();
		}

		if ( !isValidPassword( value )) {
			showError( errorTextView, activity.getApp().getResources().getString( R.string.dialog_registration_error_password_too_weak ) );
			return false;
		}

		clearError( errorTextView );
		return true;
	}

	private static boolean validatePasswordEquals( BaseActivity activity, FontEditText passwordField, FontEditText confirmPasswordField, FontTextView errorTextView ) {

		String password = "";

		if ( passwordField.getText() != null ) {
			password = passwordField.getText().toString();
		}

		// Unlike the other checks, this comparison is not trimmed, so a trailing space in only one
		// field fails it.
		if ( confirmPasswordField.getText() == null || !password.equals( confirmPasswordField.getText().toString() ) ) {
			showError( errorTextView, activity.getApp().getResources().getString( R.string.dialog_registration_error_password_not_confirmed ) );
			return false;
		}
		
		clearError( errorTextView );
		return true;
	}

	public static boolean validateEmailField( BaseActivity activity, FontEditText editText, FontTextView errorTextView ) {
		boolean isValid = true;
		isValid &= validateRequired( activity, editText, errorTextView );
		isValid = isValid && validateEmail( activity, editText, errorTextView );
		return isValid;
	}
	
	public static boolean validatePasswordField( BaseActivity activity, FontEditText editText, FontTextView errorTextView ) {
		boolean isValid = true;
		isValid &= validateRequired( activity, editText, errorTextView );
		isValid = isValid && validatePassword( activity, editText, errorTextView );
		return isValid;
	}
	
	/**
	 * The required check runs on passwordField, not on the confirmation field. An empty
	 * confirmation fails the equality check instead.
	 */
	public static boolean validateConfirmPasswordField( BaseActivity activity, FontEditText passwordField, FontEditText confirmPasswordField, FontTextView errorTextView ) {
		boolean isValid = true;
		isValid &= validateRequired( activity, passwordField, errorTextView );
		isValid = isValid && validatePasswordEquals( activity, passwordField, confirmPasswordField, errorTextView );
		return isValid;
	}
	
	public static boolean isEmail( String email ) {
		return Patterns.EMAIL_ADDRESS.matcher( email ).matches();
	}

	public static boolean isValidPassword( String password ) {
		// Requires at least eight characters with no whitespace anywhere; for example, "abcd1234"
		// passes and "abcd 1234" fails.
		return password != null && password.matches( "^\\S{8,}$" );
	}

	public static void showError( FontTextView errorTextView, String message ) {
		errorTextView.setText( message );
		errorTextView.setVisibility( View.VISIBLE );
	}

	public static void clearError( FontTextView errorTextView ) {
		// INVISIBLE keeps the view's space in the layout, so the form does not shift as errors
		// appear and clear.
		errorTextView.setVisibility( View.INVISIBLE );
	}

	public static void setupAdaptableFontSizeWatcher(final FontEditText editText, final int mediumFontThreshold, final int smallerFontThreshold,
													 final float smallestFontSize, final float mediumFontSize, final float defaultFontSize) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				int editableLength = (editable != null) ? editable.length() : 0;

				float newFontSize;
				// Both thresholds are exclusive. With medium 10 and smaller 15, 12 characters get
				// the medium size, 16 get the smallest and 10 keep the default.
				if (editableLength > smallerFontThreshold) {
					newFontSize = smallestFontSize;
				} else if (editableLength > mediumFontThreshold) {
					newFontSize = mediumFontSize;
				} else {
					newFontSize = defaultFontSize;
				}

				// The sizes are in pixels, like getTextSize, so the size is set only when it
				// actually changes.
				if (editText.getTextSize() != newFontSize) {
					editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize);
				}
			}
		});
	}

}
