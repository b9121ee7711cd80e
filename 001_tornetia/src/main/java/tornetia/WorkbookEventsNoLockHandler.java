package tornetia;

import com4j.Holder;

import excel.events.WorkbookEvents;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * events of a workbook watched without locking its selection: the process ends when the workbook closes
 */
final class WorkbookEventsNoLockHandler extends WorkbookEvents {
	private final ExcelEventCom4j owner;

	WorkbookEventsNoLockHandler(ExcelEventCom4j owner) {
		this.owner = owner;
	}

	@Override
	public final void beforeClose(Holder<Boolean> cancel) {
		owner.suppressEvents = true;
	}

	@Override
	public final void deactivate() {
		if (owner.suppressEvents) {
			Executors.newScheduledThreadPool(1).schedule(new ExitTask(null), 100, TimeUnit.MILLISECONDS);
		}
	}
}
