// Stand-in for Excel's XlLookAt enum, not the real com4j binding (see README, Stand-ins).
package excel;

public enum XlLookAt {
	xlPart
}
