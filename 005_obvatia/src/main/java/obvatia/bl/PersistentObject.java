package obvatia.bl;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Base of every stored business object: the ID, the user and time of the last change (read back for
 * the optimistic-lock check) and the dbFlag that tells a child list which rows to insert ('I'),
 * update ('U') or delete ('D') when the parent is stored.
 */
public class PersistentObject implements Serializable {
	private static final long serialVersionUID = 1L;

	/** ID of an object that has not been stored yet. */
	public static final long NO_ID = -1;

	private long id = NO_ID;
	private long systemUserID;
	private Timestamp timestamp;
	private char dbFlag = ' ';

	public PersistentObject() {
	}

	public PersistentObject(long id) {
		this.id = id;
	}

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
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

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	/**
	 * Two stored objects are equal when they are of the same class and carry the same ID; an object
	 * not stored yet (negative ID) is equal only to itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || obj.getClass() != getClass() || id < 0)
			return false;
		return id == ((PersistentObject) obj).id;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(id);
	}
}
