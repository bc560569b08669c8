package com.garnolor.profiling.results.model;

import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDriverMetadata;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.jdbc.Table;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Utility for repository drill down operations.
 * Especially used for manipulation with meta table.
 *
 */
public class DrillDownRepository {
	
	/**
	 * Drill-down tables are named from tprefix and tnum of this table's rows; see getTableName.
	 */
	public static final String METATABLE = "PROF_META";
	public static final String C_PID = "pid";
	public static final String C_USER = "puser";
	public static final String C_FILE = "pfile";
	public static final String C_STAMP = "pstamp";
	public static final String C_PREFIX = "tprefix";
	public static final String C_PREFIX_NUM = "tnum";
	public static final String C_RANGE = "trange";
	/**
	 * Same column order as getMetatable. loadOrphans selects in its own order and reads by
	 * position, so change the two together.
	 */
	public static final String METATABLE_COLS = C_PID + ',' + C_USER + ',' + C_FILE + ',' + C_STAMP + ',' + C_PREFIX + ',' + C_PREFIX_NUM + ',' + C_RANGE;
	
	public static final String META_DB = "DDDB";
	public static final String META_ID = "DDID";
	public static final String META_STAMP = "DDST";
	
	/**
	 * Check if detail table for given profile exists in database.
	 * @param conn connection to check
	 * @param id if of profile
	 * @param stamp time stamp from file storage
	 * @return <code>true</code> when the stored stamp matches, or when the meta table cannot be queried
	 */
	public static boolean checkAvail(IConnection conn, String id, long stamp) throws SQLException {
		// Returns false when the profile has no row or its stamp differs. Returns true when the
		// query fails, for example when the meta table is absent.
		PreparedStatement ps = null;
		// Stays true only if the query throws; any row read or no row at all replaces it.
		boolean ok = true; // dont kill non database repositories
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement("SELECT " + C_STAMP + " FROM " + METATABLE + " WHERE " + C_PID + " = ?");
			ps.setString(1, id);
			rs = ps.executeQuery();
			if (rs.next()) ok = stamp == rs.getLong(1);
			else ok = false;
		}
		catch (SQLException ex) {
			// table not exists in database, but may be logfile exists
		}
		finally {
			if (rs != null) rs.close();
			SqlUtils.safeStatementClose(ps);
		}
		return ok;
	}
	
		
	/**
	 * Describes the meta table. pid is the primary key, so a profile has at most one row, which
	 * dropProfile relies on when it counts deleted rows.
	 */
	public static Table getMetatable() {
		Table table = new Table(METATABLE);
		table.addColumn(C_PID, String.class, 64, true);
		table.addColumn(C_USER, String.class, 255, true);
		table.addColumn(C_FILE, String.class, 255, true);
		table.addColumn(C_STAMP, long.class);
		table.addColumn(C_PREFIX, String.class, 128);
		table.addColumn(C_PREFIX_NUM, int.class);
		table.addColumn(C_RANGE, int.class);
		table.setPrimaryKeyColumn(C_PID);
		return table;
	}

	/**
	 * Return drill down table name for profiled table.
	 * @param prefix prefix of table profile
	 * @param pnum index of profiled table in session logfile
	 * @param iter iteration index (profiles can span more tables)
	 * @return table name
	 */
	public static String getTableName(final String prefix, final int pnum, final int iter) {
		// Example: prefix "P", pnum 3, iter 0 gives "P_3_0". dropProfile rebuilds names this way,
		// so the format must match the one used to create the tables.
		return makePrefix(prefix, pnum) + "_" + iter;
	}
	
	private static String makePrefix(final String prefix, final int pnum) {
		return prefix + "_" + pnum;
	}

	/**
	 * The profile id is the path, unchanged.
	 */
	public static String getProfileId(String path) {
		return path;
	}


	/**
	 * Called once per meta table row by loadOrphans; returning true selects the row.
	 */
	public static interface ICheckOrphan {
		public boolean isOrphan(ProfileDrillDownInfo info);
	}
	
	/**
	 * One row of the meta table.
	 */
	public static class ProfileDrillDownInfo {
		private final String profileId;
		private final long stamp;
		private final String user;
		private final String fileName;
		private final String prefix;
		private final int pnum;
		private final int range;
		
		public ProfileDrillDownInfo(String profileId, long stamp, String user, String fileName, String prefix, int pnum, int range) {
			this.profileId = profileId;
			this.stamp = stamp;
			this.user = user;
			this.fileName = fileName;
			this.prefix = prefix;
			this.pnum = pnum;
			this.range = range;
		}
		
		public String getProfileId() {
			return profileId;
		}
		
		public String getUser() {
			return user;
		}
		
		public String getFileName() {
			return fileName;
		}
		
		public long getStamp() {
			return stamp;
		}
		
		/**
		 * For display only. Range 3 gives "P_3_(0..2)"; range 1 or less, including 0, gives
		 * "P_3_0".
		 */
		public String getTableNames() {
			return makePrefix(prefix, pnum) + (range > 1 ? "_(0.." + (range-1) + ")" : "_0");
		}
	}

	/**
	 * Find profiles which are probably orphans.
	 * @param connection connection to database metadata
	 * @param checker interface for orphan finder
	 * @return array of orphan informations
	 * @throws SQLException 
	 */
	public static ProfileDrillDownInfo[] loadOrphans(IConnection connection, ICheckOrphan checker) throws SQLException {
		// Returns an empty array when no row is an orphan or the table is empty.
		Collection<ProfileDrillDownInfo> out = new ArrayList<ProfileDrillDownInfo>();
		// Column positions 1..7 below follow this select list, not METATABLE_COLS.
		final PreparedStatement stmt = connection.prepareStatement("SELECT pid, pstamp, puser, pfile, tprefix, tnum, trange FROM " + METATABLE);
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery();
			while (rs.next()) {
				ProfileDrillDownInfo ddi = new ProfileDrillDownInfo(rs.getString(1), rs.getLong(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getInt(6), rs.getInt(7));
				if (checker.isOrphan(ddi)) out.add(ddi);
			}
		} finally {
			SqlUtils.safeResultSetClose(rs);
			SqlUtils.safeStatementClose(stmt);
		}
		return out.toArray(new ProfileDrillDownInfo[out.size()]);
	}
	
	/**
	 * Drop drill down tables for given profile.
	 * @param connection connection to dabase with drill down tables
	 * @param info information about profile
	 * @return <code>true</code> if the meta table record of the profile was deleted
	 * @throws SQLException 
	 */
	public static boolean dropProfile(IConnection connection, ProfileDrillDownInfo info) throws SQLException {
		IDriverMetadata meta = connection.getDriverMetadata();
		// Range 0 drops nothing. Missing tables are skipped and drop failures are ignored, so the
		// meta row is still deleted.
		for (int i = 0; i < info.range; i++) {
			final String tableName = getTableName(info.prefix, info.pnum, i);
			if (meta.tableExists(tableName)) {
				try {
					connection.executeUpdate("DROP TABLE " + meta.quoteIdentifier(tableName));
				} catch (SQLException ex) {
				}
			}
		}
		final PreparedStatement ps = connection.prepareStatement("DELETE FROM " + METATABLE + " WHERE " + C_PID + " = ?");
		try {
			ps.setString(1, info.profileId);
			int aff = ps.executeUpdate();
			// False when no row matched, for example if it was already removed.
			return aff == 1;
		} finally {
			SqlUtils.safeStatementClose(ps);
		}
	}

}
