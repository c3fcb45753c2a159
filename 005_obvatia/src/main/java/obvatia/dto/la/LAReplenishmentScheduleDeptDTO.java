/*
 * Serializable link row pairing one replenishment schedule with one consumption point, filled
 * through setters.
 */
package obvatia.dto.la;

import java.io.Serializable;

/**
 * Consumption point of a replenishment schedule.
 */
public class LAReplenishmentScheduleDeptDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Matches LAReplenishmentScheduleDTO by this ID; a schedule with three consumption points
	 * travels as three of these rows.
	 */
	private long replenishmentScheduleID;
	private long consumptionPointID;

	public LAReplenishmentScheduleDeptDTO() {
	}

	public long getReplenishmentScheduleID() {
		return replenishmentScheduleID;
	}

	public void setReplenishmentScheduleID(long replenishmentScheduleID) {
		this.replenishmentScheduleID = replenishmentScheduleID;
	}

	public long getConsumptionPointID() {
		return consumptionPointID;
	}

	public void setConsumptionPointID(long consumptionPointID) {
		this.consumptionPointID = consumptionPointID;
	}

}
