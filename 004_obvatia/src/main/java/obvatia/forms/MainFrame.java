/*
 * Single main window, created lazily by getInstance. The constructor builds an ABSMenuBar, a
 * JDesktopPane in the centre and a status label at the bottom, then buildMenus fills the menus.
 * Each entry added by addScreenItem builds its component only when chosen, hands the user's access
 * level to table panels, and passes the result to openScreen, which wraps it in an internal frame.
 * openScreen records the form name in ABSSettings on opening and on every activation, and on
 * closing runs the screen's own cleanup.
 */
package obvatia.forms;

import obvatia.forms.applicationaccess.AppServerClusterTable;
import obvatia.forms.applicationaccess.GeneralUserInstructionTable;
import obvatia.forms.customer.WebUserTable;
import obvatia.forms.product.SupplierModelTable;
import obvatia.forms.product.SupplierPriceTermsTable;
import obvatia.forms.pwb.ClientSearchPanel;
import obvatia.forms.scan.CustomerProcessListTable;
import obvatia.forms.scan.JIDCodeEntryPanel;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.configuration.ClientConfigurationManager;
import obvatia.scan.multiread.view.BatchReadingMultiReadPanel;
import obvatia.scan.multiread.view.ContinuousStackCheckReadingMultiReadPanel;
import obvatia.swing.ABSSettings;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.beans.PropertyVetoException;
import java.util.function.Supplier;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The client's main window: the menu bar that opens the screens, each in a window of its own on
 * the desktop, and a status line with the user and business unit.
 */
public class MainFrame extends JFrame
{
	/**
	 * Set only by getInstance. Both static accessors are synchronized on the class, so at most one
	 * frame is made.
	 */
	private static MainFrame instance;

	/**
	 * Supplies every menu label, window title and status text by key.
	 */
	private final ABSResourceBundle res = ABSResourceBundle.getBundle("MainFrame_Res");
	private final JDesktopPane desktop = new JDesktopPane();
	private final JLabel lblStatus = new JLabel(" ");
	/**
	 * Assigned in the constructor before buildMenus, which adds all menus to it.
	 */
	private final ABSMenuBar menuBar;

	/**
	 * The main window, made on the first call.
	 */
	public static synchronized MainFrame getInstance()
	{
		if (instance == null)
			instance = new MainFrame();
		return instance;
	}

	/**
	 * True once the main window has been made.
	 */
	public static synchronized boolean exists()
	{
		return instance != null;
	}

	private MainFrame()
	{
		super();
		setTitle(res.getString("title"));
		setIconImage(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/obvatia.png").getImage());
		// Closing the main window ends the application, and the Exit menu item sends the same
		// closing event.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		menuBar = new ABSMenuBar(this);
		setJMenuBar(menuBar);
		JPanel status = new JPanel(new BorderLayout());
		status.add(lblStatus, BorderLayout.WEST);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(desktop, BorderLayout.CENTER);
		getContentPane().add(status, BorderLayout.SOUTH);
		setSize(1100, 750);
		// Runs last because it needs menuBar and res to be ready.
		buildMenus();
	}

	public ABSMenuBar getABSMenuBar()
	{
		return menuBar;
	}

	public Image getIconImage()
	{
		return super.getIconImage();
	}

	public void setStatusText(String text)
	{
		lblStatus.setText(text);
	}

	/**
	 * The top-left point that centres the window on the frame (on the screen without a frame),
	 * kept inside the screen.
	 */
	public static Point getCenterPoint(Window window, Frame frame)
	{
		Dimension size = window.getSize();
		Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		int x;
		int y;
		// Centres on the screen when the frame is null or not showing, since getLocationOnScreen
		// needs a showing component. Example: a 400x300 window over a 1000x700 frame at (100,50)
		// gives x = 100+(1000-400)/2 = 400 and y = 50+(700-300)/2 = 250.
		if (frame != null && frame.isShowing())
		{
			Point p = frame.getLocationOnScreen();
			x = p.x + (frame.getWidth() - size.width) / 2;
			y = p.y + (frame.getHeight() - size.height) / 2;
		}
		else
		{
			x = (screen.width - size.width) / 2;
			y = (screen.height - size.height) / 2;
		}
		// Clamps the top-left corner to the screen. A window wider than the screen gets a negative
		// upper bound here, so max ends at 0.
		x = Math.max(0, Math.min(x, screen.width - size.width));
		y = Math.max(0, Math.min(y, screen.height - size.height));
		return new Point(x, y);
	}

	/**
	 * Shows a screen in a window of its own on the desktop and returns that window.
	 */
	public JInternalFrame openScreen(String formName, String title, Component screen)
	{
		// The four flags make the frame resizable, closable, maximizable and iconifiable.
		JInternalFrame frame = new JInternalFrame(title, true, true, true, true);
		// Disposing fires internalFrameClosed below, which is where the screen releases its
		// resources.
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(screen, BorderLayout.CENTER);
		frame.addInternalFrameListener(new InternalFrameAdapter()
		{
			public void internalFrameActivated(InternalFrameEvent e)
			{
				ABSSettings.setCurrentOpenedForm(formName);
			}

			public void internalFrameClosed(InternalFrameEvent e)
			{
				// Exactly one cleanup runs, chosen in this order: ClosableScreen, then table
				// panel, then generic presentation object. Any other component gets no cleanup.
				if (screen instanceof ClosableScreen)
					((ClosableScreen) screen).screenClosed();
				else if (screen instanceof obvatia.swing.JABSTablePanel)
					((obvatia.swing.JABSTablePanel) screen).actionDestroy();
				else if (screen instanceof obvatia.swing.JABSPresentationObjectGeneric)
					((obvatia.swing.JABSPresentationObjectGeneric<?>) screen).actionDestroy();
			}
		});
		frame.pack();
		Dimension d = frame.getSize();
		// Keeps the packed size within 700 to 1000 wide and 400 to 650 high. Example: a packed
		// 500x800 becomes 700x650.
		frame.setSize(Math.min(Math.max(d.width, 700), 1000), Math.min(Math.max(d.height, 400), 650));
		// Cascades new frames 25 px apart and wraps every 8. Example: with 9 frames open, n % 8 =
		// 1, so the new frame goes to (45,45).
		int n = desktop.getAllFrames().length;
		frame.setLocation(20 + 25 * (n % 8), 20 + 25 * (n % 8));
		desktop.add(frame);
		frame.setVisible(true);
		// Set here directly as well, so the form name is recorded even if setSelected below is
		// vetoed.
		ABSSettings.setCurrentOpenedForm(formName);
		try
		{
			frame.setSelected(true);
		}
		catch (PropertyVetoException e)
		{
			// the frame stays unselected
		}
		// The frame is returned even when it could not be selected.
		return frame;
	}

	public JDesktopPane getDesktop()
	{
		return desktop;
	}

	/**
	 * Adds a menu entry that builds its screen when chosen; a table screen gets the user's
	 * access level.
	 */
	public JMenuItem addScreenItem(JMenu menu, String formName, String key, Supplier<Component> screen)
	{
		// The same key supplies both the menu text and the window title.
		JMenuItem item = new JMenuItem(res.getString(key));
		item.setName(formName);
		item.addActionListener(e -> {
			try
			{
				// The supplier runs on every click, so each choice opens a new screen in a new
				// frame.
				Component c = screen.get();
				// The access level is only set when a user is logged in, and table panels opened
				// without a user keep their own level.
				if (c instanceof obvatia.swing.JABSTablePanel && ProxyAppServer.getInstance().getCurrentUser() != null)
					((obvatia.swing.JABSTablePanel) c).setAccessLevel(ProxyAppServer.getInstance().getCurrentUser().getAccessLevel());
				openScreen(formName, res.getString(key), c);
			}
			catch (RuntimeException ex)
			{
				// Only runtime exceptions from building or opening the screen are caught and
				// reported. The menu stays usable afterwards.
				ExceptionHandler.handle(ex);
			}
		});
		menu.add(item);
		return item;
	}

	private void buildMenus()
	{
		JMenu file = menuBar.addMenu(res.getString("menuFile"));
		file.add(menuBar.getSearchMenuItem());
		JMenuItem exit = new JMenuItem(res.getString("menuExit"));
		// Exit sends WINDOW_CLOSING, so it goes through the same EXIT_ON_CLOSE path as the
		// window's close button.
		exit.addActionListener(e -> dispatchEvent(new java.awt.event.WindowEvent(this, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		file.addSeparator();
		file.add(exit);

		JMenu access = menuBar.addMenu(res.getString("menuApplicationAccess"));
		addScreenItem(access, "AppServerClusters", "menuAppServerClusters", () -> new AppServerClusterTable(this));
		addScreenItem(access, "UserInstructions", "menuUserInstructions", GeneralUserInstructionTable::new);

		JMenu customer = menuBar.addMenu(res.getString("menuCustomer"));
		addScreenItem(customer, "ClientSearch", "menuClientSearch", ClientSearchPanel::new);
		addScreenItem(customer, "WebUsers", "menuWebUsers", WebUserTable::new);
		addScreenItem(customer, "Customers", "menuCustomers", obvatia.forms.customer.CustomerTable::new);

		JMenu product = menuBar.addMenu(res.getString("menuProduct"));
		addScreenItem(product, "SupplierModels", "menuSupplierModels", SupplierModelTable::new);
		addScreenItem(product, "SupplierPriceTerms", "menuSupplierPriceTerms", SupplierPriceTermsTable::new);
		addScreenItem(product, "SupplierProducts", "menuSupplierProducts", obvatia.forms.product.SupplierProductTable::new);

		JMenu contract = menuBar.addMenu(res.getString("menuContract"));
		addScreenItem(contract, "Contract", "menuContractForm", obvatia.forms.contract.JContract::new);

		JMenu scan = menuBar.addMenu(res.getString("menuScan"));
		// Both scan panels are started right after they are created, before openScreen shows them.
		addScreenItem(scan, "StackCheck", "menuStackCheck", () -> {
			ContinuousStackCheckReadingMultiReadPanel panel = new ContinuousStackCheckReadingMultiReadPanel();
			panel.start();
			return panel;
		});
		addScreenItem(scan, "Inscan", "menuInscan", () -> {
			BatchReadingMultiReadPanel panel = new BatchReadingMultiReadPanel(2, new ClientConfigurationManager(), null);
			panel.start();
			return panel;
		});
		addScreenItem(scan, "IDCodeEntry", "menuIDCode", JIDCodeEntryPanel::new);
		addScreenItem(scan, "CustomerProcessList", "menuCustomerProcessList", CustomerProcessListTable::new);
		addScreenItem(scan, "GarmentDeliveryNoteScan", "menuGarmentDeliveryNoteScan", obvatia.forms.scan.GarmentDeliveryNoteScanTable::new);

		JMenu billing = menuBar.addMenu(res.getString("menuBilling"));
		addScreenItem(billing, "RouteCheckIn", "menuRouteCheckIn", obvatia.forms.billing.RouteCheckInTable::new);
		addScreenItem(billing, "RouteStatusControl", "menuRouteStatusControl", obvatia.forms.billing.RouteStatusControlTable::new);

		JMenu garment = menuBar.addMenu(res.getString("menuGarment"));
		addScreenItem(garment, "WearerFunctions", "menuWearerFunctions", obvatia.forms.garment.WearerFunctionTable::new);
	}
}
