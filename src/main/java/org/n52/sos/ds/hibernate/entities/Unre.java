/*
 * Entity whose whole key is the embedded UnreId value.
 */
package org.n52.sos.ds.hibernate.entities;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;

@Entity
public class Unre {

    @EmbeddedId
    private UnreId id;

    public UnreId getId() {
        return id;
    }
}
