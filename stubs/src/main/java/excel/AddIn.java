// Stand-in for Excel's AddIn (com4j binding), not the real binding: there is no add-in to install (see README, Stand-ins).
package excel;

public class AddIn extends Obj {
	public void setInstalled(boolean installed) {
	}
}
