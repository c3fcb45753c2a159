/*
 * The header of a period, given as a year and week, with the business unit that processes it. Each
 * SQItemInCirculation points to one of these headers.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class StatusQuoHeader extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public StatusQuoHeader() {
	}

	public StatusQuoHeader(long id) {
		super(id);
	}

	private int year;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * No range is checked here, so any int is accepted as the week.
	 */
	private int week;

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	private obvatia.bl.plant.BusinessUnit processBusinessUnit;

	public obvatia.bl.plant.BusinessUnit getProcessBusinessUnit() {
		return processBusinessUnit;
	}

	public void setProcessBusinessUnit(obvatia.bl.plant.BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}
}
