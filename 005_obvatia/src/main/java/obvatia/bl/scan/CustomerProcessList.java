/*
 * Customer process list with its SortingColor. Each CustomerProcessListDetail points to one, so a
 * line's colour is read through its list.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class CustomerProcessList extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CustomerProcessList() {
	}

	public CustomerProcessList(long id) {
		super(id);
	}

	private SortingColor sortingcolor;

	public SortingColor getSortingcolor() {
		return sortingcolor;
	}

	public void setSortingcolor(SortingColor sortingcolor) {
		this.sortingcolor = sortingcolor;
	}
}
