/*
 * Entity keyed by LaCode with one further string column, LaBez; the isSet methods are plain null
 * checks.
 */
package org.n52.sos.ds.hibernate.entities;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Land {

    @Id
    private String LaCode;
    private String LaBez;

    public String getLaCode() {
        return LaCode;
    }

    public boolean isSetLaCode() {
        return LaCode != null;
    }

    public String getLaBez() {
        return LaBez;
    }

    public boolean isSetLaBez() {
        return LaBez != null;
    }
}
