// Stand-in for the SOS API.
package org.n52.sos.ogc.gml;

public class CodeWithAuthority extends CodeType {

    public CodeWithAuthority(String value) {
        super(value);
    }
}
