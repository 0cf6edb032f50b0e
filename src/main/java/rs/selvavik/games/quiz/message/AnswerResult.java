/*
 * Carries the outcome of one answered quiz question. It holds whether the answer was right and
 * whether the player won, each side's chosen answer index and elapsed time, and the right answer's
 * index, on top of the PointsUpdate base.
 */
package rs.selvavik.games.quiz.message;

import rs.selvavik.communication.message.PointsUpdate;

public class AnswerResult extends PointsUpdate {

    public boolean answerCorrect;
    public boolean winner;

    public long millisecondsElapsed;
    public int rightAnswerIndex;
    public int myAnswerIndex;
    public int opponetAnswerIndex;
    public long opponentMillisElapsed;

    public AnswerResult(){}

    /**
     * The parameters put the three indexes before the two elapsed times, which differs from the
     * field order.
     */
    public AnswerResult(boolean answerCorrect, boolean winner,
                        int rightAnswerIndex,int myAnswerIndex, int opponetAnswerIndex,
                        long millisecondsElapsed, long opponentMillisecondsElapsed)
    {
        this.answerCorrect = answerCorrect;
        this.winner = winner;
        this.millisecondsElapsed = millisecondsElapsed;
        this.rightAnswerIndex = rightAnswerIndex;
        this.myAnswerIndex = myAnswerIndex;
        this.opponetAnswerIndex = opponetAnswerIndex;
        this.opponentMillisElapsed = opponentMillisecondsElapsed;
    }
}
