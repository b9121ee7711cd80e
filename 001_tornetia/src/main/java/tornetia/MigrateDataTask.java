/*
 * A Runnable that moves data in one of three directions, chosen by the migrate form's radio
 * buttons: a picked database file into Server 1, Server 1 into Server 2, or Server 1 out to a new
 * database file. A date window from the form limits what is moved, and null dates mean the whole
 * set. Each file branch needs the user to approve a file chooser; cancelling skips both the
 * migration and the success message. The form's dialog is disposed at the end on every path.
 */
package tornetia;

import java.io.File;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

final class MigrateDataTask implements Runnable {
   private FrmMigrate form;

   MigrateDataTask(FrmMigrate form) {
      this.form = form;
   }

   @Override
   public final void run() {
      Date fromDate = null;
      Date toDate = null;
      if (this.form.dateRangeButton.isSelected()) {
         fromDate = CommonMethods.convertTheDate(this.form.fromField.getText(), "dd-MMM-yyyy");
         // end date is exclusive, so include the whole last day
         toDate = CommonMethods.DateAdd(CommonMethods.convertTheDate(this.form.toField.getText(), "dd-MMM-yyyy"), 1);
      }

      // The source file is browsed starting from the form's rootPath and filtered with DatFilter.
      if (this.form.sqliteToServer1Button.isSelected()) {
         JFileChooser chooser;
         (chooser = new JFileChooser(this.form.rootPath)).setDialogTitle(SQLiteAPI.getTranslate("Select InternalDB file in Network", TorneTia.lang));
         chooser.setFileFilter(new DatFilter());
         // A new JFrame that is never shown serves as the chooser's parent here, while the export
         // branch uses the form's dialog.
         JFrame parentFrame = new JFrame();
         if (chooser.showOpenDialog(parentFrame) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            SQLiteAPI.opMigrateFiletoServer(selectedFile.toString(), fromDate, toDate);
            new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Migrate", TorneTia.lang), SQLiteAPI.getTranslate("Data is migrated successfully.", TorneTia.lang), false);
         }
      } else if (this.form.server1ToServer2Button.isSelected()) {
         SQLiteAPI.opMigrateServertoServer(fromDate, toDate);
         new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Migrate", TorneTia.lang), SQLiteAPI.getTranslate("Data is migrated successfully.", TorneTia.lang), false);
      } else {
         // This fallback runs when neither other button is selected: it exports to a new file,
         // with the chooser starting in the default directory.
         JFileChooser chooser;
         (chooser = new JFileChooser((new JFileChooser()).getFileSystemView().getDefaultDirectory().toString())).setDialogTitle(SQLiteAPI.getTranslate("Migrate to SQLite File", TorneTia.lang));
         chooser.setFileFilter(new DatFilter());
         if (chooser.showOpenDialog(this.form.dialog) == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            // Appends ".db" when it is missing, so "backup" becomes "backup.db" and "backup.db"
            // stays as it is.
            if (!selectedFile.toString().endsWith(".db")) {
               selectedFile = new File(selectedFile.toString() + ".db");
            }

            // The target database is created before the migration writes into it.
            SQLiteAPI.createSQLiteDatabase(selectedFile.toString(), false);
            SQLiteAPI.opMigrateServertoFile(selectedFile.toString(), fromDate, toDate);
            new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Migrate", TorneTia.lang), SQLiteAPI.getTranslate("Data is migrated successfully.", TorneTia.lang), false);
         }
      }

      this.form.dialog.dispose();
   }
}
