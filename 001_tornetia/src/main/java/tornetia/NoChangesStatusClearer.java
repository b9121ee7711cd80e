package tornetia;

final class NoChangesStatusClearer extends Thread {
	private final String status;

	NoChangesStatusClearer(String table) {
		status = SQLiteAPI.getTranslate("No Changes found for Table", TorneTia.lang) + (table == null ? "" : " " + table);
	}

	@Override
	public final void run() {
		try {
			sleep(2000L);
			if (TorneTia.statusString.startsWith(status)) {
				TorneTia.statusString = "";
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
