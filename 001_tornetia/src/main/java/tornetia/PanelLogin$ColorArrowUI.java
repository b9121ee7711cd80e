package tornetia;

import javax.swing.JButton;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

class PanelLogin$ColorArrowUI
        extends BasicComboBoxUI
{
    public static ComboBoxUI createColorArrow()
    {
        return new PanelLogin$ColorArrowUI();
    }
    
    protected JButton createArrowButton()
    {
        JButton b = new BasicArrowButton(5, CColor.colorBG2, CColor.colorBG2, CColor.colorBG2, CColor.colorBG2);
        return b;
    }
}
