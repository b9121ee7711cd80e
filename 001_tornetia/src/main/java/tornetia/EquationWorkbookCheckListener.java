/*
 * Each action checks that the workbook named by FrmEquation can still be found as an active
 * object. If that lookup throws and the name contains "http", the add-in's active workbook is
 * fetched instead; otherwise the whole process exits.
 */
package tornetia;

import excel.ClassFactory;
import excel._Workbook;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EquationWorkbookCheckListener implements ActionListener {
    EquationWorkbookCheckListener (FrmEquation f){
    }


    public final void actionPerformed(ActionEvent actionevent){
        try{
        	ClassFactory.getActiveObject(FrmEquation.workbookname);
        }

        catch(Exception exception){
        	if(FrmEquation.workbookname.contains("http")){
        		(ClassFactory.getActiveObject(FrmEquation.addinname)).getApplication().getActiveWorkbook().queryInterface(_Workbook.class);
        	}
        	else {
        		System.exit(0);
        	}
        	
        }

    }
}
