// Stand-in for the platform library: the settings needed to open a JDBC connection.
// Written from this project's callers.
package com.garnolor.dqc.commons.sql;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Connection settings of a data source. The password is held in plain text (already decrypted).
 */
public class DataSourceConfiguration {
    private final String driverName;
    private final String schema;
    private final String url;
    private final String user;
    private final String password;
    private final Map<String, String> parameters;

    /**
     * @param name label of the configuration, may be null; not kept
     * @param driverName JDBC driver class, loaded before connecting when not null
     * @param schema default schema set on new connections when not null
     * @param url JDBC URL
     * @param user user name, may be null
     * @param password plain password, may be null
     * @param parameters further connection properties, copied; null means none
     */
    public DataSourceConfiguration(String name, String driverName, String schema, String url, String user, String password,
            Map<String, String> parameters) {
        this.driverName = driverName;
        this.schema = schema;
        this.url = url;
        this.user = user;
        this.password = password;
        this.parameters = parameters == null ? Collections.emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(parameters));
    }

    public String getDriverName() {
        return driverName;
    }

    public String getSchema() {
        return schema;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /** Unmodifiable, never null. */
    public Map<String, String> getParameters() {
        return parameters;
    }
}
