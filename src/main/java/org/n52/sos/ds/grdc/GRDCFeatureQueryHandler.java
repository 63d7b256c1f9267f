/*
 * Turns rows of the Hibernate-mapped Feature table into SOS sampling-point features and answers
 * the lookup, envelope and spatial-filter queries of FeatureQueryHandler for them. Each public
 * query casts its Object connection to a Hibernate Session, runs a Criteria on Feature keyed by
 * SGrdcNr, and hands each row to createSosSamplingFeature. That method builds a point geometry
 * with optional height, one river sampled feature, a catchment-area parameter and country, region
 * and subregion parameters. Identifier prefixes come from the configuration singleton loaded in
 * the constructor. The SRID comes from defaultEPSG, which the settings framework must set through
 * setDefaultEpsg before any geometry is built.
 */
package org.n52.sos.ds.grdc;

import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.n52.sensorWeb.sos.config.grdc.SampledFeatureDocument;
import org.n52.sos.GRDCConstants;
import org.n52.sos.config.annotation.Configurable;
import org.n52.sos.config.annotation.Setting;
import org.n52.sos.ds.ConnectionProviderException;
import org.n52.sos.ds.FeatureQueryHandler;
import org.n52.sos.ds.grdc.hibernate.GRDCHibernateUtilities;
import org.n52.sos.ds.hibernate.entities.Feature;
import org.n52.sos.ds.hibernate.entities.Gewa;
import org.n52.sos.ds.hibernate.entities.Land;
import org.n52.sos.ds.hibernate.entities.Re;
import org.n52.sos.ds.hibernate.entities.Unre;
import org.n52.sos.exception.ConfigurationException;
import org.n52.sos.exception.ows.NoApplicableCodeException;
import org.n52.sos.exception.ows.concrete.InvalidSpatialFilterParameterException;
import org.n52.sos.grdc.service.config.GRDCServiceConfiguration;
import org.n52.sos.grdc.service.config.GRDCServiceConfigurationException;
import org.n52.sos.ogc.filter.SpatialFilter;
import org.n52.sos.ogc.gml.CodeType;
import org.n52.sos.ogc.gml.CodeWithAuthority;
import org.n52.sos.ogc.gml.ReferenceType;
import org.n52.sos.ogc.om.NamedValue;
import org.n52.sos.ogc.om.features.SosAbstractFeature;
import org.n52.sos.ogc.om.features.samplingFeatures.SosSamplingFeature;
import org.n52.sos.ogc.om.values.QuantityValue;
import org.n52.sos.ogc.om.values.TextValue;
import org.n52.sos.ogc.ows.OwsExceptionReport;
import org.n52.sos.ogc.sos.SosEnvelope;
import org.n52.sos.util.JTSHelper;
import org.n52.sos.util.Validation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered as configurable so the service.defaultEpsg setting reaches setDefaultEpsg; reads are
 * supported, and insertion always fails.
 */
@Configurable
public class GRDCFeatureQueryHandler implements FeatureQueryHandler {

    protected static final Logger LOGGER = LoggerFactory.getLogger(GRDCFeatureQueryHandler.class);
    /**
     * Loaded once in the constructor and read for every identifier prefix, so a configuration
     * change needs a new handler.
     */
    private GRDCServiceConfiguration grdcServiceConfiguration;
    /**
     * Stays 0 until setDefaultEpsg runs; it is the SRID of every parsed geometry and of the
     * envelope returned by getEnvelopeForFeatureIDs.
     */
    private int defaultEPSG;
    /*
     * the WGS84 3D (with height information) coordinate reference system
     */
    private static final int epsgWgs843D = 4329;
    /*
     * the WGS84 (without height information) coordinate reference system
     */
    private static final int epsgWgs84 = 4326;
    /**
     * Marker for an absent height; it is matched with compareTo, which ignores scale, so a stored
     * -999.00 also counts as no value.
     */
    private static final BigDecimal noValueBD = new BigDecimal(-999);

    /**
     * Creates the handler using the GRDC service configuration.
     *
     * @throws ConnectionProviderException
     *             if the service configuration cannot be loaded
     */
    public GRDCFeatureQueryHandler() throws ConnectionProviderException {
        // A configuration failure is rewrapped so callers only see the ConnectionProviderException
        // declared by the constructor.
        try {
            this.grdcServiceConfiguration = GRDCServiceConfiguration.getInstance();
        } catch (GRDCServiceConfigurationException ex) {
            throw new ConnectionProviderException("Error while initializing DBFeatureQueryHandler!", ex);
        }
    }

    @Override
    public SosEnvelope getEnvelopeForFeatureIDs(Collection<String> featureIDs, Object connection) throws OwsExceptionReport {
        // Matching features have their point envelopes merged into one; with no matches the JTS
        // Envelope stays a null envelope.
        Session session = getSessionFromConnection(connection);
        Envelope envelope = new Envelope();
        Criteria criteria = session.createCriteria(Feature.class);
        // The IDs are matched against SGrdcNr exactly as given, with duplicates collapsed by the
        // HashSet.
        criteria.add(GRDCHibernateUtilities.getCriterionForFoiIds("SGrdcNr", new HashSet<>(featureIDs)));
        for (Feature feature : (List<Feature>) criteria.list()) {
            try {
                Geometry geometry = getGeometry(feature);
                Envelope featureEnvelope = geometry.getEnvelopeInternal();
                envelope.expandToInclude(featureEnvelope);
            } catch (OwsExceptionReport owse) {
                LOGGER.warn(String.format("Error while adding '%s' to envelope!",
                        feature.getSGrdcNr()), owse);

            }
        }
        return new SosEnvelope(envelope, getDefaultEPSG());
    }

    @Override
    public SosAbstractFeature getFeatureByID(String featureID, Object connection, String version, int responseSrid) throws OwsExceptionReport {
        Session session = getSessionFromConnection(connection);
        try {
            Criteria criteria = session.createCriteria(Feature.class);
            // Every occurrence of the configured prefix is removed before matching; with prefix P,
            // the request "P1234" is looked up as SGrdcNr "1234". getInstance here can throw the
            // configuration exception caught below.
            criteria.add(Restrictions.eq("SGrdcNr", featureID.replace(GRDCServiceConfiguration.getInstance().getFeatureOfInterestPrefix(), "")));
            // uniqueResult raises a HibernateException if more than one row matches, which the
            // first catch turns into a NoApplicableCodeException.
            Feature feature = (Feature) criteria.uniqueResult();
            if (feature == null) {
                throw new NoApplicableCodeException().withMessage(String.format("The featureOfInterest '%s' is unknown!", featureID));
            }
            return createSosSamplingFeature(feature, session);
        } catch (HibernateException he) {
            String exceptionText = "An error occurs while querying feature data for a featureOfInterest identifier!";
            LOGGER.error(exceptionText, he);
            throw new NoApplicableCodeException().causedBy(he).withMessage(exceptionText);
        } catch (GRDCServiceConfigurationException ex) {
            String exceptionText = "An error occurs while querying feature data for a featureOfInterest identifier!";
            LOGGER.error(exceptionText, ex);
            throw new NoApplicableCodeException().causedBy(ex).withMessage(exceptionText);
        }
    }

    @Override
    public Collection<String> getFeatureIDs(SpatialFilter filter, Object connection) throws OwsExceptionReport {
        Session session = getSessionFromConnection(connection);
        List<String> featureIdentifier = new ArrayList<>(0);
        // The filter is checked first, so an operator other than BBOX fails before any database
        // work.
        Geometry envelope = getFilter(filter);
        try {
            Criteria criteria = session.createCriteria(Feature.class);
            // All features are loaded without a database restriction, and the BBOX test runs in
            // memory on each point.
            for (Feature feature : (List<Feature>) criteria.list()) {
                Geometry geometry = getGeometry(feature);
                // JTS contains is false for a point lying exactly on the box boundary, so such
                // features are left out. A geometry error here is not caught and aborts the whole
                // call.
                if (envelope.contains(geometry)) {
                    // The raw SGrdcNr is returned without the feature-of-interest prefix.
                    featureIdentifier.add(feature.getSGrdcNr());
                }
            }
            return featureIdentifier;
        } catch (HibernateException he) {
            String exceptionText = "An error occurs while querying feature data for a featureOfInterest identifier!";
            LOGGER.error(exceptionText, he);
            throw new NoApplicableCodeException().causedBy(he).withMessage(exceptionText);
        }
    }

    @Override
    public Map<String, SosAbstractFeature> getFeatures(Collection<String> foiIDs, List<SpatialFilter> filters, Object connection, String version, int responseSrid) throws OwsExceptionReport {
        try {
            Session session = getSessionFromConnection(connection);
            Map<String, SosAbstractFeature> featureMap = new HashMap<>(0);
            List<Geometry> envelopes = null;
            boolean hasSpatialFilter = false;
            // A null or empty filter list means no spatial restriction, and every feature matched
            // by ID is returned.
            if (filters != null && !filters.isEmpty()) {
                hasSpatialFilter = true;
                // collect the geometries of all spatial filters
                envelopes = new ArrayList<>(filters.size());
                for (SpatialFilter filter : filters) {
                    envelopes.add(getFilter(filter));
                }
            }
            Criteria criteria = session.createCriteria(Feature.class);
            criteria.add(GRDCHibernateUtilities.getCriterionForFoiIds("SGrdcNr",
                    new HashSet<>(foiIDs)));
            for (Feature feature : (List<Feature>) criteria.list()) {
                // The full feature, including the subregion lookup, is built before the spatial
                // test, so rejected features still cost their queries.
                SosSamplingFeature sosAbstractFeature = createSosSamplingFeature(feature, session);
                if (!hasSpatialFilter) {
                    // Map keys are the prefixed identifiers produced by createSosSamplingFeature,
                    // not the raw SGrdcNr values.
                    featureMap.put(sosAbstractFeature.getIdentifier().getValue(),
                            sosAbstractFeature);
                } else {
                    // With several filters a feature is kept if any one box contains it.
                    if (featureIsInFilter(sosAbstractFeature.getGeometry(), envelopes)) {
                        featureMap.put(sosAbstractFeature.getIdentifier().getValue(),
                                sosAbstractFeature);
                    }
                }
            }
            return featureMap;
        } catch (HibernateException he) {
            String exceptionText = "An error occurs while querying feature data for a featureOfInterest identifier!";
            LOGGER.error(exceptionText, he);
            throw new NoApplicableCodeException().causedBy(he).withMessage(exceptionText);
        }
    }

    @Override
    public String insertFeature(SosSamplingFeature samplingFeature, Object connection) throws OwsExceptionReport {
        // Always throws, because this handler only reads features.
        String exceptionText = "Feature insertion is not supported by this service!";
        LOGGER.debug(exceptionText);
        throw new NoApplicableCodeException().withMessage(exceptionText);
    }

    /**
     * Only BBOX is accepted; its geometry is returned as given, with no change of reference system
     * here.
     */
    private Geometry getFilter(SpatialFilter filter) throws OwsExceptionReport {
        switch (filter.getOperator()) {
            case BBOX:
                return filter.getGeometry();
            default:
                String exceptionText = "The requested spatialFilter operation is not supported!";
                LOGGER.debug(exceptionText);
                throw new InvalidSpatialFilterParameterException(filter.getOperator().name())
                        .withMessage(exceptionText);
        }
    }

    /**
     * Stops at the first box that contains the point; getFeatures only calls it with a non-empty
     * list.
     */
    private boolean featureIsInFilter(Geometry geometry, List<Geometry> envelopes) throws OwsExceptionReport {
        for (Geometry envelope : envelopes) {
            if (envelope.contains(geometry)) {
                return true;
            }
        }
        return false;
    }

    private SosSamplingFeature createSosSamplingFeature(Feature feature, Session session) throws OwsExceptionReport {
        // The public identifier is the configured prefix followed by SGrdcNr, the reverse of the
        // stripping in getFeatureByID.
        String identifier = grdcServiceConfiguration.getFeatureOfInterestPrefix() + feature.getSGrdcNr();
        SosSamplingFeature sosFeature = new SosSamplingFeature(new CodeWithAuthority(identifier));
        // A name is added only when SStatBez is set and non-empty, so features without one carry
        // just the identifier.
        if (feature.isSetSStatBez() && !feature.getSStatBez().isEmpty()) {
            sosFeature.addName(new CodeType(feature.getSStatBez()));
        }
        sosFeature.setGeometry(getGeometry(feature));
        sosFeature.setSampledFeatures(getSampledFeatures(feature, session));
        // supported samplingFeatureType
        sosFeature.setFeatureType("http://www.opengis.net/def/samplingFeatureType/OGC-OM/2.0/SF_SamplingPoint");
        // The main feature is flagged true, while every related river, country, region and
        // subregion feature built below is flagged false.
        sosFeature.setEncode(true);
        sosFeature.addParameter(getCatchmentArea(feature));
        /*
         * additional information to relate samplingFeature with domain specific
         * sampledFeatures (country, region, subregion)
         */
        getAdditionalDomainFeatures(sosFeature, feature, session);
        return sosFeature;
    }

    /**
     * Adds three NamedValue parameters, each named with a kind's configured identifier prefix and
     * valued with the full identifier of the related feature. With country prefix P and LaCode
     * "DE", the name is P and the value "PDE". It needs Land, Re and configuration entries for
     * country, region and subregion; a missing one ends in a NullPointerException.
     */
    private void getAdditionalDomainFeatures(SosSamplingFeature sosFeature, Feature feature, Session session) {
        SosSamplingFeature samplingPoint4SampledFeatureCountry = getSamplingPoint4SampledFeatureCountry(feature.getLand());
        NamedValue<String> nvCountry = new NamedValue<>();
        nvCountry.setName(new ReferenceType(grdcServiceConfiguration.getServiceConfigurationSampledFeatures().get(GRDCConstants.SampledFeatures.country.name()).getIdentifierPrefix()));
        TextValue countryValue = new TextValue(samplingPoint4SampledFeatureCountry.getIdentifier().getValue());
        nvCountry.setValue(countryValue);
        sosFeature.addParameter(nvCountry);

        SosAbstractFeature samplingPoint4SampledFeatureRegion = getSamplingPoint4SampledFeatureRegion(feature.getRe());
        NamedValue<String> nvRegion = new NamedValue<>();
        nvRegion.setName(new ReferenceType(grdcServiceConfiguration.getServiceConfigurationSampledFeatures().get(GRDCConstants.SampledFeatures.region.name()).getIdentifierPrefix()));
        TextValue regionValue = new TextValue(samplingPoint4SampledFeatureRegion.getIdentifier().getValue());
        nvRegion.setValue(regionValue);
        sosFeature.addParameter(nvRegion);

        // The subregion is looked up in the session from the region code RRegGrdc and SUregGrdc,
        // and the result is used without a null check.
        SosAbstractFeature samplingPoint4SampledSubRegion = getSamplingPoint4SampledSubRegion(feature.getRe().getRRegGrdc(), feature.getSUregGrdc(), session);
        NamedValue<String> nvSubRegion = new NamedValue<>();
        nvSubRegion.setName(new ReferenceType(grdcServiceConfiguration.getServiceConfigurationSampledFeatures().get(GRDCConstants.SampledFeatures.subregion.name()).getIdentifierPrefix()));
        TextValue subRegionValue = new TextValue(samplingPoint4SampledSubRegion.getIdentifier().getValue());
        nvSubRegion.setValue(subRegionValue);
        sosFeature.addParameter(nvSubRegion);
    }

    /**
     * The area is copied from SArea with unit km2 and is not checked against the -999 marker used
     * for height.
     */
    private NamedValue<?> getCatchmentArea(Feature feature) {
        NamedValue<BigDecimal> namedValue = new NamedValue<>();
        namedValue.setName(new ReferenceType("CatchmentArea"));
        QuantityValue quantityValue = new QuantityValue(feature.getSArea());
        quantityValue.setUnit("km2");
        namedValue.setValue(quantityValue);
        return namedValue;
    }

    private Geometry getGeometry(Feature feature) throws OwsExceptionReport {
        // The point is parsed in defaultEPSG; the height step below then either leaves it 2D or
        // adds z.
        String wktString = getWktString(feature);
        Geometry geometry = JTSHelper.createGeometryFromWKT(wktString,
                getDefaultEPSG());
        // Height is applied only when SHoeheNn is present and differs from -999. For example,
        // SHoeheNn 215.0 with defaultEPSG 4326 gives z 215.0 and SRID 4329.
        if (feature.getSHoeheNn() != null && feature.getSHoeheNn().compareTo(noValueBD) != 0) {
            // set the height value to the coordinate
            geometry.getCoordinate().z = feature.getSHoeheNn().doubleValue();
            // change from srs with no height to srs with height
            if (geometry.getSRID() == epsgWgs84) {
                geometry.setSRID(epsgWgs843D);
            }
        }
        return geometry;
    }

    /**
     * The list always holds exactly one entry, the river of the feature.
     */
    private List<SosAbstractFeature> getSampledFeatures(Feature feature, Session session) {
        List<SosAbstractFeature> sampledFeatures = new ArrayList<>(0);
        sampledFeatures.add(getSamplingPoint4SampledFeatureRiver(feature.getGewa()));
        return sampledFeatures;
    }

    private SosSamplingFeature getSamplingPoint4SampledFeatureRiver(Gewa gewa) {
        CodeWithAuthority codeWithAuthority = new CodeWithAuthority(getRiverSamplingFeatureID(gewa));
        SosSamplingFeature feature = new SosSamplingFeature(codeWithAuthority);
        // Up to two names are added, GGewaBezZ first and then GGewaBezH, each only if set; the
        // identifier uses GGewaBezH whether set or not.
        if (gewa.isSetGGewaBezZ()) {
            CodeType codeType = new CodeType(gewa.getGGewaBezZ());
            feature.addName(codeType);
        }
        if (gewa.isSetGGewaBezH()) {
            CodeType codeType = new CodeType(gewa.getGGewaBezH());
            feature.addName(codeType);
        }
        feature.setEncode(false);
        return feature;
    }

    private SosSamplingFeature getSamplingPoint4SampledFeatureCountry(Land land) {
        CodeWithAuthority codeWithAuthority = new CodeWithAuthority(getCountrySamplingFeatureID(land));
        SosSamplingFeature feature = new SosSamplingFeature(codeWithAuthority);
        // LaBez and LaCode become names only if set, but the identifier below always appends
        // LaCode.
        if (land.isSetLaBez()) {
            CodeType codeType = new CodeType(land.getLaBez());
            feature.addName(codeType);
        }
        if (land.isSetLaCode()) {
            CodeType codeType = new CodeType(land.getLaCode());
            feature.addName(codeType);
        }
        feature.setEncode(false);
        return feature;
    }

    private SosAbstractFeature getSamplingPoint4SampledFeatureRegion(Re re) {
        CodeWithAuthority codeWithAuthority = new CodeWithAuthority(getRegionSamplingFeatureID(re));
        SosSamplingFeature feature = new SosSamplingFeature(codeWithAuthority);
        // The region name is added without a set check, and the same RRegBez also forms the
        // identifier.
        CodeType codeType = new CodeType(re.getRRegBez());
        feature.addName(codeType);
        feature.setEncode(false);
        return feature;
    }

    private SosAbstractFeature getSamplingPoint4SampledSubRegion(char reId, String uregId, Session session) {
        Unre unre = GRDCHibernateUtilities.getUnreForIdentifier(reId, uregId,
                session);
        CodeWithAuthority codeWithAuthority = new CodeWithAuthority(getSubRegionSamplingFeatureID(unre));
        SosSamplingFeature feature = new SosSamplingFeature(codeWithAuthority);
        // The subregion name and its identifier both come from UUregBez in the composite id.
        CodeType codeType = new CodeType(unre.getId().getUUregBez());
        feature.addName(codeType);
        feature.setEncode(false);
        return feature;
    }

    private String getRiverSamplingFeatureID(Gewa gewa) {
        SampledFeatureDocument.SampledFeature saRiver = grdcServiceConfiguration.getServiceConfigurationSampledFeatures().get(GRDCConstants.SampledFeatures.river.name());
        // Each ID helper concatenates the kind's configured prefix with one code; an absent
        // configuration entry makes getIdentifierPrefix fail with a NullPointerException.
        return saRiver.getIdentifierPrefix() + gewa.getGGewaBezH();
    }

    private String getCountrySamplingFeatureID(Land land) {
        SampledFeatureDocument.SampledFeature saCountry = grdcServiceConfiguration.getServiceConfigurationSampledFeatures().get(GRDCConstants.SampledFeatures.country.name());
        return saCountry.getIdentifierPrefix() + land.getLaCode();
    }

    private String getRegionSamplingFeatureID(Re re) {
        SampledFeatureDocument.SampledFeature saRegion = grdcServiceConfiguration.getServiceConfigurationSampledFeatures().get(GRDCConstants.SampledFeatures.region.name());
        return saRegion.getIdentifierPrefix() + re.getRRegBez();
    }

    private String getSubRegionSamplingFeatureID(Unre unre) {
        SampledFeatureDocument.SampledFeature saSubRegion = grdcServiceConfiguration.getServiceConfigurationSampledFeatures().get(GRDCConstants.SampledFeatures.subregion.name());
        return saSubRegion.getIdentifierPrefix() + unre.getId().getUUregBez();
    }

    /**
     * SGeoBreite becomes the first ordinate and SGeoLaenge the second. For 52.5 and 13.4 the
     * result is "POINT(52.5 13.4 )", including the space before the closing bracket.
     */
    private String getWktString(Feature feature) {
        StringBuilder builder = new StringBuilder();
        builder.append("POINT(");
        builder.append(feature.getSGeoBreite().doubleValue()).append(" ");
        builder.append(feature.getSGeoLaenge().doubleValue()).append(" ");
        builder.append(")");
        return builder.toString();
    }

    /**
     * Any connection object that is not a Session is rejected, so every query method fails with
     * this message before touching the database.
     */
    protected Session getSessionFromConnection(Object connection) throws OwsExceptionReport {
        if (connection instanceof Session) {
            return (Session) connection;
        } else {
            String exceptionText = "The connection is not a Hibernate Session!";
            LOGGER.error(exceptionText);
            throw new NoApplicableCodeException().withMessage(exceptionText);
        }
    }

    @Setting("service.defaultEpsg")
    public void setDefaultEpsg(int epsgCode) throws ConfigurationException {
        // If the check throws, the assignment is skipped and the previous code, initially 0, stays
        // in use.
        Validation.greaterZero("Default EPSG Code", epsgCode);
        this.defaultEPSG = epsgCode;
    }

    /**
     * Read on each call by getGeometry and getEnvelopeForFeatureIDs, so a changed setting affects
     * later queries.
     */
    public int getDefaultEPSG() {
        return this.defaultEPSG;
    }
}
