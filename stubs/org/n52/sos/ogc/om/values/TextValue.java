// Stand-in for the SOS API.
package org.n52.sos.ogc.om.values;

public class TextValue implements Value<String> {

    private final String value;

    public TextValue(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
