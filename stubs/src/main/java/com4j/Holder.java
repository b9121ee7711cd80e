// Stand-in for com4j's Holder, not the real com4j (see README, Stand-ins).
package com4j;

public final class Holder<T> {
	public T value;

	public Holder(T value) {
		this.value = value;
	}
}
