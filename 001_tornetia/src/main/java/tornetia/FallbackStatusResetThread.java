package tornetia;

final class FallbackStatusResetThread extends Thread {
        private final String tb;

        FallbackStatusResetThread(String tb) {
            super();
            this.tb = tb;
        }

        @Override
        public void run() {
            try {
                sleep(2000L);
                if (TorneTia.statusString.equals("Successfully published Table " + tb) ||
                        TorneTia.statusString.equals("No changes versus preveious version")) {
                    TorneTia.statusString = "";
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
