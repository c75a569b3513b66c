/*
 * Calls DeductBillVoucherAmount on a user-accounts SOAP service to deduct a bill amount from a
 * voucher. It sends the email, voucher code, bill amount and order id as strings. One attempt is
 * made, with no retry and no custom headers, and the reply comes back as text, or as an empty
 * string on any failure.
 */
package com.pelneno.billpayment.soap;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class VoucherDeductionService {
    String NAMESPACE = "http://useraccounts.example/";
    String SOAP_ACTION = "http://useraccounts.example/DeductBillVoucherAmount";
    String METHOD_NAME = "DeductBillVoucherAmount";
    String url = "http://203.0.113.30:100/AppUser/UserAcc.asmx";

    // the second argument is not sent to the service
    public String deductVoucherAmount(String email, String ignored, String voucherCode, String billAmount, String orderId)
    {
        // On API levels above Gingerbread, this replaces the calling thread's StrictMode policy
        // with one that permits everything. The blocking network call below then raises no
        // StrictMode violation, even on the main thread, and the new policy stays in effect for
        // that thread afterwards.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        String result = "";

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo emailInfo = new PropertyInfo();
        emailInfo.setName("email");
        emailInfo.setValue(email);
        emailInfo.setType(String.class);
        request.addProperty(emailInfo);

        PropertyInfo voucherCodeInfo = new PropertyInfo();
        voucherCodeInfo.setName("_voucherCode");
        voucherCodeInfo.setValue(voucherCode);
        voucherCodeInfo.setType(String.class);
        request.addProperty(voucherCodeInfo);

        PropertyInfo billAmountInfo = new PropertyInfo();
        billAmountInfo.setName("_billAmount");
        billAmountInfo.setValue(billAmount);
        billAmountInfo.setType(String.class);
        request.addProperty(billAmountInfo);

        PropertyInfo orderIDInfo = new PropertyInfo();
        orderIDInfo.setName("orderID");
        orderIDInfo.setValue(orderId);
        orderIDInfo.setType(String.class);
        request.addProperty(orderIDInfo);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;
        // No timeout is passed here, unlike in the other services, so the library's default
        // applies.
        final HttpTransportSE androidHttpTransport = new HttpTransportSE(url);


        try
        {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // The cast expects a primitive reply; a null or non-primitive response throws, and the
            // catch leaves result empty.
            result = ((SoapPrimitive) envelope.getResponse()).toString();
            Log.d("Converter", result);


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
