/*
 * Single-method strategy, so each implementation can set its own column bonus.
 */
package rs.selvavik.games.association;

/**
 * Supplies the bonus for each column still unsolved when the final solution is found.
 */
public interface AssociationRewardStrategy {

	int columnBonus();

}
