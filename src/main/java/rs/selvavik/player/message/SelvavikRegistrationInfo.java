/*
 * Adds no fields or methods to SignIn; its distinct class is all that sets it apart.
 */
package rs.selvavik.player.message;

public class SelvavikRegistrationInfo extends SignIn {

}
