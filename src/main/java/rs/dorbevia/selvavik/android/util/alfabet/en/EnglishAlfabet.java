/*
 * Fills the base class's letter table with 26 lowercase English letters, each with its order and
 * frequency, and converts between words and integer codes. A letter's code is its order minus one,
 * which equals its array index. Coding therefore searches the table by symbol, while decoding
 * indexes it directly. The language check accepts every coded word.
 */
package rs.dorbevia.selvavik.android.util.alfabet.en;

import java.util.ArrayList;
import java.util.List;

import rs.dorbevia.selvavik.android.util.alfabet.Alfabet;
import rs.dorbevia.selvavik.android.util.alfabet.Letter;

/**
 * Sets the English Alfabet.
 */

public class EnglishAlfabet extends Alfabet{

   // Methods
   protected void initializeAlfabet(){
      this.alfabet = new Letter[26];
   }
   protected void initializeLetters(){
      this.alfabet[0] = new Letter(1, "a", 0.08167);
      this.alfabet[1] = new Letter(2, "b", 0.01492);
      this.alfabet[2] = new Letter(3, "c", 0.02782);
      this.alfabet[3] = new Letter(4, "d", 0.04253);
      this.alfabet[4] = new Letter(5, "e", 0.12702);
      this.alfabet[5] = new Letter(6, "f", 0.02228);
      this.alfabet[6] = new Letter(7, "g", 0.02015);
      this.alfabet[7] = new Letter(8, "h", 0.06094);
      this.alfabet[8] = new Letter(9, "i", 0.06966);
      this.alfabet[9] = new Letter(10, "j", 0.00153);
      this.alfabet[10] = new Letter(11, "k", 0.00772);
      this.alfabet[11] = new Letter(12, "l", 0.04025);
      this.alfabet[12] = new Letter(13, "m", 0.02406);
      this.alfabet[13] = new Letter(14, "n", 0.06749);
      this.alfabet[14] = new Letter(15, "o", 0.07507);
      this.alfabet[15] = new Letter(16, "p", 0.01929);
      this.alfabet[16] = new Letter(17, "q", 0.00095);
      this.alfabet[17] = new Letter(18, "r", 0.05987);
      this.alfabet[18] = new Letter(19, "s", 0.06327);
      this.alfabet[19] = new Letter(20, "t", 0.09056);
      this.alfabet[20] = new Letter(21, "u", 0.02758);
      this.alfabet[21] = new Letter(22, "v", 0.00978);
      this.alfabet[22] = new Letter(23, "w", 0.02360);
      this.alfabet[23] = new Letter(24, "x", 0.00150);
      this.alfabet[24] = new Letter(25, "y", 0.01974);
      this.alfabet[25] = new Letter(26, "z", 0.00074); 
   }

   // Basically a mapping of the alphabet into
   // the number space (0-25)
   public int[] performTargetWordCoding(String lastWordString){

      List<Integer> numberWordArrayList = new ArrayList<Integer>();
      // Each character is matched case-sensitively against the lowercase symbols. A character with
      // no match, such as an uppercase letter or a digit, is dropped, so the result can be shorter
      // than the input. Example: "cAb" gives [2, 1].
      for (int i=0; i<lastWordString.length(); i++){
         String currentSymbol = lastWordString.substring(i, i+1);
         for (int j=0; j<this.alfabet.length; j++){
               if (currentSymbol.equals(this.alfabet[j].getSymbol()) ){
                  numberWordArrayList.add(this.alfabet[j].getOrder()-1);
                  break;
               }
         }
      }

      int numberWord[] = new int[numberWordArrayList.size()];
      for (int i=0; i<numberWord.length; i++){
         numberWord[i] = numberWordArrayList.get(i);
      }

      return numberWord;

   }
   public boolean languageSpecificWordCheck(int[] numberWord){

      // No English-specific rule applies, so every code sequence passes.
      return true;
   }

   public String intArrayToStringWord(int[] numberWord){

      String stringWord = "";
      // Each code indexes the table directly: [2, 0, 1] gives "cab", and a code outside 0 to 25
      // throws ArrayIndexOutOfBoundsException.
      for (int i=0; i<numberWord.length; i++){
         stringWord = stringWord + this.alfabet[numberWord[i]].getSymbol();
      }
      return stringWord;
   }
   // Basically a mapping of the number space (0-25) to the alphabet
   public String codeIntToString(int code){

      return this.alfabet[code].getSymbol();
   }

}
