// Stand-in for the SOS API.
package org.n52.sos.ds;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.n52.sos.ogc.filter.SpatialFilter;
import org.n52.sos.ogc.om.features.SosAbstractFeature;
import org.n52.sos.ogc.om.features.samplingFeatures.SosSamplingFeature;
import org.n52.sos.ogc.ows.OwsExceptionReport;
import org.n52.sos.ogc.sos.SosEnvelope;

public interface FeatureQueryHandler {

    SosEnvelope getEnvelopeForFeatureIDs(Collection<String> featureIDs, Object connection) throws OwsExceptionReport;

    SosAbstractFeature getFeatureByID(String featureID, Object connection, String version, int responseSrid)
            throws OwsExceptionReport;

    Collection<String> getFeatureIDs(SpatialFilter filter, Object connection) throws OwsExceptionReport;

    Map<String, SosAbstractFeature> getFeatures(Collection<String> foiIDs, List<SpatialFilter> filters,
            Object connection, String version, int responseSrid) throws OwsExceptionReport;

    String insertFeature(SosSamplingFeature samplingFeature, Object connection) throws OwsExceptionReport;
}
