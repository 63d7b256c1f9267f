// Stand-in for the SOS API.
package org.n52.sos.util;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import org.n52.sos.exception.ows.NoApplicableCodeException;
import org.n52.sos.ogc.ows.OwsExceptionReport;

public final class JTSHelper {

    public static Geometry createGeometryFromWKT(String wkt, int srid) throws OwsExceptionReport {
        try {
            Geometry geometry = new WKTReader().read(wkt);
            geometry.setSRID(srid);
            return geometry;
        } catch (ParseException pe) {
            throw new NoApplicableCodeException().causedBy(pe)
                    .withMessage(String.format("Error while parsing the geometry '%s'!", wkt));
        }
    }
}
