package tornetia;

final class StatusResetThread extends Thread {
    private final String tb;

    StatusResetThread(String tb) {
        super();
        this.tb = tb;
    }

    @Override
    public void run() {
        try {
            sleep(2000L);
            if (TorneTia.statusString.equals("Successfully published Table " + tb) ||
                    TorneTia.statusString.equals("No changes versus previous version")) {
                TorneTia.statusString = "";
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
