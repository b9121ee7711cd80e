// Stand-in for the Bloomberg API (com.bloomberglp.blpapi), not the real library: it answers from a local data file
// (see Session and README.md).
package com.bloomberglp.blpapi;

import java.util.List;

public class Event {
	public enum EventType { SESSION_STATUS, PARTIAL_RESPONSE, RESPONSE }

	private final EventType type;
	private final List<Message> messages;

	Event(EventType type, List<Message> messages) {
		this.type = type;
		this.messages = messages;
	}

	public EventType eventType() {
		return type;
	}

	public MessageIterator messageIterator() {
		return new MessageIterator(messages);
	}
}
