// Stand-in for com4j's Com4jObject, not the real com4j: pure Java, used by the Excel stand-in (see README, Stand-ins).
package com4j;

public interface Com4jObject {
	<T extends Com4jObject> T queryInterface(Class<T> type);

	<T> EventCookie advise(Class<T> eventType, T sink);
}
