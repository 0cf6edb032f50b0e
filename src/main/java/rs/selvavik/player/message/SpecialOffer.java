/*
 * Plain holder for a special offer, made of an int type, a short key, a phone number, a country
 * and a title, all set at once by the five-argument constructor.
 */
package rs.selvavik.player.message;

public class SpecialOffer {
  public int type;
  public String shortKey;
  public String phoneNumber;
  public String country;
  public String title;

  public SpecialOffer() {
  }

  public SpecialOffer(int type, String shortKey, String phoneNumber, String country, String title) {
    this.type = type;
    this.shortKey = shortKey;
    this.phoneNumber = phoneNumber;
    this.country = country;
    this.title = title;
  }
}
