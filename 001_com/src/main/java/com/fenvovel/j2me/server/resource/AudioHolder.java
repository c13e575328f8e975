/*
 * Declares an empty class with no fields or methods.
 */
package com.fenvovel.j2me.server.resource;

public class AudioHolder {
}
