// Stand-in for Excel's XlEnableSelection enum, not the real com4j binding (see README, Stand-ins).
package excel;

public enum XlEnableSelection {
	xlNoSelection, xlNoRestrictions
}
