// Stand-in for the SOS API.
package org.n52.sos.util;

import org.n52.sos.exception.ConfigurationException;

public final class Validation {

    public static void greaterZero(String name, int value) throws ConfigurationException {
        if (value <= 0) {
            throw new ConfigurationException(String.format("%s can not be zero or negative (was %d)!", name, value));
        }
    }
}
