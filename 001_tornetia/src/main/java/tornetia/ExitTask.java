package tornetia;

final class ExitTask implements Runnable {
	ExitTask(WorkbookEventListener listener) {
	}

	@Override
	public final void run() {
		System.exit(0);
	}
}
