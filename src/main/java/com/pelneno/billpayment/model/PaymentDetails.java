package com.pelneno.billpayment.model;

public class PaymentDetails {

    private String amount, agencyCode, accountNo, refCode, paymentId, orderId, serviceId, status, email;

    public String getAmount() {
        return amount;
    }

    public String getAgencyCode() {
        return agencyCode;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getRefCode() {
        return refCode;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getStatus() {
        return status;
    }

    public String getEmail() { return email; }

    // The label is kept in accountNo, the phone in email, the bill number in refCode and the
    // amount in paymentId.
    public String getName() { return accountNo; }

    public String getPayAmount() { return paymentId; }

    public String getTransCode() { return refCode; }

    public String getCustomerRef() { return email; }

    // No screen records a payment date or a service charge for a bill.
    public String getPayDate() { return ""; }

    public String getServiceCharge() { return ""; }

    public void setAmount(String value) {
        amount = value;
    }

    public void setAgencyCode(String value) {
        agencyCode = value;
    }

    public void setAccountNo(String value) {
        accountNo = value;
    }

    public void setRefCode(String value) {
        refCode = value;
    }

    public void setPaymentId(String value) {
        paymentId = value;
    }

    public void setOrderId(String value) {
        orderId = value;
    }

    public void setServiceId(String value) {
        serviceId = value;
    }

    public void setStatus(String value) {
        status = value;
    }

    public void setEmail(String value) { email = value; }
}
