package tornetia;

final class SelectionListenerNoLockThread implements Runnable {
	private final ExcelEventCom4j owner;

	SelectionListenerNoLockThread(ExcelEventCom4j owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.ExcelWithInvocationProxyNoLock();
	}
}
