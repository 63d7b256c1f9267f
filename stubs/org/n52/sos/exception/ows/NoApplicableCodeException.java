// Stand-in for the SOS API.
package org.n52.sos.exception.ows;

import org.n52.sos.ogc.ows.OwsExceptionReport;

public class NoApplicableCodeException extends OwsExceptionReport {
}
