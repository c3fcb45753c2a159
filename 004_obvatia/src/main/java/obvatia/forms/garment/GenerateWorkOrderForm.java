/*
 * Non-modal dialog that asks the garment manager for a work-order proposal for one wearer function
 * and product, and lists it as wearer and quantity rows. OK asks the manager to generate the
 * orders, stores how many were made and closes the dialog; Cancel just closes it. The caller reads
 * getGenerated afterwards to learn the outcome.
 */
package obvatia.forms.garment;

import obvatia.bl.garment.Wearer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Offers work orders for the wearers of a function whose inventory of a product is below their
 * (raised) maximum: it lists each wearer with the quantity missing; OK creates the work orders
 * (free of charge when allowed and ticked), Cancel creates none.
 */
public class GenerateWorkOrderForm extends JDialog
{
	private final ABSResourceBundle res = ABSResourceBundle.getBundle("WearerFunction_Res");
	private final long wearerFunctionID;
	private final long productID;
	private final JCheckBox cbFree;
	private final JTable table;
	/**
	 * Stays -1 until OK has succeeded, so -1 means nothing was generated.
	 */
	private int generated = -1;

	public GenerateWorkOrderForm(Frame owner, Wearer wearer, boolean allowFreeInventory, long wearerFunctionID, long productID)
	{
		// Non-modal, so the constructor returns at once and getGenerated has to be read after the
		// dialog closes.
		super(owner, false);
		this.wearerFunctionID = wearerFunctionID;
		this.productID = productID;
		setTitle(res.getString("titleGenerateWorkOrder"));
		DefaultTableModel model = new DefaultTableModel(new Object[] { res.getString("colWearer"), res.getString("colQuantity") }, 0)
		{
			// The proposal is for viewing only.
			public boolean isCellEditable(int row, int col)
			{
				return false;
			}
		};
		try
		{
			ArrayList<long[]> proposal = ProxyAppServer.getInstance().getGarmentMgr().getWorkOrderProposal(wearerFunctionID, productID);
			// Each proposal line is a long array; elements 1 and 2 fill the two columns and
			// element 0 is not shown.
			for (long[] line : proposal)
				model.addRow(new Object[] { line[1], line[2] });
		}
		catch (Exception e)
		{
			// On failure the model has no rows, so the dialog is not shown at all.
			ExceptionHandler.handle(e);
		}
		table = new JTable(model);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(320, 160));
		cbFree = new JCheckBox(res.getString("cbFreeOfCharge"));
		// When free inventory is not allowed the box is hidden, and actionOk then never asks for
		// free orders.
		cbFree.setVisible(allowFreeInventory);
		JABSButton btnOk = new JABSButton("OK");
		btnOk.addActionListener(e -> actionOk());
		JABSButton btnCancel = new JABSButton("Cancel");
		btnCancel.addActionListener(e -> actionCancel());
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		south.add(cbFree);
		south.add(btnOk);
		south.add(btnCancel);
		// Without a customer the heading holds only the message text.
		String customer = wearer.getCustomer() == null ? "" : wearer.getCustomer().getNumber() + " " + wearer.getCustomer().getName();
		getContentPane().add(new JLabel(res.getString("msgGenerateWorkOrder") + " " + customer), BorderLayout.NORTH);
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
		// Shown only when the proposal has at least one row.
		setVisible(model.getRowCount() > 0);
	}

	public JTable getTable()
	{
		return table;
	}

	/**
	 * The number of work orders made by OK, or -1 before.
	 */
	public int getGenerated()
	{
		return generated;
	}

	public void actionOk()
	{
		try
		{
			// Free of charge only when the box is both visible and ticked; dispose runs only after
			// a successful call, so a failure keeps the dialog open and leaves generated
			// unchanged.
			generated = ProxyAppServer.getInstance().getGarmentMgr().generateWorkOrders(wearerFunctionID, productID, cbFree.isVisible() && cbFree.isSelected());
			dispose();
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}

	public void actionCancel()
	{
		dispose();
	}
}
