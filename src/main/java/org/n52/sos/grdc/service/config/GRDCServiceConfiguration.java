/*
 * Holds the GRDC service settings, read from the classpath resource
 * /grdc-service-configuration.xml: the feature-of-interest prefix and the sampled-feature entries
 * keyed by name. getInstance parses and schema-validates the document on the first call and caches
 * the result in a static field, so later callers share one object. A failed read or validation
 * throws and leaves the field null, so the next call tries again.
 */
package org.n52.sos.grdc.service.config;

import java.util.HashMap;
import java.util.Map;

import org.n52.sensorWeb.sos.config.grdc.SampledFeatureDocument.SampledFeature;
import org.n52.sensorWeb.sos.config.grdc.ServiceConfigurationDocument;
import org.n52.sensorWeb.sos.config.grdc.ServiceConfigurationDocument.ServiceConfiguration;

public class GRDCServiceConfiguration {

    private static final String CONFIGURATION_FILE = "/grdc-service-configuration.xml";
    private static GRDCServiceConfiguration instance;
    private final String featureOfInterestPrefix;
    private final Map<String, SampledFeature> sampledFeatures = new HashMap<>(0);

    private GRDCServiceConfiguration(ServiceConfiguration configuration) {
        this.featureOfInterestPrefix = configuration.getFeatureOfInterestPrefix();
        for (SampledFeature sampledFeature : configuration.getSampledFeatureArray()) {
            // A later entry with the same name replaces an earlier one in the map.
            sampledFeatures.put(sampledFeature.getName(), sampledFeature);
        }
    }

    /**
     * synchronized keeps two concurrent first callers from both parsing the file and creating
     * separate instances.
     */
    public static synchronized GRDCServiceConfiguration getInstance() throws GRDCServiceConfigurationException {
        if (instance == null) {
            ServiceConfigurationDocument document;
            try {
                document = ServiceConfigurationDocument.Factory.parse(
                        GRDCServiceConfiguration.class.getResource(CONFIGURATION_FILE));
            } catch (Exception e) {
                throw new GRDCServiceConfigurationException(
                        String.format("Error while reading the GRDC service configuration '%s'!", CONFIGURATION_FILE), e);
            }
            if (!document.validate()) {
                throw new GRDCServiceConfigurationException(
                        String.format("The GRDC service configuration '%s' is invalid!", CONFIGURATION_FILE), null);
            }
            instance = new GRDCServiceConfiguration(document.getServiceConfiguration());
        }
        return instance;
    }

    public String getFeatureOfInterestPrefix() {
        return featureOfInterestPrefix;
    }

    /**
     * Returns the field itself, so every caller sees and can change the same map.
     */
    public Map<String, SampledFeature> getServiceConfigurationSampledFeatures() {
        return sampledFeatures;
    }
}
