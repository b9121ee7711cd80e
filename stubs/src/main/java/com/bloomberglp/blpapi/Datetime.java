// Stand-in for the Bloomberg API (com.bloomberglp.blpapi), not the real library: it answers from a local data file
// (see Session and README.md).
package com.bloomberglp.blpapi;

public class Datetime {
	private final String date;

	Datetime(String date) {
		this.date = date;
	}

	@Override
	public String toString() {
		return date;
	}
}
