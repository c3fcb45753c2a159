package com.inet.thread.job;

import com.inet.authentication.WebUserInfo;
import com.inet.authentication.base.WebUserInfoFactory;

/**
 * Who had terminated the job.
 */
public class TerminatedBy {

    /**
     * Type of termination
     */
    public enum TYPE {
        /**
         * Job was terminated by client during end or logout
         */
        CLIENT,
        /**
         * Job was terminated by an administrator
         */
        ADMIN,
        /**
         * Job was terminated by an session timeout
         */
        TIMEOUT;
    }

    /**
     * This is null when the current session has no web user.
     */
    private String username;

    private TYPE type;

    private TerminatedBy(String username, TYPE type) {
        this.username = username;
        this.type = type;
    }

    /**
     * Create an termination event for a client termination.
     * 
     * @return the event
     */
    public static TerminatedBy byClient() {
        return createForSession(TYPE.CLIENT);
    }

    /**
     * Create an termination event for an administrator termination.
     * 
     * @return the event
     */
    public static TerminatedBy byAdmin() {
        return createForSession(TYPE.ADMIN);
    }

    /**
     * Create an termination event for a session timeout.
     * 
     * @return the event
     */
    public static TerminatedBy byTimeout() {
        return createForSession(TYPE.TIMEOUT);
    }

    /**
     * The user name is taken from the session of the calling thread, so this must be called on the
     * thread handling the request that terminates the job.
     */
    private static TerminatedBy createForSession(TYPE type) {
        String username = null;
        WebUserInfo webUserInfo = WebUserInfoFactory.getSessionWebUserInfo();
        if (webUserInfo != null) {
            username = webUserInfo.getWebUserName();
        }
        return new TerminatedBy(username, type);
    }

    /**
     * @return the username who terminated the job, or null.
     */
    public String getUsername() {
        return username;
    }

    /**
     * @return the type of the termination
     */
    public TYPE getType() {
        return type;
    }

    /**
     * The hash uses the same two fields as equals, with null hashing to 0, so equal events always
     * have equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((username == null) ? 0 : username.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TerminatedBy other = (TerminatedBy)obj;
        // Two events are equal when type and user name match, and two null user names count as
        // equal.
        if (type != other.type)
            return false;
        if (username == null) {
            if (other.username != null)
                return false;
        } else if (!username.equals(other.username))
            return false;
        return true;
    }

}
