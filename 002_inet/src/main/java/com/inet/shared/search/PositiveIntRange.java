package com.inet.shared.search;

/**
 * A range of character positions: left is the first position inside, right the first position after it.
 */
public class PositiveIntRange {

	private final int left;

	private final int right;

	/**
	 * @param left the first position
	 * @param right the position after the last one
	 */
	public PositiveIntRange( int left, int right ) {
		this.left = left;
		this.right = right;
	}

	/**
	 * @return the first position
	 */
	public int getLeft() {
		return left;
	}

	/**
	 * @return the position after the last one
	 */
	public int getRight() {
		return right;
	}

	/**
	 * @return right - left
	 */
	public int getLength() {
		return right - left;
	}

	@Override
	public boolean equals( Object obj ) {
		if( !(obj instanceof PositiveIntRange) ) {
			return false;
		}
		PositiveIntRange other = (PositiveIntRange)obj;
		return left == other.left && right == other.right;
	}

	@Override
	public int hashCode() {
		return left * 31 + right;
	}

	@Override
	public String toString() {
		return "[" + left + ", " + right + "]";
	}
}
