// Stand-in for the SOS API.
package org.n52.sos.ogc.filter;

import com.vividsolutions.jts.geom.Geometry;

public class SpatialFilter {

    public enum SpatialOperator {
        Equals, Disjoint, Touches, Within, Overlaps, Crosses, Intersects, Contains, DWithin, Beyond, BBOX
    }

    private final SpatialOperator operator;
    private final Geometry geometry;

    public SpatialFilter(SpatialOperator operator, Geometry geometry) {
        this.operator = operator;
        this.geometry = geometry;
    }

    public SpatialOperator getOperator() {
        return operator;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
