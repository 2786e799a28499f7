/*
 * A nil value whose only equal is the shared static instance. readResolve swaps each deserialized
 * copy for that instance, so equality still holds after a serialization round trip. toString and
 * hashCode both use strings built at run time.
 */
package com.solvavo.vm;

import java.io.ObjectStreamException;
import java.io.Serializable;

import app.bridge.XorShiftGenerator;
import app.bridge.XorShift1024Generator;
import app.bridge.KeyConstantsC;
import app.bridge.StringDecryptor;

public class LuaNil implements Serializable {

	@Override
	public String toString() {
		return StringDecryptor.decryptPair("", (char) (KeyConstantsC.keyConstant() ^ 0xcfc29d45),
                (char) (XorShiftGenerator.nextInt() ^ 0xed8cee0c));
	}

	/**
	 * Returns false for every instance, including the shared nil.
	 */
	public boolean isNil() {
		boolean result;
		try {
			result = false;
		} catch (Exception e) {
			throw e;
		}

		return result;
	}

	@Override
	public int hashCode() {
		try {
			return StringDecryptor.decryptPair("", (char) (XorShift1024Generator.nextInt() ^ 0x3d043a63),
                    (char) (KeyConstantsC.keyConstant() ^ 0xcfc29de1)).hashCode();
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		try {
			// Equality is identity with the shared nil, so an instance built with new LuaNil()
			// never matches.
			if (obj == nil) {
				result = true;
				return result;
			}
		} catch (Exception e) {
			throw e;
		}

		result = false;
		return result;
	}

	/**
	 * Returns the shared instance in place of the deserialized one, which keeps the identity-based
	 * equals working.
	 */
	public Object readResolve() throws ObjectStreamException {
		return nil;
	}

	public static LuaNil nil = new LuaNil();
	

}
