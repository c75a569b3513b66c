/*
 * Plain holder for one bill's amount, address, biller code, bill number, due date and customer
 * name, all kept as unvalidated strings. Each field has a matching getter and setter and stays
 * null until it is set.
 */
package com.pelneno.billpayment.model;

public class BillDetails {
	
	private String billAmount,address,billerCode,billNo,dueDate, customerName;

    public String getBillAmount() {
		return billAmount;
	}

	public String getAddress() {
		return address;
	}

	public String getBillerCode() {
		return billerCode;
	}

	public String getBillNo() {
		return billNo;
	}

	public String getDueDate() {
		return dueDate;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setBillAmount(String value) {
		billAmount=value;
	}

	public void setAddress(String value) {
		address=value;
	}
	
	public void setBillerCode(String value) {
		billerCode=value;
	}
	
	public void setBillNo(String value) {
		billNo=value;
	}

	public void setDueDate(String value) {
		dueDate=value;
	}

	public void setCustomerName(String value) {
		customerName=value;
	}
}
