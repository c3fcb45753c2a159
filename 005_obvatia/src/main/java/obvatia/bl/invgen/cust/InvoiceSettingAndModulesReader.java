/*
 * Loads, once per instance, the system settings, plant settings and module flags that invoice
 * generation needs, and hands them out through getters. Spring builds a new instance each time the
 * bean is requested. The field initializers capture the current session and a resource bundle in
 * its language, then the @PostConstruct initialize method reads every value for the plant of the
 * session's current business unit. Int, string and boolean system settings go through three
 * wrappers that report a failed read and fall back to 0, null or false, while direct AppServer
 * calls are not wrapped. Module lookups, the UNDERUSE flag and the rent-in-advance decision are
 * computed on demand and cached in the instance.
 */
package obvatia.bl.invgen.cust;

import obvatia.bl.MethodObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives every injection point or bean lookup its own instance, so settings are
 * read again for each new instance and the caches below are never shared between instances.
 */
@Service
@Scope("prototype")
/**
 * Reads the system settings, plant settings and modules used by the invoice generator.
 */
public class InvoiceSettingAndModulesReader implements MethodObject {

	/** level of debugging information (system setting DEBUG_LEVEL) **/
	private int DEBUG_LEVEL = 0;

	/** system setting TAXDEFINITION **/
	private String taxDefinition;

	/** system setting ZEROAMOUNTINVOICELINES is not 3 **/
	private boolean zeroLines;

	/** system setting DELIVERYDAYS_US **/
	protected boolean deliveryDaysUS;

	/**
	 * Every one of these flags is assigned again in initialize, so the initial values true and
	 * false only hold until initialization has run.
	 */
	private boolean useLegalNameBillTo = true, useLegalNameDelTo = true,
			onlyMinAmountInvoice = false, deleteZeroLines, useTurnoverGroup,
			creditSqueezeToAR, recOnSiteInventory,
			sqOnWearerLevel = false;
	/**
	 * Holds system setting ROUNDTOTALINVOICEAMNT; it is protected so subclasses can read it
	 * without the getter.
	 */
	protected int roundTotalAmntInvoice = 0;
	/** System-Setting SETPRICEPERCHANGE **/
	private boolean setPricePerChange = false;
	/** System-Setting WEIGHTDECIMALSMANUALINPUT **/
	private int weightDecimals = 1;
	/** Plant setting WEIGHTUNIT **/
	private String weightUnit;
	/** System-Setting WEEKSWARNLOSSCHARGE **/
	private int weeksWarnLossCharge = 0;
	/** System-Setting WARNLOSSPERIOD **/
	private int warnLossPeriod = 0;
	/**
	 * System setting FINALIZEZEROAMTINVOICES.
	 */
	private boolean bFinalizeZeroAmount = false;
	/** module CUSTOMERAUDITREPORTS */
	protected boolean moduleCUSTOMERAUDITREPORTS;
	/** System-Setting USBILLTOADDRESS **/
	private int useBillToAddress;

	/** System-Setting CLIENTINVOICEDBASEDON **/
	private int clientInvoicedBasedOn;

	/** module UNDERUSE is available **/
	private boolean moduleUnderUse,

			/** module WASHCHANGESPERWEEK is available **/
			moduleWashChangesPerWeek;
	/** module CORRECTIONSINVOICESINADVANCE is available **/
	boolean moduleCorrectionsInvoicesInAdvance;
	/** module VARIABLESERVICES is available **/
	private boolean moduleVariableServices,
			freeOfChargeInCplPerDate/** system setting FREEOFCHARGEINCPLPERDATE */
			, delNoteAllowNegative/** system setting DELNOTEALLOWNEGATIVE */
			;

	/** System-Setting ACCEPTGIROFORMAT **/
	private int acceptGiroFormat;

	/** System-Setting determines if models should be collapsed in invoices **/
	private boolean invoiceCollapseModels;

	/** System-Setting INVOICEINSURANCEMETHOD **/
	private int invoiceInsuranceMethod;

	/** project determination variables, derived from the database code **/
	private boolean forCompanySTE, isCustomerBNL, forCompanyWMU, forCompanyARW, forCompanyLLG, forCompanySGS,
			forCompanySMG, forCompanyEUT;

	/** System-Settings INADVANCEPRICEDATE and INVPRICEDETERMMETHOD **/
	private int inAdvancePriceDate, invoicePriceDeterminationMethod;

	/**
	 * ssCogEnabled : CHARGEWASHCOGCHG/WEEK is set and CHANGESWEEKRELATEDTOMAX is 2
	 */
	private boolean ssCogEnabled = false,
			/** system setting CHARGEWASHCHG/WEEK */
			ssChargeWashChangesWeek = false,
			/** system setting CHARGEWASHCOGCHG/WEEK **/
			ssChargeWashCOGChangesWeek = false,
			/** check business unit before billing, depending on plant setting */
			checkInvoicedBU;

	/**
	 * Both values are read in initialize, NETPRICEONINVOICE as a boolean system setting and BDE
	 * through the plant's module check.
	 */
	private boolean isNETPRICEONINVOICE
	/** System-setting NETPRICEONINVOICE **/
	, moduleBDE/** module BDE is available **/
	;

	/** System-setting CHANGESWEEKRELATEDTOMAX **/
	private int changesWeekRelatedToMax;

	/** module MASTERACCOUNTMANAGEMENT is available **/
	private boolean moduleMasterAccountManagement;

	/** Plant setting SPECIALCHARGEDELPIECERENT **/
	private boolean specialChargeDelPerPieceRent;
	/** System setting UNDERUSEMETHOD **/
	private int underUseMethod;

	/** System setting INVOICEFUTUREPRICE **/
	private boolean isInvoiceFuturePrice;

	/**
	 * getClass() is resolved at run time, so a subclass logs under its own class name rather than
	 * this one.
	 */
	private Logger logger = Logger.getLogger(getClass());

	/** Plant setting FILLCLUSTER */
	private boolean fillCluster = false;

	/**
	 * Plant setting CLUSTERSELECTION, read straight from AppServer, so a failed read is not caught
	 * by the wrappers below.
	 */
	private int clusterSelection;

	/**
	 * The field hasModuleDirectInvoiceAllServices has the same name as its getter; Java keeps
	 * fields and methods apart, so both can exist side by side.
	 */
	private boolean hasModuleDirectInvoiceAllServices/**
	 * is module DIRECTINVOICEALLSERVICES available
	 **/
	, modulePWBBASIS
	, moduleFAKT/** is module FAKT available **/
	, moduleExportInvoicesSMG/** is module EXPORTINVOICESSMG available **/
	;
	/**
	 * Int system settings whose codes are passed on unchanged; each is 0 when its read fails.
	 */
	private int settingEmblemsOnSalesNote/** System-Setting EMBLEMSONSALESNOTE **/
	, settingInternalBusinessUnit/** System-Setting INTERNALBUSINESSUNIT **/
	;

	/**
	 * String system settings; each is null when its read fails, so callers must allow for null.
	 */
	private String creditSqueezeType/** System-setting: CREDITSQUEEZETYPE **/
	, noRentOnDeliveryStop/** System-setting: NORENTONDELIEVERYSTOP **/
	;

	/** module TRADE and system setting SETTLEMENTACTIVE **/
	private boolean moduleTrade, settlementActive;

	/**
	 * Module flags for the plant's code; moduleTextileControlling is widened in initialize so it
	 * is also true when BUDGETMGMTINVOICING is present.
	 */
	private boolean modulePWBBasis/** module PWBBASIS is available **/
	, modulePWBRent/*
					 * (module PWBRENT) module is available
					 */, moduleBM2Excess/*
										 * (module BM2EXCESS) module is available
										 */, moduleRELATEDLOANBILLING/* module is available */, moduleHeavySoil
			/**
			 * module is available
			 **/
			, moduleImageCare/** module is available **/
			, moduleTextileControlling, moduleBUDGETMGMTINVOICING

	;

	/** Databasecode is URM **/
	private boolean databasecodeURM;

	/** Plant setting SPECCHARGEPRINTEDNOTE */
	private int ssSpcChargePerDelNot;

	/** module ROUTEASSISTANT or ROUTEASSISTANTANDROID is available **/
	private boolean moduleRouteAssistant;

	/** module CONTRACTPO is available, plant setting MINIMUMINVOICEAMTPDA is 2 **/
	private boolean moduleContractPO, minimumInvoiceAmtPDA;

	/** Plant setting BM2TEMPORARYSTOPRENT, system setting INVOICEINACTIVECPLPRODUCT **/
	private int bm2TemporaryStopRentSetting, invoiceInactiveCPLProducts;

	/** Business unit setting ROUTEOBLIGATED **/
	private boolean isRouteObligated;

	/** System setting LOSSFORPOOLMETHOD **/
	private int lossForPoolMethod;
	/** System-setting BM3RENTBASEDONRQA **/
	private int bm3RentBasedOnRQA;
	/** the module is available **/
	private boolean moduleEasyCare = false/** module is available **/
			, moduleCustomerInsurancePriceProduct/**
													 * module "FREECLEANCHANGE" is available
													 **/
			, moduleFreeCleanChange, moduleResidualValueHistory, moduleMinResidualValueAmount/**
																								 * module "MINRESIDUALVALUEAMOUNT" is available
																								 **/
			, settingStoreTestInvoiceJob;
	/**
	 * Module flags; moduleChargeSpecialSize can be replaced after initialization through
	 * setHasChargeSpecialSize.
	 */
	private boolean moduleCustomGarmentCharge, moduleInvoiceCurrency, moduleChargeSpecialSize, moduleBudgetProtection;

	/**
	 * True only when the database code equals "HUE" exactly, case included; it is protected so
	 * subclasses can read it directly.
	 */
	protected boolean forCompanyHUE;
	/**
	 * forCompanyPCO comes from the database code, AUS from the company short name, and the rest
	 * from system settings or modules.
	 */
	private boolean forCompanyPCO, fullUseDeliveryNote, splitSoilTickets, washOnWearerLevel,
			packingNoteObligated, AUS/** customer from Australia **/
			, moduleDeliveredQtyPerInventory, moduleSRCRENT/** module SRCRENT is available **/
			;
	/**
	 * Boolean system setting; false when its read fails.
	 */
	private boolean chargeReplacedProduct/** System setting CHARGEREPLACEDPRODUCT **/;
	/**
	 * Int system settings; each becomes 0 when its read fails.
	 */
	private int chargeReplacement/** System setting CHARGEREPLACEMENT **/
			, directInvoiceHandlingCharges/** System setting DIRECTINVHANDLINGCHARGES **/
			,
			/** System setting GARMENTINSURANCEBILLDAY **/
			garmentInsuranceBillDay/** System setting SOILTICKETCOPY **/
			, soilTicketCopySystemSetting;
	/**
	 * changesPerWeekPricing is a system setting, while sizeSpecialChargeOptions is the plant
	 * setting SIZESPECIALCHARGEOPTIONS read directly and changeable through its setter.
	 */
	private int changesPerWeekPricing/** System-setting CHANGESPERWEEKPRICING **/
			, sizeSpecialChargeOptions;

	/**
	 * Filled from the INVOICEPERACTIVITY module, not from a setting.
	 */
	private boolean invoicePerActivity;
	/**
	 * Filled from the RENTBASEDONMAX module, not from a setting.
	 */
	private boolean rentBasedOnMax;
	/** is system-setting RECORDPASSIVETRUCKSTOCK activated **/
	private boolean recordPassiveTruckStock;

	/** truck stock id for passive auto stock. default 450 **/
	private long soldFromTruckStockID;

	/** stock id for passive auto stock. default 50 **/
	private long soldFromStockID;

	/** System setting CHARGESOILWGHTONDELDATE **/
	private boolean chargeSoilOnDelDate;

	/**
	 * Read once in initialize and used by isRentInAdvanceSubscriptions; the getter
	 * isHasInvoiceSubscriptions asks the server again on every call instead.
	 */
	private boolean hasInvoiceSubscriptions;

	/**
	 * Line numbers of the five rent columns, stored at indexes 1 to 5 so the index matches the
	 * column number.
	 */
	private int[] lineNoForColumn;

	/**
	 * Descriptions of the five rent columns, indexed like lineNoForColumn; an entry is null when
	 * its string read fails.
	 */
	private String[] descColumn;

	/**
	 * Exposed only through the static getter getMonthlyStart.
	 */
	private static final int MONTHLY_START = 100;

	/**
	 * Cache of module lookups by module name, filled by hasModule; getModulesRead returns this
	 * same map, so callers who change it change the cache.
	 */
	private Map<String, Boolean> modulesRead = new HashMap<String, Boolean>();

	/**
	 * Captured when the object is constructed. Every plant lookup goes through this session's
	 * current business unit, so initialize reads the settings of whichever unit is current at that
	 * moment.
	 */
	protected Session session = AppServer.getCurrentSession();
	/**
	 * Resources are chosen by the session's current language code; the error messages of the three
	 * setting readers are built from this bundle.
	 */
	protected ABSResourceBundle res = ABSResourceBundle.getBundle("InvoiceGenerator_Res",
			ABSUtil.getLocale(session.getCurrentLanguage().getCode()));

	/**
	 * Text pieces for subclasses that assemble output; NEWLINE is a carriage return followed by a
	 * line feed.
	 */
	protected static final String SPACE = " ";
	protected static final String TAB = "\t";
	protected static final String COMMA = ",";
	protected static final String NEWLINE = "\r\n";
	protected static final String SLASH = "/";
	protected static final String POINTS = ":";

	/**
	 * Runs after construction, so session and res are already set. Failed system-setting reads are
	 * reported and replaced by defaults, but an exception from any direct AppServer call here ends
	 * initialization.
	 */
	@PostConstruct
	private void initialize() throws ServerArchipelException {

		acceptGiroFormat = getIntSystemSetting("ACCEPTGIROFORMAT");
		bm3RentBasedOnRQA = getIntSystemSetting("BM3RENTBASEDONRQA");
		bFinalizeZeroAmount = getBooleanSystemSetting("FINALIZEZEROAMTINVOICES");
		chargeReplacement = getIntSystemSetting("CHARGEREPLACEMENT");
		chargeReplacedProduct = getBooleanSystemSetting("CHARGEREPLACEDPRODUCT");
		changesPerWeekPricing = getIntSystemSetting("CHANGESPERWEEKPRICING");
		// Plant setting read without a wrapper, unlike the system settings around it.
		checkInvoicedBU = AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(),
				"CHECKINVOICEBUSINESSUNIT");
		// Goes through the public setter, so the value can later be replaced the same way.
		setClientInvoicedBasedOn(getIntSystemSetting("CLIENTINVOICEDBASEDON"));
		noRentOnDeliveryStop = getStringSystemSetting("NORENTONDELIEVERYSTOP");

		// Cached here for isRentInAdvanceSubscriptions; it is not refreshed during the instance's
		// life.
		hasInvoiceSubscriptions = AppServer.getInstance().hasInvoiceSubscriptions(session.getCurrentBusinessUnit().getPlant().getCode());
		clusterSelection = AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(),
				"CLUSTERSELECTION");
		creditSqueezeToAR = getBooleanSystemSetting("CREDITSQUEEZETOAR");
		DEBUG_LEVEL = getIntSystemSetting("DEBUG_LEVEL");
		deliveryDaysUS = getBooleanSystemSetting("DELIVERYDAYS_US");
		// deleteZeroLines is true only for the value 2. With 2, deleteZeroLines is true and
		// zeroLines (set further down) is also true; with 3 both are false; a failed read gives 0,
		// so deleteZeroLines is false and zeroLines true.
		deleteZeroLines = getIntSystemSetting("ZEROAMOUNTINVOICELINES") == 2;
		directInvoiceHandlingCharges = getIntSystemSetting("DIRECTINVHANDLINGCHARGES");
		hasModuleDirectInvoiceAllServices = AppServer.getInstance().hasModule(
				session.getCurrentBusinessUnit().getPlant().getCode(), "DIRECTINVOICEALLSERVICES");
		fullUseDeliveryNote = getBooleanSystemSetting("FULLUSEDELIVERYNOTE");
		garmentInsuranceBillDay = getIntSystemSetting("GARMENTINSURANCEBILLDAY");
		creditSqueezeType = getStringSystemSetting("CREDITSQUEEZETYPE");
		moduleDeliveredQtyPerInventory = AppServer.getInstance().hasModule(
				session.getCurrentBusinessUnit().getPlant().getCode(), "DELIVEREDQTYPERINVENTORY");
		moduleCUSTOMERAUDITREPORTS = AppServer.getInstance().hasModule(
				session.getCurrentBusinessUnit().getPlant().getCode(), "CUSTOMERAUDITREPORTS");
		moduleMasterAccountManagement = AppServer.getInstance().hasModule(
				session.getCurrentBusinessUnit().getPlant().getCode(), "MASTERACCOUNTMANAGEMENT");
		moduleExportInvoicesSMG = AppServer.getInstance().hasModule(
				session.getCurrentBusinessUnit().getPlant().getCode(), "EXPORTINVOICESSMG");
		moduleBudgetProtection = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"BUDGETPROTECTION");

		moduleBDE = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(), "BDE");
		moduleFAKT = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(), "FAKT");
		moduleSRCRENT = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"SRCRENT");
		modulePWBBasis = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"PWBBASIS");
		modulePWBRent = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"PWBRENT");
		moduleBM2Excess = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"BM2EXCESS");
		moduleRELATEDLOANBILLING = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"RELATEDLOANBILLING");
		moduleHeavySoil = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"HEAVYSOIL");
		moduleEasyCare = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"EASYCARE");
		moduleUnderUse = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"UNDERUSE");
		moduleCustomGarmentCharge = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"CUSTOMGARMENTCHARGE");
		underUseMethod = getIntSystemSetting("UNDERUSEMETHOD");
		moduleWashChangesPerWeek = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"WASHCHANGESPERWEEK");
		moduleCorrectionsInvoicesInAdvance = AppServer.getInstance().hasModule(
				session.getCurrentBusinessUnit().getPlant().getCode(), "CORRECTIONSINVOICESINADVANCE");
		moduleTrade = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(), "TRADE");
		moduleVariableServices = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"VARIABLESERVICES");
		moduleImageCare = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"IMAGECARE");
		moduleCustomerInsurancePriceProduct = AppServer.getInstance().hasModule(
				session.getCurrentBusinessUnit().getPlant().getCode(), "CUSTOMERINSURANCEPRICEPRODUCT");

		moduleTextileControlling = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"TEXTILECONTROLLING");
		moduleBUDGETMGMTINVOICING = AppServer.getInstance().hasModule(
				session.getCurrentBusinessUnit().getPlant().getCode(), "BUDGETMGMTINVOICING");

		// Must run after both module reads. For example, with only BUDGETMGMTINVOICING present,
		// both isModuleTextileControlling and isModuleBUDGETMGMTINVOICING return true.
		moduleTextileControlling = moduleTextileControlling || moduleBUDGETMGMTINVOICING;
		specialChargeDelPerPieceRent = AppServer.getInstance().getBooleanSettingValue(
				session.getCurrentBusinessUnit().getPlant(), "SPECIALCHARGEDELPIECERENT");

		invoiceInactiveCPLProducts = getIntSystemSetting("INVOICEINACTIVECPLPRODUCT");
		lossForPoolMethod = getIntSystemSetting("LOSSFORPOOLMETHOD");
		invoiceCollapseModels = getBooleanSystemSetting("INVCOLLAPSEMODELS");
		invoiceInsuranceMethod = getIntSystemSetting("INVOICEINSURANCEMETHOD");
		isInvoiceFuturePrice = getBooleanSystemSetting("INVOICEFUTUREPRICE");
		invoicePriceDeterminationMethod = getIntSystemSetting("INVPRICEDETERMMETHOD");
		inAdvancePriceDate = getIntSystemSetting("INADVANCEPRICEDATE");
		isNETPRICEONINVOICE = getBooleanSystemSetting("NETPRICEONINVOICE");
		recordPassiveTruckStock = getBooleanSystemSetting("RECORDPASSIVETRUCKSTOCK");
		chargeSoilOnDelDate = getBooleanSystemSetting("CHARGESOILWGHTONDELDATE");
		fillCluster = AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(),
				"FILLCLUSTER");
		onlyMinAmountInvoice = getBooleanSystemSetting("ONLYMINAMOUNTINVOICE");
		recOnSiteInventory = getBooleanSystemSetting("RECORDONSITEINVENTORY");
		roundTotalAmntInvoice = getIntSystemSetting("ROUNDTOTALINVOICEAMNT");

		packingNoteObligated = getBooleanSystemSetting("PACKINGNOTEOBLIGATED");
		setPricePerChange = getBooleanSystemSetting("SETPRICEPERCHANGE");
		settlementActive = getBooleanSystemSetting("SETTLEMENTACTIVE");
		sqOnWearerLevel = getBooleanSystemSetting("SQONWEARERLEVEL");
		soilTicketCopySystemSetting = getIntSystemSetting("SOILTICKETCOPY");
		splitSoilTickets = getBooleanSystemSetting("SPLITSOILTICKETS");
		// Both parts must hold. With CHARGEWASHCOGCHG/WEEK true and CHANGESWEEKRELATEDTOMAX 2 the
		// flag is true; with 1, or when the int read fails and gives 0, it is false. The same int
		// setting is stored on its own in changesWeekRelatedToMax just below.
		ssCogEnabled = getBooleanSystemSetting("CHARGEWASHCOGCHG/WEEK")
				&& getIntSystemSetting("CHANGESWEEKRELATEDTOMAX") == 2;
		ssChargeWashChangesWeek = getBooleanSystemSetting("CHARGEWASHCHG/WEEK");
		changesWeekRelatedToMax = getIntSystemSetting("CHANGESWEEKRELATEDTOMAX");
		ssChargeWashCOGChangesWeek = getBooleanSystemSetting("CHARGEWASHCOGCHG/WEEK");
		settingEmblemsOnSalesNote = getIntSystemSetting("EMBLEMSONSALESNOTE");
		settingInternalBusinessUnit = getIntSystemSetting("INTERNALBUSINESSUNIT");
		washOnWearerLevel = getBooleanSystemSetting("WASHONWEARERLEVEL");
		weightDecimals = getIntSystemSetting("WEIGHTDECIMALSMANUALINPUT");
		// Plant setting read directly; a setter can replace it later.
		weightUnit = AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(),
				"WEIGHTUNIT");
		weeksWarnLossCharge = getIntSystemSetting("WEEKSWARNLOSSCHARGE");
		warnLossPeriod = getIntSystemSetting("WARNLOSSPERIOD");
		taxDefinition = getStringSystemSetting("TAXDEFINITION");
		useLegalNameBillTo = getBooleanSystemSetting("USELEGALNAMEBILLTO");
		useLegalNameDelTo = getBooleanSystemSetting("USELEGALNAMEDELTO");
		useBillToAddress = getIntSystemSetting("USBILLTOADDRESS");
		useTurnoverGroup = getBooleanSystemSetting("USETURNOVERGROUP");
		freeOfChargeInCplPerDate = getBooleanSystemSetting("FREEOFCHARGEINCPLPERDATE");
		delNoteAllowNegative = getBooleanSystemSetting("DELNOTEALLOWNEGATIVE");

		// When the database code is null, every project flag below keeps its default false;
		// otherwise at most one becomes true, because each compares the whole code
		// case-sensitively.
		String customerCode = getDatabaseCode();
		if (customerCode != null) {
			isCustomerBNL = customerCode.equals("BNL");
			forCompanyHUE = customerCode.equals("HUE");
			forCompanyPCO = customerCode.equals("PCO");
			forCompanySTE = customerCode.equals("STE");
			forCompanyWMU = customerCode.equals("WMU");
			forCompanyARW = customerCode.equals("ARW");
			forCompanyLLG = customerCode.equals("LLG");
			forCompanySGS = customerCode.equals("SGS");
			forCompanySMG = customerCode.equals("SMG");
			forCompanyEUT = customerCode.equals("EUT");
		}

		// Compares the company short name, not the database code, and ignores case;
		// String.equalsIgnoreCase returns false for a null argument.
		AUS = CustomerCode.AUS.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName());

		// Calling equals on the literal keeps this line from failing when the database code is
		// null.
		databasecodeURM = "URM".equals(getDatabaseCode());

		ssSpcChargePerDelNot = AppServer.getInstance().getIntSettingValue(
				session.getCurrentBusinessUnit().getPlant(), "SPECCHARGEPRINTEDNOTE");

		// Unlike the other module checks, this call gets no plant code and is true if either
		// module name is present.
		moduleRouteAssistant = AppServer.getInstance().hasOneOfModules("ROUTEASSISTANT",
				"ROUTEASSISTANTANDROID");


		// True only when the plant setting equals 2; any other value gives false.
		minimumInvoiceAmtPDA = AppServer.getInstance().getIntSettingValue( session.getCurrentBusinessUnit().getPlant(), "MINIMUMINVOICEAMTPDA") == 2;
		bm2TemporaryStopRentSetting = AppServer.getInstance().getIntSettingValue(
				session.getCurrentBusinessUnit().getPlant(), "BM2TEMPORARYSTOPRENT");
		moduleContractPO = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"CONTRACTPO");
		isRouteObligated = AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(),
				"ROUTEOBLIGATED");

		moduleFreeCleanChange = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"FREECLEANCHANGE");
		moduleResidualValueHistory = AppServer.getInstance().hasModule(
				session.getCurrentBusinessUnit().getPlant().getCode(), "RESIDUALVALUEHISTORY");
		moduleMinResidualValueAmount = AppServer.getInstance().hasModule(
				session.getCurrentBusinessUnit().getPlant().getCode(), "MINRESIDUALVALUEAMOUNT");

		settingStoreTestInvoiceJob = AppServer.getInstance().getBooleanSettingValue(
				session.getCurrentBusinessUnit().getPlant(), "STORETESTINVINVOICEJOB");

		moduleInvoiceCurrency = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"INVOICECURRENCY");

		sizeSpecialChargeOptions = AppServer.getInstance().getIntSettingValue(
				session.getCurrentBusinessUnit().getPlant(), "SIZESPECIALCHARGEOPTIONS");
		moduleBudgetProtection = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"BUDGETPROTECTION");
		moduleCustomGarmentCharge = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"CUSTOMGARMENTCHARGE");

		moduleChargeSpecialSize = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"CHARGESPECIALSIZE");

		// Fixed defaults set on every initialization; only the setters change them.
		soldFromTruckStockID = 450L;
		soldFromStockID = 50L;

		// columns 1 to 5 are used, index 0 stays empty
		lineNoForColumn = new int[6];
		descColumn = new String[6];
		// Reads settings 1 to 5 by appending the index to the name. For example, i = 3 reads
		// GARMENTRENTCOLUMNLINE3 into lineNoForColumn[3] and GARMENTRENTCOLUMN3 into
		// descColumn[3].
		for (int i = 1; i <= 5; i++) {
			lineNoForColumn[i] = getIntSystemSetting("GARMENTRENTCOLUMNLINE" + i);
			descColumn[i] = getStringSystemSetting("GARMENTRENTCOLUMN" + i);
		}

		// True for every value except 3, including 0 from a failed read.
		zeroLines = getIntSystemSetting("ZEROAMOUNTINVOICELINES") != 3;

		rentBasedOnMax = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"RENTBASEDONMAX");
		invoicePerActivity = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(),
				"INVOICEPERACTIVITY");
	}

	public boolean isSsChargeWashCOGChangesWeek() {
		return ssChargeWashCOGChangesWeek;
	}

	/**
	 * Unlike the cached field, this asks the server on every call and takes the plant from the
	 * session AppServer reports as current at call time, not from the stored session.
	 */
	public boolean isHasInvoiceSubscriptions() throws ServerArchipelException {
		return AppServer.getInstance().hasInvoiceSubscriptions(
				AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant().getCode());
	}

	/**
	 * Asks the server each time; initialize calls it twice and stores only the derived flags.
	 */
	public String getDatabaseCode() {
		return AppServer.getInstance().getDatabaseCode();
	}

	public boolean isInvoicePerActivity() {
		return invoicePerActivity;
	}

	public boolean isRentBasedOnMax() {
		return rentBasedOnMax;
	}

	public boolean isAUS() {
		return AUS;
	}

	/**
	 * Reads an int setting for the stored session's plant. Any exception is handed to
	 * ExceptionHandlerServer with a message naming the setting, and the method then returns 0.
	 * Callers that test for a specific code such as 2 therefore get false after a failed read.
	 */
	public int getIntSystemSetting(String settingName) throws ServerArchipelException {
		try {
			return AppServer.getInstance().getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), settingName);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, res.getString("Invoice_Generator"),
					res.getString("Error_getting") + " " + settingName + " " + res.getString("systemsetting_"), false, true,
							session, null);
			return 0;
		}

	}

	/**
	 * Same handling as getIntSystemSetting, but a failed read yields null, which callers must
	 * allow for.
	 */
	protected String getStringSystemSetting(String settingName) throws ServerArchipelException {
		try {
			return AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(),
					settingName);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, res.getString("Invoice_Generator"),
					res.getString("Error_getting") + " " + settingName + " " + res.getString("systemsetting_"), false, true,
							session, null);
			return null;
		}
	}

	/**
	 * Same handling as getIntSystemSetting, but a failed read yields false, so a setting that
	 * cannot be read counts as switched off.
	 */
	public boolean getBooleanSystemSetting(String settingName) throws ServerArchipelException {
		try {
			return AppServer.getInstance().getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(), settingName);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, res.getString("Invoice_Generator"),
					res.getString("Error_getting") + " " + settingName + " " + res.getString("systemsetting_"), false, true,
							session, null);
			return false;
		}

	}

	/**
	 * Lazy copy of the UNDERUSE module check used by hasUnderUseModule, kept apart from
	 * moduleUnderUse, which initialize fills eagerly from the same module name.
	 */
	private boolean hasUnderuse = false, underUseModuleRead = false;
	/**
	 * Null until isRentInAdvanceSubscriptions first runs; after that it holds the cached answer.
	 */
	private Boolean rentInAdvanceSubscriptions;

	/**
	 * The first call queries through hasModule and sets underUseModuleRead; later calls return the
	 * stored value even if the module changes on the server.
	 */
	public boolean hasUnderUseModule() {
		if (!underUseModuleRead) {
			hasUnderuse = hasModule("UNDERUSE");
			underUseModuleRead = true;
		}
		return hasUnderuse;
	}

	/** first search in map if is available , then search on server **/
	public boolean hasModule(String moduleName) {
		// A stored result, true or false, is reused for the rest of this instance's life; only a
		// missing entry triggers a server call, whose result is then stored under the same name.
		Boolean b = modulesRead.get(moduleName);
		if (b == null) {
			b = AppServer.getInstance().hasModule(session.getCurrentBusinessUnit().getPlant().getCode(), moduleName);
			modulesRead.put(moduleName, b);
		}
		return b;
	}

	public boolean isSettlementActive() {
		return settlementActive;
	}

	public boolean isFullUseDeliveryNote() {
		return fullUseDeliveryNote;
	}

	public int getInvoiceInactiveCPLProducts() {
		return invoiceInactiveCPLProducts;
	}

	public int getDEBUG_LEVEL() {
		return DEBUG_LEVEL;
	}

	public String getTaxDefinition() {
		return taxDefinition;
	}

	public boolean isZeroLines() {
		return zeroLines;
	}

	public boolean isDeliveryDaysUS() {
		return deliveryDaysUS;
	}

	public boolean isUseLegalNameBillTo() {
		return useLegalNameBillTo;
	}

	public boolean isUseLegalNameDelTo() {
		return useLegalNameDelTo;
	}

	public boolean isOnlyMinAmountInvoice() {
		return onlyMinAmountInvoice;
	}

	public boolean isDeleteZeroLines() {
		return deleteZeroLines;
	}

	public boolean isUseTurnoverGroup() {
		return useTurnoverGroup;
	}

	public boolean isCreditSqueezeToAR() {
		return creditSqueezeToAR;
	}

	public boolean isRecOnSiteInventory() {
		return recOnSiteInventory;
	}

	public boolean isSqOnWearerLevel() {
		return sqOnWearerLevel;
	}

	public int getRoundTotalAmntInvoice() {
		return roundTotalAmntInvoice;
	}

	public boolean isSetPricePerChange() {
		return setPricePerChange;
	}

	public int getWeightDecimals() {
		return weightDecimals;
	}

	public int getWeeksWarnLossCharge() {
		return weeksWarnLossCharge;
	}

	public int getWarnLossPeriod() {
		return warnLossPeriod;
	}

	public boolean isbFinalizeZeroAmount() {
		return bFinalizeZeroAmount;
	}

	public boolean isModuleCUSTOMERAUDITREPORTS() {
		return moduleCUSTOMERAUDITREPORTS;
	}

	public int getUSBillToAddress() {
		return useBillToAddress;
	}

	public boolean isModuleUnderUse() {
		return moduleUnderUse;
	}

	public boolean isModuleWashChangesPerWeek() {
		return moduleWashChangesPerWeek;
	}

	public boolean isModuleCorrectionsInvoicesInAdvance() {
		return moduleCorrectionsInvoicesInAdvance;
	}

	public boolean isModuleVariableServices() {
		return moduleVariableServices;
	}

	public int getAcceptGiroFormat() {
		return acceptGiroFormat;
	}

	public boolean isInvoiceCollapseModels() {
		return invoiceCollapseModels;
	}

	public int getInvoiceInsuranceMethod() {
		return invoiceInsuranceMethod;
	}

	public boolean isForCompanySTE() {
		return forCompanySTE;
	}

	public boolean isCustomerBNL() {
		return isCustomerBNL;
	}

	public boolean isForCompanyWMU() {
		return forCompanyWMU;
	}

	public boolean isForCompanyARW() {
		return forCompanyARW;
	}

	public boolean isForCompanyLLG() {
		return forCompanyLLG;
	}

	public boolean isForCompanySGS() {
		return forCompanySGS;
	}

	public boolean isForCompanySMG() {
		return forCompanySMG;
	}

	public boolean isForCompanyEUT() {
		return forCompanyEUT;
	}

	public int getInvoicePriceDeterminationMethod() {
		return invoicePriceDeterminationMethod;
	}

	public boolean isSsCogEnabled() {
		return ssCogEnabled;
	}

	public boolean isSsChargeWashChangesWeek() {
		return ssChargeWashChangesWeek;
	}

	public boolean isCheckInvoicedBU() {
		return checkInvoicedBU;
	}

	public boolean isNETPRICEONINVOICE() {
		return isNETPRICEONINVOICE;
	}

	public boolean isModuleBDE() {
		return moduleBDE;
	}

	/**
	 * Returns the module flag read in initialize under MASTERACCOUNTMANAGEMENT.
	 */
	public boolean isModuleModuleMasterAccountManagement() {
		return moduleMasterAccountManagement;
	}

	/** System setting UNDERUSEMETHOD **/
	public int getUnderUseMethod() {
		return underUseMethod;
	}

	public boolean isInvoiceFuturePrice() {
		return isInvoiceFuturePrice;
	}

	public Logger getLogger() {
		return logger;
	}

	public boolean isFillCluster() {
		return fillCluster;
	}

	public int getClusterSelection() {
		return clusterSelection;
	}

	public boolean hasModuleDirectInvoiceAllServices() {
		return hasModuleDirectInvoiceAllServices;
	}

	public boolean isModulePWBBASIS() {
		return modulePWBBASIS;
	}

	public boolean isModuleFAKT() {
		return moduleFAKT;
	}

	public boolean isModuleExportInvoicesSMG() {
		return moduleExportInvoicesSMG;
	}

	public int getSettingEmblemsOnSalesNote() {
		return settingEmblemsOnSalesNote;
	}

	public boolean isModuleTrade() {
		return moduleTrade;
	}

	public boolean isModulePWBBasis() {
		return modulePWBBasis;
	}

	public boolean isModulePWBRent() {
		return modulePWBRent;
	}

	public boolean isModuleBM2Excess() {
		return moduleBM2Excess;
	}

	public boolean isModuleRELATEDLOANBILLING() {
		return moduleRELATEDLOANBILLING;
	}

	public boolean isModuleHeavySoil() {
		return moduleHeavySoil;
	}

	public boolean isModuleTextileControlling() {
		return moduleTextileControlling;
	}

	public boolean isModuleBUDGETMGMTINVOICING() {
		return moduleBUDGETMGMTINVOICING;
	}

	public boolean isDatabasecodeURM() {
		return databasecodeURM;
	}

	public int getSsSpcChargePerDelNot() {
		return ssSpcChargePerDelNot;
	}

	public boolean isModuleRouteAssistant() {
		return moduleRouteAssistant;
	}

	public boolean isModuleContractPO() {
		return moduleContractPO;
	}

	public boolean isMinimumInvoiceAmtPDA() {
		return minimumInvoiceAmtPDA;
	}

	public int getBm2TemporaryStopRentSetting() {
		return bm2TemporaryStopRentSetting;
	}

	public boolean isRouteObligated() {
		return isRouteObligated;
	}

	public int getLossForPoolMethod() {
		return lossForPoolMethod;
	}

	public int getBm3RentBasedOnRQA() {
		return bm3RentBasedOnRQA;
	}

	public boolean isModuleEasyCare() {
		return moduleEasyCare;
	}

	public boolean isModuleCustomerInsurancePriceProduct() {
		return moduleCustomerInsurancePriceProduct;
	}

	public boolean isModuleFreeCleanChange() {
		return moduleFreeCleanChange;
	}

	public boolean isModuleResidualValueHistory() {
		return moduleResidualValueHistory;
	}

	public boolean isModuleMinResidualValueAmount() {
		return moduleMinResidualValueAmount;
	}

	public boolean isSettingStoreTestInvoiceJob() {
		return settingStoreTestInvoiceJob;
	}

	public boolean isModuleInvoiceCurrency() {
		return moduleInvoiceCurrency;
	}

	public boolean isModuleBudgetProtection() {
		return moduleBudgetProtection;
	}

	public boolean isForCompanyHUE() {
		return forCompanyHUE;
	}

	public boolean isForCompanyPCO() {
		return forCompanyPCO;
	}

	public boolean isSplitSoilTickets() {
		return splitSoilTickets;
	}

	public boolean isWashOnWearerLevel() {
		return washOnWearerLevel;
	}

	public boolean isPackingNoteObligated() {
		return packingNoteObligated;
	}

	public boolean isModuleDeliveredQtyPerInventory() {
		return moduleDeliveredQtyPerInventory;
	}

	public boolean isModuleSRCRENT() {
		return moduleSRCRENT;
	}

	public boolean isChargeReplacedProduct() {
		return chargeReplacedProduct;
	}

	public int getChargeReplacement() {
		return chargeReplacement;
	}

	public int getDirectInvoiceHandlingCharges() {
		return directInvoiceHandlingCharges;
	}

	public int getGarmentInsuranceBillDay() {
		return garmentInsuranceBillDay;
	}

	public int getSoilTicketCopySystemSetting() {
		return soilTicketCopySystemSetting;
	}

	public int getChangesPerWeekPricing() {
		return changesPerWeekPricing;
	}

	/**
	 * Returns the array itself, not a copy, so changes made by a caller are seen by every later
	 * caller.
	 */
	public int[] getLineNoForColumn() {
		return lineNoForColumn;
	}

	/**
	 * Returns the array itself; index 0 is null and entries 1 to 5 hold the column descriptions.
	 */
	public String[] getDescColumn() {
		return descColumn;
	}

	public static int getMonthlyStart() {
		return MONTHLY_START;
	}

	public Session getSession() {
		return session;
	}

	public ABSResourceBundle getRes() {
		return res;
	}

	/**
	 * Tells whether hasUnderUseModule has already asked for the module; it is false until the
	 * first call.
	 */
	public boolean isUnderUseModuleRead() {
		return underUseModuleRead;
	}

	public Map<String, Boolean> getModulesRead() {
		return modulesRead;
	}

	public boolean isModuleCustomGarmentCharge() {
		return moduleCustomGarmentCharge;
	}

	public boolean isModuleImageCare() {
		return moduleImageCare;
	}

	public boolean isSpecialChargeDelPerPieceRent() {
		return specialChargeDelPerPieceRent;
	}

	public boolean isModuleChargeSpecialSize() {
		return moduleChargeSpecialSize;
	}

	/**
	 * Overrides the CHARGESPECIALSIZE module flag read in initialize for the rest of this
	 * instance's life.
	 */
	public void setHasChargeSpecialSize(boolean hasChargeSpecialSize) {
		this.moduleChargeSpecialSize = hasChargeSpecialSize;
	}

	public int getSizeSpecialChargeOptions() {
		return sizeSpecialChargeOptions;
	}

	public void setSizeSpecialChargeOptions(int sizeSpecialChargeOptions) {
		this.sizeSpecialChargeOptions = sizeSpecialChargeOptions;
	}

	public int getClientInvoicedBasedOn() {
		return clientInvoicedBasedOn;
	}

	/**
	 * Also called by initialize, so the setting read there and any later override pass through the
	 * same field.
	 */
	public void setClientInvoicedBasedOn(int clientInvoicedBasedOn) {
		this.clientInvoicedBasedOn = clientInvoicedBasedOn;
	}

	public int getSettingInternalBusinessUnit() {
		return settingInternalBusinessUnit;
	}

	public boolean isRecordPassiveTruckStock() {
		return recordPassiveTruckStock;
	}

	public void setRecordPassiveTruckStock(boolean recordPassiveTruckStock) {
		this.recordPassiveTruckStock = recordPassiveTruckStock;
	}

	public boolean isChargeSoilOnDelDate() {
		return chargeSoilOnDelDate;
	}

	public void setChargeSoilOnDelDate(boolean isChargeSoilOnDelDate) {
		this.chargeSoilOnDelDate = isChargeSoilOnDelDate;
	}

	public int getInAdvancePriceDate() {
		return inAdvancePriceDate;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	public String getCreditSqueezeType() {
		return creditSqueezeType;
	}

	public String getNoRentOnDeliveryStop() {
		return noRentOnDeliveryStop;
	}

	public int getChangesWeekRelatedToMax() {
		return changesWeekRelatedToMax;
	}

	/**
	 * Answers once per instance: the first call's result is cached, and later calls return it
	 * whatever arguments they pass. The answer is true only when helperDates is empty, the plant
	 * has invoice subscriptions, the header has a next period start date and the first product
	 * line has merchandise type 1 and billing method 1 and is not changes-per-week.
	 */
	public boolean isRentInAdvanceSubscriptions(ArrayList helperDates, InvoiceHeader previousIH,
			ArrayList plpcLines,InvoiceHeader invoiceHeader) {
		if (rentInAdvanceSubscriptions != null)
			return rentInAdvanceSubscriptions;
		// Set before any test, so every path taken on the first call, including the final return
		// false, leaves a cached false.
		rentInAdvanceSubscriptions = false;
		// A non-empty helperDates, or a plant without subscriptions, falls through to the final
		// return false.
		if (helperDates == null || helperDates.size() == 0) {
			if (hasInvoiceSubscriptions) {
				// Past this test, a header without a next period start date ends the method with a
				// cached false.
				if (isHasBDE() && previousIH != null && previousIH.getNextPeriodStartDate() != null
						&& invoiceHeader.getNextPeriodStartDate() == null
						&& ABSUtil.getABSDayOfWeek(invoiceHeader.getEndDate()) >= ABSUtil.fromJavaToABSDayOfWeek(5)
						&& ABSUtil.compareSQLDates(invoiceHeader.getStartDate(), invoiceHeader.getEndDate()) == 0)
					helperDates.add(ABSUtil.getDateLastDayOfWeek(invoiceHeader.getEndDate()));
				else if (invoiceHeader.getNextPeriodStartDate() == null) {
					rentInAdvanceSubscriptions = false;
					return rentInAdvanceSubscriptions;
				}
				// Without product lines there is nothing to judge, so the cached answer stays
				// false.
				if (plpcLines == null || plpcLines.size() == 0) {
					rentInAdvanceSubscriptions = false;
					return rentInAdvanceSubscriptions;
				}
				// Only the first line is examined, because the block below returns after reading
				// it. For example, a first line with merchandise type 1, billing method 1 and
				// changes-per-week off gives true, even if later lines differ.
				Iterator itBDE = plpcLines.iterator();
				ProductListPerCustomer plpcBDE = null;
				// only the first product line decides
				if (itBDE.hasNext() && !rentInAdvanceSubscriptions) {
					plpcBDE = (ProductListPerCustomer) itBDE.next();
					if (plpcBDE.getProduct().getTypeOfMerchandise() == 1
							&& plpcBDE.getBillingMethod() == 1 && !plpcBDE.isChangesPerWeek())
						rentInAdvanceSubscriptions = true;
					return rentInAdvanceSubscriptions;
				}
			}
		}
		// Reached when helperDates is non-empty or the plant has no invoice subscriptions; the
		// cached value is already false from the assignment above.
		return false;

	}

	public boolean isDelNoteAllowNegative() {
		return delNoteAllowNegative;
	}

	public boolean isFreeOfChargeInCplPerDate() {
		return freeOfChargeInCplPerDate;
	}

	public long getSoldFromStockID() {
		return soldFromStockID;
	}

	/**
	 * Replaces the default 50 set in initialize.
	 */
	public void setSoldFromStockID(long soldFromStockID) {
		this.soldFromStockID = soldFromStockID;
	}

	public long getSoldFromTruckStockID() {
		return soldFromTruckStockID;
	}

	/**
	 * Replaces the default 450 set in initialize.
	 */
	public void setSoldFromTruckStockID(long soldFromTruckStockID) {
		this.soldFromTruckStockID = soldFromTruckStockID;
	}

	private boolean isHasBDE() {
		return false;
	}

}
