/*
 * Runs one Lucene query on its own thread and appends every hit to a shared ResultBuffer. The
 * constructor fixes the field, text, query type and target buffer. run builds a phrase,
 * prefix-wildcard or term query from them and passes it to search. search asks for up to
 * Integer.MAX_VALUE hits and adds them all in one addAll call.
 */
package svi.lucene.util.searcher.thread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;

import svi.lucene.util.constants.SearchType;

public class SearcherThread extends Thread {

	private final IndexSearcher searcher;
	private final String key,word;
	private final SearchType type;
	private final ResultBuffer resBuffer;
	
	public SearcherThread(IndexSearcher searcher,String key,String word,SearchType type,ResultBuffer resBuffer) {
		this.searcher = searcher;
		this.key=key;
		this.word=word;
		this.type=type;
		this.resBuffer = resBuffer;
	}
		
	@Override
	public void run(){
		Query query = null;
		
		// The phrase query holds a single term, so it matches the same documents as a term query
		// on that word.
		if (type.equals(SearchType.PHRASE)){
			query = new PhraseQuery();
			((PhraseQuery) query).add(new Term(key,word));			
		}
		else if (type.equals(SearchType.WILDCARD)){
			// WILDCARD is a prefix match: for word "abc" the pattern becomes "abc*".
			query = new WildcardQuery(new Term (key,word +"*"));
		}
		else if (type.equals(SearchType.TERM)){
			query = new TermQuery(new Term(key,word));
		}
		
		// If type matches none of the three branches, query is still null here.
		search(query);
	}
	
	private void search(Query query){
		try {
			// Passing Integer.MAX_VALUE as the hit count asks for every matching document, not a
			// top-N page.
			TopDocs TDocs = searcher.search(query,Integer.MAX_VALUE);
			ScoreDoc[] hits = TDocs.scoreDocs;
			List<ScoreDoc> res = new ArrayList<ScoreDoc>();
	    	for (int i=0;i<hits.length;i++) {
	    		res.add(hits[i]);
	    	}
	    	// One addAll appends the whole batch with a single copy of the buffer's array, so hits
	    	// from one thread stay together.
	    	resBuffer.addAll(res);
		} catch (IOException e) {
			// On IOException nothing is added and the thread ends normally.
			e.printStackTrace();
		}		
	}
	
}
