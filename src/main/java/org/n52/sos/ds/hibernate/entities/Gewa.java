/*
 * Entity keyed by GGewaBezH with one further string column; each isSet method reports whether its
 * value is non-null.
 */
package org.n52.sos.ds.hibernate.entities;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Gewa {

    @Id
    private String GGewaBezH;
    private String GGewaBezZ;

    public String getGGewaBezH() {
        return GGewaBezH;
    }

    public boolean isSetGGewaBezH() {
        return GGewaBezH != null;
    }

    public String getGGewaBezZ() {
        return GGewaBezZ;
    }

    public boolean isSetGGewaBezZ() {
        return GGewaBezZ != null;
    }
}
