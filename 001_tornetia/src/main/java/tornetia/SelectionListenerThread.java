package tornetia;

final class SelectionListenerThread implements Runnable {
	private final ExcelEventCom4j owner;
	private final boolean selectInitial;

	SelectionListenerThread(ExcelEventCom4j owner, boolean selectInitial) {
		this.owner = owner;
		this.selectInitial = selectInitial;
	}

	@Override
	public final void run() {
		owner.ExcelWithInvocationProxy(selectInitial);
	}
}
