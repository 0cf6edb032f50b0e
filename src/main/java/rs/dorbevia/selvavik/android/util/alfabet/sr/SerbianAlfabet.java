/*
 * Fills the letter table with 30 Serbian Latin letters and converts words to and from integer
 * codes, where a code is the letter's order minus one. Codes 13, 16 and 28 are one-character
 * symbols standing for lj, nj and dž. Coding merges those two-letter pairs into one code, and
 * decoding and codeIntToString split them back into two letters. languageSpecificWordCheck rejects
 * some letter pairs unless the decoded word is in the StrangeSerbianWords lists.
 */
package rs.dorbevia.selvavik.android.util.alfabet.sr;

import java.util.ArrayList;
import java.util.List;

import rs.dorbevia.selvavik.android.util.alfabet.Alfabet;
import rs.dorbevia.selvavik.android.util.alfabet.Letter;

/**
 * Sets the Serbian Latin Alfabet.
 */

public class SerbianAlfabet extends Alfabet{

   // Methods
   protected void initializeAlfabet(){
      this.alfabet = new Letter[30];
   }
   protected void initializeLetters(){
      this.alfabet[0] = new Letter(1, "a", 0.114);
      this.alfabet[1] = new Letter(2, "b", 0.011);
      this.alfabet[2] = new Letter(3, "v", 0.037);
      this.alfabet[3] = new Letter(4, "g", 0.015);
      this.alfabet[4] = new Letter(5, "d", 0.034);
      this.alfabet[5] = new Letter(6, Character.toString('\u0111'), 0.002);
      this.alfabet[6] = new Letter(7, "e", 0.086);
      this.alfabet[7] = new Letter(8, Character.toString('\u017E'), 0.007);
      this.alfabet[8] = new Letter(9, "z", 0.017);
      this.alfabet[9] = new Letter(10, "i", 0.095);
      this.alfabet[10] = new Letter(11, "j", 0.027);
      this.alfabet[11] = new Letter(12, "k", 0.034);
      this.alfabet[12] = new Letter(13, "l", 0.027);
      this.alfabet[13] = new Letter(14, Character.toString('\u01C9'), 0.006);
      this.alfabet[14] = new Letter(15, "m", 0.036);
      this.alfabet[15] = new Letter(16, "n", 0.059);
      this.alfabet[16] = new Letter(17, Character.toString('\u01CC'), 0.011);
      this.alfabet[17] = new Letter(18, "o", 0.101);
      this.alfabet[18] = new Letter(19, "p", 0.030);
      this.alfabet[19] = new Letter(20, "r", 0.048);
      this.alfabet[20] = new Letter(21, "s", 0.056);
      this.alfabet[21] = new Letter(22, "t", 0.052);
      this.alfabet[22] = new Letter(23, Character.toString('\u0107'), 0.005);
      this.alfabet[23] = new Letter(24, "u", 0.044);
      this.alfabet[24] = new Letter(25, "f", 0.003);
      this.alfabet[25] = new Letter(26, "h", 0.007);
      this.alfabet[26] = new Letter(27, "c", 0.007);
      this.alfabet[27] = new Letter(28, Character.toString('\u010D'), 0.011);
      this.alfabet[28] = new Letter(29, Character.toString('\u01C6'), 0.0001);
      this.alfabet[29] = new Letter(30, Character.toString('\u0161'), 0.009);
   }
   // Basically a mapping of the alphabet into
   // the number space (0-29)
   public int[] performTargetWordCoding(String lastWordString) {

      List<Integer> numberWordArrayList = new ArrayList<Integer>();
      // When true, the current character was already folded into the previous code, so that pass
      // only clears the flag and adds nothing.
      boolean lettersSkipped = false;
      for (int i=0; i<lastWordString.length(); i++){
         if (!lettersSkipped){
            String currentSymbol = lastWordString.substring(i, i+1);

            // Check for replace with "Nj","Lj" and znak "dz"
            if(currentSymbol.equals("n")){
               // The last character has no follower, so the pair check is skipped there instead of
               // reading past the end; the follower is compared ignoring case.
               if (!(lastWordString.length()-1==i)) {
                  if (lastWordString.substring(i + 1, i + 2).equalsIgnoreCase("j")){
                     currentSymbol = Character.toString('\u01CC');
                     lettersSkipped = true;
                  }
                  else
                     lettersSkipped = false;
               }
            }
            // Example: in "ljubav" the l at i=0 is followed by j, giving code 13 and skipping i=1;
            // u, b, a and v then give [13, 23, 1, 0, 2].
            if(currentSymbol.equals("l")){
               if (!(lastWordString.length()-1==i)) {
                  if (lastWordString.substring(i + 1, i + 2).equalsIgnoreCase("j")){
                     currentSymbol = Character.toString('\u01C9');
                     lettersSkipped = true;
                  }
               }
            }
            if(currentSymbol.equals("d")){
               if (!(lastWordString.length()-1==i)) {
                  if (lastWordString.substring(i + 1, i + 2).equalsIgnoreCase(Character.toString('\u017E'))){
                     currentSymbol = Character.toString('\u01C6');
                     lettersSkipped = true;
                  }
               }
            }

            // A character with no matching symbol, including any uppercase one, adds nothing, so
            // the result can be shorter than the word.
            for (int j = 0; j < this.alfabet.length; j++) {
               if (currentSymbol.equals(this.alfabet[j].getSymbol())) {
                  numberWordArrayList.add(this.alfabet[j].getOrder() - 1);
                  break;
               }
            }

         }
         else
            lettersSkipped = false;
      }

      int numberWord[] = new int[numberWordArrayList.size()];
      for (int i=0; i<numberWord.length; i++){
         numberWord[i] = numberWordArrayList.get(i);
      }

      return numberWord;

   }
   public boolean languageSpecificWordCheck(int[] numberWord){

      // Starting at -1 means the first code has no predecessor and matches no pair rule.
      int previousIndex = -1;
      for (int i=0; i<numberWord.length; i++){

         // Checking for a separate L followed by J
         if (numberWord[i] == 10 && previousIndex == 12)
            return false;

         // Checking for a wrong DZ use
         if (numberWord[i] == 7 && previousIndex == 4 &&
               !StrangeSerbianWords.searchWordInDZ(intArrayToStringWord(numberWord))){
            // The exception lists spell words with separate letters, and intArrayToStringWord
            // splits merged codes, so the comparison is letter for letter.
            return false;
         }
         // Special check for some NJ strange words (foreign)
         if (numberWord[i] == 10 && previousIndex == 15 &&
               !StrangeSerbianWords.searchWordInNJ(intArrayToStringWord(numberWord))){
            return false;
         }

         previousIndex = numberWord[i];
      }

      return true;
   }

   public String intArrayToStringWord(int[] numberWord){

      String stringWord = "";
      // numberWord is replaced when a code is split, and the loop bound reads the new length.
      // Example: [11, 17, 16] becomes [11, 17, 15, 10] at i=2 and yields "konj". The component
      // codes are never split again.
      for (int i=0; i<numberWord.length; i++){
         // Split "lj", "nj" or "dž" into two letter codes; the second one is appended in the next cycle.
         numberWord = checkLetter(numberWord, i);
         stringWord = stringWord + this.alfabet[numberWord[i]].getSymbol();
      }
      return stringWord;
   }

   /**
    * Returns the array unchanged for ordinary codes. For a merged code at i it returns a copy one
    * element longer, holding the two component codes.
    */
   private static int[] checkLetter(int[] numberWord, int i){

      switch(numberWord[i]){
         case 13: // lj case
            return devideLetter(numberWord, i, 12, 10);
         case 16: // nj case
            return devideLetter(numberWord, i, 15, 10);
         case 28: // dž case
            return devideLetter(numberWord, i, 4, 7);
      }
      return numberWord;
   }
   private static int[] devideLetter(int[] numberWord, int i, int a, int b){

      // Copies the prefix through i and shifts the rest up one place, then overwrites i and i+1.
      // Example: [13, 23] with i=0, a=12, b=10 gives [12, 10, 23].
      int[] tempnumberWord = new int[numberWord.length+1];
      System.arraycopy(numberWord, 0, tempnumberWord, 0, i+1);
      System.arraycopy(numberWord, i + 1, tempnumberWord, i + 2, numberWord.length - i -1);

      tempnumberWord[i] = a; //L, N, D
      tempnumberWord[i + 1] = b; //J, Ž
      return tempnumberWord;
   }

   // Basically a mapping of the number space (0-29) to the alphabet
   public String codeIntToString(int code) {

      // A merged code returns both component symbols, so 13 gives a two-character string. Any
      // other code indexes the table directly, and a code outside 0 to 29 throws.
      switch(code){
         case 13: // Lj case
            return this.alfabet[12].getSymbol() + this.alfabet[10].getSymbol(); //LJ
         case 16: // Nj case
            return this.alfabet[15].getSymbol() + this.alfabet[10].getSymbol(); //NJ
         case 28: // Dž case
            return this.alfabet[4].getSymbol() + this.alfabet[7].getSymbol(); //DŽ
         default:
           return this.alfabet[code].getSymbol();
      }

   }
}
