/*
 * Builds Hibernate criteria for GRDC station lookups. getCriterionForFoiIds strips the configured
 * feature-of-interest prefix from published identifiers so that they match the stored station
 * numbers. getUnreForIdentifier fetches the Unre row that matches both parts of its embedded key
 * within the caller's session.
 */
package org.n52.sos.ds.grdc.hibernate;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.n52.sos.ds.hibernate.entities.Unre;
import org.n52.sos.grdc.service.config.GRDCServiceConfiguration;
import org.n52.sos.grdc.service.config.GRDCServiceConfigurationException;

public final class GRDCHibernateUtilities {

    public static Criterion getCriterionForFoiIds(String propertyName, Set<String> foiIDs) {
        try {
            String prefix = GRDCServiceConfiguration.getInstance().getFeatureOfInterestPrefix();
            Set<String> grdcNumbers = new HashSet<>(foiIDs.size());
            for (String foiID : foiIDs) {
                // String.replace drops every occurrence of the prefix. With prefix "P/",
                // "P/6335060" yields "6335060", an identifier without the prefix passes through
                // unchanged, and duplicates collapse in the set.
                grdcNumbers.add(foiID.replace(prefix, ""));
            }
            return Restrictions.in(propertyName, grdcNumbers);
        } catch (GRDCServiceConfigurationException ex) {
            throw new HibernateException("The featureOfInterest prefix is not configured!", ex);
        }
    }

    public static Unre getUnreForIdentifier(char reId, String uregId, Session session) {
        return (Unre) session.createCriteria(Unre.class)
                .add(Restrictions.eq("id.URegGrdc", reId))
                .add(Restrictions.eq("id.UUregGrdc", uregId))
                .uniqueResult();
    }
}
