// Stand-in for the SOS API.
package org.n52.sos.ds;

public class ConnectionProviderException extends Exception {

    public ConnectionProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
