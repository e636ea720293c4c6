/*
 * Two field kinds, each carrying the string passed to FDocument.add as its type.
 */
package svi.lucene.util.constants;

public enum FieldType {
	ANALYZED("analyzed"), UNANALYZED("unanalyzed");

	private String value;

	private FieldType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
