// Stand-in for the SOS API.
package org.n52.sos.exception;

public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }
}
