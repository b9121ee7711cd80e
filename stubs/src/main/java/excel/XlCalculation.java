// Stand-in for Excel's XlCalculation enum, not the real com4j binding (see README, Stand-ins).
package excel;

public enum XlCalculation {
	xlCalculationAutomatic, xlCalculationManual
}
