/*
 * A contract tree page that lists the products of the contract being shown and opens the chosen
 * one. mapObjectToScreen queries the contract manager for every ContractProduct whose CONTRACT_ID
 * matches the contract, and fills the list model with them. The Open button then calls
 * actionOpenProduct. That method ties the selected product to the parent JContract form's current
 * contract and looks up the customer's matching product list entry. It hands both to the form and
 * switches to the product's general page.
 */
package obvatia.forms.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.contract.ContractProduct;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.AbsTreeDialogListBuilder;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Contract tree page "products": the products of the contract; the one chosen is opened with its
 * pages (general, billing, ordering, miscellaneous, ...) under this page.
 */
public class JContractComponentsProducts extends ContractTreePage<Contract>
{
	// made in addFields, which the superclass constructor calls
	private DefaultListModel<ContractProduct> products;
	/**
	 * Shows the entries of products; the selection drives actionOpenProduct.
	 */
	JList<ContractProduct> lstProducts;

	public JContractComponentsProducts()
	{
		super();
		setCurrentObject(new Contract());
	}

	@Override
	protected String getHeadingKey()
	{
		return "treeProducts";
	}

	@Override
	protected int addFields(int line)
	{
		products = new DefaultListModel<>();
		lstProducts = new JList<>(products);
		lstProducts.setCellRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus)
			{
				// Each row shows "code description" of the product; a contract product without a
				// product shows an empty row instead.
				ContractProduct cp = (ContractProduct) value;
				String text = cp.getProduct() == null ? "" : cp.getProduct().getCode() + " " + cp.getProduct().getDescription();
				return super.getListCellRendererComponent(list, text, index, selected, focus);
			}
		});
		JScrollPane scroll = new JScrollPane(lstProducts);
		scroll.setPreferredSize(new Dimension(400, 150));
		JButton btnOpen = new JButton(res.getString("btnOpenProduct"));
		btnOpen.addActionListener(e -> actionOpenProduct());
		grid.addComponent(scroll, line++, 1);
		grid.addComponent(btnOpen, line++, 1);
		return line;
	}

	@Override
	protected void mapObjectToScreen(Contract c)
	{
		// Cleared before the null check, so a null contract leaves an empty list rather than the
		// previous contract's products.
		products.clear();
		if (c == null)
			return;
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("CONTRACT_ID", SelectionCriteria.EQUAL, Long.valueOf(c.getID()), SelectionCriteria.AND);
		try
		{
			// If the query throws, the handler reports it and the list stays empty, since it was
			// cleared above.
			products.addAll(ProxyAppServer.getInstance().getContractMgr().genericGetAll(sc, ContractProduct.class));
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}

	/**
	 * Opens the pages of the chosen product, with the product's entry in the contract customer's
	 * product list, and shows its general page.
	 */
	public void actionOpenProduct()
	{
		ContractProduct cp = lstProducts.getSelectedValue();
		// Does nothing without a selection, or when the page is not hosted by a JContract, since
		// the form is needed to open the product pages.
		if (cp == null || !(getParentPresObj() instanceof JContract))
			return;
		JContract form = (JContract) getParentPresObj();
		// The listed product is linked to the form's current contract, which is also used to find
		// the contract customer.
		cp.setContract((Contract) form.getCurrentObject());
		ProductListPerCustomer plpc = null;
		try
		{
			ContractCustomer cc = form.getContractCustomer(cp.getContract());
			if (cc != null && cc.getCustomer() != null)
			{
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("CUSTOMER_ID", SelectionCriteria.EQUAL, Long.valueOf(cc.getCustomer().getID()), SelectionCriteria.AND);
				sc.addCondition("PRODUCT_ID", SelectionCriteria.EQUAL, Long.valueOf(cp.getProduct().getID()), SelectionCriteria.AND);
				// The entry is matched on both customer and product. When several match, only the
				// first is used; with none, or with no contract customer, plpc stays null.
				ArrayList<ProductListPerCustomer> list = ProxyAppServer.getInstance().getContractMgr().genericGetAll(sc, ProductListPerCustomer.class);
				if (!list.isEmpty())
					plpc = list.get(0);
			}
		}
		catch (Exception e)
		{
			// Lookup failures are only logged, and the product still opens with a new empty entry
			// below.
			ExceptionHandler.handleWithLogOnly(e, "");
		}
		if (plpc == null)
			plpc = new ProductListPerCustomer();
		// The product is set on the entry in every case, so even a newly created entry refers to
		// the product being opened.
		plpc.setProduct(cp.getProduct());
		form.openProduct(cp, plpc);
		form.selectPage(AbsTreeDialogListBuilder.CONTRACT_PRODUCT_GENERAL);
	}
}
