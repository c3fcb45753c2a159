/*
 * One line of a customer process list. It joins the list with a BatchJobContent and adds a
 * user-instruction flag, a count of new batches and another workstation code.
 * IScanMgr.getCustomerProcessList returns these for a plant.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class CustomerProcessListDetail extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CustomerProcessListDetail() {
	}

	public CustomerProcessListDetail(long id) {
		super(id);
	}

	private boolean userInstruction;

	public boolean isUserInstruction() {
		return userInstruction;
	}

	public void setUserInstruction(boolean userInstruction) {
		this.userInstruction = userInstruction;
	}

	private BatchJobContent batchJobContent;

	public BatchJobContent getBatchJobContent() {
		return batchJobContent;
	}

	public void setBatchJobContent(BatchJobContent batchJobContent) {
		this.batchJobContent = batchJobContent;
	}

	private CustomerProcessList customerProcessList;

	public CustomerProcessList getCustomerProcessList() {
		return customerProcessList;
	}

	public void setCustomerProcessList(CustomerProcessList customerProcessList) {
		this.customerProcessList = customerProcessList;
	}

	/**
	 * An int count that starts at zero; nothing here keeps it from going negative.
	 */
	private int newBatches;

	public int getNewBatches() {
		return newBatches;
	}

	public void setNewBatches(int newBatches) {
		this.newBatches = newBatches;
	}

	/**
	 * A plain string that stays null until set.
	 */
	private String otherWS;

	public String getOtherWS() {
		return otherWS;
	}

	public void setOtherWS(String otherWS) {
		this.otherWS = otherWS;
	}
}
