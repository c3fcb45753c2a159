/*
 * Shows a contract and edits its components through a tree of pages. actionLoad finds a contract
 * by its code. loadContract reads it by id, and mapObjectToScreen fills the header, resets the
 * shared CompliancyDelegate with the contract's compliancy data, loads every non-product page
 * through loadPage and loadComponent, and fills the amendments table. The tree comes from the
 * builder's CONTRACT_COMPONENTS list. Each page is a card in pagePanel named by its dialog id, and
 * selecting a node shows that card; Save then saves only that page. openProduct replaces the
 * product pages under the products node, which productDialogIDs tracks so that contract reloads
 * skip them.
 */
package obvatia.forms.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractComponentBgProtection;
import obvatia.bl.contract.ContractProduct;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.contract.ContractCustomer;
import obvatia.forms.IABSTreeDialog;
import obvatia.forms.MainFrame;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.AbsTreeDialogListBuilder;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSTextField;
import obvatia.swing.JAbsPresentationObjectForCompliency;
import obvatia.swing.JAbsTreeDialogPresentationObject;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The contract form: a contract loaded by its code, its header, its component tree (the pages of
 * AbsTreeDialogListBuilder, each loading and saving its component of the contract, with the
 * compliancy state of its fields), its amendments, and the extension of the contract.
 */
public class JContract extends JABSPresentationObject implements IABSTreeDialog
{
	private ABSResourceBundle res;
	private JABSTextField txtCode;
	private JABSButton btnLoad;
	private JABSRedisplayField txtDescription;
	private JABSRedisplayField txtOwner;
	private JABSRedisplayField txtCustomer;
	private JABSRedisplayField txtDuration;
	private JABSDateField dfEndDate;
	private JABSButton btnSave;
	private JABSButton btnExtend;
	private JABSButton btnPurchaseOrders;
	private JABSButton btnPriceLists;
	private JABSButton btnPlants;
	private JTree tree;
	private DefaultMutableTreeNode root;
	private JPanel pagePanel;
	private ContractAmendmentsTable amendmentsTable;
	/**
	 * The same delegate is handed to every compliancy page in loadPage and is read by the tree
	 * renderer to draw compliancy icons.
	 */
	private CompliancyDelegate compliancyDelegate = new CompliancyDelegate();
	/**
	 * Maps a dialog id to its tree entry, for both component and product pages. buildTree clears
	 * it, openProduct removes the old product ids, and getPage and mapObjectToScreen read it.
	 */
	private final Map<Integer, JAbsTreeDialogPresentationObject<? extends PersistentObject>> nodesByID = new HashMap<>();
	/**
	 * The entry whose page is currently shown; it is null while the top node or no node is
	 * selected. actionSave and the Save button's enabled state depend on it.
	 */
	private JAbsTreeDialogPresentationObject<? extends PersistentObject> selectedNode;
	/**
	 * Ids of the pages that openProduct added for the current contract product; they are removed
	 * on the next openProduct and skipped when the contract's pages are loaded.
	 */
	private final java.util.Set<Integer> productDialogIDs = new java.util.HashSet<>();

	public JContract()
	{
		super();
		// The form starts with no contract, so the buttons below are disabled until one is loaded.
		setCurrentObject(null);
		// jbInit runs before this class's fields are set, so the tree is built here
		buildTree();
		amendmentsTable = new ContractAmendmentsTable(this);
		// a small fixed height, so the tree and its pages get the rest of the window
		amendmentsTable.setPreferredSize(new Dimension(amendmentsTable.getPreferredSize().width, 150));
		add(amendmentsTable, BorderLayout.SOUTH);
		// The buttons already exist at this point because jbInit created them during the super
		// constructor.
		enableContractButtons(false);
	}

	@Override
	protected void jbInit() throws Exception
	{
		res = ABSResourceBundle.getBundle("Contract_Res");
		txtCode = new JABSTextField();
		txtCode.setPreferredSize(ABSGridBagPanel.SHORT_4_FIELD);
		// Pressing Enter in the code field loads the contract, the same as the Load button.
		txtCode.addActionListener(e -> actionLoad());
		btnLoad = new JABSButton(res.getString("btnLoad"));
		btnLoad.addActionListener(e -> actionLoad());
		txtDescription = new JABSRedisplayField();
		txtDescription.setPreferredSize(ABSGridBagPanel.LONG_2_FIELD);
		txtOwner = new JABSRedisplayField();
		txtOwner.setPreferredSize(ABSGridBagPanel.SHORT_4_FIELD);
		txtCustomer = new JABSRedisplayField();
		txtCustomer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		txtDuration = new JABSRedisplayField();
		txtDuration.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
		dfEndDate = new JABSDateField();
		dfEndDate.setPreferredSize(ABSGridBagPanel.SHORT_3_FIELD);
		dfEndDate.setEnabled(false);

		ABSGridBagPanel header = new ABSGridBagPanel();
		// Each row's last component advances line, giving three header rows; the description and
		// customer fields span three columns from column 4.
		int line = 1;
		header.addComponent(new JLabel(res.getString("lblContract")), line, 1);
		header.addComponent(txtCode, line, 2);
		header.addComponent(btnLoad, line, 3);
		header.addComponent(txtDescription, line++, 4, 3, 1);
		header.addComponent(new JLabel(res.getString("lblOwner")), line, 1);
		header.addComponent(txtOwner, line, 2);
		header.addComponent(new JLabel(res.getString("lblCustomer")), line, 3);
		header.addComponent(txtCustomer, line++, 4, 3, 1);
		header.addComponent(new JLabel(res.getString("lblDuration")), line, 1);
		header.addComponent(txtDuration, line, 2);
		header.addComponent(new JLabel(res.getString("lblEndDate")), line, 3);
		header.addComponent(dfEndDate, line++, 4);

		btnSave = new JABSButton(res.getString("btnSave"));
		btnSave.addActionListener(e -> actionSave());
		btnExtend = new JABSButton(res.getString("btnExtendContract"));
		btnExtend.addActionListener(e -> actionExtend());
		btnPurchaseOrders = new JABSButton(res.getString("btnPurchaseOrders"));
		btnPurchaseOrders.addActionListener(e -> actionPurchaseOrders());
		btnPriceLists = new JABSButton(res.getString("btnPriceLists"));
		btnPriceLists.addActionListener(e -> actionPriceLists());
		btnPlants = new JABSButton(res.getString("btnPlants"));
		btnPlants.addActionListener(e -> actionPlants());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(btnSave);
		buttons.add(btnExtend);
		buttons.add(btnPurchaseOrders);
		buttons.add(btnPriceLists);
		buttons.add(btnPlants);

		JPanel north = new JPanel(new BorderLayout());
		north.add(header, BorderLayout.CENTER);
		north.add(buttons, BorderLayout.SOUTH);

		// The top node holds a plain string, not a dialog entry, so showPage shows the blank card
		// for it.
		root = new DefaultMutableTreeNode(res.getString("treeContract"));
		tree = new JTree(new DefaultTreeModel(root));
		tree.setCellRenderer(new DefaultTreeCellRenderer()
		{
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
				// The top node, or a tree with no compliancy data or list, gets the default
				// rendering. Otherwise the delegate may return a panel with the compliancy icon,
				// and a null panel also falls back to the default.
				if (node != root && CompliancyDelegate.isDataAvailable() && compliancyDelegate.getContractCompliancyList() != null)
				{
					JPanel p = compliancyDelegate.renderCompliancyIcon(JContract.this, node, sel);
					if (p != null)
						return p;
				}
				return super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, hasFocus);
			}
		});
		// Every selection change, including clearing the selection, goes through showPage.
		tree.addTreeSelectionListener(e -> {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			showPage(node);
		});
		pagePanel = new JPanel(new CardLayout());
		// The card named "" is the blank panel shown when no page applies. Page cards are added by
		// addDialogs under their dialog id.
		pagePanel.add(new JPanel(), "");
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(pagePanel));
		split.setDividerLocation(200);

		setLayout(new BorderLayout());
		add(north, BorderLayout.NORTH);
		add(split, BorderLayout.CENTER);
	}

	/**
	 * Builds the component tree from the builder's flat list: each entry hangs under the entry
	 * with its parent id (0 for the top).
	 */
	@SuppressWarnings("unchecked")
	private void buildTree()
	{
		// The top node and nodesByID are emptied first, so a rebuild never keeps entries from an
		// earlier build.
		root.removeAllChildren();
		nodesByID.clear();
		addDialogs(AbsTreeDialogListBuilder.getAllDialogForTreeDialogType(AbsTreeDialogListBuilder.TreeDialogType.CONTRACT_COMPONENTS), root);
		// The model must be reloaded after children are added to the top node directly, or the
		// JTree keeps showing the old structure.
		showTree();
	}

	/**
	 * Hangs the builder's dialogs under the top node, each under the entry with its parent id (0
	 * for the top), and adds their pages.
	 */
	private void addDialogs(List<? extends JAbsTreeDialogPresentationObject<? extends PersistentObject>> list, DefaultMutableTreeNode top)
	{
		// The node map is local to one call, so a parent id resolves only to an entry earlier in
		// the same list. For example, entries (1, parent 0), (2, parent 1) and (3, parent 1) give
		// 1 under top, with 2 and 3 under 1. An entry whose parent is missing or comes later hangs
		// under top.
		Map<Integer, DefaultMutableTreeNode> nodes = new HashMap<>();
		for (JAbsTreeDialogPresentationObject<? extends PersistentObject> d : list)
		{
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(d);
			nodes.put(d.getDialogID(), node);
			// A repeated dialog id replaces the earlier entry in nodesByID, although both nodes
			// stay in the tree.
			nodesByID.put(d.getDialogID(), d);
			DefaultMutableTreeNode parent = d.getParentID() == 0 ? top : nodes.get(d.getParentID());
			(parent == null ? top : parent).add(node);
			if (d.getDialog() != null)
			{
				// Each page gets this form as its parent presentation object before its card is
				// added.
				d.getDialog().setParentPresObj(this);
				pagePanel.add(d.getDialog(), String.valueOf(d.getDialogID()));
			}
		}
	}

	/** Shows the tree again, all expanded. */
	private void showTree()
	{
		((DefaultTreeModel) tree.getModel()).reload();
		// getRowCount is read on each pass, so rows revealed by expanding a row are reached and
		// expanded too, which opens the whole tree.
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);
	}

	public JTree getTree()
	{
		return tree;
	}

	/**
	 * The page of the dialog id, or null.
	 */
	public JABSPresentationObjectGeneric<? extends PersistentObject> getPage(int dialogID)
	{
		// Only entries in nodesByID are found, so a product page is found only while it is among
		// the current product pages.
		JAbsTreeDialogPresentationObject<? extends PersistentObject> d = nodesByID.get(dialogID);
		return d == null ? null : d.getDialog();
	}

	/**
	 * Selects the node of the dialog id in the tree (which shows its page).
	 */
	public void selectPage(int dialogID)
	{
		// Setting the selection path fires the tree's selection listener, which calls showPage.
		DefaultMutableTreeNode node = findNodeOfDialog(dialogID);
		if (node != null)
			tree.setSelectionPath(new TreePath(node.getPath()));
	}

	private void showPage(DefaultMutableTreeNode node)
	{
		// No selection, or a node without a dialog entry such as the top node, shows the blank
		// card and clears selectedNode.
		Object o = node == null ? null : node.getUserObject();
		if (!(o instanceof JAbsTreeDialogPresentationObject))
		{
			selectedNode = null;
			((CardLayout) pagePanel.getLayout()).show(pagePanel, "");
			return;
		}
		selectedNode = (JAbsTreeDialogPresentationObject<? extends PersistentObject>) o;
		// An entry without a page shows the blank card but stays selected; actionSave then returns
		// false because the page is null.
		if (selectedNode.getDialog() == null)
		{
			((CardLayout) pagePanel.getLayout()).show(pagePanel, "");
			return;
		}
		((CardLayout) pagePanel.getLayout()).show(pagePanel, String.valueOf(selectedNode.getDialogID()));
		// Save is enabled only with a loaded contract, an entry that has a save button, and access
		// level 0.
		btnSave.setEnabled(getCurrentObject() != null && selectedNode.hasSaveButton() && getAccessLevel() == 0);
	}

	public void actionLoad()
	{
		// A null text counts as empty, and a blank code loads nothing.
		String code = txtCode.getText() == null ? "" : txtCode.getText().trim();
		if (code.isEmpty())
			return;
		try
		{
			Contract c = ProxyAppServer.getInstance().getContractMgr().loadContractByCode(code);
			if (c == null)
			{
				JOptionPane.showMessageDialog(this, res.getString("msgContractNotFound"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The contract found by its code is read again by id, and loadContract also sets mode
			// 2 and fills the screen.
			loadContract(c.getID());
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}

	/**
	 * Loads the contract with the id and shows it with its pages, amendments and compliancy.
	 */
	public void loadContract(long id) throws Exception
	{
		Contract c = (Contract) load(id, true);
		// Mode 2 is set before mapObjectToScreen, so initCompliancy passes 2 to the delegate. A
		// page with a stored component also gets 2, while a page with a new component gets 1.
		setMode(2);
		mapObjectToScreen(c);
	}

	/**
	 * Reads the contract from the server (withDetails is kept for the callers; the contract is
	 * always read whole).
	 */
	public PersistentObject load(long id, boolean withDetails) throws Exception
	{
		return ProxyAppServer.getInstance().getContractMgr().genericLoad(id, Contract.class);
	}

	@Override
	public PersistentObject load(long id) throws Exception
	{
		return load(id, true);
	}

	/**
	 * Shows the contract: header, the component of every page, the amendments, and the
	 * compliancy of the pages against the contract's customers.
	 */
	public void mapObjectToScreen(Contract contract)
	{
		// The current and parent objects are set before the null check, so a null contract clears
		// them and disables the buttons but leaves the fields as they were.
		setCurrentObject(contract);
		setParentObject(contract);
		enableContractButtons(contract != null);
		if (contract == null)
			return;
		txtCode.setText(contract.getCode());
		txtDescription.setText(contract.getDescription());
		txtOwner.setText(contract.getOwner());
		// Shows the customer as "number | name", or empty text when the contract has no customer.
		txtCustomer.setText(contract.getCustomer() == null ? "" : contract.getCustomer().getNumber() + " | " + contract.getCustomer().getName());
		txtDuration.setText(String.valueOf(contract.getDuration()));
		dfEndDate.setDate(contract.getEndDate());
		// Compliancy is set up before the pages load, so every page that gets the delegate finds
		// it already holding this contract's data.
		initCompliancy(contract);
		// Product pages are skipped because they hold the component of the contract product opened
		// by openProduct, not of the contract.
		for (JAbsTreeDialogPresentationObject<? extends PersistentObject> d : nodesByID.values())
			if (d.getDialog() != null && !productDialogIDs.contains(d.getDialogID()))
				loadPage(d.getDialog(), contract);
		try
		{
			// A failure here is reported, and the header and pages stay loaded.
			amendmentsTable.populate(ProxyAppServer.getInstance().getContractMgr().getAllContractAmendments(contract.getID()));
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		// A repaint makes the renderer draw the nodes again with the new compliancy data.
		tree.repaint();
	}

	@Override
	protected void mapObjectToScreen(PersistentObject object)
	{
		mapObjectToScreen((Contract) object);
	}

	/**
	 * The form itself stores nothing; saving goes through the selected page in actionSave.
	 */
	@Override
	protected void mapScreenToObject(PersistentObject object)
	{
	}

	private void initCompliancy(Contract contract)
	{
		// The reset clears the previous contract's state before the new contract and its data are
		// set.
		compliancyDelegate.reset();
		compliancyDelegate.setContract(contract);
		compliancyDelegate.setParentPresentationObject(this);
		// Access level and mode are copied at this moment; changes made later are not passed on to
		// the delegate.
		compliancyDelegate.setAccessLevel(getAccessLevel());
		compliancyDelegate.setMode(getMode());
		try
		{
			// If either read fails, the error is reported and the pages still load. The renderer
			// uses default nodes while getContractCompliancyList returns null.
			compliancyDelegate.setContractCompliancyList(ProxyAppServer.getInstance().getContractMgr().getAllContractCompliancies(contract.getID()));
			compliancyDelegate.setData(ProxyAppServer.getInstance().getContractMgr().getCustomerContractCompliancy(contract.getID()));
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}

	public CompliancyDelegate getCompliancyDelegate()
	{
		return compliancyDelegate;
	}

	/**
	 * Reads the page's component of the contract (a page on the contract itself shows the
	 * contract); a contract without the component gets a new one, created on save.
	 */
	private void loadPage(JABSPresentationObjectGeneric<? extends PersistentObject> page, Contract contract)
	{
		// Parent and access level are set before loading, so the page has them while loadObject
		// runs.
		page.setParentObject(contract);
		page.setAccessLevel(getAccessLevel());
		try
		{
			// The class of the object set in the page's constructor chooses the path. A Contract
			// page shows the contract itself; any other page has its component read by the
			// contract's id through loadComponent.
			if (page.getCurrentObject() instanceof Contract)
			{
				page.setMode(2);
				loadInto(page, contract.getID(), contract);
			}
			else
				loadComponent(page, contract.getID(), contract);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		// The delegate is handed over even when loading failed, so the page still shows
		// compliancy.
		if (page instanceof JAbsPresentationObjectForCompliency)
			((JAbsPresentationObjectForCompliency<?>) page).setCompliancyDelegate(compliancyDelegate);
	}

	/**
	 * Shows the page's component stored under the id (a contract product read there gets the
	 * contract); without one, a new component with the id, created on save.
	 */
	private static void loadComponent(JABSPresentationObjectGeneric<? extends PersistentObject> page, long id, Contract contract) throws Exception
	{
		// Without a current object there is no class to read, so the page goes straight to
		// newObject.
		PersistentObject stored = null;
		if (page.getCurrentObject() != null)
			try
			{
				// The component is read with the page's object class, under the contract's id or,
				// from openProduct, the product's id. A read failure is only logged and is treated
				// as no stored component.
				stored = ProxyAppServer.getInstance().getContractMgr().genericLoad(id, page.getCurrentObject().getClass());
			}
			catch (Exception e)
			{
				ExceptionHandler.handleWithLogOnly(e, "");
			}
		// A contract product read here is linked to the contract it belongs to.
		if (stored instanceof ContractProduct)
			((ContractProduct) stored).setContract(contract);
		if (stored != null)
		{
			page.setMode(2);
			loadInto(page, stored.getID(), stored);
		}
		else
		{
			// With no stored component, the page is given mode 1 and a new object. The new object
			// gets the id, so that a save stores it under the same id as the contract or product.
			page.setMode(1);
			page.newObject();
			if (page.getCurrentObject() != null)
				page.getCurrentObject().setID(id);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends PersistentObject> void loadInto(JABSPresentationObjectGeneric<T> page, long id, PersistentObject object) throws Exception
	{
		// The unchecked cast relies on the object having been read with the class of the page's
		// own current object, or being the contract for a contract page. The id argument is not
		// passed to loadObject.
		page.loadObject(-1, (T) object);
	}

	/**
	 * Saves the page shown in the tree (its component of the contract).
	 */
	public boolean actionSave()
	{
		// Nothing is saved without a loaded contract, a selected entry and a page for it.
		if (getCurrentObject() == null || selectedNode == null || selectedNode.getDialog() == null)
			return false;
		JABSPresentationObjectGeneric<? extends PersistentObject> page = selectedNode.getDialog();
		try
		{
			// If the page declines to save, nothing else changes and false is returned.
			if (!page.saveObject(true))
				return false;
			// After a successful save the page takes mode 2, the mode of a stored component.
			page.setMode(2);
			// A page holding the contract itself refreshes the whole form, including header,
			// pages, compliancy and amendments, from the saved contract.
			if (page.getCurrentObject() instanceof Contract)
				mapObjectToScreen((Contract) page.getCurrentObject());
			// A repaint lets the renderer redraw the compliancy icons after the save.
			tree.repaint();
			return true;
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
			return false;
		}
	}

	public void actionExtend()
	{
		Contract c = (Contract) getCurrentObject();
		if (c == null)
			return;
		// The extension form gets this form and the current contract; it is shown without any
		// further handling here.
		ExtendContractForm form = new ExtendContractForm(this, c);
		form.setVisible(true);
	}

	/**
	 * Opens the purchase orders of the contract's customers (the first customer of the contract).
	 */
	public void actionPurchaseOrders()
	{
		Contract c = (Contract) getCurrentObject();
		if (c == null)
			return;
		try
		{
			// With no customer on the contract, no dialog opens.
			ContractCustomer cc = getContractCustomer(c);
			if (cc == null)
				return;
			// Each call opens a new non-modal dialog owned by the main frame, so several can be
			// open at once.
			JDialog d = new JDialog(MainFrame.getInstance(), res.getString("btnPurchaseOrders"), false);
			d.getContentPane().add(new JContractPurchaseOrdersCustomer(cc));
			d.setSize(800, 400);
			d.setLocationRelativeTo(this);
			d.setVisible(true);
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
	}

	/**
	 * Opens the price lists of the contract's (first) customer: future ones are deleted, active
	 * ones ended.
	 */
	public PriceListsPerContractTable actionPriceLists()
	{
		Contract c = (Contract) getCurrentObject();
		if (c == null)
			return null;
		try
		{
			ContractCustomer cc = getContractCustomer(c);
			if (cc == null)
				return null;
			// The table receives the customer and is populated before the dialog is shown. It is
			// returned so callers can reach it, and null is returned when there is no contract, no
			// customer or an error.
			PriceListsPerContractTable table = new PriceListsPerContractTable(this);
			table.setContractCustomer(cc);
			table.populate();
			JDialog d = new JDialog(MainFrame.getInstance(), res.getString("btnPriceLists"), false);
			d.getContentPane().add(table);
			d.setSize(700, 350);
			d.setLocationRelativeTo(this);
			d.setVisible(true);
			return table;
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
			return null;
		}
	}

	/**
	 * Opens the plants of the (route-service) contract; Save stores the plants chosen through Add
	 * and removed through Delete.
	 */
	public ContractPlantsTable actionPlants()
	{
		if (getCurrentObject() == null)
			return null;
		try
		{
			// The plants table is filled now, but its changes are stored only when the dialog's
			// Save button calls saveAll.
			ContractPlantsTable table = new ContractPlantsTable(this);
			table.populate();
			JDialog d = new JDialog(MainFrame.getInstance(), res.getString("btnPlants"), false);
			d.getContentPane().add(table, java.awt.BorderLayout.CENTER);
			JABSButton save = new JABSButton(res.getString("btnSave"));
			save.addActionListener(e -> {
				try
				{
					table.saveAll();
				}
				catch (Exception ex)
				{
					// A failed save is reported, and the dialog stays open with its current rows.
					ExceptionHandler.handle(ex);
				}
			});
			javax.swing.JPanel south = new javax.swing.JPanel();
			south.add(save);
			d.getContentPane().add(south, java.awt.BorderLayout.SOUTH);
			d.setSize(500, 350);
			d.setLocationRelativeTo(this);
			d.setVisible(true);
			return table;
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
			return null;
		}
	}

	/**
	 * The first customer of the contract with its purchase orders and the contract's code and
	 * description, or null.
	 */
	public ContractCustomer getContractCustomer(Contract c) throws Exception
	{
		SelectionCriteria sc = new SelectionCriteria();
		// The customer rows are read by the contract's id, and "first" means the first row the
		// manager returns.
		sc.addCondition("CONTRACT_ID", SelectionCriteria.EQUAL, Long.valueOf(c.getID()), SelectionCriteria.AND);
		ArrayList<ContractCustomer> list = ProxyAppServer.getInstance().getContractMgr().genericGetAll(sc, ContractCustomer.class);
		if (list.isEmpty())
			return null;
		ContractCustomer cc = list.get(0);
		// The customer object receives the contract and copies of the contract's code and
		// description before it goes to the purchase-order or price-list view.
		cc.setContract(c);
		cc.setCode(c.getCode());
		cc.setDescription(c.getDescription());
		return cc;
	}

	public ContractAmendmentsTable getAmendmentsTable()
	{
		return amendmentsTable;
	}

	private void enableContractButtons(boolean enabled)
	{
		// This guards calls made before jbInit has created the buttons.
		if (btnSave == null)
			return;
		// Save also needs a selected entry that has a page; showPage later adds the save-button
		// and access-level checks.
		btnSave.setEnabled(enabled && selectedNode != null && selectedNode.getDialog() != null);
		// Extending the contract is allowed only at access level 0; the other buttons need only a
		// loaded contract.
		btnExtend.setEnabled(enabled && getAccessLevel() == 0);
		btnPurchaseOrders.setEnabled(enabled);
		btnPriceLists.setEnabled(enabled);
		btnPlants.setEnabled(enabled);
	}

	public DefaultMutableTreeNode findNodeOfDialog(int dialogID)
	{
		// The search is breadth-first from the top node and returns the first node with the id, or
		// null. Product nodes are included while they are in the tree.
		Enumeration<?> e = root.breadthFirstEnumeration();
		while (e.hasMoreElements())
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			Object o = n.getUserObject();
			if (o instanceof JAbsTreeDialogPresentationObject && ((JAbsTreeDialogPresentationObject<?>) o).getDialogID() == dialogID)
				return n;
		}
		return null;
	}

	public List<JAbsTreeDialogPresentationObject<? extends PersistentObject>> getAllChildsNode(DefaultMutableTreeNode node,
			List<JAbsTreeDialogPresentationObject<? extends PersistentObject>> list)
	{
		// The depth-first order is postorder and includes the node itself, so children come before
		// their parent. Entries are appended to the given list, which is also returned.
		Enumeration<?> e = node.depthFirstEnumeration();
		while (e.hasMoreElements())
		{
			Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
			if (o instanceof JAbsTreeDialogPresentationObject)
				list.add((JAbsTreeDialogPresentationObject<? extends PersistentObject>) o);
		}
		return list;
	}

	/**
	 * Opens the contract-product pages of the builder (general, billing, budget protection, image
	 * care, ...) under the products node for the contract product, each with the product's stored
	 * component (a new one, created on save, when there is none). The product's price-list entry
	 * gives the rent price and the image-care price.
	 */
	public void openProduct(ContractProduct cp, ProductListPerCustomer plpc)
	{
		// Nothing opens without the products node or a loaded contract.
		DefaultMutableTreeNode productsNode = findNodeOfDialog(AbsTreeDialogListBuilder.CONTRACT_COMPONENTS_PRODUCTS);
		if (productsNode == null || getCurrentObject() == null)
			return;
		// The previous product's pages are removed from the tree, from nodesByID and from the card
		// panel, so that only one product's pages exist at a time.
		for (Integer id : productDialogIDs)
		{
			DefaultMutableTreeNode n = findNodeOfDialog(id);
			if (n != null)
				n.removeFromParent();
			JAbsTreeDialogPresentationObject<? extends PersistentObject> old = nodesByID.remove(id);
			if (old != null && old.getDialog() != null)
				pagePanel.remove(old.getDialog());
		}
		productDialogIDs.clear();
		// A contract product without a contract is linked to the loaded contract, which is needed
		// for the reads by contract id below.
		if (cp.getContract() == null)
			cp.setContract((Contract) getCurrentObject());
		List<? extends JAbsTreeDialogPresentationObject<? extends PersistentObject>> list = AbsTreeDialogListBuilder
				.getAllDialogForTreeDialogType(AbsTreeDialogListBuilder.TreeDialogType.CONTRACT_PRODUCT);
		// The product pages hang under the products node. Their parent ids resolve only within
		// this list, and any other parent id falls back to the products node.
		addDialogs(list, productsNode);
		for (JAbsTreeDialogPresentationObject<? extends PersistentObject> d : list)
		{
			// Each id is recorded before pages without a dialog are skipped, so every entry is
			// removed on the next call.
			productDialogIDs.add(d.getDialogID());
			JABSPresentationObjectGeneric<? extends PersistentObject> page = d.getDialog();
			if (page == null)
				continue;
			try
			{
				// Before its load, the budget protection page's controls get the price-list entry,
				// the contract, and the contract's budget protection component read by the
				// contract's id; a failure there is only logged.
				if (page instanceof JContractProductBudgetProtection)
				{
					BudgetProtectionContractControls c = ((JContractProductBudgetProtection) page).getControls();
					c.setPlpc(plpc);
					c.setContract(cp.getContract());
					c.setContractBudgetProtection(ProxyAppServer.getInstance().getContractMgr().genericLoad(cp.getContract().getID(), ContractComponentBgProtection.class));
				}
			}
			catch (Exception e)
			{
				ExceptionHandler.handleWithLogOnly(e, "");
			}
			// The page's parent is the contract product, not the contract, and its component is
			// read by the product's id.
			page.setParentObject(cp);
			page.setAccessLevel(getAccessLevel());
			try
			{
				loadComponent(page, cp.getID(), cp.getContract());
			}
			catch (Exception e)
			{
				ExceptionHandler.handle(e);
			}
			// The billing and image-care pages receive the price-list entry after their component
			// is loaded.
			if (page instanceof JContractProductBilling)
				((JContractProductBilling) page).setProductListPerCustomer(plpc);
			if (page instanceof JContractProductImageCare)
				((JContractProductImageCare) page).setProductListPerCustomer(plpc);
		}
		// Reloading and expanding shows the new product pages under the products node.
		showTree();
	}
}
