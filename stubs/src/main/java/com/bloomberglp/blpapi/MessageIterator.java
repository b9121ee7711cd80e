// Stand-in for the Bloomberg API (com.bloomberglp.blpapi), not the real library: it answers from a local data file
// (see Session and README.md).
package com.bloomberglp.blpapi;

import java.util.Iterator;
import java.util.List;

public class MessageIterator {
	private final Iterator<Message> it;

	MessageIterator(List<Message> messages) {
		it = messages.iterator();
	}

	public boolean hasNext() {
		return it.hasNext();
	}

	public Message next() {
		return it.next();
	}
}
