// Stand-in for com4j's Variant, not the real com4j: it only carries a Java value (see README, Stand-ins).
package com4j;

public final class Variant {
	private Object value;

	public static Variant getMissing() {
		return new Variant();
	}

	public void set(Object value) {
		this.value = value;
	}

	public Object get() {
		return value;
	}
}
