// Stand-in for Excel's AddIns2 (com4j binding), not the real binding (see README, Stand-ins).
package excel;

public class AddIns2 extends Obj {
	public AddIn getItem(Object index) {
		return new AddIn();
	}
}
