/*
 * Groups two private Rule fields, amongFields and withinFields, with no methods.
 */
package svi.lucene.util.object;

public class SearchRule {
	private Rule amongFields;
	private Rule withinFields;
}
