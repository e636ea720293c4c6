/*
 * Drives the writer and searcher by hand against a file-system index. main opens a writer through
 * openInstance, indexes one document with an unanalyzed ID and an analyzed Contents field, then
 * closes it, which merges and commits. search builds a two-clause OR query, turns it into text and
 * reparses it with QueryParser, then prints each stored document found by a reader on the same
 * directory. write loads fifty million generated documents through one writer.
 */
package svi.lucene.util.test;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

import svi.lucene.util.constants.FieldType;
import svi.lucene.util.object.FDocument;
import svi.lucene.util.writer.LuceneWriter;

public class Main {

    public static void main(String[] args) {
        
    	String lucEnvt = "C:/Users/jdoe/Desktop/SEC GI SHEET/Lucene";
    	
    	// openInstance returns null if another instance opened through it has not been closed yet.
    	LuceneWriter writer = LuceneWriter.openInstance(lucEnvt,"ID");
    	FDocument doc = new FDocument();

    	doc.add("ID", "Alice", FieldType.UNANALYZED.getValue()); 
    	doc.add("Contents", "dasdasdasdasdasdasdasd", FieldType.ANALYZED.getValue());
    	
    	writer.IndexDocument(doc);

    	// Closing merges to one segment, commits and clears the shared flag, so openInstance can
    	// be called again.
    	writer.closeInstance();
    }
        
    public static void search(String lucEnvt){
    	// Both clauses are SHOULD, so a document matches if either term matches.
    	BooleanQuery b = new BooleanQuery();
    	
    	BooleanClause clause = new BooleanClause(
    			new TermQuery(new Term("ID", "1")), 
    			BooleanClause.Occur.SHOULD);
    	BooleanClause clause1 = new BooleanClause(
    			new TermQuery(new Term("NAME", "Alice")), 
    			BooleanClause.Occur.SHOULD);
    	
    	b.add(clause);
    	b.add(clause1);
    	
    	System.out.println(b);
    	
    	List<String> result = new ArrayList<String>();

    	StandardAnalyzer analyzer = new StandardAnalyzer(Version.LUCENE_41);
    	try {
			File idxLocFile = new File(lucEnvt);
			Directory directory = FSDirectory.open(idxLocFile);
			DirectoryReader reader = DirectoryReader.open(directory);
			IndexSearcher searcher = new IndexSearcher(reader);
    		// The query is round-tripped through its text form, so terms pass through
    		// StandardAnalyzer here, and any term without a field prefix goes to the default field
    		// ID.
    		Query q = new QueryParser(Version.LUCENE_41, "ID", analyzer).parse(b.toString());
    		// Integer.MAX_VALUE returns every match rather than a page.
    		TopDocs TDocs = searcher.search(q,Integer.MAX_VALUE);
        	ScoreDoc[] hits = TDocs.scoreDocs;
        	for (int i=0;i<hits.length;i++) {
        		int docId = hits[i].doc;
        		// Loads the stored fields of each hit by its internal doc id.
        		Document d = searcher.doc(docId);
        	    System.out.println(d);
        	}
        	reader.close();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    public static void write(String lucEnvt){  
    	
    	// Built with the constructor, not openInstance, so the shared isOnProcess flag is neither
    	// checked nor set.
    	LuceneWriter writer = new LuceneWriter(lucEnvt,"ID");
    	for(int i=0;i<50000000; i++){
    		FDocument d1 = new FDocument();
        	// The loop counter becomes the ID, giving each document a distinct id from 0 to
        	// 49999999.
        	d1.add("ID", Integer.toString(i), FieldType.ANALYZED.getValue());
        	d1.add("NAME", "Alice Example", FieldType.ANALYZED.getValue());
    		
    		writer.IndexDocument(d1);	
    	}
    	
    	writer.closeInstance();
    	
    }
}
