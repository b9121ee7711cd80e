// Stand-in for Excel's XlReferenceStyle enum, not the real com4j binding (see README, Stand-ins).
package excel;

public enum XlReferenceStyle {
	xlA1, xlR1C1
}
