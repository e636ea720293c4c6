/*
 * Reads documents from an index directory opened on each call and returns them one page at a time
 * in a LuceneResult. FetchAvailableDocs loads every stored document, optionally reduced to one per
 * identifier value. FieldSearch loads the hits of a single wildcard pattern. Both share the same
 * paging step, which sets the total and the start and end indexes.
 */
package svi.lucene.util.searcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

import svi.lucene.util.object.LuceneResult;

public class SimpleSearcher {

	private String idxPath;

	public SimpleSearcher(String idxPath) {
		this.idxPath = idxPath;
	}

	public LuceneResult FetchAvailableDocs(int page, int pageSize, String uniqnessIdntfr) {

		LuceneResult result = new LuceneResult();
		List<Document> availableDocs = new ArrayList<Document>();
		DirectoryReader reader;

		File idxLocFile = new File(idxPath);
		try {
			Directory directory = FSDirectory.open(idxLocFile);
			reader = DirectoryReader.open(directory);
			// Every document number below maxDoc is loaded, in index order, before deduplication
			// and paging.
			for (int i = 0; i < reader.maxDoc(); i++) {
				availableDocs.add(reader.document(i));
			}
			reader.close();
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (uniqnessIdntfr.length() > 0) {
			availableDocs = getNonDuplicateList(availableDocs, uniqnessIdntfr);
		}
		result.setTotal(availableDocs.size());
		result = getPerPageResults(result, availableDocs, page, pageSize);
		return result;
	}

	/**
	 * Sorts the given list in place by the identifier field, then keeps the first document of each
	 * value. The sort is stable, so among equal values the one earliest in index order is kept,
	 * and the returned list is in identifier order.
	 */
	private List<Document> getNonDuplicateList(List<Document> availableDocs, final String uniqnessIdntfr) {

		Collections.sort(availableDocs, new Comparator<Document>() {
			@Override
			public int compare(Document first, Document second) {
				return first.get(uniqnessIdntfr).compareTo(
						second.get(uniqnessIdntfr));
			}
		});

		List<Document> unqList = new ArrayList<Document>();
		SortedSet<String> priList = new TreeSet<String>();

		for (Document doc : availableDocs) {
			if (!priList.contains(doc.get(uniqnessIdntfr))) {
				unqList.add(doc);
				priList.add(doc.get(uniqnessIdntfr));
			}
		}
		return unqList;
	}

	/**
	 * Page is 1-based. With pageSize 5 and page 2 over 9 docs, start is 5 and end 8, so indexes 5
	 * to 8 are copied; an empty list gives end -1, and a page past the end gives start above end,
	 * so no document is copied.
	 */
	private LuceneResult getPerPageResults(LuceneResult result, List<Document> docs, int page, int pageSize) {

		List<Document> subList = new ArrayList<Document>();

		result.setStartPageNum(pageSize * (page - 1));

		result.setEndPageNum((pageSize * page - 1) >= docs.size() ? (docs.size() - 1) : (pageSize * page - 1));

		for (int i = result.getStartPageNum(); i <= result.getEndPageNum(); i++) {
			subList.add(docs.get(i));
		}
		result.setResult(subList);
		return result;
	}

	public LuceneResult FieldSearch(String field, String word, int page, int pageSize) {

		LuceneResult result = new LuceneResult();
		WildcardQuery query;
		Term term;
		List<Document> docs = new ArrayList<Document>();
		DirectoryReader reader;

		// A blank or single-space word skips the search, leaving total 0 and an empty page. The
		// word is used as given, with no escaping or lowercasing, so * and ? in it act as
		// wildcards.
		if (!word.equals(" ") && word.length() > 0) {

			try {
				File idxLocFile = new File(idxPath);
				Directory directory = FSDirectory.open(idxLocFile);
				reader = DirectoryReader.open(directory);
				IndexSearcher searcher = new IndexSearcher(reader);

				term = new Term(field, word);
				query = new WildcardQuery(term);
				TopDocs TDocs = searcher.search(query, Integer.MAX_VALUE);

				ScoreDoc[] hits = TDocs.scoreDocs;
				for (int i = 0; i < hits.length; i++) {
					int docId = hits[i].doc;
					Document d = searcher.doc(docId);
					docs.add(d);
				}
				reader.close();
			} catch (CorruptIndexException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		result.setTotal(docs.size());
		result = getPerPageResults(result, docs, page, pageSize);
		return result;
	}

	private HashSet<String> cptreSngle(String word) {
		HashSet<String> words = new HashSet<String>();

		// Splits on spaces, dots, commas and hyphens; the set drops repeats, and adjacent
		// separators add an empty string.
		String[] parts = word.split(" |\\.|\\,|\\-");
		for (String s : parts) {
			words.add(s);
		}
		return words;
	}
}
