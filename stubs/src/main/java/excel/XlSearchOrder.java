// Stand-in for Excel's XlSearchOrder enum, not the real com4j binding (see README, Stand-ins).
package excel;

public enum XlSearchOrder {
	xlByRows
}
