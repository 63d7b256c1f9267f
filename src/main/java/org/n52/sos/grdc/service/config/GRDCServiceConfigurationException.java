/*
 * Checked exception for a configuration file that cannot be read or that fails validation.
 */
package org.n52.sos.grdc.service.config;

public class GRDCServiceConfigurationException extends Exception {

    public GRDCServiceConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
