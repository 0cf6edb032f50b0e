package rs.dorbevia.selvavik.android.util.alfabet;

/**
 * Sets the Alfabets language and carries out coding and decoding of the words
 */

public abstract class Alfabet {

   /**
    * Indexed by code, so alfabet[c] must hold the letter whose order is c plus one.
    */
   protected Letter[] alfabet;
   // A reference to the class containing the current language alphabet
   protected static Alfabet instance;

   // Methods
   protected Alfabet(){
      // Runs before subclass field initializers, so the overrides may use only this inherited
      // array. The array must be allocated before it is filled.
      this.initializeAlfabet();
      this.initializeLetters();
   }
   // Initialize the array
   abstract protected void initializeAlfabet();
   // Fill the array with the letters of the language
   abstract protected void initializeLetters();
   // Encode the letters of a target word
   abstract public int[] performTargetWordCoding(String lastWordString);
   // Check if an encoded word is valid for the language
   abstract public boolean languageSpecificWordCheck(int[] numberWord);

   // Getters
   public Letter[] getAlfabetLetters(){
      return this.alfabet;
   }
   // return an instance to an Alphabet class
   public static Alfabet instance(){
      return instance;
   }
   // Transform an int array into a string word.
   abstract public String intArrayToStringWord(int[] numberWord);
   // Transform an int letter code into a string
   abstract public String codeIntToString(int code);


}
