// Stand-in for Excel (the com4j binding of its type library), not the real binding: the base of the Excel objects,
// which are Java objects over .xlsx files opened with Apache POI (see README, Stand-ins).
package excel;

import com4j.Com4jObject;
import com4j.EventCookie;

abstract class Obj implements Com4jObject {
	/** One lock for all threads: POI is not thread-safe. */
	static final Object L = new Object();

	public <T extends Com4jObject> T queryInterface(Class<T> type) {
		return type.cast(this);
	}

	public <T> EventCookie advise(Class<T> eventType, T sink) {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " raises no events");
	}
}
