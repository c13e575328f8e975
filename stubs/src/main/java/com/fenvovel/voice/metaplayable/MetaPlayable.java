// Stand-in for a prompt-library prompt: the atoms played in order and the noun class of the whole.
package com.fenvovel.voice.metaplayable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MetaPlayable {
    protected final List<MetaPlayableAtom> atoms = new ArrayList<MetaPlayableAtom>();
    protected int nounClass;

    public Iterator iterator() {
        return atoms.iterator();
    }

    public int getNounClass() {
        return nounClass;
    }
}
