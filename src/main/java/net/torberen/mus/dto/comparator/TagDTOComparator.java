/*
 * Orders TagDTO objects by musical number, counting a missing number as 0. The order is ascending
 * unless the comparator is built with isDesc true. A null tag acts as the smallest value, so it
 * sorts first when ascending and last when descending.
 */
package net.torberen.mus.dto.comparator;

import java.util.Comparator;

import net.torberen.mus.dto.TagDTO;

public class TagDTOComparator implements Comparator<TagDTO> {

	private boolean isDesc = false;

	public TagDTOComparator(boolean isDesc) {
		this.isDesc = isDesc;
	}

	@Override
	public int compare(TagDTO o1, TagDTO o2) {
		int result = 1;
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
				// Arguments are swapped for descending: numbers 3 and 5 give 5.compareTo(3), which
				// is positive, so 5 comes first.
				result = num2.compareTo(num1);
			}
		}
		return result;
	}

}
