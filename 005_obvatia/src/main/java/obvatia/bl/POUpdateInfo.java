package obvatia.bl;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * User and time of the last change of a stored row, read under lock to check that nobody stored the
 * row since it was loaded.
 */
public class POUpdateInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long systemUserID;
	private Timestamp timestamp;

	public POUpdateInfo() {
	}

	public POUpdateInfo(long systemUserID, Timestamp timestamp) {
		this.systemUserID = systemUserID;
		this.timestamp = timestamp;
	}

	public long getSystemUserID() {
		return systemUserID;
	}

	public void setSystemUserID(long systemUserID) {
		this.systemUserID = systemUserID;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}
}
