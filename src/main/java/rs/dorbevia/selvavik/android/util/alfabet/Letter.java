/*
 * Holds one alphabet entry: a 1-based order, a symbol and an expected frequency. The alphabet
 * classes use order minus one as the letter's code.
 */
package rs.dorbevia.selvavik.android.util.alfabet;

/**
 * Contains the information about singular letter
 */

public class Letter{

   // Fields
   private int order;
   /**
    * Compared with equals against one-character substrings during coding, so it matches only a
    * single character.
    */
   private String symbol;
   private double freqency; // expected frequency result

   // Constructor
   public Letter(int order, String symbol, double freqency){
      this.order = order;
      this.symbol = symbol;
      this.freqency = freqency;
   }

   // Methods
   public void setLetter(int order, String symbol, double freqency){
      this.order = order;
      this.symbol = symbol;
      this.freqency = freqency;
   }

   // Getters
   public int getOrder(){
      return this.order;
   }
   public String getSymbol(){
      return this.symbol;
   }
   public double getFrequency(){
      return this.freqency;
   }


}
