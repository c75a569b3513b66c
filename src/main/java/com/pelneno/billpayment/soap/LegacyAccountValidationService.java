/*
 * Makes a single ValidateAccNo SOAP call to one fixed address and returns the reply text, with no
 * retries. The request is built first, then initTransport wraps it in a SOAP 1.1 envelope with a
 * 30-second timeout. Any exception along the way, including a failed call, turns into the string
 * "false", and a null response body gives an empty string.
 */
package com.pelneno.billpayment.soap;

import java.util.ArrayList;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LegacyAccountValidationService {
	String SOAP_ACTION;
	SoapSerializationEnvelope envelope;
	HttpTransportSE transport;
	String NAMESPACE = "http://billpay.example/";
	String METHOD_NAME = "ValidateAccNo";
	private String url = "http://203.0.113.30/MobileAppsBillPayment/Service1.asmx?op=ValidateAccNo";

	SoapObject request = null;

	protected void initTransport()
	{
		try
		{
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			// The envelope takes the request held at this moment, which is why validateAccount
			// assigns request before calling here.
			envelope.setOutputSoapObject(request);
			transport = new HttpTransportSE(url, 30000);
			transport.debug = true;
		}
		catch (Exception e) {
			System.out.println("Soap Exception---->>>"+e.toString());
		}
	}

	public String validateAccount(String agencyCode, String accountNumber)
	{
		try
		{
				SOAP_ACTION = "http://billpay.example/ValidateAccNo";
				request = new SoapObject(NAMESPACE, METHOD_NAME);
				PropertyInfo agencyCode1 = new PropertyInfo();
				agencyCode1.setName("AgencyCode");
				agencyCode1.setValue(agencyCode);

				PropertyInfo accountNumber1 = new PropertyInfo();
				accountNumber1.setName("AccNo");
				accountNumber1.setValue(accountNumber);


				request.addProperty(agencyCode1);
				request.addProperty(accountNumber1);

				initTransport();

				ArrayList<org.ksoap2.HeaderProperty> headerList = new ArrayList<org.ksoap2.HeaderProperty>();
				headerList.add(new HeaderProperty("Connection", "close"));

				// The Connection: close header asks the server to end the connection after
				// replying.
				transport.call(SOAP_ACTION, envelope, headerList);

				String result = "";
				if (envelope.getResponse() != null)
				{
					result = envelope.getResponse().toString();
				}

				return "" + result;

		}
		catch (Exception ex)
		{

			return "false";

		}
	}

}
