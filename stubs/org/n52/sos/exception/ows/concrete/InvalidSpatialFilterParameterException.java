// Stand-in for the SOS API.
package org.n52.sos.exception.ows.concrete;

import org.n52.sos.ogc.ows.OwsExceptionReport;

public class InvalidSpatialFilterParameterException extends OwsExceptionReport {

    public InvalidSpatialFilterParameterException(String value) {
        withMessage(String.format("The value '%s' of the parameter 'spatialFilter' is invalid!", value));
    }
}
