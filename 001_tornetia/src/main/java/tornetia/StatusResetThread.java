/*
 * Two seconds after starting, empties TorneTia.statusString if it still reads the publish-success
 * text for this table or the no-changes text. Any other status set meanwhile is left as is.
 */
package tornetia;

final class StatusResetThread extends Thread {
    private final String tableName;

    StatusResetThread(String tableName) {
        super();
        this.tableName = tableName;
    }

    @Override
    public void run() {
        try {
            sleep(2000L);
            if (TorneTia.statusString.equals("Successfully published Table " + tableName) ||
                    TorneTia.statusString.equals("No changes versus previous version")) {
                TorneTia.statusString = "";
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
