/*
 * Checks that a ConditionSet short-circuits in insertion order, counting calls to isMet through
 * the shared evaluated counter.
 */
package com.installshield.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConditionSetTest {
	int evaluated;

	Condition cond(final boolean met) {
		return new Condition() {
			public boolean isMet() {
				evaluated++;
				return met;
			}
		};
	}

	@Test
	public void andStopsAtFirstUnmetOrStopsAtFirstMet() {
		ConditionSet set = new ConditionSet();
		// Empty, the set is met under AND and, below, not met under OR.
		assertTrue(set.isMet());
		set.put("a", cond(true));
		set.put("b", cond(false));
		set.put("c", cond(true));
		assertFalse(set.isMet());
		assertEquals(2, evaluated);
		set.setOperator(ConditionSet.OR_OPERATOR);
		evaluated = 0;
		assertTrue(set.isMet());
		assertEquals(1, evaluated);
		set.put("a", cond(false));   // replaced and moved to the end
		evaluated = 0;
		assertTrue(set.isMet());
		// The order is now b, c, a: b fails, c succeeds, so a is skipped.
		assertEquals(2, evaluated);
		set.clear();
		assertFalse(set.isMet());
	}
}
