/*
 * Three kinds of match that StrictSearcher.search takes as its third argument.
 */
package svi.lucene.util.constants;

public enum SearchType {
	PHRASE, WILDCARD, TERM
}
