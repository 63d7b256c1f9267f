/*
 * Declares four kinds of sampled feature: river, country, region and subregion.
 */
package org.n52.sos;

public interface GRDCConstants {

    enum SampledFeatures {
        river, country, region, subregion
    }
}
