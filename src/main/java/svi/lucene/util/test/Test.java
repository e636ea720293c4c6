/*
 * Runs a SimpleSearcher over the index at the path given as the first argument, or a built-in
 * default, and prints field "0" of each returned document, then the total.
 */
package svi.lucene.util.test;

import org.apache.lucene.document.Document;

import svi.lucene.util.object.LuceneResult;
import svi.lucene.util.searcher.SimpleSearcher;

public class Test {
	
	public static void main(String[] args){
		SimpleSearcher s = new SimpleSearcher(args.length > 0 ? args[0] : "//192.168.160.112/glassfish3/Shared Files/RES01DEV/IPT/Lucene");
		
		LuceneResult res = s.FetchAvailableDocs(1,10,"0");
		
		for (Document d: res.getResult()){
			System.out.println(d.get("0"));
		}
		System.out.println(res.getTotal());
	}
}
