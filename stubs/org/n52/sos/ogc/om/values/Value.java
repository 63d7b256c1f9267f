// Stand-in for the SOS API.
package org.n52.sos.ogc.om.values;

public interface Value<T> {
    T getValue();
}
