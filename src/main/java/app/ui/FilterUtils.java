/*
 * Static helpers that look up filter rules by name and turn file paths into the plain or regex
 * patterns stored by path filters.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

public class FilterUtils {
	 public static String regexMetaChars = ".(){}^$+?|,[]"; //TODO vielleich \ noch dazu!

	/**
	 * Removes only the first rule with that name and reports whether one was found.
	 */
	public static boolean removeByName(String name, ArrayList list) {
		int removeIndex = -1;
		for (int i = 0; i < list.size(); i++) {
			FilterConfig r = (FilterConfig) list.get(i);
			if (r.getName().equals(name)) {
				removeIndex = i;
				break;
			}
		}
		if (removeIndex != -1) {
			list.remove(removeIndex);
			return true;
		}
		return false;
	}
	
	public static boolean containsName(String name, ArrayList list) {		
		Iterator it = list.iterator();
		while ( it.hasNext() ){
			FilterConfig r = (FilterConfig) it.next();
			if (r.getName().equals(name)) {
				return true;
			}
		}	
		return false;
	}

	/**
	 * A plain match is string equality with the path after its backslashes become slashes. A null
	 * or non-PatternSpec filter never matches.
	 */
	public static boolean matchesPlain(String path, Filter filter) {
		if (filter != null && filter instanceof PatternSpec && !((PatternSpec) filter).isRegex() && ((PatternSpec) filter).getPattern().equals(toForwardSlashes(path)))
		{
			return true;
		}
		return false;
	}

	/**
	 * Compares the filter's regex text with the regex built from the path; it does not run the
	 * regex.
	 */
	public static boolean matchesRegex(String path, Filter filter) {
		if (filter != null && filter instanceof PatternSpec && ((PatternSpec) filter).isRegex() && ((PatternSpec) filter).getPattern().equals(toRegex(path)))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Backslashes become slashes before escaping, so the escape backslashes added afterwards are
	 * kept. Example: "docs\a.b" becomes "docs/a\.b(/.*)?", which covers the path and everything
	 * below it.
	 */
	public static String toRegex(String path ){
		String regEx = path; 
		regEx = regEx.replace("\\", "/");
		for(char c : regexMetaChars.toCharArray() ) {
			regEx = regEx.replace(c+"","\\"+c);
		}
		regEx += "(/.*)?";
		return regEx;
	}
	
	public static String toForwardSlashes(String path){
		String fwd = path;
		fwd = fwd.replace("\\", "/");
		return fwd;
	}
	
	/**
	 * Strips the root and one separator character. Example: ("/r/a/b", "/r") gives "a/b", and two
	 * equal paths give "".
	 */
	public static String relativePath(String absolutePath, String rootPath){					
		assert absolutePath.startsWith(rootPath) : "No relative path avaliable";
		if( absolutePath.length() == rootPath.length() ){
			return "";
		} else {
			return absolutePath.substring(rootPath.length()+1);
		}	
	}

}
