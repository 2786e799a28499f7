/*
 * Checks what a LuaError reports. The three-argument form is read back field by field, and its
 * message must be the code, name and message joined by three separator strings built at run time,
 * with toString giving the same text. The two-argument form takes the message first and the code
 * second, leaves the name null, grows its message through appendMessage, and hands back the stack
 * array it was given.
 */
package com.solvavo.vm;

import static org.junit.Assert.*;

import app.bridge.*;
import org.junit.Test;

public class LuaErrorTest {

    @Test public void carriesCodeNameAndMessage() {
        LuaError e = new LuaError(1001, "Invalid", "bad arg");
        assertEquals(1001, e.getErrorCode());
        assertEquals("Invalid", e.getErrorName());
        assertEquals("bad arg", e.getErrorMessage());
        // The separators are hidden strings: evaluate the same decoder calls as getMessage().
        String a = StringDecryptor.decryptPair("", (char) (RandomGenerator.nextInt() ^ 0x15966cf4), (char) (RandomGenerator.nextInt() ^ 0x15966c60));
        String b = StringDecryptor.decryptTriple("", (char) (XorShiftGenerator.nextInt() ^ 0xed8cee7b), (char) (XorShift1024Generator.nextInt() ^ 0x3d043abd), (char) (KeyConstantsC.keyConstant() ^ 0xcfc29de0));
        String c = StringDecryptor.decryptTriple("", (char) (KeyConstantsC.keyConstant() ^ 0xcfc29d9d), (char) (XorShift1024Generator.nextInt() ^ 0x3d043a4d), (char) (KeyConstantsC.keyConstant() ^ 0xcfc29de4));
        // For this error the expected text is a, then 1001, then b, then "Invalid", then c, then
        // "bad arg", in exactly that order.
        assertEquals(a + 1001 + b + "Invalid" + c + "bad arg", e.getMessage());
        assertEquals(e.getMessage(), e.toString());
    }

    @Test public void twoArgumentFormAppendAndStackTrace() {
        LuaError e = new LuaError("oops", 7);
        assertEquals(7, e.getErrorCode());
        assertNull(e.getErrorName());
        e.appendMessage("!");
        assertEquals("oops!", e.getErrorMessage());
        StackTraceElement[] st = {new StackTraceElement("Script", "f", "a.js", 3)};
        e.storeStackTrace(st);
        // assertSame rather than an equality check: the test requires the very array passed to
        // storeStackTrace to come back, not a copy.
        assertSame(st, e.getStackTrace());
    }
}
