/*
 * Mutable holder for one bill payment: account and bill numbers, agency code and name, amount, id,
 * the jomPayBiller and jomPayReference values and a phone number, all as strings. Each of these
 * nine fields has a getter and setter and starts null. Payment date and service charge are not
 * stored and always read back as empty strings.
 */
package com.pelneno.billpayment.model;

public class PaymentDetails {

    private String accountNumber, agencyCode, agencyName, billNumber, billAmount, id, jomPayBiller, jomPayReference, phoneNumber;

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAgencyCode() {
        return agencyCode;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public String getId() {
        return id;
    }

    public String getJomPayBiller() {
        return jomPayBiller;
    }

    public String getJomPayReference() {
        return jomPayReference;
    }

    public String getPhoneNumber() { return phoneNumber; }

    // No screen records a payment date or a service charge for a bill.
    public String getPayDate() { return ""; }

    /**
     * Like getPayDate, returns an empty string whatever the other fields hold.
     */
    public String getServiceCharge() { return ""; }

    public void setAccountNumber(String value) {
        accountNumber = value;
    }

    public void setAgencyCode(String value) {
        agencyCode = value;
    }

    public void setAgencyName(String value) {
        agencyName = value;
    }

    public void setBillNumber(String value) {
        billNumber = value;
    }

    public void setBillAmount(String value) {
        billAmount = value;
    }

    public void setId(String value) {
        id = value;
    }

    public void setJomPayBiller(String value) {
        jomPayBiller = value;
    }

    public void setJomPayReference(String value) {
        jomPayReference = value;
    }

    public void setPhoneNumber(String value) { phoneNumber = value; }
}
