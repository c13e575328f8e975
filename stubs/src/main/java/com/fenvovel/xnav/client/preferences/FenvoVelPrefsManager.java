// Stand-in for the XNav preferences store client: preferences kept in memory per login name (phone
// number) and user id.
package com.fenvovel.xnav.client.preferences;

import com.fenvovel.xnav.client.telepersonalize.TelePersonalize;
import com.fenvovel.xnav.preferences.FenvoVelPreferences;
import com.televigation.db.user.Login;
import java.util.Hashtable;

public class FenvoVelPrefsManager {
    private static final Hashtable byLogin = new Hashtable();
    private static final Hashtable byUserId = new Hashtable();

    /** The stored preferences of this phone number, or defaults (with the user id when the login is known). */
    public FenvoVelPreferences fetchFenvoVelPreferences(String min) {
        synchronized (byLogin) {
            FenvoVelPreferences p = min == null ? null : (FenvoVelPreferences) byLogin.get(min);
            if (p == null) {
                Login login = TelePersonalize.findLoginByPhone(min);
                if (login != null) {
                    p = (FenvoVelPreferences) byUserId.get(new Long(login.getUserId()));
                }
                if (p == null) {
                    p = new FenvoVelPreferences();
                    p.setUserId(login == null ? 0 : login.getUserId());
                }
            }
            p = p.copy();
            p.setLoginName(min);
            return p;
        }
    }

    public void storePreference(FenvoVelPreferences prefs) {
        synchronized (byLogin) {
            FenvoVelPreferences p = prefs.copy();
            if (p.getLoginName() != null) {
                byLogin.put(p.getLoginName(), p);
            }
            if (p.getUserId() != 0) {
                byUserId.put(new Long(p.getUserId()), p);
            }
        }
    }
}
