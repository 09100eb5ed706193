/*
 * Maps a rule's filter type code to its localized display name.
 */
package app.ui;

public class FilterNames {
	
	public static String getFilterName(FilterConfig rule) throws FilterException{
		switch (rule.getFilterType()){
			case 1: return Messages.getString("FilterName.HiddenFileFilter");
			case 2: return Messages.getString("FilterName.TempGeneralFileFilter");
			case 3: return Messages.getString("FilterName.LockFileFilter");
			case 5: return Messages.getString("FilterName.SystemFileFilter");
			// Any other code throws, including type 4, which FilterSet gives to the pattern rules
			// it parses.
			default: throw new FilterException( "unknow Filter" );
		}
	}
}
