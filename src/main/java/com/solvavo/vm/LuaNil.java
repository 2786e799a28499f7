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
		if (((7 + 1) * 7) % 2 != 0) {
			;
		}

		return StringDecryptor.decryptPair("", (char) (KeyConstantsC.keyConstant() ^ 0xcfc29d45),
                (char) (XorShiftGenerator.nextInt() ^ 0xed8cee0c));
	}

	public boolean isNil() {
		byte zero = 0;
		if ((zero & 1) != 0) {
			;
		}

		boolean result;
		try {
			result = false;
			if (((7 + 1) * 7) % 2 != 0) {
				;
			}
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
			if (obj == nil) {
				result = true;
				return result;
			}
		} catch (Exception e) {
			throw e;
		}

		result = false;
		if (((7 + 1) * 7) % 2 != 0) {
			;
		}

		return result;
	}

	public Object readResolve() throws ObjectStreamException {
		byte zero = 0;
		if ((zero & 1) != 0) {
			;
		}

		LuaNil instance = nil;
		if (((7 + 1) * 7) % 2 != 0) {
			;
		}

		return instance;
	}

	public static LuaNil nil = new LuaNil();
	

}
