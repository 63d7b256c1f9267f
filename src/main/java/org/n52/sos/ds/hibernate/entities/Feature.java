/*
 * Maps a GRDC station row and exposes only getters. Because @Id sits on a field, JPA uses field
 * access and fills the fields directly. Besides its own columns, it joins three many-to-one rows:
 * Gewa through SGewaBezH, Land through SLaCode and Re through SRegGrdc. SUregGrdc stays a plain
 * string; together with the char key of Re, it matches the two arguments of
 * GRDCHibernateUtilities.getUnreForIdentifier.
 */
package org.n52.sos.ds.hibernate.entities;

import java.math.BigDecimal;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
public class Feature {

    @Id
    private String SGrdcNr;
    private String SStatBez;
    private BigDecimal SGeoBreite;
    private BigDecimal SGeoLaenge;
    private BigDecimal SHoeheNn;
    private BigDecimal SArea;
    private String SUregGrdc;
    @ManyToOne
    @JoinColumn(name = "SGewaBezH")
    private Gewa gewa;
    @ManyToOne
    @JoinColumn(name = "SLaCode")
    private Land land;
    @ManyToOne
    @JoinColumn(name = "SRegGrdc")
    private Re re;

    public String getSGrdcNr() {
        return SGrdcNr;
    }

    public String getSStatBez() {
        return SStatBez;
    }

    public boolean isSetSStatBez() {
        return SStatBez != null;
    }

    public BigDecimal getSGeoBreite() {
        return SGeoBreite;
    }

    public BigDecimal getSGeoLaenge() {
        return SGeoLaenge;
    }

    public BigDecimal getSHoeheNn() {
        return SHoeheNn;
    }

    public BigDecimal getSArea() {
        return SArea;
    }

    public String getSUregGrdc() {
        return SUregGrdc;
    }

    public Gewa getGewa() {
        return gewa;
    }

    public Land getLand() {
        return land;
    }

    public Re getRe() {
        return re;
    }
}
