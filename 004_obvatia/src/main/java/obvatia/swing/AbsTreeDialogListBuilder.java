/*
 * Builds, per tree dialog type, a flat list of dialog entries in which each entry carries its own
 * id and its parent's id, with 0 meaning top level. The public entry point picks one of three
 * private builders by TreeDialogType. Each builder first asks the app server for a billing setting
 * or for plant modules, logging any failure and keeping a default of 0 or false. It then adds
 * entries in display order, each parent before its children. Every entry passes through a chain of
 * overloads that fills in defaults and ends in the ContractTreeDialogs constructor.
 */
package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.forms.contract.ContractTreeDialogs;
import obvatia.forms.contract.JContractCommentsOnInvoice;
import obvatia.forms.contract.JContractCommentsOnStatement;
import obvatia.forms.contract.JContractComponentsGrmCharges;
import obvatia.forms.contract.JContractComponentsGrmSettings;
import obvatia.forms.contract.JContractComponentsInvoiceEUSettings;
import obvatia.forms.contract.JContractComponentsInvoiceUSSettings;
import obvatia.forms.contract.JContractComponentsMiscellaneous;
import obvatia.forms.contract.JContractComponentsPayment;
import obvatia.forms.contract.JContractComponentsProducts;
import obvatia.forms.contract.JContractProductAdditionalBilling;
import obvatia.forms.contract.JContractProductBilling;
import obvatia.forms.contract.JContractProductBudgetProtection;
import obvatia.forms.contract.JContractProductGeneral;
import obvatia.forms.contract.JContractProductImageCare;
import obvatia.forms.contract.JContractProductMiscellaneous;
import obvatia.forms.contract.JContractProductOrdering;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The int constants are the node ids passed as dialogID and parentID; a child entry names its
 * parent by passing the parent's constant as parentID.
 */
public class AbsTreeDialogListBuilder {
	// CONTRACTCOMPONENTS
	public static final int CONTRACT_COMPONENTS_GARMENTS             =  1;
	public static final int CONTRACT_COMPONENTS_GARMENTS_CHARGES     =  2;
	public static final int CONTRACT_COMPONENTS_INVOICING            =  3; // Interne Node
	public static final int CONTRACT_COMPONENTS_INVOICING_US_SETTINGS=  4;
	public static final int CONTRACT_COMPONENTS_INVOICE_COMMENTS     =  5;
	public static final int CONTRACT_COMPONENTS_STATEMENT_COMMENTS   =  6;
	public static final int CONTRACT_COMPONENTS_PAYMENTS             =  7;
	public static final int CONTRACT_COMPONENTS_PRODUCTS             =  9;
	public static final int CONTRACT_COMPONENTS_PRICE_LISTS          = 10;
	public static final int CONTRACT_COMPONENTS_GARMENTS_SETTINGS    = 11;
	public static final int CONTRACT_COMPONENTS_INVOICING_EU_SETTINGS= 12;
	public static final int CONTRACT_COMPONENTS_MISCELLANEOUS        = 13;
	public static final int CONTRACT_PRODUCT_GENERAL                 = 20;
	public static final int CONTRACT_PRODUCT_BILLING                 = 21;
	public static final int CONTRACT_PRODUCT_ADDITIONAL              = 22;
	public static final int CONTRACT_PRODUCT_ORDERING                = 23;
	public static final int CONTRACT_PRODUCT_MISCELLANEOUS           = 24;
	public static final int CONTRACT_PRODUCT_BUDGET_PROTECTION       = 25;
	public static final int CONTRACT_PRODUCT_IMAGE_CARE	             = 26;

	/**
	 * Each constant is handled by exactly one builder in getAllDialogForTreeDialogType.
	 */
	public enum TreeDialogType {
        CONTRACT_COMPONENTS, CONTRACT_PRODUCT, CONTRACT_COMPONENTS_ROUTE_SERVICE
    }

    /**
     * Example with BKLBASIS present and BILLINGTAB 2: Garments, Garment charges, Garment settings,
     * Products, Invoicing, US settings, Statement comments, Invoice comments, Payments,
     * Miscellaneous, which is ten entries; without BKLBASIS and with BILLINGTAB 0 only Products
     * and Miscellaneous remain.
     */
    private static List<ContractTreeDialogs<? extends PersistentObject>> buildContractComponentsDialogList() {
		ABSResourceBundle res = ABSResourceBundle.getBundle("ContractComponents_Res");
		boolean hasBKLBASIS = false;
		// Stays 0 if the setting cannot be read, which hides the whole invoicing and payment
		// branch.
		int ssBillingTab=0;

		try {
		   ssBillingTab = ProxyAppServer.getInstance().getIntegerSettingValue("BILLINGTAB");
		}
		catch (Exception e) {
		   ExceptionHandler.handleWithLogOnly( e, "" );
		}
		try {
	       // Any exception along this call chain is caught below, so the garments branch is left
	       // out rather than failing the dialog.
	       hasBKLBASIS = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(),"BKLBASIS");
		} catch (Exception e) {
		   ExceptionHandler.handleWithLogOnly( e, "" );
	    }

        List<ContractTreeDialogs<? extends PersistentObject>> dialogsList = new ArrayList<ContractTreeDialogs<? extends PersistentObject>>();
        // Top-level entries pass rootId as parent; nested entries pass the constant of their
        // parent node instead.
        int rootId = 0;

		if (hasBKLBASIS){
            // The garments node has no dialog and uses the five-argument overload, so it gets
            // useCompliancy false; its two children follow it and name it as parent.
            buildAndAddContractTreeDialog(dialogsList, CONTRACT_COMPONENTS_GARMENTS        , rootId, res.getString("treeGarments") , null);
            buildAndAddContractTreeDialog(dialogsList, CONTRACT_COMPONENTS_GARMENTS_CHARGES, CONTRACT_COMPONENTS_GARMENTS , res.getString("treeGarmentCharges") , new JContractComponentsGrmCharges(), true);
            buildAndAddContractTreeDialog(dialogsList, CONTRACT_COMPONENTS_GARMENTS_SETTINGS, CONTRACT_COMPONENTS_GARMENTS , res.getString("treeGarmentSettings") , new JContractComponentsGrmSettings(), true);
		}

        buildAndAddContractTreeDialog(dialogsList, CONTRACT_COMPONENTS_PRODUCTS, rootId, res.getString("treeProducts") , new JContractComponentsProducts(), true);

        // Any positive value other than 1 or 2 still adds Invoicing, but only with Invoice
        // comments under it; for example 3 gives Invoicing, Invoice comments and Payments.
        if (ssBillingTab>0) {
			buildAndAddContractTreeDialog(dialogsList, CONTRACT_COMPONENTS_INVOICING, rootId, res.getString("treeInvoicing") , null);

			// Value 2 adds the US settings and statement comments pages.
			if (ssBillingTab==2) {
				buildAndAddContractTreeDialog(dialogsList, CONTRACT_COMPONENTS_INVOICING_US_SETTINGS, CONTRACT_COMPONENTS_INVOICING, res.getString("treeInvoiceUSSet")    , new JContractComponentsInvoiceUSSettings(), true);
				buildAndAddContractTreeDialog(dialogsList, CONTRACT_COMPONENTS_STATEMENT_COMMENTS, CONTRACT_COMPONENTS_INVOICING, res.getString("treeStatementComments")   , new JContractCommentsOnStatement(), true);
			}

			// Value 1 adds the EU settings page instead.
			if (ssBillingTab==1) {
				buildAndAddContractTreeDialog(dialogsList, CONTRACT_COMPONENTS_INVOICING_EU_SETTINGS, CONTRACT_COMPONENTS_INVOICING, res.getString("treeInvoiceEUSet"), new JContractComponentsInvoiceEUSettings(), true);
			}

			buildAndAddContractTreeDialog(dialogsList, CONTRACT_COMPONENTS_INVOICE_COMMENTS, CONTRACT_COMPONENTS_INVOICING, res.getString("treeInvoiceComments"), new JContractCommentsOnInvoice(), true);
            // Payments is built inside the billing branch but is attached to rootId, so it shows
            // as a top-level node and not under Invoicing.
            buildAndAddContractTreeDialog(dialogsList, CONTRACT_COMPONENTS_PAYMENTS, rootId, res.getString("treePayment"         ), new JContractComponentsPayment(), true);
		}

        buildAndAddContractTreeDialog(dialogsList, CONTRACT_COMPONENTS_MISCELLANEOUS, rootId, res.getString("treeMiscellaneous"), new JContractComponentsMiscellaneous(), true);
		return dialogsList;
	}

	/**
	 * Unlike the plain components list, no billing setting is read, and Products appears only
	 * together with the garments branch when BKLBASIS is present.
	 */
	private static List<ContractTreeDialogs<? extends PersistentObject>> buildContractComponentsRouteServiceDialogList() {
		ABSResourceBundle res = ABSResourceBundle.getBundle("ContractComponents_Res");
        boolean hasBKLBASIS = false;

		try {
		   hasBKLBASIS = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(),"BKLBASIS");
		}
		catch (Exception e) {
		   ExceptionHandler.handleWithLogOnly( e, "" );
		}

	    List<ContractTreeDialogs<? extends PersistentObject>> dialogsList = new ArrayList<ContractTreeDialogs<? extends PersistentObject>>();
        int rootId = 0;

		if (hasBKLBASIS){
            buildAndAddContractTreeDialog(dialogsList, CONTRACT_COMPONENTS_GARMENTS        , rootId, res.getString("treeGarments") , null);
            buildAndAddContractTreeDialog(dialogsList, CONTRACT_COMPONENTS_GARMENTS_CHARGES, CONTRACT_COMPONENTS_GARMENTS , res.getString("treeGarmentCharges") , new JContractComponentsGrmCharges(), true);
            buildAndAddContractTreeDialog(dialogsList, CONTRACT_COMPONENTS_GARMENTS_SETTINGS, CONTRACT_COMPONENTS_GARMENTS , res.getString("treeGarmentSettings") , new JContractComponentsGrmSettings(), true);
            buildAndAddContractTreeDialog(dialogsList, CONTRACT_COMPONENTS_PRODUCTS, rootId, res.getString("treeProducts") , new JContractComponentsProducts(), true);
		}

        buildAndAddContractTreeDialog(dialogsList, CONTRACT_COMPONENTS_MISCELLANEOUS, rootId, res.getString("treeMiscellaneous"), new JContractComponentsMiscellaneous(), true);

		return dialogsList;
	}

	/**
	 * Shortest overload; it passes useCompliancy as false.
	 */
	private static <T extends PersistentObject> void buildAndAddContractTreeDialog(List<ContractTreeDialogs<? extends PersistentObject>> dialogsList,
                                                 int dialogID, int parentID, String dialogName, JABSPresentationObjectGeneric<T> dialog) {
	   buildAndAddContractTreeDialog(dialogsList,dialogID, parentID, dialogName, dialog, false);
	}

	/**
	 * Passes hasSaveButton as true; since no builder in this class calls the seven-argument
	 * overload directly, every entry built here has a save button.
	 */
	private static <T extends PersistentObject> void buildAndAddContractTreeDialog(List<ContractTreeDialogs<? extends PersistentObject>> dialogsList,
		                                         int dialogID, int parentID, String dialogName, JABSPresentationObjectGeneric<T> dialog,
		                                         boolean useCompliancy) {
        buildAndAddContractTreeDialog(dialogsList, dialogID, parentID, dialogName, dialog, useCompliancy, true);
	}

	private static <T extends PersistentObject> void buildAndAddContractTreeDialog(List<ContractTreeDialogs<? extends PersistentObject>> dialogsList,
                                                 int dialogID, int parentID, String dialogName, JABSPresentationObjectGeneric<T> dialog,
                                                 boolean useCompliancy, boolean hasSaveButton) {
        // The constructor takes hasSaveButton before useCompliancy, the reverse of this method's
        // parameter order, so keep the two booleans matched when editing.
        dialogsList.add(new ContractTreeDialogs<T>(dialogID, parentID, dialogName, dialog, hasSaveButton, useCompliancy));
	}

	/**
	 * Example with both modules present: General, Billing, Additional, Budget protection, Image
	 * care, Ordering, Miscellaneous, which is seven entries; with neither module only five remain.
	 * The optional pages all sit under Billing.
	 */
	private static List<ContractTreeDialogs<? extends PersistentObject>> buildContractProductDialogList() {
    	ABSResourceBundle res = ABSResourceBundle.getBundle("ContractComponents_Res");
        boolean hasBUDGETPROTECTION = false;
		try {
		   // Each module is checked in its own try block, so a failure on one check still lets the
		   // other run.
		   hasBUDGETPROTECTION = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(),"BUDGETPROTECTION");
		} catch (Exception e) {
		   ExceptionHandler.handleWithLogOnly( e, "" );
        }
		boolean hasImageCare = false;
		try {
			hasImageCare = ProxyAppServer.getInstance().hasModule(ABSSettings.getCurrentBusinessUnit().getPlant().getCode(),"IMAGECARE");
		}
		catch (Exception e) {
		   ExceptionHandler.handleWithLogOnly( e, "" );
        }

    	List<ContractTreeDialogs<? extends PersistentObject>> dialogsList = new ArrayList<ContractTreeDialogs<? extends PersistentObject>>();
        int rootId = 0;

        buildAndAddContractTreeDialog(dialogsList, CONTRACT_PRODUCT_GENERAL       , rootId, res.getString("treeGeneral") , new JContractProductGeneral(), true);
        buildAndAddContractTreeDialog(dialogsList, CONTRACT_PRODUCT_BILLING       , rootId, res.getString("treeBilling") , new JContractProductBilling(), true);
        buildAndAddContractTreeDialog(dialogsList, CONTRACT_PRODUCT_ADDITIONAL    , CONTRACT_PRODUCT_BILLING, res.getString("treeAdditional") , new JContractProductAdditionalBilling(), true);
		if (hasBUDGETPROTECTION) {
			buildAndAddContractTreeDialog(dialogsList, CONTRACT_PRODUCT_BUDGET_PROTECTION, CONTRACT_PRODUCT_BILLING, res.getString("treeBudgetProtection"), new JContractProductBudgetProtection(), true);
		}
		if (hasImageCare) {
			buildAndAddContractTreeDialog(dialogsList, CONTRACT_PRODUCT_IMAGE_CARE, CONTRACT_PRODUCT_BILLING, res.getString("treeImageCare"), new JContractProductImageCare(), true);
		}

        buildAndAddContractTreeDialog(dialogsList, CONTRACT_PRODUCT_ORDERING      , rootId, res.getString("treeOrdering") , new JContractProductOrdering(), true);
        buildAndAddContractTreeDialog(dialogsList, CONTRACT_PRODUCT_MISCELLANEOUS , rootId, res.getString("treeMiscellaneous") , new JContractProductMiscellaneous(), true);

		return dialogsList;
	}

	/**
	 * Every call builds a new list with new dialog instances. A null type makes the switch throw
	 * NullPointerException before any case runs.
	 */
	public static List<? extends JAbsTreeDialogPresentationObject<? extends PersistentObject>> getAllDialogForTreeDialogType(TreeDialogType type) {
        switch (type) {
        case CONTRACT_COMPONENTS :
        	return buildContractComponentsDialogList();
        case CONTRACT_PRODUCT :
        	return buildContractProductDialogList();
        case CONTRACT_COMPONENTS_ROUTE_SERVICE:
        	return buildContractComponentsRouteServiceDialogList();
        default :
            // Not reached for the three current enum constants; it is only hit if a constant is
            // added to TreeDialogType without a matching case.
            throw new IllegalArgumentException("Invalid enum TreeDialogType: " + type + "!");
        }
	}
}
