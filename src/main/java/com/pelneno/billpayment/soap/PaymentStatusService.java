/*
 * Asks the GetPaymentStatus_BillPayment SOAP operation for the status of one order id and returns
 * the reply text. queryPaymentStatus rebuilds the request on each of up to three attempts and runs
 * the third through initBackupTransport. The envelope and transport live in instance fields shared
 * by both init methods. When all three attempts fail, an empty string is returned rather than
 * "false".
 */
package com.pelneno.billpayment.soap;

import java.util.ArrayList;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PaymentStatusService {

    String SOAP_ACTION;
    SoapSerializationEnvelope envelope;
    HttpTransportSE transport;
    String NAMESPACE = "http://billpay.example/";
    String METHOD_NAME = "GetPaymentStatus_BillPayment";
    private String primaryUrl = "http://203.0.113.10/PaymentBackend/Service1.asmx?op=GetPaymentStatus_BillPayment";
    /**
     * Holds the same address as primaryUrl, so the third attempt reaches the same endpoint.
     */
    private String backupUrl = "http://203.0.113.10/PaymentBackend/Service1.asmx?op=GetPaymentStatus_BillPayment";

    SoapObject request = null;

    protected void initTransport()
    {
        try
        {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            // request has to be set before this runs, because the envelope takes the object held
            // at that moment.
            envelope.setOutputSoapObject(request);
            transport = new HttpTransportSE(primaryUrl, 30000);
            transport.debug = true;
        }
        catch (Exception e) {
            System.out.println("Soap Exception---->>>"+e.toString());
        }
    }

    protected void initBackupTransport()
    {
        try
        {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            transport = new HttpTransportSE(backupUrl, 30000);
            transport.debug = true;
        }
        catch (Exception e) {
            System.out.println("Soap Exception---->>>"+e.toString());
        }
    }

    ///Get order status
    // Params :- String orderID
    // Return Status of an order
    public String queryPaymentStatus(String orderId)
    {

        // A JVM-wide setting, applied once before the loop.
        System.setProperty("http.keepAlive", "false");
        int retryCount = 0;
        String result = "";

        // A success breaks out at once. Each exception adds one, so attempts 0 and 1 use
        // primaryUrl, attempt 2 uses backupUrl, and three failures end the loop with retryCount at
        // 3.
        while (retryCount < 3)
        {
            try {

                SOAP_ACTION = "http://billpay.example/GetPaymentStatus_BillPayment";
                request = new SoapObject(NAMESPACE, METHOD_NAME);

                PropertyInfo orderIdInfo = new PropertyInfo();
                orderIdInfo.setName("OrderID");
                orderIdInfo.setValue(orderId);
                // The id arrives as a String but is tagged int for serialization.
                orderIdInfo.setType(int.class);

                request.addProperty(orderIdInfo);

                if (retryCount == 2)
                {
                    initBackupTransport();
                }
                else
                {
                    initTransport();
                }

                ArrayList<org.ksoap2.HeaderProperty> headerList = new ArrayList<org.ksoap2.HeaderProperty>();
                headerList.add(new HeaderProperty("Connection", "close"));

                transport.call(SOAP_ACTION, envelope, headerList);

                result = "";
                if (envelope.getResponse() != null)
                {
                    result = envelope.getResponse().toString();
                }

                retryCount = 0;
                break;
            }
            catch (Exception ex)
            {
                retryCount++;
            }
        }

        // Empty both when every attempt fails and when the server returns a null body.
        return result;
    }
}
