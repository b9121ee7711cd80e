package tornetia;

/** Clears the status line 2 s after an update of the table, unless another status replaced it. */
class SuccessStatusClearer extends Thread {
	private final String status;

	SuccessStatusClearer(String table) {
		this("Successfully updated Table", table);
	}

	SuccessStatusClearer(String text, String table) {
		status = SQLiteAPI.getTranslate(text, TorneTia.lang) + (table == null ? "" : " " + table);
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
