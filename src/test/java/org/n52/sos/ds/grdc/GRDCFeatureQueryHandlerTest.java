/*
 * Runs the GRDC FeatureQueryHandler against a live Hibernate database. The handler is loaded once
 * through GRDCExample with default EPSG 4326, and one session shared by all tests opens before
 * them; the session factory closes after them. The assertions depend on stored stations, chiefly
 * 6335060 (KOELN), 6243100 and 1234150, so they pass only against that data.
 */
package org.n52.sos.ds.grdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.n52.sos.ds.FeatureQueryHandler;
import org.n52.sos.example.GRDCExample;
import org.n52.sos.exception.ConfigurationException;
import org.n52.sos.exception.ows.NoApplicableCodeException;
import org.n52.sos.exception.ows.concrete.InvalidSpatialFilterParameterException;
import org.n52.sos.ogc.filter.SpatialFilter;
import org.n52.sos.ogc.om.NamedValue;
import org.n52.sos.ogc.om.features.samplingFeatures.SosSamplingFeature;
import org.n52.sos.ogc.om.values.QuantityValue;
import org.n52.sos.ogc.sos.SosEnvelope;

public class GRDCFeatureQueryHandlerTest {

    private static final String STATION = "http://www.bafg.de/GRDC/station/";
    private static final List<String> KOELN_AND_DONGOLA = Arrays.asList(STATION + "6335060", STATION + "1234150");
    private static SessionFactory sessionFactory;
    private static FeatureQueryHandler handler;
    private static Session session;

    @BeforeClass
    public static void loadHandler() throws Exception {
        sessionFactory = GRDCExample.createSessionFactory();
        session = sessionFactory.openSession();
        handler = GRDCExample.loadHandler(4326);
    }

    @AfterClass
    public static void close() {
        sessionFactory.close();
    }

    private static SpatialFilter box(String operator) {
        // The arguments are minX, minY, maxX, maxY, so the box covers x 45 to 55 and y 0 to 20.
        // KOELN at x 50.9367, y 6.963 lies inside it.
        return GRDCExample.createFilter(operator, 45, 0, 55, 20);
    }

    @Test
    public void loadsThroughRegistrationAndRefusesEpsgZero() {
        // The cast holds only if ServiceLoader finds the GRDC handler first. The second call shows
        // that the service.defaultEpsg setting method rejects 0, and loadHandler unwraps that
        // ConfigurationException from InvocationTargetException.
        assertEquals(4326, ((GRDCFeatureQueryHandler) handler).getDefaultEPSG());
        assertThrows(ConfigurationException.class, () -> GRDCExample.loadHandler(0));
    }

    @Test
    public void envelopeSurroundsRequestedStationsOnly() throws Exception {
        SosEnvelope envelope = handler.getEnvelopeForFeatureIDs(Arrays.asList(STATION + "6335060", STATION + "6243100"), session);
        // JTS Envelope takes x1, x2, y1, y2, so the two stations span x 48.2167 to 50.9367 and y
        // 6.963 to 16.3833.
        assertEquals(new Envelope(48.2167, 50.9367, 6.963, 16.3833), envelope.getEnvelope());
        assertEquals(4326, envelope.getSrid());
    }

    @Test
    public void featureIDsInBboxOnly() throws Exception {
        // getFeatureIDs returns bare station numbers without the published prefix, while
        // getFeatures keys keep it. Only BBOX is accepted; Intersects throws.
        assertEquals(new HashSet<>(Arrays.asList("6335060", "6243100")),
                new HashSet<>(handler.getFeatureIDs(box("BBOX"), session)));
        assertThrows(InvalidSpatialFilterParameterException.class,
                () -> handler.getFeatureIDs(box("Intersects"), session));
    }

    @Test
    public void featureByPublishedIdentifierWithHeightOrNoValue() throws Exception {
        SosSamplingFeature koeln = (SosSamplingFeature) handler.getFeatureByID(STATION + "6335060", session, "2.0.0", 4326);
        assertEquals(STATION + "6335060", koeln.getIdentifier().getValue());
        assertEquals("KOELN", koeln.getName().get(0).getValue());
        assertEquals(new Coordinate(50.9367, 6.963), koeln.getGeometry().getCoordinate());
        // A stored height gives z 35.0 and SRID 4329 instead of the requested 4326. Station
        // 1234150 below has no height, so it gets a NaN z and keeps 4326.
        assertEquals(35.0, koeln.getGeometry().getCoordinate().z, 0);
        assertEquals(4329, koeln.getGeometry().getSRID());
        assertEquals("http://www.bafg.de/GRDC/river/RHINE RIVER",
                koeln.getSampledFeatures().get(0).getIdentifier().getValue());
        List<NamedValue<?>> parameters = koeln.getParameters();
        // Parameters are read by position: 0 is the area in km2, 1 the country reference and 3 the
        // subregion; position 2 is not checked.
        assertEquals("km2", ((QuantityValue) parameters.get(0).getValue()).getUnit());
        assertEquals("http://www.bafg.de/GRDC/country/DE", parameters.get(1).getValue().getValue());
        assertEquals("http://www.bafg.de/GRDC/subregion/RHINE BASIN", parameters.get(3).getValue().getValue());

        SosSamplingFeature dongola = (SosSamplingFeature) handler.getFeatureByID(STATION + "1234150", session, "2.0.0", 4326);
        assertTrue(Double.isNaN(dongola.getGeometry().getCoordinate().z));
        assertEquals(4326, dongola.getGeometry().getSRID());
        // An unknown station number raises NoApplicableCodeException instead of returning null.
        assertThrows(NoApplicableCodeException.class, () -> handler.getFeatureByID(STATION + "9999999", session, "2.0.0", 4326));
    }

    @Test
    public void featuresByPublishedIdentifierWithAndWithoutBbox() throws Exception {
        // With null filters both stations come back, keyed by their full published identifiers;
        // with the box only KOELN remains.
        assertEquals(new HashSet<>(KOELN_AND_DONGOLA),
                handler.getFeatures(KOELN_AND_DONGOLA, null, session, "2.0.0", 4326).keySet());
        assertEquals(Collections.singleton(STATION + "6335060"), handler.getFeatures(KOELN_AND_DONGOLA,
                Collections.singletonList(box("BBOX")), session, "2.0.0", 4326).keySet());
    }

    @Test
    public void insertionRefused() {
        // Insertion fails with NoApplicableCodeException, here for a null feature.
        assertThrows(NoApplicableCodeException.class, () -> handler.insertFeature(null, session));
    }

    @Test
    public void connectionOtherThanSessionRefused() {
        // A SessionFactory passed as the connection object is rejected; only a Session works.
        assertThrows(NoApplicableCodeException.class,
                () -> handler.getEnvelopeForFeatureIDs(KOELN_AND_DONGOLA, sessionFactory));
    }
}
