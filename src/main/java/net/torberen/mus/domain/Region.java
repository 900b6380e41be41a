/*
 * Regions, each with a numeric code and a display name; parse scans values() for a matching code
 * and otherwise returns DEFAULT_REGION.
 */
package net.torberen.mus.domain;

public enum Region {
	CN(1, "CN"), US(2, "US"), GLOBAL(3, "GLOBAL");

	public static Region parse(int regionCode) {
		// default
		Region ret = DEFAULT_REGION;
		for (Region r : Region.values()) {
			if (r.getRegionCode() == regionCode) {
				return r;
			}
		}
		return ret;
	}

	/**
	 * Public and not final, so reassigning it changes what parse returns for unmatched codes such
	 * as 0.
	 */
	public static Region DEFAULT_REGION = US;

	private Region(int regionCode, String regionName) {
		this.regionCode = regionCode;
		this.regionName = regionName;
	}

	private int regionCode;
	private String regionName;

	public int getRegionCode() {
		return regionCode;
	}

	public String getRegionName() {
		return regionName;
	}

	@Override
	public String toString() {
		return regionName + "[" + regionCode + "]";

	}
}
