package obvatia.forms;

import obvatia.util.ABSResourceBundle;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * The main window's menu bar. Its search item (F3) opens the search dialog, which scan fields ask
 * about before they read on.
 */
public class ABSMenuBar extends JMenuBar
{
	private final MainFrame frame;
	private final JMenuItem searchMenuItem;
	private JABSSearchMenuItem searchDlg;

	public ABSMenuBar(MainFrame frame)
	{
		this.frame = frame;
		ABSResourceBundle res = ABSResourceBundle.getBundle("MainFrame_Res");
		searchMenuItem = new JMenuItem(res.getString("menuSearch"));
		searchMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
		searchMenuItem.addActionListener(e -> openSearchDlg());
	}

	public JMenu addMenu(String text)
	{
		JMenu menu = new JMenu(text);
		add(menu);
		return menu;
	}

	public JMenuItem getSearchMenuItem()
	{
		return searchMenuItem;
	}

	/**
	 * The search dialog, or null when it has not been opened yet.
	 */
	public JABSSearchMenuItem getSearchDlg()
	{
		return searchDlg;
	}

	public JABSSearchMenuItem openSearchDlg()
	{
		if (searchDlg == null)
			searchDlg = new JABSSearchMenuItem(frame);
		searchDlg.setLocation(MainFrame.getCenterPoint(searchDlg, frame));
		searchDlg.setVisible(true);
		return searchDlg;
	}
}
