// Stand-in for the XNav preferences bean: a user's navigation preferences (audio level, language,
// display-continue).
package com.fenvovel.xnav.preferences;

public class FenvoVelPreferences {
    private long userId;
    private String loginName;
    private int audioLevel = 3;
    private int language;
    private int displayContinue;

    public FenvoVelPreferences copy() {
        FenvoVelPreferences p = new FenvoVelPreferences();
        p.userId = userId;
        p.loginName = loginName;
        p.audioLevel = audioLevel;
        p.language = language;
        p.displayContinue = displayContinue;
        return p;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getAudioLevel() {
        return audioLevel;
    }

    public void setAudioLevel(int audioLevel) {
        this.audioLevel = audioLevel;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getDisplayContinue() {
        return displayContinue;
    }

    public void setDisplayContinue(int displayContinue) {
        this.displayContinue = displayContinue;
    }
}
