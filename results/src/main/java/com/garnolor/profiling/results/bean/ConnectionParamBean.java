/*
 * Carries the drill-down database connection (driver name, URL, user and password), the profile
 * id, a stamp and extra named parameters, all as plain properties; the nested ParameterBean holds
 * one name and value pair.
 */
package com.garnolor.profiling.results.bean;

/**
 * Connection to the drill-down database and the profile it belongs to. The password is kept
 * encrypted.
 */
public class ConnectionParamBean {
    private String driverName;

    private String url;

    private String user;

    /**
     * Stored exactly as set; DrillDownTest sets it to the Base64 form of the password's UTF-8
     * bytes.
     */
    private String password;

    /**
     * DrillDownTest matches profile id and stamp against the PROF_META row, and a different stamp
     * there stops drill-down.
     */
    private String profileId;

    private long stamp;

    /**
     * Stored as given and may be left null.
     */
    private ParameterBean[] params;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public ParameterBean[] getParams() {
        return params;
    }

    public void setParams(ParameterBean[] params) {
        this.params = params;
    }

    /**
     * One named connection parameter.
     */
    public static class ParameterBean {
        private String name;

        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
