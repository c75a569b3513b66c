// Stand-in for kSOAP2's HttpTransportSE: posts a SOAP 1.1 envelope over HttpURLConnection and reads the reply.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
    private String url;
    private int timeout;

    /** When true, the last request and reply are kept in requestDump and responseDump. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        call(soapAction, envelope, null);
    }

    public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers) throws Exception {
        // Unlike kSOAP2, which takes any SoapEnvelope and sends application/soap+xml for SOAP 1.2,
        // this stub casts to SoapSerializationEnvelope and always sends the SOAP 1.1 text/xml
        // type, ignoring the envelope's version.
        SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
        String request = soapEnvelope.write();
        byte[] requestData = request.getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
        if (headers != null) {
            for (HeaderProperty header : headers) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        OutputStream out = connection.getOutputStream();
        out.write(requestData);
        out.close();

        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            throw new IOException("HTTP " + status);
        }
        byte[] responseData;
        try {
            responseData = in.readAllBytes();
        } finally {
            in.close();
            connection.disconnect();
        }
        if (debug) {
            requestDump = request;
            responseDump = new String(responseData, "UTF-8");
        }
        // a Fault in an error reply is thrown from parse; any other error reply is thrown here
        soapEnvelope.parse(new ByteArrayInputStream(responseData));
        if (status >= 400) {
            throw new IOException("HTTP " + status);
        }
    }
}
