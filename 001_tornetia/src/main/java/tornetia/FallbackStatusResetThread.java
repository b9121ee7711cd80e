/*
 * Waits two seconds, then clears the shared TorneTia.statusString only if it still holds this
 * table's publish-success text or the no-changes text. Any status written in the meantime is kept.
 */
package tornetia;

final class FallbackStatusResetThread extends Thread {
        private final String tableName;

        FallbackStatusResetThread(String tableName) {
            super();
            this.tableName = tableName;
        }

        @Override
        public void run() {
            try {
                sleep(2000L);
                if (TorneTia.statusString.equals("Successfully published Table " + tableName) ||
                        TorneTia.statusString.equals("No changes versus preveious version")) {
                    TorneTia.statusString = "";
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
