// Stand-in for Excel's XlFindLookIn enum, not the real com4j binding (see README, Stand-ins).
package excel;

public enum XlFindLookIn {
	xlFormulas
}
