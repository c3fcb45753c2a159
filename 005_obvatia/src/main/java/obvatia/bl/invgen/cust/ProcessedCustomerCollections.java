/*
 * Holds the per-customer collections that invoicing code fills in while it processes a customer
 * and reads back afterwards. There is no logic beyond getter and setter pairs. Many getters create
 * an empty list the first time they see a null field, so callers can add to the returned list
 * directly and the additions stay in this object. Other getters return the field as it is, which
 * is null until its setter has run. Setters store the reference they are given, so the caller and
 * this object share one list and later changes on either side are seen by both.
 */
package obvatia.bl.invgen.cust;

import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.applicationaccess.PrintQueueResidentialItem;
import obvatia.bl.billing.FinanceCharge;
import obvatia.bl.billing.MiscellaneousCharge;
import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.customer.CustomerDownPaymentInvLine;
import obvatia.bl.delivery.OnSiteInventoryAdjustment;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.garment.GarmentSalesHistory;
import obvatia.bl.garment.SQLease;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.garment.WearerInventoryCredit;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.pwb.Batch;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.bl.pwb.ClientDeliveryNoteSpecCharge;
import obvatia.bl.scan.EmblemHistory;
import obvatia.bl.scan.IssueHistory;
import obvatia.bl.scan.OutOfCirculationHistory;
import obvatia.bl.scan.RepairHistory;
import obvatia.bl.scan.UniqueItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A container used for holding objects specific to the customer, that have been processed. 
 */
public class ProcessedCustomerCollections {
		/**
		 * Five fields share the WearerInventory element type. Which list an inventory ends up in
		 * is decided entirely by the calling code, and nothing here stops the same object from
		 * being added to more than one of them.
		 */
		private ArrayList<WearerInventory> processedWearerInventoriesForDeliveredQty; 
		private ArrayList<WearerInventory> processedWearerInventories;
		private ArrayList<WearerInventory> processedLossWearerInventories; 
		private ArrayList<WearerInventory> processedLossDecreaseWearerInventories;
		private ArrayList<WearerInventory> processedLossWearerInventoriesR;
		private ArrayList<WearerInventoryCredit> processedWICredits;
		/**
		 * Declared with wildcard type arguments, but its getter returns a raw HashMap. Readers
		 * therefore get Object keys and values and must cast them, while writers through that
		 * getter are not type-checked.
		 */
		private HashMap<?,?> allProcessingBUPerActivity;
		private ArrayList<PackingNote> processedDeliveryNotes;
		private ArrayList<WeighingTicket> processedSoilTickets; 
		private ArrayList<WeighingTicket> processedCleanTickets;
		private ArrayList<GarmentSalesHistory> salesHistoryLines;
		private ArrayList<MiscellaneousCharge> miscLines;
		private ArrayList<IssueHistory> issueHistories; 
		private ArrayList<EmblemHistory> emblemHistories;
		private ArrayList<OutOfCirculationHistory> outOfCircLines;
		private ArrayList<CustomerDownPaymentInvLine> allCdpInvLines;
		private ArrayList<OnSiteInventoryAdjustment> onSiteInventoryAdjustment;
		/**
		 * uiLOSSPOOL and uiLOSSCREDIT are separate lists with plain getters, so both stay null
		 * until set. uiLOSSCREDIT is also unrelated to the uiLossCredit map further down, whose
		 * name differs only in letter case; setting one never touches the other.
		 */
		private ArrayList<UniqueItem> uiLOSSPOOL; 
		private ArrayList<UniqueItem> uiLOSSCREDIT;
		/**
		 * Four PackingNote fields are kept apart: this one, processedDeliveryNotes,
		 * deliveryNotesCopy and, by Long values only, deliveryNotesIDs. Only
		 * processedDeliveryNotes is created lazily, so the other three can be null when read.
		 */
		private ArrayList<PackingNote> deliveryNotesWihoutLines; 
		private ArrayList<OutOfCirculationHistory> restockingLines;
		private ArrayList<OutOfCirculationHistory> remainingValueLines;
		private ArrayList<SQLease> sqLeaseItemsLines;
		private ArrayList<RepairHistory> repairLines;
		private ArrayList<WorkOrder> salesAndCreditNotesInvoiced; 
		private ArrayList<Batch> batches;
		private ArrayList<ClientDeliveryNoteLine> processedCDNLines;
		private ArrayList<PrintQueueResidentialItem> processedLabelResidential;
		private ArrayList<ClientDeliveryNoteSpecCharge> processedCDNSPCharges;
		private ArrayList<PrintQueue> printLabelLines;
		/**
		 * Raw map with no type arguments, so any key and value types can be stored and every read
		 * needs a cast.
		 */
		private HashMap uiLossCredit ;
		/**
		 * One of several fields holding Long values rather than domain objects, each with a plain
		 * getter that can return null.
		 */
		private ArrayList<Long> transferDeliveryNotes; 
		/**
		 * Raw list, so element types are not checked when lines are added or read.
		 */
		private ArrayList sqStockChargeLines;
		private ArrayList<FinanceCharge> financeCharges; 
		private ArrayList<ClientDeliveryNote> processedCDN;
		private ArrayList<Long> gshForSalesOrderLinesInvoiced;
		private ArrayList<Long> gshForSalesOrderLineEmblemsInvoiced;
		private ArrayList<PackingNote> deliveryNotesCopy; 
		private ArrayList<Long> deliveryNotesIDs;
		private ArrayList<CustomerActivities> custActivitiesGroups;
		
		
		
		
		/**
		 * Plain getter: it returns null on a fresh object until setDeliveryNotesWihoutLines has
		 * been called, unlike the lazily created lists.
		 */
		public ArrayList<PackingNote> getDeliveryNotesWihoutLines() {
			return deliveryNotesWihoutLines;
		}
		public void setDeliveryNotesWihoutLines(
				ArrayList<PackingNote> deliveryNotesWihoutLines) {
			this.deliveryNotesWihoutLines = deliveryNotesWihoutLines;
		}
		public ArrayList<UniqueItem> getUiLOSSPOOL() {
			return uiLOSSPOOL;
		}
		public void setUiLOSSPOOL(ArrayList<UniqueItem> uiLOSSPOOL) {
			this.uiLOSSPOOL = uiLOSSPOOL;
		}
		public ArrayList<UniqueItem> getUiLOSSCREDIT() {
			return uiLOSSCREDIT;
		}
		public void setUiLOSSCREDIT(ArrayList<UniqueItem> uiLOSSCREDIT) {
			this.uiLOSSCREDIT = uiLOSSCREDIT;
		}
		public ArrayList<OnSiteInventoryAdjustment> getOnSiteInventoryAdjustment() {
			return onSiteInventoryAdjustment;
		}
		public void setOnSiteInventoryAdjustment(
				ArrayList<OnSiteInventoryAdjustment> onSiteInventoryAdjustment) {
			this.onSiteInventoryAdjustment = onSiteInventoryAdjustment;
		}
		public ArrayList<OutOfCirculationHistory> getOutOfCircLines() {
			return outOfCircLines;
		}
		public void setOutOfCircLines(ArrayList<OutOfCirculationHistory> outOfCircLines) {
			this.outOfCircLines = outOfCircLines;
		}
		public ArrayList<FinanceCharge> getFinanceCharges() {
			return financeCharges;
		}
		public void setFinanceCharges(ArrayList<FinanceCharge> financeCharges) {
			this.financeCharges = financeCharges;
		}
		/**
		 * Returns the raw list, so callers cast each element; null until the setter runs.
		 */
		public ArrayList getSqStockChargeLines() {
			return sqStockChargeLines;
		}
		public void setSqStockChargeLines(ArrayList sqStockChargeLines) {
			this.sqStockChargeLines = sqStockChargeLines;
		}
		public ArrayList<Long> getTransferDeliveryNotes() {
			return transferDeliveryNotes;
		}
		public void setTransferDeliveryNotes(ArrayList<Long> transferDeliveryNotes) {
			this.transferDeliveryNotes = transferDeliveryNotes;
		}
		/**
		 * Returns the raw map as stored, or null if it was never set.
		 */
		public HashMap getUiLossCredit() {
			return uiLossCredit;
		}
		public void setUiLossCredit(HashMap uiLossCredit) {
			this.uiLossCredit = uiLossCredit;
		}
		public ArrayList<PrintQueue> getPrintLabelLines() {
			return printLabelLines;
		}
		public void setPrintLabelLines(ArrayList<PrintQueue> printLabelLines) {
			this.printLabelLines = printLabelLines;
		}
		/**
		 * Lazily created and with no setter in this class, so this getter is the only way to reach
		 * the list. For example, a fresh object returns a new empty list on the first call; if the
		 * caller adds two lines, the next call returns that same list with size 2. The list cannot
		 * be swapped out or reset here, so it grows for as long as this object lives.
		 */
		public ArrayList<CustomerDownPaymentInvLine> getAllCdpInvLines() {
			if (allCdpInvLines == null) {
				allCdpInvLines = new ArrayList<CustomerDownPaymentInvLine>();
			}
			return allCdpInvLines;
		}
		/**
		 * Plain getter; null until setCustActivitiesGroups has run.
		 */
		public ArrayList<CustomerActivities> getCustActivitiesGroups() {
			return custActivitiesGroups;
		}
		
		public void setCustActivitiesGroups(ArrayList<CustomerActivities> custActivitiesGroups) {
			this.custActivitiesGroups = custActivitiesGroups;
		}
		
		public ArrayList<Long> getDeliveryNotesIDs() {
			return deliveryNotesIDs;
		}
		public void setDeliveryNotesIDs(ArrayList<Long> deliveryNotesIDs) {
			this.deliveryNotesIDs = deliveryNotesIDs;
		}
		public ArrayList<PackingNote> getDeliveryNotesCopy() {
			return deliveryNotesCopy;
		}
		public void setDeliveryNotesCopy(ArrayList<PackingNote> deliveryNotesCopy) {
			this.deliveryNotesCopy = deliveryNotesCopy;
		}
		/**
		 * The two gshFor lists hold Long values, have plain getters and are kept separately from
		 * each other.
		 */
		public ArrayList<Long> getGshForSalesOrderLinesInvoiced() {
			return gshForSalesOrderLinesInvoiced;
		}
		public void setGshForSalesOrderLinesInvoiced(
				ArrayList<Long> gshForSalesOrderLinesInvoiced) {
			this.gshForSalesOrderLinesInvoiced = gshForSalesOrderLinesInvoiced;
		}
		public ArrayList<Long> getGshForSalesOrderLineEmblemsInvoiced() {
			return gshForSalesOrderLineEmblemsInvoiced;
		}
		public void setGshForSalesOrderLineEmblemsInvoiced(
				ArrayList<Long> gshForSalesOrderLineEmblemsInvoiced) {
			this.gshForSalesOrderLineEmblemsInvoiced = gshForSalesOrderLineEmblemsInvoiced;
		}
		/**
		 * Lazy getter: when the field is null it stores a new empty list before returning it.
		 * Repeated calls therefore return the same instance, and additions made through the
		 * returned reference are kept.
		 */
		public ArrayList<WeighingTicket> getProcessedCleanTickets() {
			if (processedCleanTickets == null) {
				processedCleanTickets = new ArrayList<WeighingTicket>();
			}
			return processedCleanTickets;
		}
		/**
		 * Passing null here effectively resets the field, because the next
		 * getProcessedCleanTickets call replaces the null with a fresh empty list. A non-null list
		 * is stored as is and shared with the caller.
		 */
		public void setProcessedCleanTickets(
				ArrayList<WeighingTicket> processedCleanTickets) {
			this.processedCleanTickets = processedCleanTickets;
		}
		/**
		 * The matching getter for this field appears further down and also creates an empty list
		 * when the field is null.
		 */
		public void setProcessedDeliveryNotes(
				ArrayList<PackingNote> processedDeliveryNotes) {
			this.processedDeliveryNotes = processedDeliveryNotes;
		}
		/**
		 * Soil and clean weighing tickets are kept in two separate lazily created lists, so both
		 * getters can be used right away on a new object without null checks.
		 */
		public ArrayList<WeighingTicket> getProcessedSoilTickets() {
			if (processedSoilTickets == null) {
				processedSoilTickets = new ArrayList<WeighingTicket>();
			}
			return processedSoilTickets;
		}
		public void setProcessedSoilTickets(
				ArrayList<WeighingTicket> processedSoilTickets) {
			this.processedSoilTickets = processedSoilTickets;
		}
		/**
		 * Same lazy pattern as the other processed lists: null becomes a new empty list that is
		 * kept in the field.
		 */
		public ArrayList<GarmentSalesHistory> getSalesHistoryLines() {
			if (salesHistoryLines == null) {
				salesHistoryLines = new ArrayList<GarmentSalesHistory>();
			}
			return salesHistoryLines;
		}
		public void setSalesHistoryLines(ArrayList<GarmentSalesHistory> salesHistoryLines) {
			this.salesHistoryLines = salesHistoryLines;
		}
		public ArrayList<MiscellaneousCharge> getMiscLines() {
			if (miscLines == null) {
				miscLines = new ArrayList<MiscellaneousCharge>();
			}
			return miscLines;
		}
		public void setMiscLines(ArrayList<MiscellaneousCharge> miscLines) {
			this.miscLines = miscLines;
		}
		public ArrayList<IssueHistory> getIssueHistories() {
			if (issueHistories == null) {
				issueHistories = new ArrayList<IssueHistory>();
			}
			return issueHistories;
		}
		public void setIssueHistories(ArrayList<IssueHistory> issueHistories) {
			this.issueHistories = issueHistories;
		}
		public ArrayList<EmblemHistory> getEmblemHistories() {
			if (emblemHistories == null) {
				emblemHistories = new ArrayList<EmblemHistory>();
			}
			return emblemHistories;
		}
		public void setEmblemHistories(ArrayList<EmblemHistory> emblemHistories) {
			this.emblemHistories = emblemHistories;
		}
		/**
		 * restockingLines, remainingValueLines and outOfCircLines all hold
		 * OutOfCirculationHistory. Only the first two are created lazily; getOutOfCircLines
		 * returns null until it is set.
		 */
		public ArrayList<OutOfCirculationHistory> getRestockingLines() {
			if (restockingLines == null) {
				restockingLines = new ArrayList<OutOfCirculationHistory>();
			}
			return restockingLines;
		}
		public void setRestockingLines(ArrayList<OutOfCirculationHistory> restockingLines) {
			this.restockingLines = restockingLines;
		}
		public ArrayList<OutOfCirculationHistory> getRemainingValueLines() {
			if (remainingValueLines == null) {
				remainingValueLines = new ArrayList<OutOfCirculationHistory>();
			}
			return remainingValueLines;
		}
		public void setRemainingValueLines(
				ArrayList<OutOfCirculationHistory> remainingValueLines) {
			this.remainingValueLines = remainingValueLines;
		}
		public ArrayList<SQLease> getSqLeaseItemsLines() {
			if (sqLeaseItemsLines == null) {
				sqLeaseItemsLines = new ArrayList<SQLease>();
			}
			return sqLeaseItemsLines;
		}
		public void setSqLeaseItemsLines(ArrayList<SQLease> sqLeaseItemsLines) {
			this.sqLeaseItemsLines = sqLeaseItemsLines;
		}
		public ArrayList<RepairHistory> getRepairLines() {
			if (repairLines == null) {
				repairLines = new ArrayList<RepairHistory>();
			}
			return repairLines;
		}
		public void setRepairLines(ArrayList<RepairHistory> repairLines) {
			this.repairLines = repairLines;
		}
		/**
		 * Holds WorkOrder objects and is created empty on first access, so callers can append to
		 * it without calling the setter first.
		 */
		public ArrayList<WorkOrder> getSalesAndCreditNotesInvoiced() {
			if (salesAndCreditNotesInvoiced == null) {
				salesAndCreditNotesInvoiced = new ArrayList<WorkOrder>();
			}
			return salesAndCreditNotesInvoiced;
		}
		public void setSalesAndCreditNotesInvoiced(
				ArrayList<WorkOrder> salesAndCreditNotesInvoiced) {
			this.salesAndCreditNotesInvoiced = salesAndCreditNotesInvoiced;
		}
		public ArrayList<WearerInventoryCredit> getProcessedWICredits() {
			if (processedWICredits == null) {
				processedWICredits = new ArrayList<WearerInventoryCredit>();
			}
			return processedWICredits;
		}
		public void setProcessedWICredits(
				ArrayList<WearerInventoryCredit> processedWICredits) {
			this.processedWICredits = processedWICredits;
		}
		/**
		 * The getter and setter for this list are split around the client delivery note line
		 * accessors; both still read and write the same field.
		 */
		public ArrayList<WearerInventory> getProcessedLossWearerInventoriesR() {
			if (processedLossWearerInventoriesR == null) {
				processedLossWearerInventoriesR = new ArrayList<WearerInventory>();
			}
			return processedLossWearerInventoriesR;
		}
		
		/**
		 * Created lazily like the other processed client delivery note collections, processedCDN
		 * and processedCDNSPCharges, so all three are non-null after their first read.
		 */
		public ArrayList<ClientDeliveryNoteLine> getProcessedCDNLines() {
			if (processedCDNLines == null) {
				processedCDNLines = new ArrayList<ClientDeliveryNoteLine>();
			}
			return processedCDNLines;
		}
		public void setProcessedCDNLines(
				ArrayList<ClientDeliveryNoteLine> processedCDNLines) {
			this.processedCDNLines = processedCDNLines;
		}
		public void setProcessedLossWearerInventoriesR(
				ArrayList<WearerInventory> processedLossWearerInventoriesR) {
			this.processedLossWearerInventoriesR = processedLossWearerInventoriesR;
		}
		/**
		 * Lazy getter; a null set through the setter is replaced by a new empty list on the next
		 * call here.
		 */
		public ArrayList<WearerInventory> getProcessedLossDecreaseWearerInventories() {
			if (processedLossDecreaseWearerInventories == null) {
				processedLossDecreaseWearerInventories = new ArrayList<WearerInventory>();
			}
			return processedLossDecreaseWearerInventories;
		}
		public void setProcessedLossDecreaseWearerInventories(
				ArrayList<WearerInventory> processedLossDecreaseWearerInventories) {
			this.processedLossDecreaseWearerInventories = processedLossDecreaseWearerInventories;
		}
		public ArrayList<WearerInventory> getProcessedLossWearerInventories() {
			if (processedLossWearerInventories == null) {
				processedLossWearerInventories = new ArrayList<WearerInventory>();
			}
			return processedLossWearerInventories;
		}
		public void setProcessedLossWearerInventories(
				ArrayList<WearerInventory> processedLossWearerInventories) {
			this.processedLossWearerInventories = processedLossWearerInventories;
		}
		public ArrayList<WearerInventory> getProcessedWearerInventories() {
			if (processedWearerInventories == null) {
				processedWearerInventories = new ArrayList<WearerInventory>();
			}
			return processedWearerInventories;
		}
		public void setProcessedWearerInventories(
				ArrayList<WearerInventory> processedWearerInventories) {
			this.processedWearerInventories = processedWearerInventories;
		}
		/**
		 * Returns the list for delivered quantities, creating and keeping an empty one on the
		 * first call when the field is null.
		 */
		public ArrayList<WearerInventory> getProcessedWearerInventoriesForDeliveredQty() {
			if (processedWearerInventoriesForDeliveredQty == null) {
				processedWearerInventoriesForDeliveredQty = new ArrayList<WearerInventory>();
			}
			return processedWearerInventoriesForDeliveredQty;
		}
		public void setProcessedWearerInventoriesForDeliveredQty(
				ArrayList<WearerInventory> processedWearerInventoriesForDeliveredQty) {
			this.processedWearerInventoriesForDeliveredQty = processedWearerInventoriesForDeliveredQty;
		}
		/**
		 * Getter for the field set earlier by setProcessedDeliveryNotes. If that setter stored
		 * null, this creates a new empty list, so the setter's list and the one returned here are
		 * then different objects.
		 */
		public ArrayList<PackingNote> getProcessedDeliveryNotes() {
			if (processedDeliveryNotes == null) {
				processedDeliveryNotes = new ArrayList<PackingNote>();
			}
			return processedDeliveryNotes;
		}
		/**
		 * Plain getter: batches stays null until setBatches is called, so callers must check for
		 * null before iterating.
		 */
		public ArrayList<Batch> getBatches() {
			return batches;
		}
		public void setBatches(ArrayList<Batch> batches) {
			this.batches = batches;
		}
		/**
		 * Lazily created like the other processed lists; the print-queue lines in printLabelLines,
		 * by contrast, are not created on demand.
		 */
		public ArrayList<PrintQueueResidentialItem> getProcessedLabelResidential() {
			if (processedLabelResidential == null) {
				processedLabelResidential = new ArrayList<PrintQueueResidentialItem>();
			}
			return processedLabelResidential;
		}
		public void setProcessedLabelResidential(
				ArrayList<PrintQueueResidentialItem> processedLabelResidential) {
			this.processedLabelResidential = processedLabelResidential;
		}
		/**
		 * Returns the processed client delivery notes, replacing a null field with a new empty
		 * list that is kept for later calls.
		 */
		public ArrayList<ClientDeliveryNote> getProcessedCDN() {
			if (processedCDN == null) {
				processedCDN = new ArrayList<ClientDeliveryNote>();
			}
			return processedCDN;
		}
		public void setProcessedCDN(ArrayList<ClientDeliveryNote> processedCDN) {
			this.processedCDN = processedCDN;
		}
		/**
		 * Same lazy creation; the returned list is the stored one, so adding special charges
		 * through it updates this object.
		 */
		public ArrayList<ClientDeliveryNoteSpecCharge> getProcessedCDNSPCharges() {
			if (processedCDNSPCharges == null) {
				processedCDNSPCharges = new ArrayList<ClientDeliveryNoteSpecCharge>();
			}
			return processedCDNSPCharges;
		}
		public void setProcessedCDNSPCharges(
				ArrayList<ClientDeliveryNoteSpecCharge> processedCDNSPCharges) {
			this.processedCDNSPCharges = processedCDNSPCharges;
		}
		/**
		 * Returns the stored map with its type arguments dropped, or null when it was never set.
		 */
		public HashMap getAllProcessingBUPerActivity() {
			return allProcessingBUPerActivity;
		}
		/**
		 * Accepts any HashMap and keeps the reference itself, so later changes the caller makes to
		 * the map show up here.
		 */
		public void setAllProcessingBUPerActivity(HashMap<?,?> allProcessingBUPerActivity) {
			this.allProcessingBUPerActivity = allProcessingBUPerActivity;
		}
		
		
}
