/*
 * A Runnable that asks for confirmation and then deletes Server 1 data, either all of it or only a
 * date window read from the migrate form. When the range option is off, both dates stay null, and
 * that is how the delete call is told to remove everything. The dialog is disposed whether or not
 * the user confirms.
 */
package tornetia;

import java.util.Date;

import javax.swing.JDialog;

final class DeleteDataTask implements Runnable {
   private FrmMigrate form;

   DeleteDataTask(FrmMigrate form) {
      this.form = form;
   }

   @Override
   public final void run() {
      Date fromDate = null;
      Date toDate = null;
      if (this.form.dateRangeButton.isSelected()) {
         // Both fields are parsed with the pattern dd-MMM-yyyy, so their text must follow that
         // form.
         fromDate = CommonMethods.convertTheDate(this.form.fromField.getText(), "dd-MMM-yyyy");
         // end date is exclusive, so include the whole last day
         toDate = CommonMethods.DateAdd(CommonMethods.convertTheDate(this.form.toField.getText(), "dd-MMM-yyyy"), 1);
      }

      QuestionBox questionBox;
      // Only an exact "Yes" answer proceeds. The prompt names either the chosen date range or all
      // data.
      if ((questionBox = new QuestionBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), "Delete Data", "Are you sure you want to delete " + (this.form.dateRangeButton.isSelected() ? "the data in Server 1 from " + this.form.fromField.getText() + " to " + this.form.toField.getText() : "all the data in Server 1") + "?", false)).getSelectionValue().equals("Yes")) {
         SQLiteAPI.opDeleteDataInServer(fromDate, toDate);
         new MsgBox(new JDialog(), CommonMethods.getMonitorPoint(100, 100), SQLiteAPI.getTranslate("Delete", TorneTia.lang), SQLiteAPI.getTranslate("Data is deleted successfully.", TorneTia.lang), false);
      }

      this.form.dialog.dispose();
   }
}
