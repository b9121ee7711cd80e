/*
 * Runs the self-update in sequence: fetch the latest version data, download it, replace the files
 * and save the version. It then reports completion in the status area and a message box, and
 * exits. Any exception shows a Yes/No question offering to abort. "Yes" exits; any other answer
 * repeats the whole sequence from the version lookup.
 */
package tornetia;

import javax.swing.JDialog;

final class UpdateTask implements Runnable {
        UpdateTask(UpdateVersionGUI updateVersionGUI) {
            this.updateVersionGUI = updateVersionGUI;
        }

        public final void run() {
            boolean keepTrying = true;
            while (keepTrying) {
                try {
                    // Each step depends on the one before, since the fetched data feeds download.
                    // A failure before saveVersion means the version is not saved, and the next
                    // pass starts again from getLatestVersion.
                    String updateData = updateVersionGUI.getLatestVersion();
                    updateVersionGUI.download(updateData);
                    updateVersionGUI.replaceFiles();
                    updateVersionGUI.saveVersion();
                    String completedMessage = SQLiteAPI.getTranslate("Update Completed!", TorneTia.lang);
                    updateVersionGUI.statusArea.setText(updateVersionGUI.statusArea.getText() + "\n" + completedMessage);
                    JDialog updateSuccessDialog = new JDialog();
                    MsgBox updateSuccessDiag = new MsgBox(updateSuccessDialog, CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Update", TorneTia.lang), SQLiteAPI.getTranslate("Update is completed successfully.", TorneTia.lang), false);
                    System.exit(0);
                    keepTrying = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    JDialog updateErrorDialog = new JDialog();
                    System.out.println();
                    QuestionBox updateErrorReply = new QuestionBox(updateErrorDialog, CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Update Error", TorneTia.lang), SQLiteAPI.getTranslate("An error occured while preforming\nupdate!", TorneTia.lang) + "\n" + SQLiteAPI.getTranslate("Please ensure that Microsoft\\nExcel and javaw.exe are closed.", TorneTia.lang) + "\n" + SQLiteAPI.getTranslate("Abort the update?", TorneTia.lang), true);
                    // The answer is read once the QuestionBox constructor has returned. Only the
                    // exact string "Yes" ends the process.
                    String updateErrorAnswer = updateErrorReply.getSelectionValue();
                    if (updateErrorAnswer.equals("Yes")) {
                        System.exit(0);
                    }
                }
            }
        }

        private UpdateVersionGUI updateVersionGUI;
    }
