// Stand-in for Excel's XlSearchDirection enum, not the real com4j binding (see README, Stand-ins).
package excel;

public enum XlSearchDirection {
	xlNext
}
