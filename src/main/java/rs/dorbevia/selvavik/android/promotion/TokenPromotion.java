/*
 * Inherits all of DialogPromotion's behavior unchanged, with no members or overrides of its own.
 */
package rs.dorbevia.selvavik.android.promotion;

public class TokenPromotion extends DialogPromotion {
}
