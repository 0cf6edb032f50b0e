/*
 * Plain holder for a position in a rating list, the rating value and the rank, set together by the
 * three-argument constructor.
 */
package rs.selvavik.player.message;

public class RatingListPosition {
  public int position;
  public int raiting;
  public int rank;

  public RatingListPosition() {
  }

  public RatingListPosition(int position, int raiting, int rank) {
    this.position = position;
    this.raiting = raiting;
    this.rank = rank;
  }
}
