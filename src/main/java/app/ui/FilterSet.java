/*
 * Editable copy of a BackupSource's include and exclude rules for a shared folder. create loads
 * the rules, marks the set active if any pattern rule is active, and caches the patterns as a
 * filter string; callers edit that string through setFilterString. toConfig replaces every pattern
 * rule with rules parsed from the string and builds a new BackupSource. save passes that config to
 * the store as either a new filter group or a filter element.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

public class FilterSet {
	
	private ArrayList rules;
	/**
	 * Exclude rules are copied in load and passed back unchanged by toConfig; only the include
	 * list is edited.
	 */
	private ArrayList excludeRules;
	public String label;
	private boolean active;
	private SharedFolderNode store;
	/**
	 * Semicolon-separated text form of the pattern rules, in which a "<regex>" prefix marks a
	 * regular expression.
	 */
	private String filterString;
	
	public static FilterSet create( String label, BackupSource node, SharedFolderNode store ){
		FilterSet set = new FilterSet();
		
		set.load(node);
		set.active = false;
		set.label = label;
		
		Iterator it = set.getPatterns().iterator();
		while( it.hasNext() ){
			RegexFilterConfig pattern = (RegexFilterConfig) it.next();
			if( pattern.isActive() ){
				set.active = true;
				break;
			}				
		}	
		
		set.store = store;
		
		set.filterString = set.buildFilterString();
		
		return set;
	}
	
	public ArrayList getNonPatternRules() {
		ArrayList nonPatterns = new ArrayList();
		Iterator it = rules.iterator();
		while( it.hasNext() ){
			FilterConfig rule = (FilterConfig) it.next();
			if( !(rule instanceof RegexFilterConfig) ){
				nonPatterns.add(rule);
			}
		}
		return nonPatterns;
	}
	
	public ArrayList getPatterns() {
		ArrayList patterns = new ArrayList();
		Iterator it = rules.iterator();
		while( it.hasNext() ){
			FilterConfig rule = (FilterConfig) it.next();
			if( rule instanceof RegexFilterConfig ){
				patterns.add( (RegexFilterConfig) rule);
			}
		}
		return patterns;
	}
	
	/**
	 * Splits on semicolons or commas, and an empty string gives no rules. Example: "a;<regex>b.*"
	 * gives "Pattern 1" as plain "a" and "Pattern 2" as regex "b.*", both taking the set's current
	 * active flag. split drops trailing empty pieces, so the trailing ";" that buildFilterString
	 * writes adds no rule.
	 */
	private ArrayList parsePatterns(String filterRule){
		ArrayList result = new ArrayList();
		if( !filterRule.equals("") ){
			String patterns[] = filterRule.split("[;,]");
			for (int i = 0; i < patterns.length; i++) {
				boolean regex = patterns[i].startsWith("<regex>");
				String pattern = regex ? patterns[i].substring("<regex>".length()) : patterns[i];
				result.add(new RegexFilterConfig("Pattern "+(i + 1), this.active, true, (byte)4, regex, pattern));
			}
		}
		
		return result;
	}
	
	/**
	 * Each existing pattern rule is first removed by name. A parsed rule whose generated name is
	 * still taken by a remaining rule gets its pattern appended, e.g. "Pattern 1 :a".
	 */
	private void mergePatterns(String filterRule){
		// clean
		Iterator it = getPatterns().iterator();
		while( it.hasNext() ){
			RegexFilterConfig rule = (RegexFilterConfig) it.next();
			FilterUtils.removeByName(rule.getName(), rules);
		}		
		// merge
		it = parsePatterns(filterRule).iterator();		
		while( it.hasNext() ){
			RegexFilterConfig rule = (RegexFilterConfig) it.next();
			if (FilterUtils.containsName(rule.getName(), rules) ) {
				rule.setName( rule.getName()+" :"+ rule.getPattern() );
			}
			rules.add(rule);
		}
	}
	
	public void setFilterString(String filter){
		filterString = filter;
	}
	
	/**
	 * Example: a plain pattern "a" followed by a regex pattern "b" gives "a;<regex>b;".
	 */
	public String buildFilterString(){
		String filterRule = "";
		Iterator it = getPatterns().iterator();
		while( it.hasNext() ){
			RegexFilterConfig pattern = (RegexFilterConfig) it.next();
			if( pattern.isRegex() ){
				filterRule += "<regex>";
			}
			filterRule += pattern.getPattern()+";";		
		}
		return filterRule;		
	}
	
	/**
	 * Only an actual change touches the rules, and only pattern rules receive the new flag.
	 */
	public void setActive(boolean active) {		
		if( this.active != active ){
			this.active = active;
			Iterator it = getPatterns().iterator();
			while( it.hasNext() ){
				RegexFilterConfig rule = (RegexFilterConfig) it.next();
				rule.setActive(active);
			}
		}			
	}
	
	public boolean hasNoExceptions(){
		return excludeRules.isEmpty();
	}
	
	/**
	 * Counts pattern and non-pattern include rules alike.
	 */
	public boolean hasNoRules(){
		return rules.isEmpty();
	}
	
	/**
	 * Replaces both lists with new ones that hold each rule's copy(), so repeated loads do not
	 * pile up rules.
	 */
	public void load(BackupSource node) {
		rules = new ArrayList();
		excludeRules = new ArrayList();
		
		Iterator it = node.getIncludes().iterator();
		FilterConfig rule;
		while( it.hasNext() ){
			rule = (FilterConfig) it.next();
			rules.add( rule.copy());
		}
		
		it = node.getExcludes().iterator();
		while( it.hasNext() ){
			rule = (FilterConfig) it.next();
			excludeRules.add( rule.copy());
		}
	}

	/**
	 * Changes rules in place, so after this call the set's pattern rules match the filter string.
	 */
	public BackupSource toConfig() {	
		mergePatterns(filterString);
		return new BackupSource(rules,excludeRules);			
	}
	
	public void save() throws ApiException{
		BackupSource config = toConfig();
		// A store with no filter element yet gets a new filter group; otherwise
		// createFilterElement is used. Both calls return a job that is executed at once.
		if( store.getFilterElement() == null ){
			store.createFilterGroup(config).execute();			
		} else {
			store.createFilterElement(config).execute();
		}
	}
}
