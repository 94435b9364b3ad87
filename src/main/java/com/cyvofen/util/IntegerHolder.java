/*
 * Immutable, serializable wrapper around one int, built only through create.
 */
package com.cyvofen.util;

import java.io.Serializable;

public final class IntegerHolder implements Serializable {
	public final int value;
	
	private IntegerHolder(int value) {
		this.value = value;
	}
	
	public static IntegerHolder create(int value) {
		return new IntegerHolder(value);
	}
}
