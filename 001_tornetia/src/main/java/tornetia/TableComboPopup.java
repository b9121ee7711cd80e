package tornetia;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboPopup;

/*
* The drop-down of DetailedComboBox: a table of the rows, kept in step with the combo selection
*/

final class TableComboPopup extends BasicComboPopup implements ListSelectionListener, ItemListener {
	private DetailedComboBox owner;
	private DetailedComboBox.TableComboBoxUI ui;
	private DetailedComboBoxTableModel tableModel;
	private JTable table;
	private JScrollPane scroll;

	TableComboPopup(DetailedComboBox owner, JComboBox combo, DetailedComboBox.TableComboBoxUI ui) {
		super(combo);
		this.owner = owner;
		this.ui = ui;
		tableModel = new DetailedComboBoxTableModel(owner);
		table = new JTable(tableModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getTableHeader().setReorderingAllowed(false);
		table.getColumnModel().setColumnSelectionAllowed(false);
		for (int i = 0; i < table.getColumnCount() && i < owner.columnWidths.length; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(owner.columnWidths[i]);
		}
		table.setBackground(UIManager.getColor("ComboBox.listBackground"));
		table.setForeground(UIManager.getColor("ComboBox.listForeground"));
		scroll = new JScrollPane(table);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		table.getSelectionModel().addListSelectionListener(this);
		combo.addItemListener(this);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				if (row >= 0) {
					comboBox.setSelectedIndex(row);
				}
				hide();
			}
		});
	}

	@Override
	public void show() {
		if (!isEnabled()) {
			return;
		}
		tableModel.fireTableDataChanged();
		removeAll();
		int width = table.getPreferredSize().width + UIManager.getInt("ScrollBar.width") + 1;
		scroll.setPreferredSize(new Dimension(width, ui.getListBox().getPreferredScrollableViewportSize().height));
		add(scroll);
		selectRow();
		show(comboBox, owner.popupAlignment == DetailedComboBox.Alignment.RIGHT ? comboBox.getWidth() - width : 0, comboBox.getHeight());
	}

	public void valueChanged(ListSelectionEvent e) {
		if (table.getSelectedRow() >= 0) {
			comboBox.setSelectedIndex(table.getSelectedRow());
		}
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() != ItemEvent.DESELECTED) {
			selectRow();
		}
	}

	private void selectRow() {
		int index = comboBox.getSelectedIndex();
		table.getSelectionModel().removeListSelectionListener(this);
		if (index >= 0 && index < table.getRowCount()) {
			table.setRowSelectionInterval(index, index);
			table.scrollRectToVisible(table.getCellRect(index, 0, true));
		}
		table.getSelectionModel().addListSelectionListener(this);
	}
}
