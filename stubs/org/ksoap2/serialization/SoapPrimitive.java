// Stand-in for kSOAP2's SoapPrimitive: a text value read from a SOAP reply.
package org.ksoap2.serialization;

public class SoapPrimitive {
    String namespace;
    String name;
    Object value;

    public SoapPrimitive(String namespace, String name, Object value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String toString() {
        return value == null ? null : value.toString();
    }
}
