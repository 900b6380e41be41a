/*
 * Banner config item: it inherits the item fields of ConfigItemDTO and adds a list of banner pages
 * and a region code object.
 */
package net.torberen.mus.dto;

import java.util.List;

public class BannerDTO extends ConfigItemDTO {
	private List<BannerPageDTO> pages;
	private RegionCodeDTO region;

	public List<BannerPageDTO> getPages() {
		return pages;
	}

	public void setPages(List<BannerPageDTO> pages) {
		this.pages = pages;
	}

	public RegionCodeDTO getRegion() {
		return region;
	}

	public void setRegion(RegionCodeDTO region) {
		this.region = region;
	}
}
