// Stand-in for the SOS API.
package org.n52.sos.ogc.ows;

public class OwsExceptionReport extends Exception {

    private String message;

    public OwsExceptionReport causedBy(Throwable cause) {
        initCause(cause);
        return this;
    }

    public OwsExceptionReport withMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
