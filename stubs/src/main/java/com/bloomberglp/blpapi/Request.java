// Stand-in for the Bloomberg API (com.bloomberglp.blpapi), not the real library: it answers from a local data file
// (see Session and README.md).
package com.bloomberglp.blpapi;

public class Request extends Element {
	final String operation;

	Request(String operation) {
		super(operation, null);
		this.operation = operation;
	}

	public void set(String name, String value) {
		getElement(name).value = value;
	}

	public void set(String name, int value) {
		getElement(name).value = value;
	}

	public void set(String name, boolean value) {
		getElement(name).value = value;
	}
}
