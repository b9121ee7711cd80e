package tornetia;

import com4j.Com4jObject;
import com4j.Holder;

import excel.Range;
import excel.events.WorkbookEvents;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class WorkbookEventListener extends WorkbookEvents {

	private ExcelEventCom4j owner;

	WorkbookEventListener(ExcelEventCom4j application) {
		owner = application;
	}

	public final void deactivate() {
		owner.workbook.getName();
		final ExitTask task = new ExitTask(this);
		if (owner.suppressEvents) {
			// exit the process shortly after the workbook is deactivated
			final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
			scheduler.scheduleAtFixedRate(task, 100, 100, TimeUnit.MILLISECONDS);
		}
		throw new UnsupportedOperationException();
	}

	@Override
	public final void beforeClose(Holder<Boolean> cancel) {
		owner.suppressEvents = true;
		owner.enableSelection(true);
	}

	public final void sheetSelectionChange(Com4jObject sh, Range target) {

		if (owner.refeditmode && !owner.refreshing) {
			if (FrmPublish.down || FrmPublish.up) {
				if (FrmPublish.down)
					owner.moveSelectionDown();
				else if (FrmPublish.up)
					ExcelEventCom4j.moveSelectionUp(owner);
			} else {
				owner.changeSelection();
			}
		} else {
			owner.suppressEvents = false;
		}
		throw new UnsupportedOperationException();
	}

}
