/*
 * NodeFilter that is active only for link nodes and uses the link target as its filter root.
 */
package app.ui;

import java.util.Collection;

public class ConditionalFilter extends NodeFilter {
	private boolean enabled;
	
	public ConditionalFilter(TreeNode source) {
		// A non-link source passes null as the root and leaves enabled false, so collectFor
		// returns null for every element.
		super(source.isLink()? source.getLinkTarget() : null );
		enabled = source.isLink();
	}


	@Override
	public Collection collectFor(ChildrenRoot root, boolean realtime) {
		if ( enabled){
			// At the filter root the base filter is expected to give null, and the root's keys,
			// read as an Index, are returned instead.
			if ( root.getId().equals(filterRoot)){
				assert super.collectFor(root,realtime) == null;
				// return members of events
				return ((Index)root).keys();
			}
			return super.collectFor(root, realtime);
		}else{
			// without a link target nothing is collected
			return null;
		}
	}
	
	/**
	 * File registrations are collected without a lock, and every other element is locked.
	 */
	@Override
	public LockMode lockFor(ChildrenRoot element) {
		if ( element instanceof FileRegistration)
			return LockMode.NONE;
		return LockMode.LOCK;
	}

	
}
