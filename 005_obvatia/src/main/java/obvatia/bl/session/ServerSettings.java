package obvatia.bl.session;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * How the back end reaches its database. Values come from system properties, which win over the
 * properties file named by "obvatia.settings" (default: obvatia-server.properties in the working
 * directory, if present). Keys:
 * <ul>
 * <li>obvatia.db.type: "datasource" (default; DefaultTransactionManager on a DataSource) or
 * "mssql" (MSSqlTransactionManager over jTDS)</li>
 * <li>obvatia.db.datasource: DataSource class (default org.h2.jdbcx.JdbcDataSource); every key
 * obvatia.db.datasource.NAME sets its bean property NAME</li>
 * <li>obvatia.db.url, obvatia.db.user, obvatia.db.password: the DataSource's url, user and
 * password (default: a fresh in-memory H2 database in SQL Server mode)</li>
 * <li>obvatia.db.server, obvatia.db.catalog: SQL Server host and database for "mssql"</li>
 * <li>obvatia.db.pool: number of pooled connections (default 10)</li>
 * <li>obvatia.db.schema: "auto" (default; apply the schema files to an empty database) or
 * "never"</li>
 * </ul>
 */
public final class ServerSettings
{
   public static final String DEFAULT_URL = "jdbc:h2:mem:obvatia;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";

   private final Properties properties = new Properties();

   private ServerSettings()
   {
   }

   /** Reads the settings file (if any) and the system properties. */
   public static ServerSettings load() throws IOException
   {
      final ServerSettings s = new ServerSettings();
      final String file = System.getProperty("obvatia.settings", "obvatia-server.properties");
      final java.io.File f = new java.io.File(file);
      if (f.isFile())
      {
         try (InputStream in = new FileInputStream(f))
         {
            s.properties.load(in);
         }
      }
      else if (System.getProperty("obvatia.settings") != null)
      {
         throw new IOException("Settings file not found: " + f.getAbsolutePath());
      }
      for (String key : System.getProperties().stringPropertyNames())
      {
         if (key.startsWith("obvatia."))
            s.properties.setProperty(key, System.getProperty(key));
      }
      return s;
   }

   public String get(final String key, final String defaultValue)
   {
      return properties.getProperty(key, defaultValue);
   }

   public Properties getAll()
   {
      return properties;
   }

   public String getType()
   {
      return get("obvatia.db.type", "datasource");
   }

   public String getUrl()
   {
      return get("obvatia.db.url", DEFAULT_URL);
   }

   public int getPoolSize()
   {
      return Integer.parseInt(get("obvatia.db.pool", "10"));
   }

   public boolean isApplySchema()
   {
      return !"never".equalsIgnoreCase(get("obvatia.db.schema", "auto"));
   }
}
