package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class AppServerCluster extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public AppServerCluster() {
	}

	public AppServerCluster(long id) {
		super(id);
	}

	/** Type of a functional cluster: a group that scheduled jobs run on. */
	public static final int TYPE_FUNCTIONAL = 0;
	/** Type of a physical cluster: the application servers that run together. */
	public static final int TYPE_PHYSICAL = 1;

	private String code;
	private String description;
	private int type;
	private java.sql.Timestamp shutdownTime;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** When the cluster is to shut down, or null. */
	public java.sql.Timestamp getShutdownTime() {
		return shutdownTime;
	}

	public void setShutdownTime(java.sql.Timestamp shutdownTime) {
		this.shutdownTime = shutdownTime;
	}

	@Override
	public String toString() {
		return code;
	}
}
