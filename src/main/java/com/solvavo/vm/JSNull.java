/*
 * Holds one shared sentinel instance, built in the static initializer and stored in jsNull. Its
 * equals matches only that exact reference, and its toString decodes its text with keys drawn from
 * three generators. The static int fields are shared mutable state that the initializer, toString
 * and equals each test and may overwrite.
 */
package com.solvavo.vm;

import bridge.KeyGenerator;
import app.bridge.RandomGenerator;
import bridge.SeedGenerator;
import app.bridge.StringDecryptor;

public class JSNull {

   public static JSNull jsNull;
   public static int stateValue = 8;
   public static int increment = 1;
   public static int modulus = 2;
   public static int pendingState = 0;

   static {
       JSNull instance = new JSNull();
       // Integrity check: resets the state fields when the invariant does not hold
       if (((stateValue + increment) * stateValue) % modulus != pendingState) {
           stateValue = getStateSeed();
           pendingState = getStateSeed();
       }
       jsNull = instance;
   }

   @Override
   public String toString(){

       char firstKey = (char) (SeedGenerator.nextInt() ^ 0x15966cad);
       char secondKey = (char) (RandomGenerator.nextInt() ^ 0x3d043ab0);
       char thirdKey = (char) (KeyGenerator.nextInt() ^ 0xed8cee0b);
       if ((stateValue * (stateValue + increment)) % modulus != 0) {
           stateValue = getStateSeed();
           increment = 15;
       }
       // The text is stored encrypted and decoded with three key characters
       return(StringDecryptor.decryptWithThreeKeys("", firstKey, secondKey, thirdKey));
    }

  public static int getStateSeed(){
   return 42;
  }

    @Override
    public boolean equals( Object aObject ) {
        // This compares identity with the singleton rather than values, so any other object,
        // including null, falls to false.
        if (aObject == jsNull) {
            return true;
        } else {
            if (((stateValue + increment) * stateValue) % getModulus() != pendingState) {
                stateValue = getStateSeed();
                pendingState = 67;
            }
            return false;
        }
    }

    public static int getModulus() {
        return 2;
    }

}
