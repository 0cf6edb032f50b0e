package rs.selvavik.games.quiz.message;

import java.util.ArrayList;
import java.util.Random;

import rs.selvavik.communication.message.ServerEvent;

public class SendTheQuestion extends ServerEvent {

    public long category;
    public String question = null;
    public ArrayList<String> answers = new ArrayList<String>();
    public int[] AnswerIndexes = new int[4];
    public String rightAnswer;
    public Long questionID;

    public SendTheQuestion(){}

    /***
     * question with list of 4 answers
     * @param question
     * @param rightAnswer
     * @param answer1
     * @param answer2
     * @param answer3
     * @param answer4
     */

    public SendTheQuestion(String question, String  rightAnswer,
                           String answer1, String answer2, String answer3, String answer4,
                            Long questionID) {
        this();
        this.question = question;
        this.answers.add(answer1);
        this.answers.add(answer2);
        this.answers.add(answer3);
        this.answers.add(answer4);

        // Answers are scrambled before rightAnswer is set, which is fine because the correct index
        // is later found by matching text, not by position.
        scrambleAnswers();
        this.rightAnswer = rightAnswer;

        this.questionID = questionID;
    }

    /***
     * Creates a copy of this question; the answers are scrambled again.
     */
    public SendTheQuestion createClone() {
        // Passes the current, already scrambled order back in, so the copy is scrambled again and
        // its order usually differs.
        return new SendTheQuestion(question, rightAnswer, answers.get(0), answers.get(1), answers.get(2),
                answers.get(3), questionID);
    }

    /***
     * Random change of answers locations.
     */
    private void scrambleAnswers() {
        Random rand = new Random();

        // Each position is swapped with a random position, possibly itself, and AnswerIndexes
        // records the chosen target, each 0 to 3.
        for(int i = 0;i < 4;i++){
            int another = rand.nextInt(4);
            AnswerIndexes[i] = another;
            String privremeni = this.answers.get(i);
            this.answers.set(i, this.answers.get(another));
            this.answers.set(another, privremeni);
        }

    }



    /***
     *
     * @return the question.
     */
    public String getQuestion() {
        return question;
    }




    /***
     *
     * @param answerIndex - index of the answer, from 0 to 3
     * @return true if this answer is correct.
     */
    public boolean isRightAnswer(int answerIndex) {

        return answerIndex == getCorrectAnswerIndex();
    }



    /***
     *
     * @return the index of the answer
     */
    public int getCorrectAnswerIndex()
    {
        // The first answer equal to rightAnswer wins; -2 when none matches, so isRightAnswer is
        // then false for every index 0 to 3.
        for (int i = 0; i < this.answers.size();i++)
        {
            if (this.answers.get(i).equals(this.rightAnswer))
                return i;
        }
        return -2;
    }

    /***
     *
     * @return vrati string sa indeksima zamsnutih odgovora
     */
    public String getAnswerIndexes()
    {
        // Each index is followed by a semicolon, trailing one included, e.g. targets 2, 0, 3, 3
        // give "2;0;3;3;".
        String retval = "";

        for (int i = 0;i<this.AnswerIndexes.length;i++){
            retval += this.AnswerIndexes[i] + ";";
        }

        return retval;
    }





}
