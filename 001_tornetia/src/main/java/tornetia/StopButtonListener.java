/*
 * Handles the progress window's stop button. In mode 5 it records an "api" entry through SQLiteAPI
 * and exits with status 0. In other modes it reattaches to the workbook named by
 * TorneTia.pendingNotice and removes that file's pending entry for modes 1 and 2. It then closes
 * SQLiteAPI's shared statements and write connection and exits with status 1.
 */
package tornetia;

import excel.ClassFactory;
import excel._Workbook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

final class StopButtonListener implements ActionListener {
	private final int mode;
	StopButtonListener(ProgressWindowThread master, int mode) {
		this.mode = mode;
	}
	@Override
	public final void actionPerformed(ActionEvent e) {
		if (mode == 5) {
			SQLiteAPI.insertSQLiteForSE("api", 2, 1);
			System.exit(0);
		} else {
			int isDispatched = 0;
			int attempts = 0;
			// Up to four attempts to reach the workbook again.
			while (isDispatched == 0 && attempts <= 3) {
				try {
					try {
						TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingNotice);
					} catch (Exception err) {
						// A pendingNotice containing "http" is reached through pendingDetail's
						// active workbook instead; any other failure to attach exits at once with
						// status 0.
						if (TorneTia.pendingNotice.contains("http")) {
							TorneTia.wkbk = ClassFactory.getActiveObject(TorneTia.pendingDetail).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
						} else 
							System.exit(0);
					}
					TorneTia.app = TorneTia.wkbk.getApplication();
					TorneTia.app.setDisplayAlerts(0, true);
					if (mode == 1)
						SQLiteAPI.deleteSQLiteForSE(TorneTia.pendingNotice, 0);
					else if (mode == 2)
						SQLiteAPI.deleteSQLiteForSE(TorneTia.pendingNotice, 1);
					isDispatched = 1;
				} catch (Exception ex) {
					attempts++;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException exc) {
					exc.printStackTrace();
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException exc) {
				exc.printStackTrace();
			}
			// Each close has its own try, so one SQLException does not skip the rest.
			try {
				if (SQLiteAPI.stmt != null)
					SQLiteAPI.stmt.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			try {
				if (SQLiteAPI.pstmt0 != null)
					SQLiteAPI.pstmt0.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			try {
				if (SQLiteAPI.pstmt1 != null)
					SQLiteAPI.pstmt1.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			try {
				if (SQLiteAPI.pstmt2 != null)
					SQLiteAPI.pstmt2.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			try {
				if (SQLiteAPI.pstmt3 != null)
					SQLiteAPI.pstmt3.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			try {
				if (SQLiteAPI.writeconn != null)
					SQLiteAPI.writeconn.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			System.exit(1);
		}
	}
}
