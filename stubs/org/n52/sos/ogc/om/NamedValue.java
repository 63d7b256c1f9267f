// Stand-in for the SOS API.
package org.n52.sos.ogc.om;

import org.n52.sos.ogc.gml.ReferenceType;
import org.n52.sos.ogc.om.values.Value;

public class NamedValue<T> {

    private ReferenceType name;
    private Value<T> value;

    public ReferenceType getName() {
        return name;
    }

    public void setName(ReferenceType name) {
        this.name = name;
    }

    public Value<T> getValue() {
        return value;
    }

    public void setValue(Value<T> value) {
        this.value = value;
    }
}
