/*
 * Searches clients by sending the text field and the only-active check box to the PWB manager's
 * searchClients. The result replaces the rows of the search table model. Both the button and Enter
 * in the field start a search, and callers reach the field, the model and the selected client
 * through the getters.
 */
package obvatia.forms.pwb;

import obvatia.bl.pwb.Client;
import obvatia.models.pwb.ClientTableModelForSearch;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSTable;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Finds care-home clients by search name, name or number and lists them (number, search name,
 * name, admin number, room, department, customer).
 */
public class ClientSearchPanel extends JPanel
{
	private final ABSResourceBundle res = ABSResourceBundle.getBundle("Client_Res");
	private final JTextField txtSearch = new JTextField(20);
	private final JCheckBox cbOnlyActive;
	private final ClientTableModelForSearch model = new ClientTableModelForSearch();
	private final JABSTable table;

	public ClientSearchPanel()
	{
		super(new BorderLayout());
		// Ticked at start, so a first search covers only active clients.
		cbOnlyActive = new JCheckBox(res.getString("lblOnlyActive"), true);
		JABSButton btnSearch = new JABSButton(res.getString("btnSearch"));
		btnSearch.addActionListener(e -> search());
		txtSearch.addActionListener(e -> search());
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel(res.getString("lblSearch")));
		top.add(txtSearch);
		top.add(cbOnlyActive);
		top.add(btnSearch);
		TableColumnModel tcm = new DefaultTableColumnModel();
		// Index 0 is a placeholder: the loop starts at 1, so model column 0 gets no view column
		// and stays hidden. Columns 1 to 7 show with these widths, for example column 3 at 200
		// pixels.
		int[] widths = { 0, 80, 120, 200, 80, 60, 90, 90 };
		for (int i = 1; i < widths.length; i++)
		{
			TableColumn c = new TableColumn(i, widths[i]);
			// A TableColumn built by hand has no header, so it takes the model's column name.
			c.setHeaderValue(model.getColumnName(i));
			tcm.addColumn(c);
		}
		table = new JABSTable(model, tcm);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public void search()
	{
		try
		{
			// On failure, ExceptionHandler reports the error and the table keeps its previous
			// rows.
			model.setDataArray(ProxyAppServer.getInstance().getPWBMgr().searchClients(txtSearch.getText(), cbOnlyActive.isSelected()));
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}

	public JTextField getSearchField()
	{
		return txtSearch;
	}

	public ClientTableModelForSearch getModel()
	{
		return model;
	}

	/**
	 * The client of the selected row, rebuilt from the row, or null.
	 */
	public Client getSelectedClient()
	{
		// Converts the view row to a model row because view row positions need not match model
		// rows.
		return (Client) model.getObjectAt(table.convertViewRowToModelRow(table.getSelectedRow()));
	}
}
