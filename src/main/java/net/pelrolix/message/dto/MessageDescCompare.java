/*
 * Sorts MissionDto objects in descending order of getDatetime by comparing b against a.
 */
package net.pelrolix.message.dto;

import java.util.Comparator;

public class MessageDescCompare implements Comparator<MissionDto> {
	//DESC 정렬
	@Override
	public int compare(MissionDto a, MissionDto b) {
	    return b.getDatetime().compareTo(a.getDatetime());
	}
}
