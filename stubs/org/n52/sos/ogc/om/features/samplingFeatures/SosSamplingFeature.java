// Stand-in for the SOS API.
package org.n52.sos.ogc.om.features.samplingFeatures;

import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;

import org.n52.sos.ogc.gml.CodeWithAuthority;
import org.n52.sos.ogc.om.NamedValue;
import org.n52.sos.ogc.om.features.SosAbstractFeature;

public class SosSamplingFeature extends SosAbstractFeature {

    private Geometry geometry;
    private List<SosAbstractFeature> sampledFeatures;
    private String featureType;
    private boolean encode;
    private final List<NamedValue<?>> parameters = new ArrayList<>(0);

    public SosSamplingFeature(CodeWithAuthority identifier) {
        super(identifier);
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    public List<SosAbstractFeature> getSampledFeatures() {
        return sampledFeatures;
    }

    public void setSampledFeatures(List<SosAbstractFeature> sampledFeatures) {
        this.sampledFeatures = sampledFeatures;
    }

    public void setFeatureType(String featureType) {
        this.featureType = featureType;
    }

    public void setEncode(boolean encode) {
        this.encode = encode;
    }

    public List<NamedValue<?>> getParameters() {
        return parameters;
    }

    public void addParameter(NamedValue<?> parameter) {
        parameters.add(parameter);
    }
}
