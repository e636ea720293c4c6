/*
 * Finds documents whose category field starts with any of the given category prefixes or whose
 * area field starts with the area prefix. The clauses are combined as optional alternatives, and
 * the query is round-tripped through the classic parser. Every hit is loaded from the index on
 * disk, and hits sharing one value in field "0" are reduced to the first, in score order.
 */
package svi.lucene.util.searcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

public class PropertySearcher {

	private String idxPath;

	public PropertySearcher(String idxPath) {
		this.idxPath = idxPath;
	}

	public ArrayList<Document> search(String areaKey, String categoryKey,
			String area, List<String> category) {

		ArrayList<Document> results = new ArrayList<Document>();
		BooleanClause clause;
		// Values of field "0" already returned; a document without that field counts as null, so
		// only the first such document is kept.
		Set<String> unqness = new HashSet<String>();
		BooleanQuery b = new BooleanQuery();

		for (String cat : category) {
			// Empty and single-space entries are skipped; escaping before appending * keeps the
			// trailing * as the only wildcard, so "New York" becomes the prefix pattern New\
			// York*.
			if (cat.length() > 0 && !cat.equals(" ")) {
				clause = new BooleanClause(new WildcardQuery(new Term(
						categoryKey, QueryParser.escape(cat).replace(" ", "\\ ") + "*")), BooleanClause.Occur.SHOULD);
				b.add(clause);
			}
		}

		if (area.length() > 0 && !area.equals(" ")) {
			clause = new BooleanClause(new WildcardQuery(new Term(areaKey, QueryParser.escape(area)
					.replace(" ", "\\ ") + "*")), BooleanClause.Occur.SHOULD);
			b.add(clause);
		}

		StandardAnalyzer analyzer = new StandardAnalyzer(Version.LUCENE_41);

		File idxLocFile;
		Document d;
		ScoreDoc[] hits;
		Directory directory;
		DirectoryReader reader;

		try {
			idxLocFile = new File(idxPath);
			directory = FSDirectory.open(idxLocFile);
			reader = DirectoryReader.open(directory);
			IndexSearcher searcher = new IndexSearcher(reader);
			// The built query is printed as text and parsed again; the values are escaped above, so
			// each stays one term in its field. "ID" is only the default field for terms written
			// without one.
			Query q = new QueryParser(Version.LUCENE_41, "ID", analyzer)
					.parse(b.toString());

			// Integer.MAX_VALUE asks for every hit at once, sorted by score.
			TopDocs TDocs = searcher.search(q, Integer.MAX_VALUE);
			hits = TDocs.scoreDocs;

			int docId;
			for (int i = 0; i < hits.length; i++) {
				docId = hits[i].doc;
				d = searcher.doc(docId);
				if (!unqness.contains(d.get("0"))) {
					results.add(d);
					unqness.add(d.get("0"));
				}
			}
			// The reader is opened on each call and closed here once all hits are loaded.
			reader.close();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return results;
	}
}
