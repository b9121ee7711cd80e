/*
 * Combo box whose items are rows of a table, each row a List. setTableData stores the rows and
 * shows the displayColumn entry of each row as the item text. getSelectedRow maps the selected
 * item back to its whole row by index. The column names, widths and popup alignment are kept in
 * package-visible fields. A Metal-based UI subclass supplies a TableComboPopup built from this
 * owner.
 */
package tornetia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

public class DetailedComboBox extends JComboBox{
  List tableData;
  String [] columnNames;
  int [] columnWidths;
  private int displayColumn;
  Alignment popupAlignment = Alignment.LEFT;

  public DetailedComboBox(String[] columnNames, int[] columnWidths, int displayColumn){
    super();

    this.columnNames = columnNames;
    this.columnWidths = columnWidths;
    this.displayColumn = displayColumn;

    setUI(new TableComboBoxUI(this));
    setEditable(false);
  }

  public void setPopupAlignment(Alignment alignment){
    popupAlignment = alignment;
  }

  /**
   * Null is replaced by an empty list, so tableData is non-null after this call. Every row must
   * hold at least displayColumn+1 entries.
   */
  public void setTableData(List tableData){
    if(tableData == null)
      tableData = new ArrayList();

    this.tableData = tableData;
    removeAllItems();
    for(Iterator iter = this.tableData.iterator(); iter.hasNext();){
      List rowData = (List)iter.next();
      addItem(rowData.get(displayColumn));
    }
  }

  public List getSelectedRow(){
    // Item indexes line up with row indexes because rows are added in list order. With no
    // selection, getSelectedIndex is -1, which List.get rejects.
    return (List)tableData.get(getSelectedIndex());
  }

  public enum Alignment{
    LEFT,
    RIGHT;
  }

  static class TableComboBoxUI extends MetalComboBoxUI{
    private DetailedComboBox owner;

    private TableComboBoxUI(DetailedComboBox owner){
      super();

      this.owner = owner;
    }

    protected ComboPopup createPopup(){
      return new TableComboPopup(owner, this.comboBox, this);
    }

    //make accessible
    public final JList getListBox(){return listBox;}
  }
 
}
