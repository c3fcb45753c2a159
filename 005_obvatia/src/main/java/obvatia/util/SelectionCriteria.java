package obvatia.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Filter conditions that a client passes to a server search: each names a field (a property the
 * data layer maps to a column, or a pseudo-condition such as "onlyActive" that a data-access class
 * takes out and handles itself), a comparison operator and a value. The data layer turns the
 * conditions left into a WHERE clause with one bound value per condition, in the order added.
 */
public class SelectionCriteria implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Comparison operators. */
	public static final int EQUAL = 1;
	public static final int NOT_EQUAL = 2;
	public static final int GREATER = 3;
	public static final int GREATER_EQUAL = 4;
	public static final int LESS_EQUAL = 5;
	public static final int LESS = 6;
	public static final int LIKE = 7;

	/** Joins a condition to the others with AND (the only joining the callers use). */
	public static final int AND = 9;

	private final ArrayList<ConditionObject> conditions = new ArrayList<ConditionObject>();

	public SelectionCriteria() {
	}

	/** Adds the condition "field operator value", joined as type says (AND). */
	public void addCondition(String field, int operator, Object value, int type) {
		conditions.add(new ConditionObject(field, operator, value, type));
	}

	/** The first condition on the field (names compare ignoring case), or null. */
	public ConditionObject getConditionForField(String field) {
		for (ConditionObject co : conditions)
			if (co.field.equalsIgnoreCase(field))
				return co;
		return null;
	}

	public void removeCondition(ConditionObject condition) {
		conditions.remove(condition);
	}

	public int getNoConditions() {
		return conditions.size();
	}

	/** The conditions in the order they were added. */
	public List<ConditionObject> getConditions() {
		return conditions;
	}

	/** One condition: field, operator, value and how it joins the others. */
	public static class ConditionObject implements Serializable {
		private static final long serialVersionUID = 1L;

		public String field;
		public int operator;
		public Object value;
		public int type;

		public ConditionObject(String field, int operator, Object value, int type) {
			this.field = field;
			this.operator = operator;
			this.value = value;
			this.type = type;
		}

		/** The SQL comparison of the operator, such as "=" or "LIKE". */
		public String getSQLOperator() {
			switch (operator) {
			case EQUAL:
				return "=";
			case NOT_EQUAL:
				return "<>";
			case GREATER:
				return ">";
			case GREATER_EQUAL:
				return ">=";
			case LESS_EQUAL:
				return "<=";
			case LESS:
				return "<";
			case LIKE:
				return "LIKE";
			default:
				throw new IllegalArgumentException("Unknown operator " + operator + " for " + field);
			}
		}

		@Override
		public String toString() {
			return field + " " + getSQLOperator() + " " + value;
		}
	}
}
