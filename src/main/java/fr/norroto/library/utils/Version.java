/*
 * Holds a version as major, minor and build numbers plus a beta number. It parses strings like
 * "2.5.1-B3", prints them back, and compares versions on major, minor and build only. Any missing
 * part of a parsed string counts as 0.
 */
package fr.norroto.library.utils;

public class Version {
	
	// Les m_ contiennent les numéros de versions
	private int m_Major;
	private int m_Minor;
	private int m_Build;
	private int m_Beta;
	
	public Version(int major, int minor, int build, int beta) {
		m_Major = major;
		m_Minor = minor;
		m_Build = build;
		m_Beta = beta;
	}
	
	public Version(int major, int minor, int build) {
		this(major, minor, build, 0);
	}
	
	public Version() {
		this(0, 0, 0, 0);
	}
	
	public Version(String version) {
		setVersion(version);
	}
	
	/**
	 * Returns 1 when remoteVersion is newer, 0 when equal and -1 when older, ignoring any "-B"
	 * suffix. For example, "1.2.3-B4" against "1.2.3" gives 0, and "1.2" equals "1.2.0". A
	 * non-numeric part throws NumberFormatException.
	 */
	public static int compare(String currentVersion, String remoteVersion) {
		String[] currentSplit = currentVersion.split("\\.");
		String[] releaseSplit = remoteVersion.split("\\.");
		
		int currentMajor = 0, currentMinor = 0, currentBuild = 0;
		int remoteMajor = 0, remoteMinor = 0, remoteBuild = 0;
		
		if (currentSplit.length > 0)
			currentMajor = Integer.valueOf(currentSplit[0]).intValue();
		if (currentSplit.length > 1)
			currentMinor = Integer.valueOf(currentSplit[1]).intValue();
		if (currentSplit.length > 2)
			currentBuild = Integer.valueOf(currentSplit[2].split("\\-B")[0]).intValue();
		
		if (releaseSplit.length > 0)
			remoteMajor = Integer.valueOf(releaseSplit[0]).intValue();
		if (releaseSplit.length > 1)
			remoteMinor = Integer.valueOf(releaseSplit[1]).intValue();
		if (releaseSplit.length > 2)
			remoteBuild = Integer.valueOf(releaseSplit[2].split("\\-B")[0]).intValue();
		
		// Entered only when remote is not newer at any level. Tracing current "1.2.3" against
		// remote "1.3.0": majors are equal, but remote minor 3 > 2, so both tests fail and 1 is
		// returned.
		if (remoteMajor <= currentMajor) {
			if (remoteMajor != currentMajor || (remoteMinor <= currentMinor && (remoteMinor != currentMinor || remoteBuild <= currentBuild))) {
				if (remoteMajor == currentMajor && remoteMinor == currentMinor && remoteBuild == currentBuild) {
					return 0;
				}
				return -1;
			}
		}
		
		return 1;
	}
	
	/**
	 * Beta is left out of the string, so this version and the argument compare on
	 * major.minor.build only; 1 means the argument is newer.
	 */
	public int compare(String version) {
		return compare(m_Major + "." + m_Minor + "." + m_Build, version);
	}
	
	public void setVersion(final int major, final int minor, final int build, final int beta) {
		m_Major = major;
		m_Minor = minor;
		m_Build = build;
		m_Beta = beta;
	}
	
	public void setVersion(final int major, final int minor, final int build) {
		setVersion(major, minor, build, 0);
	}
	
	public void setVersion(Version version) {
		setVersion(version.getMajor(), version.getMinor(), version.getBuild(), version.getBeta());
	}
	
	/**
	 * "2.5.1-B3" gives 2, 5, 1, 3; "2" gives 2.0.0.0. Beta is read only from the third part, after
	 * "-B".
	 */
	public void setVersion(String version) {
		int major=0, minor=0, build=0, beta=0;
		String[] v = version.split("\\.");
		if (v.length > 0) major = Integer.valueOf(v[0]);
		if (v.length > 1) minor = Integer.valueOf(v[1]);
		if (v.length > 2) {
			String [] s = v[2].split("\\-B");
			if (s.length > 0) build = Integer.valueOf(s[0]);
			if (s.length > 1) beta = Integer.valueOf(s[1]);
		}
		
		setVersion(major, minor, build, beta);
	}
	
	public int getMajor() {
		return m_Major;
	}
	
	public int getMinor() {
		return m_Minor;
	}
	
	public int getBuild() {
		return m_Build;
	}
	
	public int getBeta() {
		return m_Beta;
	}
	
	@Override
	public String toString() {
        String value;
        // Zero major, minor and build print "x.x.x" whatever the beta. Beta is appended only when
        // positive: 1.4.0 with beta 2 gives "1.4.0-B2".
        if (m_Major == 0 && m_Minor == 0 && m_Build == 0) {
        	value = "x.x.x";
        } else {
        	value  = String.valueOf(m_Major) + "." + String.valueOf(m_Minor) + "." + String.valueOf(m_Build);
        	if (m_Beta > 0) {
        		value += "-B" + String.valueOf(m_Beta);
        	}
        }
        
        return value;
    }
}
