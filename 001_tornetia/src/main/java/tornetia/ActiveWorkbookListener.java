/*
 * Binds the shared TorneTia workbook and Excel application fields, then turns off Excel's alert
 * dialogs. It first looks up a running object named by TorneTia.pendingNotice. If that fails, it
 * either falls back to a second name or exits. Whether binding succeeds or all attempts fail, the
 * process exits when the handler ends.
 */
package tornetia;

import excel.ClassFactory;
import excel._Workbook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActiveWorkbookListener implements ActionListener {
            ActiveWorkbookListener() {
            }

            public final void actionPerformed(ActionEvent event) {
                // up to four attempts to reach the workbook and its application, waiting longer after each failure
                boolean keepTrying = true;
                int attempts = 0;
                // attempts runs from 0 to 3, giving four tries. Sleeps after failures are 500,
                // 1000, 1500 and 2000 ms; after the fourth failure the loop ends with nothing
                // bound.
                while (keepTrying && attempts <= 3) {
                    try {
                        try {
                            TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
                        } catch (Exception e) {
                            // The fallback applies only when the first name contains "http". It
                            // queries the active workbook of the application found under
                            // pendingDetail as a _Workbook. An exception thrown here reaches the
                            // outer catch and counts as an attempt.
                            if (TorneTia.pendingNotice.contains("http"))
                                TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
                            else
                                System.exit(0);
                        }

                        // This runs only after wkbk is set; a failure here also uses up one
                        // attempt.
                        TorneTia.app = TorneTia.wkbk.getApplication();
                        TorneTia.app.setDisplayAlerts(0, true);
                        keepTrying = false;
                    } catch (Exception e) {
                        attempts++;
                        try {
                            Thread.sleep(attempts * 500);
                        } catch (InterruptedException e1) {
                        }
                    }
                }
                // Exit follows both success and exhausted retries.
                System.exit(0);
            }
        }
