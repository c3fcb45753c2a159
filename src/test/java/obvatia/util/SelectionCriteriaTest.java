/*
 * Checks that SelectionCriteria finds a condition by field name regardless of case and removes it
 * while keeping the other conditions in order. It also checks that operator numbers map to SQL
 * operators.
 */
package obvatia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class SelectionCriteriaTest {

	@Test
	void pseudoConditionsAreFoundIgnoringCaseAndTakenOut() {
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("CONTRACT_ID", SelectionCriteria.EQUAL, 7L, SelectionCriteria.AND);
		sc.addCondition("ONLYACTIVE", SelectionCriteria.EQUAL, Boolean.TRUE, SelectionCriteria.AND);
		sc.addCondition("dateactive", SelectionCriteria.LESS_EQUAL, "x", SelectionCriteria.AND);

		SelectionCriteria.ConditionObject co = sc.getConditionForField("onlyActive");
		assertEquals(Boolean.TRUE, co.value);
		sc.removeCondition(co);
		assertNull(sc.getConditionForField("onlyActive"));
		// After the removal, CONTRACT_ID and dateactive remain, in the order they were added.
		assertEquals(2, sc.getNoConditions());
		assertEquals("CONTRACT_ID", sc.getConditions().get(0).field);
		assertEquals("<=", sc.getConditions().get(1).getSQLOperator());
	}

	@Test
	void operatorsMapToSql() {
		String[] expected = { "=", "<>", ">", ">=", "<=", "<", "LIKE" };
		// Operator numbers 1 to 7 index the expected array at one position lower.
		for (int op = 1; op <= 7; op++)
			assertEquals(expected[op - 1], new SelectionCriteria.ConditionObject("f", op, null, 9).getSQLOperator());
		// An operator number outside 1 to 7 throws when its SQL operator is asked for.
		assertThrows(IllegalArgumentException.class, () -> new SelectionCriteria.ConditionObject("f", 42, null, 9).getSQLOperator());
	}
}
