package obvatia.forms;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.session.Session;
import obvatia.forms.applicationaccess.ClusterShutDownWarningDlg;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.util.ExceptionHandler;

import java.awt.Font;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Start of the client. It reads the client settings (the file the system property
 * obvatia.client.settings names, else obvatia-client.properties in the working folder; system
 * properties win), starts the back end in this JVM on the database the settings name, logs the
 * user in (obvatia.client.user and obvatia.client.password, else a login dialog), fills
 * ABSSettings, registers this server in its cluster (obvatia.client.cluster, default DEFAULT),
 * opens the main window and starts the watcher that warns of the cluster's shutdown.
 */
public final class ClientMain
{
	private static final Logger LOG = Logger.getLogger(ClientMain.class);

	private ClientMain()
	{
	}

	public static void main(String[] args) throws Exception
	{
		Properties settings = loadSettings();
		Main.start();
		ProxyAppServer proxy = ProxyAppServer.getInstance();
		String user = settings.getProperty("obvatia.client.user");
		String password = settings.getProperty("obvatia.client.password");
		boolean loggedIn = user != null && password != null && proxy.login(user, password);
		if (!loggedIn)
		{
			final String defaultUser = user;
			final boolean[] ok = new boolean[1];
			SwingUtilities.invokeAndWait(() -> ok[0] = new LoginDialog(defaultUser).showDialog());
			if (!ok[0])
			{
				Main.stop();
				System.exit(1);
			}
		}
		startSession(settings);
		SwingUtilities.invokeAndWait(() -> {
			MainFrame frame = MainFrame.getInstance();
			frame.setStatusText(statusText());
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		});
		new ClusterShutdownWatcher(Integer.parseInt(settings.getProperty("obvatia.client.shutdownWarningMinutes", "60")))
				.start(Long.parseLong(settings.getProperty("obvatia.client.shutdownCheckSeconds", "30")) * 1000L);
	}

	/**
	 * Reads the client settings and puts their obvatia.* keys into the system properties (where
	 * the back end reads its database settings), keeping those given on the command line.
	 */
	static Properties loadSettings() throws IOException
	{
		Properties p = new Properties();
		String file = System.getProperty("obvatia.client.settings", "obvatia-client.properties");
		java.io.File f = new java.io.File(file);
		if (f.isFile())
		{
			try (InputStream in = new FileInputStream(f))
			{
				p.load(in);
			}
		}
		else if (System.getProperty("obvatia.client.settings") != null)
			throw new IOException("Client settings not found: " + f.getAbsolutePath());
		for (String key : p.stringPropertyNames())
			if (key.startsWith("obvatia.") && System.getProperty(key) == null)
				System.setProperty(key, p.getProperty(key));
		for (String key : System.getProperties().stringPropertyNames())
			if (key.startsWith("obvatia."))
				p.setProperty(key, System.getProperty(key));
		return p;
	}

	/**
	 * Fills ABSSettings from the logged-in user's session, puts the client's own look-and-feel
	 * keys and registers this server in its cluster.
	 */
	public static void startSession(Properties settings) throws Exception
	{
		ProxyAppServer proxy = ProxyAppServer.getInstance();
		Session session = proxy.getSession();
		ABSSettings.setCurrentBusinessUnit(session.getCurrentBusinessUnit());
		ABSSettings.setCurrentLanguage(session.getCurrentLanguage());
		ABSSettings.setCurrentOpenedForm("MainFrame");
		ABSSettings.setShowToolbarText(Boolean.parseBoolean(settings.getProperty("obvatia.client.toolbarText", "true")));
		UIManager.put("FaddingLabel.font", new Font("Arial", Font.BOLD, 13));
		String serverName = settings.getProperty("obvatia.client.servername");
		if (serverName == null)
		{
			try
			{
				serverName = InetAddress.getLocalHost().getHostName();
			}
			catch (IOException e)
			{
				serverName = "localhost";
			}
		}
		proxy.getAppServerMgr().registerServer(serverName, settings.getProperty("obvatia.client.cluster", "DEFAULT"));
	}

	private static String statusText()
	{
		SysUserProfile user = ProxyAppServer.getInstance().getCurrentUser();
		StringBuilder sb = new StringBuilder(" ");
		if (user != null)
			sb.append(user.getName() != null ? user.getName() : user.getLoginName());
		if (ABSSettings.getCurrentBusinessUnit() != null)
			sb.append("  |  ").append(ABSSettings.getCurrentBusinessUnit().getCode());
		return sb.toString();
	}

	/**
	 * Asks the back end now and then when this server's cluster is to shut down, and shows the
	 * warning while the time lies within the warning period ahead (hides it when the shutdown is
	 * called off or has passed).
	 */
	public static class ClusterShutdownWatcher extends TimerTask
	{
		private final long warningMillis;
		private Timer timer;

		public ClusterShutdownWatcher(int warningMinutes)
		{
			this.warningMillis = warningMinutes * 60_000L;
		}

		public void start(long periodMillis)
		{
			timer = new Timer("cluster shutdown watcher", true);
			timer.schedule(this, 0, periodMillis);
		}

		public boolean cancel()
		{
			if (timer != null)
				timer.cancel();
			return super.cancel();
		}

		public void run()
		{
			try
			{
				check();
			}
			catch (Exception e)
			{
				ExceptionHandler.handleWithLogOnly(e, "Cluster shutdown check failed");
			}
		}

		/**
		 * One check: true when the warning is (to be) shown.
		 */
		public boolean check() throws Exception
		{
			Timestamp time = ProxyAppServer.getInstance().getAppServerMgr().getClusterShutDownTime();
			long now = System.currentTimeMillis();
			boolean due = time != null && time.getTime() > now && time.getTime() - now <= warningMillis;
			SwingUtilities.invokeLater(() -> {
				ClusterShutDownWarningDlg dlg = ClusterShutDownWarningDlg.getInstance(MainFrame.getInstance());
				if (due)
				{
					dlg.setTimeToShutDown(time);
					if (!dlg.isVisible())
					{
						LOG.info("Cluster shuts down at " + time);
						dlg.setVisible(true);
					}
				}
				else if (dlg.isVisible())
					dlg.setVisible(false);
			});
			return due;
		}
	}
}
