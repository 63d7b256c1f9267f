// Stand-in for the SOS API.
package org.n52.sos.ogc.om.values;

import java.math.BigDecimal;

public class QuantityValue implements Value<BigDecimal> {

    private final BigDecimal value;
    private String unit;

    public QuantityValue(BigDecimal value) {
        this.value = value;
    }

    @Override
    public BigDecimal getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
