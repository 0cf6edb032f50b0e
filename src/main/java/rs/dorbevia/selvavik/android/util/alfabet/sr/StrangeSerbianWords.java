/*
 * Holds two fixed word lists that lift the dž and nj pair rejections in
 * SerbianAlfabet.languageSpecificWordCheck. The lists are static but are filled only when the
 * first instance is built. For that reason each search calls checkInstance first, and only its
 * first call creates the instance. Searches are exact, case-sensitive linear scans over a whole
 * list.
 */
package rs.dorbevia.selvavik.android.util.alfabet.sr;

/**
 * Special check for some DZ and NJ strange words (foreign).
 */

public class StrangeSerbianWords {

   // Lazily created instance; creating it fills the word lists
   private static StrangeSerbianWords instance;
   /**
    * Each size must equal the number of entries assigned in initializeStrangeWords. A missing
    * entry leaves a null that makes the searches throw, and an extra entry overflows the array
    * during initialization.
    */
   public static String[] WordsWithDZ = new String[29];
   public static String[] WordsWithNJ = new String[15];

   // Methods
   protected StrangeSerbianWords() {
      // The constructor is the only caller of initializeStrangeWords, so the arrays hold only
      // nulls until an instance exists.
      this.initializeStrangeWords();
   }
   protected static StrangeSerbianWords checkInstance(){
      if(StrangeSerbianWords.instance == null){
         StrangeSerbianWords.instance = new StrangeSerbianWords();
      }
      return StrangeSerbianWords.instance;
   }
   private static void initializeStrangeWords(){
      // Entries mix plain text with the table's Unicode letters so they match what
      // SerbianAlfabet.intArrayToStringWord produces from letter codes.
      WordsWithDZ[0] = "nad" + Character.toString('\u017E') + "dreliti";
      WordsWithDZ[1] = "nad" + Character.toString('\u017E') + "eti";
      WordsWithDZ[2] = "nad" + Character.toString('\u017E') + "ive";
      WordsWithDZ[3] = "nad" + Character.toString('\u017E') + "ivela";
      WordsWithDZ[4] = "nad" + Character.toString('\u017E') + "ivele";
      WordsWithDZ[5] = "nad" + Character.toString('\u017E') + "iveli";
      WordsWithDZ[6] = "nad" + Character.toString('\u017E') + "ivelo";
      WordsWithDZ[7] = "nad" + Character.toString('\u017E') + "iveo";
      WordsWithDZ[8] = "nad" + Character.toString('\u017E') + "iveti";
      WordsWithDZ[9] = "nad" + Character.toString('\u017E') + "ive" + Character.toString('\u0107') + "e";
      WordsWithDZ[10] = "nad" + Character.toString('\u017E') + "ive" + Character.toString('\u0107') + "u";
      WordsWithDZ[11] = "nad" + Character.toString('\u017E') + "iveh";
      WordsWithDZ[12] = "nad" + Character.toString('\u017E') + "ivi";
      WordsWithDZ[13] = "nad" + Character.toString('\u017E') + "ivljava";
      WordsWithDZ[14] = "nad" + Character.toString('\u017E') + "ivljavanje";
      WordsWithDZ[15] = "nad" + Character.toString('\u017E') + "ivljavati";
      WordsWithDZ[16] = "nad" + Character.toString('\u017E') + "ivljivati";
      WordsWithDZ[17] = "nad" + Character.toString('\u017E') + "njeti";
      WordsWithDZ[18] = "nad" + Character.toString('\u017E') + "upan";
      WordsWithDZ[19] = "od" + Character.toString('\u017E') + "aliti";
      WordsWithDZ[20] = "od" + Character.toString('\u017E') + "ivela";
      WordsWithDZ[21] = "od" + Character.toString('\u017E') + "iveo";
      WordsWithDZ[22] = "od" + Character.toString('\u017E') + "iveti";
      WordsWithDZ[23] = "od" + Character.toString('\u017E') + "ivljavati";
      WordsWithDZ[24] = "od" + Character.toString('\u017E') + "ivljenom";
      WordsWithDZ[25] = "pod" + Character.toString('\u017E') + "anr";
      WordsWithDZ[26] = "pod" + Character.toString('\u017E') + "njeti";
      WordsWithDZ[27] = "pod" + Character.toString('\u017E') + "upan";
      WordsWithDZ[28] = "pred" + Character.toString('\u017E') + "ivot";

      WordsWithNJ[0] = "anjon";
      WordsWithNJ[1] = "vanjezi" + Character.toString('\u010D') + "ke";
      WordsWithNJ[2] = "injektirati";
      WordsWithNJ[3] = "injektovati";
      WordsWithNJ[4] = "injekcija";
      WordsWithNJ[5] = "injekcije";
      WordsWithNJ[6] = "injekcijom";
      WordsWithNJ[7] = "injekciju";
      WordsWithNJ[8] = "konjugacija";
      WordsWithNJ[9] = "konjugovan";
      WordsWithNJ[10] = "konjunktiv";
      WordsWithNJ[11] = "konjunktiva";
      WordsWithNJ[12] = "konjunktura";
      WordsWithNJ[13] = "konjunkcija";
      WordsWithNJ[14] = "nekonjugovan";
   }
   public static boolean searchWordInDZ(String word){
      checkInstance();
      // Returns true on the first exact match; a null word matches nothing and gives false.
      for (int i=0; i<WordsWithDZ.length; i++){
         if (WordsWithDZ[i].equals(word)){
            return true;
         }
      }
      return false;
   }
   public static boolean searchWordInNJ(String word){
      checkInstance();
      // Same scan as searchWordInDZ, but over the nj list.
      for (int i=0; i<WordsWithNJ.length; i++){
         if (WordsWithNJ[i].equals(word)){
            return true;
         }
      }
      return false;
   }

}
