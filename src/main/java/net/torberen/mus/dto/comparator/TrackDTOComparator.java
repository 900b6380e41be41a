/*
 * Orders TrackDTO objects so that a track whose source is "os" (in any case) comes after one whose
 * source is not, then by musical number with null counted as 0. The number order is ascending, or
 * descending when isDesc is true. Null tracks act as the smallest value, exactly as in
 * TagDTOComparator.
 */
package net.torberen.mus.dto.comparator;

import java.util.Comparator;

import net.torberen.mus.dto.TrackDTO;

public class TrackDTOComparator implements Comparator<TrackDTO> {

	private boolean isDesc = false;

	public TrackDTOComparator(boolean isDesc) {
		this.isDesc = isDesc;
	}

	@Override
	public int compare(TrackDTO o1, TrackDTO o2) {
		int result = 1;
		if (o1 != null && o2 != null) {
			// Applies only when both are non-null and exactly one is "os"; it returns the initial
			// 1 and ignores isDesc, so "OS" against "web" gives 1 in both directions.
			if ("os".equalsIgnoreCase(o1.getSource()) && !"os".equalsIgnoreCase(o2.getSource())) {
				return result;
			} else if (!"os".equalsIgnoreCase(o1.getSource()) && "os".equalsIgnoreCase(o2.getSource())) {
				return -1;
			}
		}
		if (!isDesc) {
			if (o2 == null) {
				result = 1;
			} else if (o1 == null) {
				result = -1;
			} else {
				Integer num1 = (o1.getMusicalNum() == null ? 0 : o1.getMusicalNum().intValue());
				Integer num2 = (o2.getMusicalNum() == null ? 0 : o2.getMusicalNum().intValue());
				result = num1.compareTo(num2);
			}
		} else {
			if (o1 == null) {
				result = 1;
			} else if (o2 == null) {
				result = -1;
			} else {
				Integer num1 = (o1.getMusicalNum() == null ? 0 : o1.getMusicalNum().intValue());
				Integer num2 = (o2.getMusicalNum() == null ? 0 : o2.getMusicalNum().intValue());
				result = num2.compareTo(num1);
			}
		}
		return result;
	}
}
