// Stand-in for the SOS: loads the GRDC handler as the SOS does and prints what each of its methods returns.
package org.n52.sos.example;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.n52.sos.config.annotation.Setting;
import org.n52.sos.ds.FeatureQueryHandler;
import org.n52.sos.exception.ConfigurationException;
import org.n52.sos.ogc.filter.SpatialFilter;
import org.n52.sos.ogc.gml.CodeType;
import org.n52.sos.ogc.om.NamedValue;
import org.n52.sos.ogc.om.features.SosAbstractFeature;
import org.n52.sos.ogc.om.features.samplingFeatures.SosSamplingFeature;
import org.n52.sos.ogc.om.values.QuantityValue;
import org.n52.sos.ogc.ows.OwsExceptionReport;
import org.n52.sos.ogc.sos.SosEnvelope;

public final class GRDCExample {

    private interface HandlerCall {
        Object run() throws OwsExceptionReport;
    }

    public static SessionFactory createSessionFactory() {
        return new Configuration().configure().buildSessionFactory();
    }

    public static FeatureQueryHandler loadHandler(int defaultEpsg) throws Exception {
        FeatureQueryHandler handler = ServiceLoader.load(FeatureQueryHandler.class).iterator().next();
        for (Method method : handler.getClass().getMethods()) {
            Setting setting = method.getAnnotation(Setting.class);
            if (setting != null && setting.value().equals("service.defaultEpsg")) {
                try {
                    method.invoke(handler, defaultEpsg);
                } catch (InvocationTargetException ite) {
                    throw (Exception) ite.getCause();
                }
            }
        }
        return handler;
    }

    public static SpatialFilter createFilter(String operator, double minX, double minY, double maxX, double maxY) {
        return new SpatialFilter(SpatialFilter.SpatialOperator.valueOf(operator),
                new GeometryFactory().toGeometry(new Envelope(minX, maxX, minY, maxY)));
    }

    public static void main(String[] args) throws Exception {
        int epsg = Integer.parseInt(args[0]);
        SpatialFilter filter = createFilter(args[1], Double.parseDouble(args[2]), Double.parseDouble(args[3]),
                Double.parseDouble(args[4]), Double.parseDouble(args[5]));
        List<String> ids = Arrays.asList(args).subList(6, args.length);
        FeatureQueryHandler handler;
        try {
            handler = loadHandler(epsg);
        } catch (ConfigurationException ce) {
            System.out.println("Setting service.defaultEpsg refused: " + ce.getMessage());
            return;
        }
        try (SessionFactory sessionFactory = createSessionFactory(); Session session = sessionFactory.openSession()) {
            print("Envelope", () -> {
                SosEnvelope envelope = handler.getEnvelopeForFeatureIDs(ids, session);
                return envelope.getEnvelope() + " EPSG:" + envelope.getSrid();
            });
            print("Stations in the box", () -> handler.getFeatureIDs(filter, session));
            for (String id : ids) {
                print("Feature", () -> describe((SosSamplingFeature) handler.getFeatureByID(id, session, "2.0.0", epsg)));
            }
            print("Features in the box", () ->
                    handler.getFeatures(ids, Collections.singletonList(filter), session, "2.0.0", epsg).keySet());
            print("Insert feature", () -> handler.insertFeature(null, session));
        }
    }

    private static void print(String label, HandlerCall call) {
        try {
            System.out.println(label + ": " + call.run());
        } catch (OwsExceptionReport owse) {
            System.out.println(label + " refused: " + owse.getMessage());
        }
    }

    private static String describe(SosSamplingFeature feature) {
        Coordinate point = feature.getGeometry().getCoordinate();
        StringBuilder builder = new StringBuilder(String.format("%s%n  point: %s %s %s SRID %d", names(feature),
                point.x, point.y, point.z, feature.getGeometry().getSRID()));
        for (SosAbstractFeature sampledFeature : feature.getSampledFeatures()) {
            builder.append("\n  sampled feature: ").append(names(sampledFeature));
        }
        for (NamedValue<?> parameter : feature.getParameters()) {
            builder.append("\n  parameter ").append(parameter.getName().getHref()).append(": ")
                    .append(parameter.getValue().getValue());
            if (parameter.getValue() instanceof QuantityValue) {
                builder.append(" ").append(((QuantityValue) parameter.getValue()).getUnit());
            }
        }
        return builder.toString();
    }

    private static String names(SosAbstractFeature feature) {
        return feature.getIdentifier().getValue() + " "
                + feature.getName().stream().map(CodeType::getValue).collect(Collectors.toList());
    }
}
