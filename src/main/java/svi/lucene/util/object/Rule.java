/*
 * createRule builds a new Rule through the private constructor.
 */
package svi.lucene.util.object;

public class Rule {
	private Rule() {
	}

	public Rule createRule(boolean isWithin, String rule) {

		return new Rule();
	}
}
