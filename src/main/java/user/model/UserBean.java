/*
 * Serializable record of a saved account: user name, password, time added and app id, all fixed at
 * construction except addTime. Implementing BaseColumns gives it the _ID and _COUNT column-name
 * constants.
 */
package user.model;

import android.provider.BaseColumns;

import java.io.Serializable;

public final class UserBean implements BaseColumns, Serializable {
    private String username;
    private String password;
    private long addTime;
    private String appid;

    public UserBean(String username, String password, long addTime, String appid) {
        this.username = username;
        this.password = password;
        this.addTime = addTime;
        this.appid = appid;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getAppid() {
        return appid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // Builds a single-line string of all four fields, with the string fields in single quotes.
        return "UserBean{" +
                "username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", addTime=" + addTime +
                ", appid='" + appid + '\'' +
                '}';
    }
}
