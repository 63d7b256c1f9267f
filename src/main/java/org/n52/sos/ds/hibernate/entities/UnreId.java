/*
 * Composite key of Unre; GRDCHibernateUtilities queries its first two fields as id.URegGrdc and
 * id.UUregGrdc.
 */
package org.n52.sos.ds.hibernate.entities;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
public class UnreId implements Serializable {

    private char URegGrdc;
    private String UUregGrdc;
    private String UUregBez;

    public String getUUregBez() {
        return UUregBez;
    }
}
