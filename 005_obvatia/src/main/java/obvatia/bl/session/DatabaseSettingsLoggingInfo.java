package obvatia.bl.session;

import java.io.Serializable;

/**
 * The database-wide logging switches, as IPDApplicationServer reads and writes them. No job of the
 * back end reads them yet.
 */
public class DatabaseSettingsLoggingInfo implements Serializable
{
   private static final long serialVersionUID = 1L;
}
