// Stand-in for the SOS API.
package org.n52.sos.ogc.gml;

public class ReferenceType {

    private final String href;

    public ReferenceType(String href) {
        this.href = href;
    }

    public String getHref() {
        return href;
    }
}
