/*
 * Holds the connection settings and profile identity read from a bean, and opens at most one
 * database connection for drill-down queries. setDataSourceProvider must be called before
 * isConnectAvailable, which opens the connection through ensureConnection. The connection is kept
 * only when DrillDownRepository.checkAvail accepts it for this profile id and stamp. Any failure,
 * or a rejected connection, sets disabled, and later checks then return false without retrying.
 */
package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.sql.DataSourceConfiguration;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.profiling.results.bean.ConnectionParamBean;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper class for entity required to compute drilldowns
 */
class ConnectionParam {
	private DataSourceConfiguration dbConnInfo;
	private long profileStamp;
	private String profileId;
	private IConnection connection;
	private ProfileResultRoot.IProfilingDataSourceProvider dataSourceProvider = null;
	
	private boolean disabled;
	
	/**
	 * A null bean leaves the configuration and profile id null and the stamp at zero.
	 */
	ConnectionParam(ConnectionParamBean bean) {
		if (bean != null) {
			this.dbConnInfo = createConnectionInfo(bean);
			this.profileId = bean.getProfileId();
			this.profileStamp = bean.getStamp();
		}
	}
	
	/**
	 * The call that fails rethrows as ProfilingModelException after setting disabled; only later
	 * calls get a plain false.
	 */
	boolean isConnectAvailable() {
		if (disabled) return false;
		
		try {
			ensureConnection();
		} catch (SQLException e) {
			disabled = true;
			throw new ProfilingModelException("Unable to connect", e);
		} catch (Throwable t) {
			disabled = true;
			throw new ProfilingModelException(t.getMessage(), t);
		}
		// A normal return with connection still null means the data source gave none or the
		// repository check rejected it.
		if (connection==null) {
			disabled = true;
			return false;
		} else {
			return true;
		}				
	}

	IConnection getConnection() 
	throws SQLException{
		return connection;
	}
	
	void dispose() 
	throws SQLException{		
		SqlUtils.safeConnectionClose(connection);
	}

	/**
	 * Synchronized so that a second concurrent caller waits, then finds connection already set
	 * instead of opening another one.
	 */
	private synchronized void ensureConnection() 
	throws SQLException {
		AssertUtil.assertNotNull(dataSourceProvider, "Connection provider not set!");

    	if (connection == null) {
			IDataSource ds = dataSourceProvider.getDataSource(dbConnInfo); 
			IConnection conn = ds.getNonTransactionalConnection();
			// The connection is kept only if the repository check passes. Otherwise it is closed and
			// stays null, and the caller then disables this instance.
			try {
				if (conn != null  && DrillDownRepository.checkAvail(conn, profileId, profileStamp)) {
					connection = conn;
				}
			} finally {
				if (connection == null) SqlUtils.safeConnectionClose(conn);
			}
		}
	}
	
	public void setDataSourceProvider(ProfileResultRoot.IProfilingDataSourceProvider dataSourceProvider) {
		this.dataSourceProvider = dataSourceProvider;
	}
		
	/**
	 * Parameters go into a map by name, so a repeated name keeps the last value, and a null array
	 * gives an empty map; the stored password is decrypted first.
	 */
	private DataSourceConfiguration createConnectionInfo(ConnectionParamBean bean) {
		Map<String, String> pMap = new HashMap<String, String> ();
		ConnectionParamBean.ParameterBean[] parms = bean.getParams();
		if (parms!=null) {
			for (int i = 0; i < parms.length; i++) {
				pMap.put(parms[i].getName(), parms[i].getValue());
			}
		}
		return new DataSourceConfiguration(null, bean.getDriverName(), null, bean.getUrl(), bean.getUser(), SecureUtils.decryptString(bean.getPassword()), pMap);
	}
	
	public DataSourceConfiguration getDbConnectionInfo() {
		return this.dbConnInfo;
	}	
}
