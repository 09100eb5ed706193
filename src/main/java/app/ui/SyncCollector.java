package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Collects a sync set. Events announce the number of their members; once all
 * members have been registered, the sync set of the pending events is created.
 */
public abstract class SyncCollector extends CollectorBase {
	protected Collection pendingEvents;
	/**
	 * Sum of the member counts announced by pending events. Each FileRegistration lowers it by
	 * one, and reaching zero flushes every pending event at once.
	 */
	protected int pendingCount;
	protected Collection deferredFiles;

	protected void init(){
		pendingCount = 0;
		pendingEvents = new ArrayList();
		deferredFiles = new ArrayList();
	}

	/**
	 * Example: events with 3 and 2 members raise pendingCount to 5, and the fifth registration
	 * creates the sync set of both events.
	 */
	protected Collection collect(ChildrenRoot root, byte [] mask){
		// a new file
		if ( root instanceof LoadRequest){
			return collectFile((LoadRequest)root, mask);
		// a new event
		}else if(root instanceof Index){
			Index ev = (Index) root;
			// An event without members is collected at once and never enters pendingEvents.
			Collection files = ev.keys();
			// no members, so we create the sync set now
			if ( files.size() == 0)
				return collectEvent(ev,mask);
			// a new event. First, increment the pending count
			pendingCount += files.size();
			// add the event to the pending events collection
			pendingEvents.add(ev);
			// return all members
			return files;
		// a file registration
		}else if (root instanceof FileRegistration){
			// Only the registration that brings the count to exactly zero flushes; every other one
			// gives an empty result.
			if ( --pendingCount == 0)
				return flush(mask);
		}
		return emptyResult(root);
	}

	//TODO: USE PROFILE INSTEAD OF MASK
	protected Collection collectFile(LoadRequest file, byte [] mask){	
		if ( file.isLink()){
			FolderRef main = file.getLinkTarget();
			// A link is not read itself. Its target is returned for collection and the link waits
			// in deferredFiles until the next flush.
			deferredFiles.add(file);
			return Collections.singleton(main);
		}else
			return readFile(file,mask);
	}
	
	//TODO: USE PROFILE INSTEAD OF MASK
	protected Collection readFile(LoadRequest file, byte [] mask){
		return file.getContent().collect(mask);
	}

	//TODO: USE PROFILE INSTEAD OF MASK
	protected Collection collectEvent(Index ev, byte [] mask){
		return ev.scan(true,mask,ev.getTask());
	}

	/**
	 * Events are collected in the order they arrived, and both lists are emptied afterwards.
	 */
	protected Collection flush(byte [] mask) {
		Collection vt = new ResultList();
		for (Iterator iter = pendingEvents.iterator(); iter.hasNext();) {
			Index ev = (Index) iter.next();
			vt.addAll(collectEvent(ev,mask));
		}
		// clear the collections
		pendingEvents.clear();
		deferredFiles.clear();
		return vt;
	}


	/**
	 * Result for elements that neither start nor complete a collection.
	 */
	protected Collection emptyResult(ChildrenRoot root) {
		return Collections.emptyList();
	}

}
