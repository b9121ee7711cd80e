package tornetia;

final class NoChangesStatusClearer extends SuccessStatusClearer {

	NoChangesStatusClearer(String table) {
		super("No Changes found for Table", table);
	}
}
