/*
 * Runs three kinds of search against an index directory opened afresh on each call: an exact-word
 * search over several fields, a per-field prefix search with deduplication and paging into a
 * LuceneResult, and a search built from operator-keyed terms against "contents". Each builds a
 * BooleanQuery, prints it, and parses it back with the classic parser and a StandardAnalyzer. It
 * then loads every hit's stored document; on a parse or I/O error it prints the stack trace and
 * goes on with the hits gathered so far.
 */
package svi.lucene.util.searcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

import svi.lucene.util.object.LuceneResult;

public class QuerySearcher {
	private String idxPath;

	public QuerySearcher(String idxPath) {
		this.idxPath = idxPath;
	}

	/**
	 * Matches documents holding word as a whole term in any of the keys fields, and also in
	 * "contents" when includeContents is true; all clauses are SHOULD, so one match is enough.
	 * Returns hits in score order without deduplication.
	 */
	public ArrayList<Document> SearchByMultipleKeys(ArrayList<String> keys,
			String word, boolean includeContents) {
		ArrayList<Document> results = new ArrayList<Document>();
		BooleanClause clause;
		BooleanQuery b = new BooleanQuery();
		// Escaped, so the parse below reads word as one term in each field.
		word = QueryParser.escape(word).replace(" ", "\\ ");

		for (String key : keys) {
			clause = new BooleanClause(new TermQuery(new Term(key, word)),
					BooleanClause.Occur.SHOULD);
			b.add(clause);
		}
		clause = new BooleanClause(new TermQuery(
				new Term("contents", word)), BooleanClause.Occur.SHOULD);
		if (includeContents) {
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
			Query q = new QueryParser(Version.LUCENE_41, "ID", analyzer)
					.parse(b.toString());

			TopDocs TDocs = searcher.search(q, Integer.MAX_VALUE);
			hits = TDocs.scoreDocs;

			int docId;
			for (int i = 0; i < hits.length; i++) {
				docId = hits[i].doc;
				d = searcher.doc(docId);
				results.add(d);
			}
			reader.close();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * keys and words are paired by index, so words needs at least keys.size() entries. Each word
	 * string is split on spaces and every piece becomes a lowercase prefix clause on its key; e.g.
	 * keys [name, city] with words ["Jo Sm", ""] gives name:jo* OR name:sm* and nothing for city.
	 * page is 1-based; a non-empty unqnessId names the field used to drop duplicates.
	 */
	public LuceneResult SearchByMultipleKeys(ArrayList<String> keys,
			ArrayList<String> words, int page, int pageSize, String unqnessId) {

		LuceneResult result = new LuceneResult();
		List<Document> results = new ArrayList<Document>();

		BooleanClause clause;
		BooleanQuery b = new BooleanQuery();

		for (int i = 0; i < keys.size(); i++) {

			if (words.get(i).toLowerCase().length() > 0
					&& !words.get(i).toLowerCase().equals(" ")) {

				String[] terms = words.get(i).split(" ");

				for (String w : terms) {
					w = w.replaceAll(" ", "");
					// Pieces starting with * are skipped, and so are empty pieces left by double
					// spaces; escaping comes before the appended *, so only that * acts as a
					// wildcard.
					if (w.length() > 0 && w.charAt(0) != '*') {
						try {
							clause = new BooleanClause(new WildcardQuery(new Term(
									keys.get(i), QueryParser.escape(w
											.toLowerCase()) + "*")), BooleanClause.Occur.SHOULD);
							b.add(clause);
						} catch (Exception e) {

						}
					}
				}
			}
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
			// Here terms printed without a field fall back to "contents" rather than "ID".
			Query q = new QueryParser(Version.LUCENE_41, "contents", analyzer)
					.parse(b.toString());

			TopDocs TDocs = searcher.search(q, Integer.MAX_VALUE);
			hits = TDocs.scoreDocs;

			int docId;
			for (int i = 0; i < hits.length; i++) {
				docId = hits[i].doc;
				d = searcher.doc(docId);
				results.add(d);
			}
			reader.close();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Deduplication runs before the total is set and before paging, so total and pages count
		// distinct documents.
		if (unqnessId.length() > 0) {
			results = getNonDuplicateList(results, unqnessId);
		}
		result.setTotal(results.size());
		if (results.size() > 0) {
			result = getPerPageResults(result, results, page, pageSize);
		} else {
			result.setEndPageNum(0);
			result.setResult(new ArrayList<Document>());
			result.setTotal(0);
			result.setStartPageNum(0);

		}
		return result;
	}

	/**
	 * Keeps the first document for each value of field uniqnessIdntfr, preserving hit order.
	 * Documents lacking the field all map to null, so only the first of them survives; e.g. ids A,
	 * B, A, null, null keep A, B, null.
	 */
	private List<Document> getNonDuplicateList(List<Document> availableDocs,
			String uniqnessIdntfr) {
		List<Document> unqList = new ArrayList<Document>();
		HashSet<String> priList = new HashSet<String>();

		for (Document doc : availableDocs) {
			if (!priList.contains(doc.get(uniqnessIdntfr))) {
				unqList.add(doc);
				priList.add(doc.get(uniqnessIdntfr));
			}
		}
		return unqList;
	}

	/**
	 * Copies the 1-based page of docs into the result and records its first and last zero-based
	 * indexes. With pageSize 5 and page 2 over 9 docs, start is 5 and end is computed as 9;
	 * reading index 9 throws IndexOutOfBoundsException, which the catch turns into end 8, so
	 * indexes 5 to 8 are copied. A page past the end gives start above end and an empty list.
	 */
	private LuceneResult getPerPageResults(LuceneResult result,
			List<Document> docs, int page, int pageSize) {

		List<Document> subList = new ArrayList<Document>();

		result.setStartPageNum(pageSize * (page - 1));

		result
				.setEndPageNum((pageSize * page - 1) > docs.size() ? (docs
						.size() - 1) : (pageSize * page - 1));

		for (int i = result.getStartPageNum(); i <= result.getEndPageNum(); i++) {
			try {
				subList.add(docs.get(i));
			} catch (Exception e) {
				if (e instanceof IndexOutOfBoundsException) {
					result.setEndPageNum(result.getEndPageNum() - 1);
				}
			}
		}
		result.setResult(subList);
		return result;
	}

	/**
	 * Builds a query on "contents" from a map whose keys name an operator, matched
	 * case-insensitively: and~word and and~phrase are required, or~word and or~phrase optional,
	 * not~words excluded; other keys and null values are ignored. Each phrase query holds a single
	 * term. A map with only not~words matches nothing, since a Lucene boolean query made only of
	 * prohibited clauses matches no document.
	 */
	public ArrayList<Document> SearchByDynamicCriteria(HashMap<String, String> dynaSrchTerm) {

		ArrayList<Document> results = new ArrayList<Document>();
		BooleanClause clause;
		BooleanQuery b = new BooleanQuery();

		for (Map.Entry<String, String> entry : dynaSrchTerm.entrySet()) {
			if(entry.getValue() != null){
				// Escaped, so the parse below reads the value as one term, or one phrase.
				String value = QueryParser.escape(entry.getValue()).replace(" ", "\\ ");
				if(entry.getKey().equalsIgnoreCase("and~word")){
					clause = new BooleanClause(new TermQuery(new Term(
							"contents", value)), BooleanClause.Occur.MUST);
					b.add(clause);
				} else if(entry.getKey().equalsIgnoreCase("and~phrase")){
					PhraseQuery pQuery = new PhraseQuery();
					pQuery.add(new Term("contents", value));
					clause = new BooleanClause(pQuery, BooleanClause.Occur.MUST);
					b.add(clause);
				} else if(entry.getKey().equalsIgnoreCase("or~word")){
					clause = new BooleanClause(new TermQuery(new Term(
							"contents", value)), BooleanClause.Occur.SHOULD);
					b.add(clause);
				} else if(entry.getKey().equalsIgnoreCase("or~phrase")){
					PhraseQuery pQuery = new PhraseQuery();
					pQuery.add(new Term("contents", value));
					clause = new BooleanClause(pQuery, BooleanClause.Occur.SHOULD);
					b.add(clause);
				} else if(entry.getKey().equalsIgnoreCase("not~words")){
					clause = new BooleanClause(new TermQuery(new Term(
							"contents", value)), BooleanClause.Occur.MUST_NOT);
					b.add(clause);
				}
			}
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
			Query q = new QueryParser(Version.LUCENE_41, "ID", analyzer)
					.parse(b.toString());

			TopDocs TDocs = searcher.search(q, Integer.MAX_VALUE);
			hits = TDocs.scoreDocs;

			for (int i = 0; i < hits.length; i++) {
				int docId = hits[i].doc;
				d = searcher.doc(docId);
				results.add(d);
			}
			reader.close();
			// Returns here on success; the final return serves the error paths with whatever hits
			// were loaded.
			return results;

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return results;
	}
}
