/*
 * Fetches a service fee through the getserviceFee SOAP operation for an order id, a payment id and
 * a service id, sent to a caller-supplied address. getServiceFee rebuilds the request on each of
 * up to three attempts. The chosen init method wraps it in a fresh SOAP 1.1 envelope and a
 * 30-second transport stored in instance fields. If every attempt fails, or the response body is
 * null, "false" is returned; otherwise the reply text is returned.
 */
package com.pelneno.billpayment.soap;

import java.util.ArrayList;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ServiceFeeService {

    String SOAP_ACTION;
    SoapSerializationEnvelope envelope;
    HttpTransportSE transport;
    String NAMESPACE = "http://billpay.example/";
    String METHOD_NAME = "getserviceFee";

    SoapObject request = null;

    protected void initTransport(String URL)
    {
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
     * Identical to initTransport, and getServiceFee passes the same serviceUrl to both, so the
     * third attempt goes to the same address.
     */
    protected void initBackupTransport(String URL)
    {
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
    public String getServiceFee(String orderId, String paymentId, String serviceId, String serviceUrl)
    {

        // Starts as "false" so that three failed attempts return it unchanged.
        String result = "false";

        System.setProperty("http.keepAlive", "false");
        int retryCount = 0;

        // A retryCount of 0 or 1 uses initTransport and 2 uses initBackupTransport. A success
        // breaks out and each exception adds one, so the loop ends after three failures. Example:
        // fail, fail, succeed returns the third reply.
        while (retryCount < 3)
        {
            try {

                SOAP_ACTION = "http://billpay.example/getserviceFee";
                request = new SoapObject(NAMESPACE, METHOD_NAME);

                PropertyInfo orderIdInfo = new PropertyInfo();
                orderIdInfo.setName("order_id");
                orderIdInfo.setValue(orderId);

                PropertyInfo paymentIdInfo = new PropertyInfo();
                paymentIdInfo.setName("payment_id");
                paymentIdInfo.setValue(paymentId);

                PropertyInfo serviceIdInfo = new PropertyInfo();
                serviceIdInfo.setName("service_id");
                serviceIdInfo.setValue(serviceId);

                request.addProperty(orderIdInfo);
                request.addProperty(paymentIdInfo);
                request.addProperty(serviceIdInfo);

                if (retryCount == 2)
                {
                    initBackupTransport(serviceUrl);
                }
                else
                {
                    initTransport(serviceUrl);
                }

                ArrayList<org.ksoap2.HeaderProperty> headerList = new ArrayList<org.ksoap2.HeaderProperty>();
                headerList.add(new HeaderProperty("Connection", "close"));

                transport.call(SOAP_ACTION, envelope, headerList);

                // Reset before the reply is read, so a null body also yields "false".
                result = "false";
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

        return result;
    }

}
