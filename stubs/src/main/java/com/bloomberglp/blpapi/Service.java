// Stand-in for the Bloomberg API (com.bloomberglp.blpapi), not the real library: it answers from a local data file
// (see Session and README.md).
package com.bloomberglp.blpapi;

public class Service {
	final String name;

	Service(String name) {
		this.name = name;
	}

	public Request createRequest(String operation) {
		return new Request(operation);
	}
}
