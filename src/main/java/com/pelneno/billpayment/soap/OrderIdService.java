/*
 * Requests an order id from the GetOrderID_BillPayment SOAP operation. It sends the total amount,
 * an order item string, an email, a reference code and a fixed OS type. requestOrderId rebuilds
 * the request on each attempt, then an init method wraps it in a fresh SOAP 1.1 envelope and a
 * 30-second HTTP transport held in instance fields. Up to three attempts go to the caller-supplied
 * address; the reply text is returned on success and "false" after three failures.
 */
package com.pelneno.billpayment.soap;

import android.util.Log;

import java.util.ArrayList;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class OrderIdService {

    String SOAP_ACTION;
    SoapSerializationEnvelope envelope;
    HttpTransportSE transport;
    String NAMESPACE = "http://billpay.example/";
    String METHOD_NAME = "GetOrderID_BillPayment";
    SoapObject request = null;

    protected void initTransport(String URL)
    {
        // Turns off HTTP keep-alive for the whole JVM each time a transport is prepared.
        System.setProperty("http.keepAlive", "false");
        try
        {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            transport = new HttpTransportSE(URL, 30000);
            transport.debug = true;
        }
        catch (Exception e) {
            System.out.println("Soap Exception---->>>"+e.toString());
        }
    }

    /**
     * Same steps as initTransport, and the caller passes it the same address, so the third attempt
     * reaches the same server.
     */
    protected void initBackupTransport(String URL)
    {
        System.setProperty("http.keepAlive", "false");
        try
        {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            transport = new HttpTransportSE(URL, 30000);
            transport.debug = true;
        }
        catch (Exception e) {
            System.out.println("Soap Exception---->>>"+e.toString());
        }
    }

    /**
     * Example: with two failures and then a success, retryCount goes 0, 1, 2 and the third attempt
     * runs through initBackupTransport. That attempt succeeds, the count resets to 0 and the reply
     * is returned. Three failures leave the count at 3 and give "false".
     */
    public String requestOrderId(int itemCount, String amount, String orderItems, String email, String refCode, String primaryServerAddress)
    {
        String result = "";
        boolean status = true;
        boolean bRetry = true;
        int retryCount = 0;

        while (bRetry && retryCount < 3)
        {
            try {

                bRetry = false;
                Log.i("LOG retrying webservice", "Trying call ............." + retryCount);

                SOAP_ACTION = "http://billpay.example/GetOrderID_BillPayment";
                request = new SoapObject(NAMESPACE, METHOD_NAME);
                PropertyInfo amountInfo = new PropertyInfo();
                amountInfo.setName("TotalAmt");
                amountInfo.setValue(amount);
                // The amount arrives as a String but is tagged with double as its type for
                // serialization.
                amountInfo.setType(double.class);

                PropertyInfo orderItemsInfo = new PropertyInfo();
                orderItemsInfo.setName("str");
                orderItemsInfo.setValue(orderItems);

                PropertyInfo osTypeInfo = new PropertyInfo();
                osTypeInfo.setName("OStype");
                osTypeInfo.setValue("ANDRIOD");

                PropertyInfo refCodeInfo = new PropertyInfo();
                refCodeInfo.setName("refCode");
                refCodeInfo.setValue(refCode);

                PropertyInfo emailInfo = new PropertyInfo();
                emailInfo.setName("Email");
                emailInfo.setValue(email);

                // Properties are added in this order, which fixes their order in the request:
                // TotalAmt, str, OStype, Email, refCode.
                request.addProperty(amountInfo);
                request.addProperty(orderItemsInfo);
                request.addProperty(osTypeInfo);
                request.addProperty(emailInfo);
                request.addProperty(refCodeInfo);

                if(retryCount==2)
                {
                    initBackupTransport(primaryServerAddress);
                }
                else
                {
                    initTransport(primaryServerAddress);
                }

                ArrayList<org.ksoap2.HeaderProperty> headerList = new ArrayList<org.ksoap2.HeaderProperty>();
                headerList.add(new HeaderProperty("Connection", "close"));

                transport.call(SOAP_ACTION, envelope, headerList);

                result = "";
                // A null response body yields an empty string, which is still returned as a
                // success.
                if (envelope.getResponse() != null)
                {
                    result = envelope.getResponse().toString();
                }
                retryCount = 0;
                status = true;

            }
            catch (Exception ex)
            {
                status = false;
                retryCount++;
                bRetry = true;
            }
        }

        if (retryCount == 2)
        {
            status = false;
        }

        if (!status)
        {

            return status + "";
        }
        else
        {
            return result;
        }

    }

}
