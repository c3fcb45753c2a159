/*
 * Subtype of UniqueItem that adds no fields, so only its type tells it apart.
 */
package obvatia.bl.scan;

public class UniqueItemNonPool extends UniqueItem {
	private static final long serialVersionUID = 1L;

	public UniqueItemNonPool() {
	}

	public UniqueItemNonPool(long id) {
		super(id);
	}
}
