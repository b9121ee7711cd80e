// Stand-in for Excel's Application (com4j binding), not the real binding: it also does the TorneTia add-in's macros that
// the program runs through Run (see README, Stand-ins).
package excel;

import java.util.StringJoiner;

import com4j.Variant;

public class _Application extends Obj {
	_Workbook active;

	public _Workbook getActiveWorkbook() {
		return active;
	}

	public Range getActiveCell() {
		return active.sel.getResize(1, 1);
	}

	public Range getSelection(int lcid) {
		return active.sel;
	}

	public Range getRange(Object cell1, Object cell2) {
		return active.range(cell1.toString(), active.sel.s);
	}

	public WorksheetFunction getWorksheetFunction() {
		return new WorksheetFunction();
	}

	public Names getNames() {
		return new Names(active);
	}

	public AddIns2 getAddIns2() {
		return new AddIns2();
	}

	/** The add-in's macros, on the active workbook. */
	public Object run(Object macro, Object... args) {
		synchronized (L) {
			switch (macro.toString()) {
			case "SubscribeTable":
				((Range) args[0]).fill((Object[]) ((Variant) args[1]).get(), Boolean.TRUE.equals(args[2]));
				return null;
			case "convertRange":
				return ((Range) args[0]).convert();
			case "GetProp":
				return active.prop(args[0].toString());
			case "SetProp":
				active.prop(args[0].toString(), args[1].toString());
				return "";
			case "DeleteProp":
				active.prop(args[0].toString(), null);
				return "";
			case "getAllProperties":
				StringJoiner all = new StringJoiner("[|]");
				for (String k : new String[] { "XPublish", "XSubscribe" })
					if (!active.prop(k).isEmpty())
						all.add(active.prop(k));
				return all.toString();
			case "createNames":
				return active.createNames(args[0].toString(), args[1].toString(), args[2].toString());
			case "CheckTorneTiaLoginStatus":
				active.prop("LoginStatus", args[0] + "|" + args[1]);
				return null;
			case "KillMessageFilter":
			case "RestoreMessageFilter":
			case "runAuto":
				return null;
			default:
				throw new IllegalArgumentException("Cannot run the macro '" + macro + "'");
			}
		}
	}

	public void setCalculation(int lcid, XlCalculation mode) {
	}

	public void setDisplayAlerts(int lcid, boolean on) {
	}

	public void setEditDirectlyInCell(int lcid, boolean on) {
	}

	public void setCellDragAndDrop(int lcid, boolean on) {
	}

	public void setIgnoreRemoteRequests(int lcid, boolean on) {
	}

	public void onKey(String key, Object procedure, int lcid) {
	}
}
