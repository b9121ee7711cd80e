// Stand-in for the Bloomberg API (com.bloomberglp.blpapi), not the real library: it answers from a local data file
// (see Session and README.md).
package com.bloomberglp.blpapi;

public class Name {
	private final String text;

	Name(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}

	@Override
	public boolean equals(Object o) {
		return o != null && text.equals(o.toString());
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}
}
