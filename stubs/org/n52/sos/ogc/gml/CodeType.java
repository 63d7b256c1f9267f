// Stand-in for the SOS API.
package org.n52.sos.ogc.gml;

public class CodeType {

    private final String value;

    public CodeType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
