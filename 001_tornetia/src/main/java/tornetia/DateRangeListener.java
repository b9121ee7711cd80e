package tornetia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DateRangeListener implements ActionListener {
	private FrmMigrate form;

	DateRangeListener(FrmMigrate form) {
		this.form = form;
	}

	public final void actionPerformed(ActionEvent event) {
		this.form.fromLabel.setEnabled(true);
		this.form.toLabel.setEnabled(true);
		this.form.fromField.setEnabled(true);
		this.form.toField.setEnabled(true);
		this.form.fromCalendarButton.setEnabled(true);
		this.form.toCalendarButton.setEnabled(true);
	}
}
