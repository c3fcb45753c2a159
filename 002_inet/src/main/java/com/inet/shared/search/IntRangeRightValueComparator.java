package com.inet.shared.search;

import java.util.Comparator;

/**
 * Sorts ranges by their right end, the highest first, so that text can be inserted from right to left without
 * moving the positions of the ranges still to come.
 */
public class IntRangeRightValueComparator implements Comparator<PositiveIntRange> {

	@Override
	public int compare( PositiveIntRange range1, PositiveIntRange range2 ) {
		int result = Integer.compare( range2.getRight(), range1.getRight() );
		if( result == 0 ) {
			result = Integer.compare( range2.getLeft(), range1.getLeft() );
		}
		return result;
	}
}
