/*
 * Wraps a Lucene Document and adds stored string fields; a field is tokenized only when its type
 * string equals the ANALYZED constant's value, otherwise indexed as one term.
 */
package svi.lucene.util.object;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

import svi.lucene.util.constants.FieldType;

public class FDocument {

	Document doc;

	public FDocument() {
		doc = new Document();
	}

	public void add(String key, String value, String type) {
		if (type.equals(FieldType.ANALYZED.getValue())) {
			doc.add(new Field(key, value, Field.Store.YES, Field.Index.ANALYZED));
		} else {
			doc.add(new Field(key, value, Field.Store.YES, Field.Index.NOT_ANALYZED));
		}
	}

	public Document getDocument() {
		return doc;
	}

	public String get(String key) {
		return doc.get(key);
	}
}
