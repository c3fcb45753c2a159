/*
 * Carries the shutdown messages of many clusters in one language, each keyed by cluster ID along
 * with its cluster code.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class DummyAppServerCluster extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public DummyAppServerCluster() {
	}

	public DummyAppServerCluster(long id) {
		super(id);
	}

	private long languageID = -1;
	/**
	 * LinkedHashMaps keep the order in which cluster IDs were first set; a second setMessage for
	 * an ID replaces its message and code but keeps its place.
	 */
	private final java.util.LinkedHashMap<Long, String> messages = new java.util.LinkedHashMap<Long, String>();
	private final java.util.LinkedHashMap<Long, String> clusterCodes = new java.util.LinkedHashMap<Long, String>();

	/** The language of the messages held. */
	public long getLanguageID() {
		return languageID;
	}

	public void setLanguageID(long languageID) {
		this.languageID = languageID;
	}

	/** The shutdown message per physical cluster ID, in cluster order. */
	public java.util.Map<Long, String> getMessages() {
		// Returns the map itself, not a copy.
		return messages;
	}

	public void setMessage(long clusterID, String clusterCode, String message) {
		messages.put(clusterID, message);
		clusterCodes.put(clusterID, clusterCode);
	}

	public String getClusterCode(long clusterID) {
		// Null for an ID never passed to setMessage.
		return clusterCodes.get(clusterID);
	}
}
