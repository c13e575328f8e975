// Stands in for the user database's per-user preferences record (plain stand-in for the sign-in service).
package com.televigation.db.fenvovel.preferences;

public class FenvoVelPreferences {
}
