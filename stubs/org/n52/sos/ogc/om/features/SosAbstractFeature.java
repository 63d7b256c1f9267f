// Stand-in for the SOS API.
package org.n52.sos.ogc.om.features;

import java.util.ArrayList;
import java.util.List;

import org.n52.sos.ogc.gml.CodeType;
import org.n52.sos.ogc.gml.CodeWithAuthority;

public abstract class SosAbstractFeature {

    private final CodeWithAuthority identifier;
    private final List<CodeType> names = new ArrayList<>(0);

    protected SosAbstractFeature(CodeWithAuthority identifier) {
        this.identifier = identifier;
    }

    public CodeWithAuthority getIdentifier() {
        return identifier;
    }

    public List<CodeType> getName() {
        return names;
    }

    public void addName(CodeType name) {
        names.add(name);
    }
}
