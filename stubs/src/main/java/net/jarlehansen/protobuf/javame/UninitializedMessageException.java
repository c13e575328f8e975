// Stands in for the net.jarlehansen protobuf J2ME runtime: thrown by build() when a required field is unset.
package net.jarlehansen.protobuf.javame;

public class UninitializedMessageException extends RuntimeException {
    public UninitializedMessageException(String message) {
        super(message);
    }
}
