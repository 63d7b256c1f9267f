/*
 * Entity keyed by the single char RRegGrdc, with the string RRegBez beside it.
 */
package org.n52.sos.ds.hibernate.entities;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Re {

    @Id
    private char RRegGrdc;
    private String RRegBez;

    public char getRRegGrdc() {
        return RRegGrdc;
    }

    public String getRRegBez() {
        return RRegBez;
    }
}
