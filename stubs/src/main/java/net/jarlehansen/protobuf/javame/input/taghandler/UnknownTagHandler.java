// Stands in for the net.jarlehansen protobuf J2ME runtime: told of each field a parser does not know.
package net.jarlehansen.protobuf.javame.input.taghandler;

public interface UnknownTagHandler {
    void unknownTag(int fieldNumber, int wireType);
}
