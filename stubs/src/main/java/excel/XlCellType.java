// Stand-in for Excel's XlCellType enum, not the real com4j binding (see README, Stand-ins).
package excel;

public enum XlCellType {
	xlCellTypeLastCell, xlCellTypeConstants
}
