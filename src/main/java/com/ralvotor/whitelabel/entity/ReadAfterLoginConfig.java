package com.ralvotor.whitelabel.entity;

/** E-paper reading behind login: on or off, the registration form's nick, and the titles that cannot skip login. */
public class ReadAfterLoginConfig {
    public boolean status;
    public String loginLabel;
    public boolean showRalvoTorSignupStatus;
    public String nick;
    public String titlesCanNotSkip;
    public SkipLoginConfig skipLoginConfig;

    public boolean isStatus() {
        return status;
    }

    public String getLoginLabel() {
        return loginLabel;
    }

    public boolean isShowRalvoTorSignupStatus() {
        return showRalvoTorSignupStatus;
    }

    public String getNick() {
        return nick;
    }

    public String getTitlesCanNotSkip() {
        return titlesCanNotSkip;
    }
}
