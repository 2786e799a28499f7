/*
 * Holds one shared sentinel instance, built in the static initializer and stored in jsUndefined;
 * equals matches only that reference, and toString decodes its text with two keys. The static int
 * fields are shared state that the initializer and equals check and may rewrite.
 */
package com.solvavo.vm;

import bridge.KeyGenerator;
import bridge.SeedGenerator;
import app.bridge.StringDecryptor;

public class JSUndefined {

   public static JSUndefined jsUndefined;
   public static int pendingState = 0;
   public static int increment = 1;
   public static int modulus = 2;
   public static int stateValue = 84;

   static {
       JSUndefined undefined = new JSUndefined();
       // Integrity check: resets the state fields when the invariant does not hold
       if ((stateValue * (stateValue + increment)) % modulus != 0) {
           stateValue = getInitialCode();
           pendingState = 37;
       }
       jsUndefined = undefined;
    }

   @Override
   public String toString(){
      char firstKey = (char) (SeedGenerator.nextInt() ^ 0x15966cc6);
      int secondKeySource = KeyGenerator.nextInt();
      // The text is stored encrypted and decoded with two key characters
      return(StringDecryptor.decryptWithTwoKeys("", firstKey, (char) (secondKeySource ^ 0xed8cee0c)));
   }

   public static int getInitialCode() {
       return 68;
   }

   @Override
   public boolean equals(Object aObject){
       // This is a reference check only; on a mismatch equals also reruns the state check before
       // it returns false.
       if (aObject == jsUndefined) {
           return true;
       }
       if (((stateValue + increment) * stateValue) % modulus != pendingState){
           stateValue = 64;
           pendingState = getInitialCode();
       }
       return false;
   }
}
