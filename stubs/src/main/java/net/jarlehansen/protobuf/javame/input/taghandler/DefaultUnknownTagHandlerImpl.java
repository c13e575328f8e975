// Stands in for the net.jarlehansen protobuf J2ME runtime: the default unknown-field handler, which logs.
package net.jarlehansen.protobuf.javame.input.taghandler;

import org.apache.log4j.Logger;

public class DefaultUnknownTagHandlerImpl implements UnknownTagHandler {
    private static final Logger logger = Logger.getLogger(DefaultUnknownTagHandlerImpl.class);

    public static UnknownTagHandler newInstance() {
        return new DefaultUnknownTagHandlerImpl();
    }

    public void unknownTag(int fieldNumber, int wireType) {
        if (logger.isDebugEnabled()) {
            logger.debug("skipped unknown field " + fieldNumber + " of wire type " + wireType);
        }
    }
}
