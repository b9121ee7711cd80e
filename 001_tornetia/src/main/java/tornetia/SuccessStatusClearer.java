package tornetia;

final class SuccessStatusClearer extends Thread {
	private final String status;

	SuccessStatusClearer(String table) {
		status = SQLiteAPI.getTranslate("Successfully updated Table", TorneTia.lang) + (table == null ? "" : " " + table);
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
