/*
 * Builds the service cost invoice lines of one invoice from the customer's product list and the
 * items in circulation. doGeneratePeriodicalLines checks line type 28, the customer flag, the
 * SERVICECOSTS module and invoice type 1, then hands off to createSERVICE_COSTS_InvoiceLines. That
 * method sorts the products into three groups with getPLPClistsToProcess and runs one creator per
 * group. Each creator matches items to products, feeds the quantities into cost center report,
 * cost center invoice and activity lists, prices them, and adds lines to the header. The field
 * ilType must be set by doGeneratePeriodicalLines before any creator runs, and every matched item
 * is removed from the shared item list, so the order of the creators decides which product claims
 * an item.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.CustomerServiceCostsPrice;
import obvatia.bl.customer.PlpcServiceCostsPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.SQItemInCirculation;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.rent.InvoiceLineRentInvoiceEntities;
import obvatia.dal.customer.IPDCustomerServiceCostsPrice;
import obvatia.dal.customer.IPDPlpcServiceCostsPrice;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Generates the service cost invoice lines for an invoicing period
 * 
 */
@Service
@Scope("prototype")
public class InvoiceLineServiceCost extends AbstractInvoiceLineGenerator {

  /**
   * DAO for service cost prices held per product list entry; looked up by entry ID, end date and
   * price kind (0 or 1) in createInvoiceLinePLPCSpecific.
   */
  private IPDPlpcServiceCostsPrice pdPLPCServiceCostsPrice;
  /**
   * DAO for service cost prices held per customer; looked up by customer ID, end date and price
   * kind (0 or 1) in the two customer-level creators.
   */
  private IPDCustomerServiceCostsPrice pdCustomerServiceCostsPrice;
  /**
   * Line type under key 28, cached by doGeneratePeriodicalLines and passed to every line this
   * class creates; the creators assume it is already set. With the prototype scope each bean
   * instance has its own copy.
   */
  private InvoiceLineType ilType;

  /**
   * Hands 28 and 0 to the superclass; 28 is the same key used below to check and fetch the invoice
   * line type.
   */
  InvoiceLineServiceCost() {
    super(28, 0);
  }

  /**
   * Generate the SERVICE COSTS Invoice Lines
   * 
   * @param invoiceHeader The Invoice Header
   */
  public void doGeneratePeriodicalLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
    // Without a defined line type 28 there is nothing to price against, so the method stops before
    // touching ilType.
    if (!custInvGen.isInvoiceLineTypeDefined(28))
      return;
    // The int 28 is autoboxed to the same Integer key that the creators later fetch with
    // Integer.valueOf(28).
    ilType = custInvGen.getInvoiceEntities().getInvoiceLineTypes()
            .get(28);

    // All three conditions must hold: the customer charges service costs, the SERVICECOSTS module
    // is present, and the invoice type is 1; any other invoice type gets no service cost lines.
    if (invoiceHeader.getCustomer().isChargeServiceCosts() && custInvGen.hasModule("SERVICECOSTS")
            && invoiceHeader.getInvoiceType() == 1) {
      createSERVICE_COSTS_InvoiceLines(invoiceHeader);
    }
  }

  /**
   * Create and add to invoice header the SERVICE COST invoice lines, if
   * applicable.
   * 
   * @param invoiceHeader The current invoice header, to which the invoice lines
   *                         will be added
   */
  @SuppressWarnings({ "unchecked" })
  protected void createSERVICE_COSTS_InvoiceLines(InvoiceHeader invoiceHeader)
          throws ServerArchipelException {
    // The unchecked cast is why the method carries @SuppressWarnings; the list may be null or
    // empty, which is handled below.
    ArrayList<ProductListPerCustomer> plpcLines = (ArrayList<ProductListPerCustomer>) custInvGen
            .getInitialCollection(CustomerCollection.PLPC);
    // A fresh InvoiceLineRentInvoiceEntities bean is stored on the shared parameters before the
    // empty checks, so it is set even when no lines are created.
    InvoiceLineRentInvoiceEntities iLR_InvoiceEntities = Main.getBean(InvoiceLineRentInvoiceEntities.class);
    InvoiceParametersForCustomerDTO param = custInvGen.getParam();
    param.setiLR_InvoiceEntities(iLR_InvoiceEntities);
    // Cast through ArrayList<?> because the initial collection is not typed as
    // SQItemInCirculation; the creators below remove matched items from this list.
    ArrayList<SQItemInCirculation> sqItemLines = (ArrayList<SQItemInCirculation>) (ArrayList<?>) custInvGen
            .getInitialCollection(CustomerCollection.SQITEMSOTHERS);
    // With no products there is nothing to charge, so no lists are built and no debug message is
    // written.
    if ((plpcLines == null) || (plpcLines.size() == 0))
      return;
    // With no items in circulation there are no quantities to bill, so the method returns before
    // grouping the products.
    if ((sqItemLines == null) || (sqItemLines.size() == 0))
      return;
    custInvGen.write_debugMessage(2, "Create SERVICE COSTS Invoice Lines");

    // 1. create a list of all plpcs that need a Service Costs invoice line
    ArrayList<ArrayList<ProductListPerCustomer>> allArrays = getPLPClistsToProcess(plpcLines);
    // Indexes follow the order getPLPClistsToProcess adds them: 0 product-specific, 1 customer
    // maximum quantity, 2 customer real quantity; each entry is null when its group is empty.
    ArrayList<ProductListPerCustomer> plpcSpecificLines = allArrays.get(0);
    ArrayList<ProductListPerCustomer> plpcMaxQtyCustSpecificLines = allArrays.get(1);
    ArrayList<ProductListPerCustomer> plpcRealQtyCustSpecificLines = allArrays.get(2);

    // Product-specific prices run first, so their products claim matching items before the
    // customer-level creators see the list.
    if ((plpcSpecificLines != null) && (plpcSpecificLines.size() > 0)) {
      createInvoiceLinePLPCSpecific(invoiceHeader, sqItemLines, plpcSpecificLines);
    }

    // Real quantities run before maximum quantities; an item claimed here is no longer available
    // to the maximum quantity creator.
    if ((plpcRealQtyCustSpecificLines != null) && (plpcRealQtyCustSpecificLines.size() > 0)) {
      createInvoiceLineRealQtyCustSpecific(invoiceHeader, sqItemLines, plpcRealQtyCustSpecificLines);
    }

    // Runs last and only sees items no earlier creator removed.
    if ((plpcMaxQtyCustSpecificLines != null) && (plpcMaxQtyCustSpecificLines.size() > 0)) {
      createInvoiceLineMaxQtyCustSpecific(invoiceHeader, sqItemLines, plpcMaxQtyCustSpecificLines);
    }
  }


  /**
   * Creates one service cost line for the maximum quantities, priced at the
   * customer's service cost price.
   * 
   * @param invoiceHeader The current invoice header
   * @param sqItemLines The items in circulation; matched items are removed
   * @param plpcMaxQtyCustSpecificLines The products to process; emptied while processing
   * @throws ServerArchipelException
   */
  private void createInvoiceLineMaxQtyCustSpecific(
          InvoiceHeader invoiceHeader,
          ArrayList<SQItemInCirculation> sqItemLines,
          ArrayList<ProductListPerCustomer> plpcMaxQtyCustSpecificLines) throws ServerArchipelException {
    // The three process beans are fetched per call and shared by all products of this group.
    CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
    CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
    InvoiceLineActivityProcess ila = Main.getBean(InvoiceLineActivityProcess.class);
    // The iterator is used so each product can be removed from the group list once processed; the
    // list is empty when the loop ends.
    Iterator<ProductListPerCustomer> it = plpcMaxQtyCustSpecificLines.iterator();
    // These three raw lists collect entries across all products of the group, so one invoice line
    // covers the whole group.
    ArrayList costCenterReportLines = new ArrayList<>();
    ArrayList costCenterInvoiceLines = new ArrayList<>();
    ArrayList invoicelineActivitiesPerProcBU = new ArrayList<>();
    // One price for the whole group, taken with price kind 0 at the invoice end date.
    CustomerServiceCostsPrice customerServiceCostsPrice = pdCustomerServiceCostsPrice
            .getActualPrice(invoiceHeader.getCustomer().getID(),
                    invoiceHeader.getEndDate(), 0);
    // -999 marks a missing price
    double price = (customerServiceCostsPrice == null) ? -999.0 : customerServiceCostsPrice.getPrice();
    // Reassigned, not added to, each time a product's lists are processed, so the final line uses
    // the value from the latest processing call; it stays 0 when no item matched.
    double billQuantity = 0;
    while (it.hasNext()) {
      ProductListPerCustomer plpc = it.next(); // each product
      // A new item iterator per product so matched items can be removed while scanning.
      Iterator<SQItemInCirculation> itLines = sqItemLines.iterator();
      while (itLines.hasNext()) {
        SQItemInCirculation sqic = itLines.next();
        // An item matches when product and finishing method IDs are equal and the size IDs are
        // equal, unless the product's size code is "*", which matches any size; e.g. a product
        // with size "*" takes every size of the same product and finishing method.
        if ((plpc.getProduct().getID() != sqic.getProduct().getID())
                || ((plpc.getSizeDefinition().getID() != sqic.getSizeDefinition().getID()) && !(plpc
                        .getSizeDefinition().getCode().equals("*")))
                || (plpc.getFinishingMethod().getID() != sqic.getFinishingMethod().getID())) {
          continue;
        }
        // Maximum quantity billing uses the item's max inventory value as the quantity.
        double crtMaxBilledQty = sqic.getMaxInv();
        custInvGen.write_debugMessage(5, "ProductID"
                + plpc.getProduct().getCode() + ", sizeDefID="
                + plpc.getSizeDefinition().getCode() + ", finMethID="
                + plpc.getFinishingMethod().getCode() + ", Price=" + price
                + ", QTY=" + crtMaxBilledQty + ", YEAR="
                + sqic.getStatusQuoHeader().getYear() + ", WEEK="
                + sqic.getStatusQuoHeader().getWeek());
        // Adds the quantity to the report list under the item's distribution point cost center,
        // year and week.
        ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, sqic
                .getDistributionPoint().getCostCenter(), sqic
                .getStatusQuoHeader().getYear(), sqic.getStatusQuoHeader()
                .getWeek(), crtMaxBilledQty, true);
        // The same quantity is passed twice, for the cost center invoice list under the item's
        // cost center.
        ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines,
                sqic.getDistributionPoint().getCostCenter(), crtMaxBilledQty,
                crtMaxBilledQty, false, true);
        // Activities are collected per process business unit of the status quo header, with year
        // and week, and a zero second amount.
        ila.insertOrUpdateInvoiceLineActivitiesPerProcBU(
                invoicelineActivitiesPerProcBU,
                sqic.getStatusQuoHeader().getProcessBusinessUnit(), null,
                sqic.getStatusQuoHeader().getYear(), sqic
                        .getStatusQuoHeader().getWeek(), crtMaxBilledQty,
                0.0);
        // Removing the item stops any later product in this or a later creator from billing it
        // again.
        itLines.remove();
      }
      // Processing only runs when the cost center invoice list has entries; with no match so far
      // nothing is priced for this product.
      if (costCenterReportLines != null && costCenterInvoiceLines.size() > 0) {
        // Prices use the currency decimals plus 2 for intermediate precision, e.g. a 2-decimal
        // currency is processed at 4, and the product's finishing method price factor.
        billQuantity = ccrp.processCostCenterReport(costCenterReportLines,
                price, 0.0,
                invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2,
                plpc.getFinishingMethod().getPriceFactor());
        ccil.processCostCenterInvoice(costCenterInvoiceLines, price,
                0.0, invoiceHeader.getCurrency()
                        .getInvoiceAmountDecimals() + 2, plpc
                        .getFinishingMethod().getPriceFactor());
        // Activity processing here runs only when more than one activity entry was collected.
        if (invoicelineActivitiesPerProcBU.size() > 1) {
          ila.processInvoiceLineActivitiesPerProc(
                  invoicelineActivitiesPerProcBU, price,
                  0.0,
                  invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2,
                  plpc.getFinishingMethod().getPriceFactor());
        }
      }
      // Drops the processed product from the group list, as the method's contract states.
      it.remove();
    }
    // The amount stays 0 when price is the -999 marker for a missing price.
    double amount = 0;
    // The amount is quantity times price rounded to the currency decimals; e.g. 40 × 0.255 = 10.2
    // with 2 decimals gives 10.20.
    if (price != -999.0) {
      amount = ABSUtil.round(billQuantity * price, invoiceHeader
              .getCurrency().getInvoiceAmountDecimals());
    }
    // The line is created even when no item matched, then with quantity 0 and amount 0; the amount
    // is rounded again to the same decimals, which leaves it unchanged.
    InvoiceLine invLine = createVariousInvoiceLine(
            ilType,
            invoiceHeader,
            "SERVICE COST",
            getInvLineDescription(
                    custInvGen.getInvoiceEntities()
                            .getInvoiceLineTypes()
                            .get(Integer.valueOf(28)),
                    invoiceHeader.getCustomer().getLanguage(), custInvGen
                            .getInvoiceEntities().getPlantLanguage()),
            billQuantity, 0, 0, ABSUtil.round(amount, invoiceHeader
                    .getCurrency().getInvoiceAmountDecimals()), 0,
            invoiceHeader.getCustomer().getDefaultBU().getID(), "", 0, 0, 0, 0);
    invLine.setInvoiceLineSubType(2L);
    // The stored price is the raw looked-up value, so a missing price shows as -999 on the line.
    invLine.setPrice(price);
    // The three lists collected across all products are attached to the single line.
    setAllRelatedInfo(costCenterReportLines, costCenterInvoiceLines,
            invoicelineActivitiesPerProcBU, invLine);
  }

  /**
   * Creates the LOG and COG service cost lines for the real quantities, priced
   * at the customer's service cost prices.
   * 
   * @param invoiceHeader The current invoice header
   * @param sqItemLines The items in circulation; matched items are removed
   * @param plpcRealQtyCustSpecificLines The products to process; emptied while processing
   * @throws ServerArchipelException
   */
  private void createInvoiceLineRealQtyCustSpecific(
          InvoiceHeader invoiceHeader,
          ArrayList<SQItemInCirculation> sqItemLines,
          ArrayList<ProductListPerCustomer> plpcRealQtyCustSpecificLines) throws ServerArchipelException {
    CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
    CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
    InvoiceLineActivityProcess ila = Main.getBean(InvoiceLineActivityProcess.class);
    Iterator<ProductListPerCustomer> it = plpcRealQtyCustSpecificLines
            .iterator();
    // Two customer prices: kind 0 for the LOG line and kind 1 for the COG line, each -999 when
    // missing.
    CustomerServiceCostsPrice customerServiceCostsPrice_LOG = pdCustomerServiceCostsPrice
            .getActualPrice(invoiceHeader.getCustomer().getID(),
                    invoiceHeader.getEndDate(), 0);
    double price_LOG = (customerServiceCostsPrice_LOG == null) ? -999.0
            : customerServiceCostsPrice_LOG.getPrice();
    CustomerServiceCostsPrice customerServiceCostsPrice_COG = pdCustomerServiceCostsPrice
            .getActualPrice(invoiceHeader.getCustomer().getID(),
                    invoiceHeader.getEndDate(), 1);
    double price_COG = (customerServiceCostsPrice_COG == null) ? -999.0
            : customerServiceCostsPrice_COG.getPrice();
    // Separate LOG and COG lists, shared across all products, so this group yields at most one LOG
    // line and one COG line.
    ArrayList costCenterReportLines_LOG = new ArrayList<>();
    ArrayList costCenterInvoiceLines_LOG = new ArrayList<>();
    ArrayList invoicelineActivitiesPerProcBU_LOG = new ArrayList<>();
    ArrayList costCenterReportLines_COG = new ArrayList<>();
    ArrayList costCenterInvoiceLines_COG = new ArrayList<>();
    ArrayList invoicelineActivitiesPerProcBU_COG = new ArrayList<>();
    // Like the maximum quantity creator, each of these is reassigned per processed product, not
    // summed.
    double billQuantity_LOG = 0;
    double billQuantity_COG = 0;
    while (it.hasNext()) {
      ProductListPerCustomer plpc = it.next(); // each product
      Iterator<SQItemInCirculation> itLines = sqItemLines.iterator();
      while (itLines.hasNext()) {
        SQItemInCirculation sqic = itLines.next();
        // Same matching rule as the other creators: equal product and finishing method, and equal
        // size unless the product's size code is "*".
        if ((plpc.getProduct().getID() != sqic.getProduct().getID())
                || ((plpc.getSizeDefinition().getID() != sqic
                        .getSizeDefinition().getID()) && !(plpc
                        .getSizeDefinition().getCode().equals("*")))
                || (plpc.getFinishingMethod().getID() != sqic
                        .getFinishingMethod().getID())) {
          continue;
        }
        //  LOG
        double crtLOGBilledQty = sqic.getQtyRentedPerPiece();
        //  COG
        double crtCOGBilledQty = sqic.getCogCircInv();
        // Each matched item feeds both LOG and COG lists: LOG with the rented quantity per piece,
        // COG with the circulating inventory value.
        custInvGen.write_debugMessage(5, "ProductID"
                + plpc.getProduct().getCode() + ", sizeDefID="
                + plpc.getSizeDefinition().getCode() + ", finMethID="
                + plpc.getFinishingMethod().getCode() + ", Price="
                + price_LOG + ", LOG QTY=" + crtLOGBilledQty + ", YEAR="
                + sqic.getStatusQuoHeader().getYear() + ", WEEK="
                + sqic.getStatusQuoHeader().getWeek());
        // LOG quantity goes to the LOG report list by cost center, year and week.
        ccrp.insertOrUpdateCostCenterReport(costCenterReportLines_LOG,
                sqic.getDistributionPoint().getCostCenter(), sqic
                        .getStatusQuoHeader().getYear(), sqic
                        .getStatusQuoHeader().getWeek(), crtLOGBilledQty,
                true);
        ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines_LOG,
                sqic.getDistributionPoint().getCostCenter(),
                crtLOGBilledQty, crtLOGBilledQty, false,
                true);
        ila.insertOrUpdateInvoiceLineActivitiesPerProcBU(
                invoicelineActivitiesPerProcBU_LOG, sqic
                        .getStatusQuoHeader().getProcessBusinessUnit(),
                null, sqic.getStatusQuoHeader().getYear(), sqic
                        .getStatusQuoHeader().getWeek(), crtLOGBilledQty,
                0.0);
        // COG debug message logs the COG price and quantity for the same item.
        custInvGen.write_debugMessage(5, "ProductID"
                + plpc.getProduct().getCode() + ", sizeDefID="
                + plpc.getSizeDefinition().getCode() + ", finMethID="
                + plpc.getFinishingMethod().getCode() + ", Price="
                + price_COG + ", COG QTY=" + crtCOGBilledQty + ", YEAR="
                + sqic.getStatusQuoHeader().getYear() + ", WEEK="
                + sqic.getStatusQuoHeader().getWeek());
        // COG quantities go into their own lists, so LOG and COG totals are never mixed.
        ccrp.insertOrUpdateCostCenterReport(costCenterReportLines_COG,
                sqic.getDistributionPoint().getCostCenter(), sqic
                        .getStatusQuoHeader().getYear(), sqic
                        .getStatusQuoHeader().getWeek(), crtCOGBilledQty,
                true);
        ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines_COG,
                sqic.getDistributionPoint().getCostCenter(),
                crtCOGBilledQty, crtCOGBilledQty, false,
                true);
        ila.insertOrUpdateInvoiceLineActivitiesPerProcBU(
                invoicelineActivitiesPerProcBU_COG, sqic
                        .getStatusQuoHeader().getProcessBusinessUnit(),
                null, sqic.getStatusQuoHeader().getYear(), sqic
                        .getStatusQuoHeader().getWeek(), crtCOGBilledQty,
                0.0);
        // The item is removed after both LOG and COG entries are made, so it is billed once in
        // each.
        itLines.remove();
      }
      // LOG processing uses the LOG price and the current product's finishing method price factor.
      if (costCenterReportLines_LOG != null
              && costCenterInvoiceLines_LOG.size() > 0) {
        billQuantity_LOG = ccrp.processCostCenterReport(
                costCenterReportLines_LOG, price_LOG,
                0.0, invoiceHeader.getCurrency()
                        .getInvoiceAmountDecimals() + 2,
                plpc.getFinishingMethod().getPriceFactor());
        ccil.processCostCenterInvoice(costCenterInvoiceLines_LOG, price_LOG,
                0.0, invoiceHeader.getCurrency()
                        .getInvoiceAmountDecimals() + 2, plpc
                        .getFinishingMethod().getPriceFactor());
        // Activities are processed only when more than one LOG activity entry exists.
        if (invoicelineActivitiesPerProcBU_LOG.size() > 1) {
          ila.processInvoiceLineActivitiesPerProc(
                  invoicelineActivitiesPerProcBU_LOG, price_LOG,
                  0.0,
                  invoiceHeader.getCurrency()
                          .getInvoiceAmountDecimals() + 2, plpc
                          .getFinishingMethod().getPriceFactor());
        }
      }
      // COG processing mirrors the LOG block with the COG price and COG lists.
      if (costCenterReportLines_COG != null
              && costCenterInvoiceLines_COG.size() > 0) {
        billQuantity_COG = ccrp.processCostCenterReport(
                costCenterReportLines_COG, price_COG,
                0.0, invoiceHeader.getCurrency()
                        .getInvoiceAmountDecimals() + 2,
                plpc.getFinishingMethod().getPriceFactor());
        ccil.processCostCenterInvoice(costCenterInvoiceLines_COG, price_COG,
                0.0, invoiceHeader.getCurrency()
                        .getInvoiceAmountDecimals() + 2, plpc
                        .getFinishingMethod().getPriceFactor());
        if (invoicelineActivitiesPerProcBU_COG.size() > 1) {
          ila.processInvoiceLineActivitiesPerProc(
                  invoicelineActivitiesPerProcBU_COG, price_COG,
                  0.0,
                  invoiceHeader.getCurrency()
                          .getInvoiceAmountDecimals() + 2, plpc
                          .getFinishingMethod().getPriceFactor());
        }
      }
      // The group list is empty once every product is processed.
      it.remove();
    }
    // Unlike the maximum quantity creator, a LOG line is created only when LOG invoice entries
    // exist.
    if (costCenterReportLines_LOG != null
            && costCenterInvoiceLines_LOG.size() > 0) {
      // Stays 0 when the LOG price is missing; otherwise billQuantity_LOG × price_LOG rounded to
      // the currency decimals.
      double amount = 0;
      if (price_LOG != -999.0) {
        amount = ABSUtil.round(billQuantity_LOG * price_LOG, invoiceHeader
                .getCurrency().getInvoiceAmountDecimals());
      }
      InvoiceLine invLine = createVariousInvoiceLine(
              ilType,
              invoiceHeader,
              "SERVICE COST",
              getInvLineDescription(
                      custInvGen.getInvoiceEntities()
                              .getInvoiceLineTypes()
                              .get(Integer.valueOf(28)),
                      invoiceHeader.getCustomer().getLanguage(), custInvGen
                              .getInvoiceEntities()
                              .getPlantLanguage()),
              billQuantity_LOG, 0, 0, ABSUtil.round(amount, invoiceHeader
                      .getCurrency().getInvoiceAmountDecimals()), 0,
              invoiceHeader.getCustomer().getDefaultBU().getID(), "", 0, 0, 0, 0);
      // Sub type 0 marks the customer LOG line.
      invLine.setInvoiceLineSubType(0L);
      invLine.setPrice(price_LOG);
      setAllRelatedInfo(costCenterReportLines_LOG,
              costCenterInvoiceLines_LOG, invoicelineActivitiesPerProcBU_LOG,
              invLine);
    }
    // A COG line is created only when COG invoice entries exist.
    if (costCenterReportLines_COG != null
            && costCenterInvoiceLines_COG.size() > 0) {
      double amount = 0;
      if (price_COG != -999.0) {
        amount = ABSUtil.round(billQuantity_COG * price_COG, invoiceHeader
                .getCurrency().getInvoiceAmountDecimals());
      }
      InvoiceLine invLine = createVariousInvoiceLine(
              ilType,
              invoiceHeader,
              "SERVICE COST",
              getInvLineDescription(
                      custInvGen.getInvoiceEntities()
                              .getInvoiceLineTypes()
                              .get(Integer.valueOf(28)),
                      invoiceHeader.getCustomer().getLanguage(), custInvGen
                              .getInvoiceEntities()
                              .getPlantLanguage()),
              billQuantity_COG, 0, 0, ABSUtil.round(amount, invoiceHeader
                      .getCurrency().getInvoiceAmountDecimals()), 0,
              invoiceHeader.getCustomer().getDefaultBU().getID(), "", 0, 0, 0, 0);
      // Sub type 1 marks the customer COG line; its price is the kind 1 customer price.
      invLine.setInvoiceLineSubType(1L);
      invLine.setPrice(price_COG);
      setAllRelatedInfo(costCenterReportLines_COG,
              costCenterInvoiceLines_COG, invoicelineActivitiesPerProcBU_COG,
              invLine);
    }
  }

  /**
   * Creates product service cost lines per product, priced at the product's
   * own service cost prices.
   * 
   * @param invoiceHeader The current invoice header
   * @param sqItemLines The items in circulation; matched items are removed
   * @param plpcSpecificLines The products to process; emptied while processing
   * @throws ServerArchipelException
   */
  private void createInvoiceLinePLPCSpecific(
          InvoiceHeader invoiceHeader,
          ArrayList<SQItemInCirculation> sqItemLines,
          ArrayList<ProductListPerCustomer> plpcSpecificLines) throws ServerArchipelException {
    CostCenterReportProcess ccrp = Main.getBean(CostCenterReportProcess.class);
    CostCenterInvoiceLineProcess ccil = Main.getBean(CostCenterInvoiceLineProcess.class);
    InvoiceLineActivityProcess ila = Main.getBean(InvoiceLineActivityProcess.class);
    // Each product is handled on its own, with its own prices and lists, and gets its own lines.
    Iterator<ProductListPerCustomer> it = plpcSpecificLines.iterator();
    while (it.hasNext()) {
      ProductListPerCustomer plpc = it.next();
      // New lists per product, so amounts of one product never end up in another product's lines.
      ArrayList costCenterReportLines_MAX = new ArrayList<>();
      ArrayList costCenterInvoiceLines_MAX = new ArrayList<>();
      ArrayList costCenterReportLines_LOG = new ArrayList<>();
      ArrayList costCenterInvoiceLines_LOG = new ArrayList<>();
      ArrayList costCenterReportLines_COG = new ArrayList<>();
      ArrayList costCenterInvoiceLines_COG = new ArrayList<>();
      ArrayList invoicelineActivitiesPerProcBU_LOG = new ArrayList<>();
      ArrayList invoicelineActivitiesPerProcBU_COG = new ArrayList<>();
      ArrayList invoicelineActivitiesPerProcBU_MAX = new ArrayList<>();
      // Prices come from the product list entry by its ID: kind 0 for LOG and maximum quantity,
      // kind 1 for COG; -999 when missing.
      PlpcServiceCostsPrice plplcServiceCostsPrice_LOG = pdPLPCServiceCostsPrice
              .getActualPrice(plpc.getID(), invoiceHeader.getEndDate(), 0);
      double price_LOG = (plplcServiceCostsPrice_LOG == null) ? -999.0
              : plplcServiceCostsPrice_LOG.getPrice();
      PlpcServiceCostsPrice plplcServiceCostsPrice_COG = pdPLPCServiceCostsPrice
              .getActualPrice(plpc.getID(), invoiceHeader.getEndDate(), 1);
      double price_COG = (plplcServiceCostsPrice_COG == null) ? -999.0
              : plplcServiceCostsPrice_COG.getPrice();
      // Scans the item list passed in, which still holds every item since this creator runs first.
      Iterator<SQItemInCirculation> itLines = sqItemLines.iterator();
      while (itLines.hasNext()) {
        SQItemInCirculation sqic = itLines.next();
        // Same match rule: the product's "*" size code accepts items of any size.
        if ((plpc.getProduct().getID() != sqic.getProduct().getID())
                || ((plpc.getSizeDefinition().getID() != sqic
                        .getSizeDefinition().getID()) && !(plpc
                        .getSizeDefinition().getCode().equals("*")))
                || (plpc.getFinishingMethod().getID() != sqic
                        .getFinishingMethod().getID())) {
          continue;
        }
        // A product charged for value 1 bills maximum inventory only; any other value bills LOG
        // and COG quantities.
        boolean isMaxQty = (plpc.getChargeServiceCostsFor() == 1);
        if (isMaxQty) {
          // The maximum quantity path uses the LOG price, as the debug message shows.
          double crtMaxBilledQty = sqic.getMaxInv();
          custInvGen.write_debugMessage(5,
                  "ProductID" + plpc.getProduct().getCode()
                          + ", sizeDefID="
                          + plpc.getSizeDefinition().getCode()
                          + ", finMethID="
                          + plpc.getFinishingMethod().getCode() + ", Price="
                          + price_LOG + ", QTY=" + crtMaxBilledQty
                          + ", YEAR="
                          + sqic.getStatusQuoHeader().getYear()
                          + ", WEEK="
                          + sqic.getStatusQuoHeader().getWeek());
          ccrp.insertOrUpdateCostCenterReport(costCenterReportLines_MAX, sqic
                  .getDistributionPoint().getCostCenter(), sqic
                  .getStatusQuoHeader().getYear(), sqic
                  .getStatusQuoHeader().getWeek(), crtMaxBilledQty,
                  true);
          ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines_MAX,
                  sqic.getDistributionPoint().getCostCenter(),
                  crtMaxBilledQty, crtMaxBilledQty, false,
                  true);
          ila.insertOrUpdateInvoiceLineActivitiesPerProcBU(
                  invoicelineActivitiesPerProcBU_MAX,
                  sqic.getStatusQuoHeader().getProcessBusinessUnit(),
                  null, sqic.getStatusQuoHeader().getYear(), sqic
                          .getStatusQuoHeader().getWeek(), crtMaxBilledQty,
                  0.0);
        } else {
          //  LOG
          double crtLOGBilledQty = sqic.getQtyRentedPerPiece(); 
          // COG
          double crtCOGBilledQty = sqic.getCogCircInv();
          // LOG and COG entries are made for the same item, each into its own lists.
          custInvGen.write_debugMessage(5,
                  "ProductID" + plpc.getProduct().getCode()
                          + ", sizeDefID="
                          + plpc.getSizeDefinition().getCode()
                          + ", finMethID="
                          + plpc.getFinishingMethod().getCode() + ", Price="
                          + price_LOG + ", LOG QTY=" + crtLOGBilledQty
                          + ", YEAR="
                          + sqic.getStatusQuoHeader().getYear()
                          + ", WEEK="
                          + sqic.getStatusQuoHeader().getWeek());
          ccrp.insertOrUpdateCostCenterReport(costCenterReportLines_LOG, sqic
                  .getDistributionPoint().getCostCenter(), sqic
                  .getStatusQuoHeader().getYear(), sqic
                  .getStatusQuoHeader().getWeek(), crtLOGBilledQty,
                  true);
          ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines_LOG,
                  sqic.getDistributionPoint().getCostCenter(),
                  crtLOGBilledQty, crtLOGBilledQty, false,
                  true);
          ila.insertOrUpdateInvoiceLineActivitiesPerProcBU(
                  invoicelineActivitiesPerProcBU_LOG,
                  sqic.getStatusQuoHeader().getProcessBusinessUnit(),
                  null, sqic.getStatusQuoHeader().getYear(), sqic
                          .getStatusQuoHeader().getWeek(), crtLOGBilledQty,
                  0.0);
          custInvGen.write_debugMessage(5,
                  "ProductID" + plpc.getProduct().getCode()
                          + ", sizeDefID="
                          + plpc.getSizeDefinition().getCode()
                          + ", finMethID="
                          + plpc.getFinishingMethod().getCode() + ", Price="
                          + price_COG + ", COG QTY=" + crtCOGBilledQty
                          + ", YEAR="
                          + sqic.getStatusQuoHeader().getYear()
                          + ", WEEK="
                          + sqic.getStatusQuoHeader().getWeek());
          ccrp.insertOrUpdateCostCenterReport(costCenterReportLines_COG, sqic
                  .getDistributionPoint().getCostCenter(), sqic
                  .getStatusQuoHeader().getYear(), sqic
                  .getStatusQuoHeader().getWeek(), crtCOGBilledQty,
                  true);
          ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines_COG,
                  sqic.getDistributionPoint().getCostCenter(),
                  crtCOGBilledQty, crtCOGBilledQty, false,
                  true);
          ila.insertOrUpdateInvoiceLineActivitiesPerProcBU(
                  invoicelineActivitiesPerProcBU_COG,
                  sqic.getStatusQuoHeader().getProcessBusinessUnit(),
                  null, sqic.getStatusQuoHeader().getYear(), sqic
                          .getStatusQuoHeader().getWeek(), crtCOGBilledQty,
                  0.0);
        }
        // Each matched item is removed whichever path it took, so later creators cannot bill it.
        itLines.remove();
      }
      // Each of the three blocks below creates a line only when its invoice list has entries, so a
      // product gets either a maximum line or up to one LOG and one COG line.
      if (costCenterReportLines_MAX != null
              && costCenterInvoiceLines_MAX.size() > 0) {
        // Quantity comes from the report list, priced at the LOG price with the currency decimals
        // plus 2 and the finishing method price factor.
        double billQuantity = ccrp.processCostCenterReport(
                costCenterReportLines_MAX, price_LOG,
                0.0, invoiceHeader.getCurrency()
                        .getInvoiceAmountDecimals() + 2,
                plpc.getFinishingMethod().getPriceFactor());
        // With a missing price the invoice list is not processed and the amount stays 0.
        double notRoundedAmount = 0;
        // Here the amount is the value returned by the cost center invoice processing and is
        // passed to the line unrounded.
        if (price_LOG != -999.0) {
          notRoundedAmount = ccil.processCostCenterInvoice(
                  costCenterInvoiceLines_MAX, price_LOG,
                  0.0, invoiceHeader.getCurrency()
                          .getInvoiceAmountDecimals() + 2, plpc
                          .getFinishingMethod().getPriceFactor());
        }
        // Activity processing here runs regardless of the list size or a missing price.
        ila.processInvoiceLineActivitiesPerProc(
                invoicelineActivitiesPerProcBU_MAX, price_LOG,
                0.0,
                invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2,
                plpc.getFinishingMethod().getPriceFactor());
        // A product line carries the product, size, finishing method, custom code and description,
        // billing and soil count methods, and the entry's process business unit.
        InvoiceLineProduct invLine = createProductInvoiceLine(
                ilType,
                invoiceHeader,
                plpc.getProduct(),
                plpc.getSizeDefinition(),
                plpc.getFinishingMethod(),
                plpc.getCustomCode(),
                plpc.getCustomDescription(),
                plpc.getBillingMethod(),
                plpc.getSoilCountMethod(),
                price_LOG,
                0.0,
                billQuantity,
                0,
                0L,
                notRoundedAmount,
                plpc.getProcessBU_ID(),
                0,
                "",
                null, 0, 0.0);
        // Sub type 5 marks the product-specific maximum quantity line.
        invLine.setInvoiceLineSubType(5L);
        setAllRelatedInfo(costCenterReportLines_MAX,
                costCenterInvoiceLines_MAX, invoicelineActivitiesPerProcBU_MAX,
                invLine);
      }
      // LOG block: same steps as the maximum block, with the LOG lists and LOG price.
      if (costCenterReportLines_LOG != null
              && costCenterInvoiceLines_LOG.size() > 0) {
        double billQuantity = ccrp.processCostCenterReport(
                costCenterReportLines_LOG, price_LOG,
                0.0, invoiceHeader.getCurrency()
                        .getInvoiceAmountDecimals() + 2,
                plpc.getFinishingMethod().getPriceFactor());
        double notRoundedAmount = 0;
        if (price_LOG != -999.0) {
          notRoundedAmount = ccil.processCostCenterInvoice(
                  costCenterInvoiceLines_LOG, price_LOG,
                  0.0, invoiceHeader.getCurrency()
                          .getInvoiceAmountDecimals() + 2, plpc
                          .getFinishingMethod().getPriceFactor());
        }
        ila.processInvoiceLineActivitiesPerProc(
                invoicelineActivitiesPerProcBU_LOG, price_LOG,
                0.0,
                invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2,
                plpc.getFinishingMethod().getPriceFactor());
        InvoiceLineProduct invLine = createProductInvoiceLine(
                ilType,
                invoiceHeader,
                plpc.getProduct(),
                plpc.getSizeDefinition(),
                plpc.getFinishingMethod(),
                plpc.getCustomCode(),
                plpc.getCustomDescription(),
                plpc.getBillingMethod(),
                plpc.getSoilCountMethod(),
                price_LOG,
                0.0,
                billQuantity,
                0,
                0L,
                notRoundedAmount,
                plpc.getProcessBU_ID(),
                0,
                "",
                null, 0, 0.0);
        // Sub type 3 marks the product-specific LOG line.
        invLine.setInvoiceLineSubType(3L);
        setAllRelatedInfo(costCenterReportLines_LOG,
                costCenterInvoiceLines_LOG, invoicelineActivitiesPerProcBU_LOG,
                invLine);
      }
      // COG block: same steps with the COG lists and the kind 1 product price.
      if (costCenterReportLines_COG != null
              && costCenterInvoiceLines_COG.size() > 0) {
        double billQuantity = ccrp.processCostCenterReport(
                costCenterReportLines_COG, price_COG,
                0.0, invoiceHeader.getCurrency()
                        .getInvoiceAmountDecimals() + 2,
                plpc.getFinishingMethod().getPriceFactor());
        double notRoundedAmount = 0;
        if (price_COG != -999.0) {
          notRoundedAmount = ccil.processCostCenterInvoice(
                  costCenterInvoiceLines_COG, price_COG,
                  0.0, invoiceHeader.getCurrency()
                          .getInvoiceAmountDecimals() + 2, plpc
                          .getFinishingMethod().getPriceFactor());
        }
        ila.processInvoiceLineActivitiesPerProc(
                invoicelineActivitiesPerProcBU_COG, price_COG,
                0.0,
                invoiceHeader.getCurrency().getInvoiceAmountDecimals() + 2,
                plpc.getFinishingMethod().getPriceFactor());
        InvoiceLineProduct invLine = createProductInvoiceLine(
                ilType,
                invoiceHeader,
                plpc.getProduct(),
                plpc.getSizeDefinition(),
                plpc.getFinishingMethod(),
                plpc.getCustomCode(),
                plpc.getCustomDescription(),
                plpc.getBillingMethod(),
                plpc.getSoilCountMethod(),
                price_COG,
                0.0,
                billQuantity,
                0,
                0L,
                notRoundedAmount,
                plpc.getProcessBU_ID(),
                0,
                "",
                null, 0, 0.0);
        // Sub type 4 marks the product-specific COG line.
        invLine.setInvoiceLineSubType(4L);
        setAllRelatedInfo(costCenterReportLines_COG,
                costCenterInvoiceLines_COG, invoicelineActivitiesPerProcBU_COG,
                invLine);
      }
      // Removes the processed product; the group list is empty when the loop ends.
      it.remove();
    }
  }

  /**
   * Splits the products into the lists to process.
   * 
   * @param plpcLines The products of the customer
   * @return the product specific, customer max quantity and customer real
   *         quantity lists, in that order (a list is null when empty), or null
   *         when plpcLines is null
   */
  private ArrayList<ArrayList<ProductListPerCustomer>> getPLPClistsToProcess(
          ArrayList<ProductListPerCustomer> plpcLines) {
    // The caller checks for an empty product list first, so this null return is not reached from
    // createSERVICE_COSTS_InvoiceLines.
    if (plpcLines == null) {
      return null;
    }
    // Always holds exactly three entries, in a fixed order the caller depends on.
    ArrayList<ArrayList<ProductListPerCustomer>> allArrays = new ArrayList<ArrayList<ProductListPerCustomer>>();
    // Each group stays null until its first product, so the caller must check for null as well as
    // size.
    ArrayList<ProductListPerCustomer> plpcMaxQtyCustSpecificLines = null;
    ArrayList<ProductListPerCustomer> plpcRealQtyCustSpecificLines = null;
    ArrayList<ProductListPerCustomer> plpcSpecificLines = null;
    Iterator<ProductListPerCustomer> it = plpcLines.iterator();
    while (it.hasNext()) {
      ProductListPerCustomer plpc = it.next(); // each product
      // Only products with merchandise type 2 and billing method 3 are considered; all others are
      // skipped.
      if ((plpc.getProduct().getTypeOfMerchandise() == 2)
              && (plpc.getBillingMethod() == 3)) {
        // Charge value 1 puts the product in a customer-level group, priced with the customer's
        // service cost prices.
        if (plpc.getChargeServiceCosts() == 1) {
          // Within the customer level, charged-for value 0 means real quantities and 1 means
          // maximum quantities; any other value puts the product in no group.
          if (plpc.getChargeServiceCostsFor() == 0) {
            if (plpcRealQtyCustSpecificLines == null) {  // create a list, if one does not exist
              plpcRealQtyCustSpecificLines = new ArrayList<ProductListPerCustomer>();
            }
            plpcRealQtyCustSpecificLines.add(plpc);
          } else if (plpc.getChargeServiceCostsFor() == 1) {
            if (plpcMaxQtyCustSpecificLines == null) {  // create a list, if one does not exist
              plpcMaxQtyCustSpecificLines = new ArrayList<ProductListPerCustomer>();
            }
            plpcMaxQtyCustSpecificLines.add(plpc);
          }
        } else if (plpc.getChargeServiceCosts() == 2) {
          // Charge value 2 puts the product in the product-specific group, priced with its own
          // prices whatever its charged-for value.
          if (plpcSpecificLines == null) {
            plpcSpecificLines = new ArrayList<ProductListPerCustomer>();
          }
          plpcSpecificLines.add(plpc);
        }
      }
    }
    // Order 0 product-specific, 1 maximum quantity, 2 real quantity must match the indexes read in
    // createSERVICE_COSTS_InvoiceLines.
    allArrays.add(plpcSpecificLines);
    allArrays.add(plpcMaxQtyCustSpecificLines);
    allArrays.add(plpcRealQtyCustSpecificLines);
    // E.g. products A (charge 1, for 0), B (charge 1, for 1) and C (charge 2) give [[C], [B],
    // [A]]; with only A it gives [null, null, [A]].
    return allArrays;
  }

}
