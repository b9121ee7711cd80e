// Stand-in for com4j's EventCookie, not the real com4j (see README, Stand-ins).
package com4j;

public interface EventCookie {
	void close();
}
