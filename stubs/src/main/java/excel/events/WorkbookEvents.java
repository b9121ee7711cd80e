// Stand-in for Excel's com4j WorkbookEvents, not the real binding: the events the Excel stand-in raises (see README, Stand-ins).
package excel.events;

import com4j.Com4jObject;
import com4j.Holder;
import excel.Range;

public abstract class WorkbookEvents {
	public void beforeClose(Holder<Boolean> cancel) {
	}

	public void deactivate() {
	}

	public void sheetSelectionChange(Com4jObject sh, Range target) {
	}
}
