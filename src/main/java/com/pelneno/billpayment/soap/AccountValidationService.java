/*
 * Calls the ValidateAccNo SOAP operation with an agency code and an account number and returns the
 * server's reply as text. validateAccount builds the request, then an init method wraps it in a
 * fresh SOAP 1.1 envelope and an HTTP transport with a 30-second timeout. All of this is kept in
 * instance fields, so one instance should not run two calls at once. Up to three attempts are
 * made, the third against the backup address, and "false" is returned when all fail.
 */
package com.pelneno.billpayment.soap;

import java.util.ArrayList;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AccountValidationService {
    String SOAP_ACTION;
    SoapSerializationEnvelope envelope;
    HttpTransportSE transport;
    String NAMESPACE = "http://billpay.example/";
    String METHOD_NAME = "ValidateAccNo";
    private String primaryUrl = "http://203.0.113.10/MobileAppsBillPayment/Service1.asmx?op=ValidateAccNo";
    private String backupUrl = "http://203.0.113.20/MobileAppsBillPaymentWS/Service1.asmx?op=ValidateAccNo";

    SoapObject request = null;

    /**
     * Must run after request is assigned, because the envelope takes whatever request holds at
     * this moment.
     */
    protected void initTransport()
    {
        try
        {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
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

    public String validateAccount(String agencyCode, String accountNumber)
    {

        String result ="";
        boolean status = true;
        boolean bRetry = true;
        int retryCount = 0;
        // Turns off HTTP keep-alive for the whole JVM, not just for this call.
        System.setProperty("http.keepAlive", "false");

        // retryCount numbers the attempts: 0 and 1 use primaryUrl and 2 uses backupUrl. A success
        // clears bRetry and ends the loop. Each exception adds one, so three failures leave
        // retryCount at 3 and end it.
        while (bRetry && retryCount < 3)
        {
            try {

                bRetry = false;

                SOAP_ACTION = "http://billpay.example/ValidateAccNo";
                // The request is rebuilt on every attempt, so each new envelope gets a fresh
                // object.
                request = new SoapObject(NAMESPACE, METHOD_NAME);
                PropertyInfo agencyCode1 = new PropertyInfo();
                agencyCode1.setName("AgencyCode");
                agencyCode1.setValue(agencyCode);

                PropertyInfo accountNumber1 = new PropertyInfo();
                accountNumber1.setName("AccNo");
                accountNumber1.setValue(accountNumber);


                request.addProperty(agencyCode1);
                request.addProperty(accountNumber1);


                if (retryCount == 2)
                {
                    initBackupTransport();
                }
                else
                {
                    initTransport();
                }

                ArrayList<org.ksoap2.HeaderProperty> headerList = new ArrayList<org.ksoap2.HeaderProperty>();
                // Asks the server to close the connection after replying, in line with the
                // keep-alive setting above.
                headerList.add(new HeaderProperty("Connection", "close"));

                transport.call(SOAP_ACTION, envelope, headerList);

                result = "";
                // A null response body gives an empty string, which is still returned as a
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

            // Yields the literal text "false".
            return status + "";
        }
        else
        {
            return result;
        }
    }

}
