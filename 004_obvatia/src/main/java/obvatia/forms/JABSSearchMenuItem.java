/*
 * Searches customers from a non-modal dialog. Pressing Enter in the text field or clicking the
 * button runs search, which turns the typed text into SelectionCriteria and asks the customer
 * manager for matching customers. Each match is listed as its number followed by its name. Text
 * made only of digits is compared exactly with the customer number, and any other text is matched
 * as a substring of the name.
 */
package obvatia.forms;

import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The search dialog of the main window's menu: finds customers whose name contains the text
 * typed (or whose number is that text).
 */
public class JABSSearchMenuItem extends JDialog
{
	private final ABSResourceBundle res = ABSResourceBundle.getBundle("MainFrame_Res");
	private final JTextField txtSearch = new JTextField(20);
	/**
	 * Backs the JList. search clears it first, so it only ever holds the hits of the latest
	 * search.
	 */
	private final DefaultListModel<String> results = new DefaultListModel<>();

	public JABSSearchMenuItem(Frame owner)
	{
		super(owner, false);
		setTitle(res.getString("titleSearch"));
		JButton btnSearch = new JButton(res.getString("btnSearch"));
		btnSearch.addActionListener(e -> search());
		txtSearch.addActionListener(e -> search());
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel(res.getString("lblSearchCustomer")));
		top.add(txtSearch);
		top.add(btnSearch);
		JScrollPane scroll = new JScrollPane(new JList<>(results));
		scroll.setPreferredSize(new Dimension(420, 200));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(scroll, BorderLayout.CENTER);
		pack();
	}

	public void search()
	{
		// Clearing comes before the empty check, so searching with a blank field also empties the
		// list.
		results.clear();
		String text = txtSearch.getText().trim();
		if (text.isEmpty())
			return;
		try
		{
			SelectionCriteria sc = new SelectionCriteria();
			// Example: "1042" gives CUSTOMERNUMBER = 1042, while "10a" gives NAME LIKE "%10a%". A
			// digit string too long for a long makes Long.valueOf throw, and that exception ends
			// up in the catch below.
			if (text.chars().allMatch(Character::isDigit))
				sc.addCondition("CUSTOMERNUMBER", SelectionCriteria.EQUAL, Long.valueOf(text), SelectionCriteria.AND);
			else
				sc.addCondition("NAME", SelectionCriteria.LIKE, "%" + text + "%", SelectionCriteria.AND);
			// This is a raw list, and each element is cast to Customer in the loop.
			ArrayList customers = ProxyAppServer.getInstance().getCustomerMgr().getCollectionForCombo(sc);
			for (Object o : customers)
			{
				Customer c = (Customer) o;
				results.addElement(c.getNumber() + "  " + c.getName());
			}
		}
		catch (Exception e)
		{
			// Any failure, whether parsing or the back-end call, is passed to the handler, and the
			// list keeps whatever rows were added before it.
			ExceptionHandler.handle(e);
		}
	}
}
