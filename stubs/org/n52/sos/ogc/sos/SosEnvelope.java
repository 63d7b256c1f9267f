// Stand-in for the SOS API.
package org.n52.sos.ogc.sos;

import com.vividsolutions.jts.geom.Envelope;

public class SosEnvelope {

    private final Envelope envelope;
    private final int srid;

    public SosEnvelope(Envelope envelope, int srid) {
        this.envelope = envelope;
        this.srid = srid;
    }

    public Envelope getEnvelope() {
        return envelope;
    }

    public int getSrid() {
        return srid;
    }
}
