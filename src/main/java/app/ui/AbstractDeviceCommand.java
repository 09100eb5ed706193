/*
 * Base for jobs that copy file nodes between a source tree and output folders, using per-job
 * policy filters, locks and a clock. The constructor builds the job's own target table, lock
 * table, clock, listener and storage, and collectChildren reports them to the base job.
 * processPair and createChild both go through applyChild, which queues each SyncNode it builds in
 * pendingOps; onStateChange then dispatches and empties that list. readFields and writeFields
 * persist pendingOps and storage as hash-keyed fields, so queued nodes survive a write and a later
 * read.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Copies file nodes into the outputs and queues the SyncNodes this creates in pendingOps. They are
 * dispatched once, on the next state change.
 */
public abstract class AbstractDeviceCommand extends SyncJob {

	protected FileExtensionSource [] sourceBlocks;
	protected OutputBlock [] outputBlocks;
	protected FolderRef [] targetFiles;
	protected Storage storage;
	/**
	 * Filled by applyChild and by readFields, and emptied by flushPending. It stays null after the
	 * no-argument constructor unless readFields finds its field, which is why flushPending and
	 * writeFields check for null.
	 */
	protected ArrayList pendingOps;

	protected Map cache;
	protected TargetTable targetTable;
	protected LockTable lockTable;
	/**
	 * Gives the lock time (getCurrentTime) and the unlock time (getNextTime) used in processPair,
	 * and is seeded from the binding id.
	 */
	protected SyncClock clock;
	protected SyncListener listener;



	/**
	 * Asserts that blocks and outputs are non-null. The outputs array is kept both as targetFiles
	 * and inside the target table, and the lock table is built from the blocks and the binding.
	 */
	public AbstractDeviceCommand(StorageProvider b, LoadRequest binding, FileExtensionSource [] blocks, FolderRef[] outputs, Descriptor[] source, FolderRef [] requirements) {
		super(binding.getOwnerId(),requirements);
		assert blocks != null;
		assert outputs != null;
		this.sourceBlocks = blocks;
		targetTable = new TargetTable(outputs);
		lockTable = LockTable.create(blocks,binding);
		cache = new HashMap();
		storage = new Storage(b,Configuration.getInstance().getStorageOptions());
		clock = new SyncClock(binding.getId());
		listener = new SyncListener(getContext());
		targetFiles = outputs;
		pendingOps = new ArrayList();
	}
	
	/**
	 * Answers from the target table, not from the targetFiles array.
	 */
	@Override
	public FolderRef [] getOutputFiles() {
		return targetTable.getFiles();
	}
	
	/**
	 * Appends this job's parts after the base job's children, in this order: every output block,
	 * then the target table, clock, lock table and listener.
	 */
	@Override
	protected void collectChildren(ArrayList out) {
		super.collectChildren(out);
		for (OutputBlock f : outputBlocks) 
			out.add(f);
		out.add(targetTable);
		out.add(clock);
		out.add(lockTable);
		out.add(listener);

	}
	
	@Override
	protected Storage getStorage() {
		return storage;
	}
	
	protected void copyInto(TreeNode target, TreeNode src) {
		target.copyFrom(src);
	}

	/**
	 * Makes source take over target's state. applyChild is called with target in the source role
	 * and the given source as the node being filled, so streams, metadata and content info flow
	 * from target into source, and copyFrom follows. A target whose policy maps to no filter
	 * returns before any lock is taken. The lock is released in finally at the clock's next time,
	 * so an exception inside applyChild still unlocks.
	 */
	protected void processPair(Transaction t, FileNode source, FileNode target) throws SyncException {
		PolicyFilter targetFilter = toFilter(target.getPolicy());
		// no valid policy, skip over file
		if (targetFilter==null)
			return;
		source.lock(storage,clock.getCurrentTime(),true,listener);
		try {
			applyChild(t,target,targetFilter,toFilter(target.getParentPolicy()),source);
			source.copyFrom(target);
		} finally {
			source.unlock(storage,clock.getNextTime(),listener,false);
		}
	}

	/**
	 * Creates a new child. This method returns null if the policy of the parent
	 * is invalid.
	 */
	protected FileNode createChild(Transaction t, TreeNode target, FileExtensionSource source, FileNode parent) throws SyncException, NodeException {
		PolicyFilter policy = toFilter(parent.getPolicy());	
		// parent has invalid policy, returning null
		if ( policy == null)
			return null;
		// The new node keeps the parent's hidden flag. applyChild then fills it from the parent,
		// using the parent's policy and the parent's own parent policy.
		FileNode n = new FileNode(target,t,source,clock,parent.isHidden());
		applyChild(t,parent,policy,toFilter(parent.getParentPolicy()),n);
		return n;
	}

	/**
	 * Links newOne to source, clears its dirty flag and queues the SyncNode it creates, unless
	 * that node is null. Streams are loaded through source's task. Content info is set last, from
	 * source's checksum and size.
	 */
	private void applyChild(Transaction t, FileNode source, PolicyFilter targetFilter, PolicyFilter parentFilter, FileNode newOne) throws SyncException {
		newOne.setSource(source);
		newOne.setDirty(false);
		SyncNode node = newOne.createSyncNode(storage,getOrigin(),getContext(), listener, targetFilter,parentFilter,source.getFlags());
		if ( node != null)
			pendingOps.add(node);
		Task copy = source.getTask();
		copyMetadata(source,newOne);
		copyStreams(source,t,copy,newOne);
		// the content info is taken over from the source node
		newOne.setContentInfo(source.getChecksum(),source.getSize());
	}

	
	/**
	 * Copies only properties and description; streams and content info are handled by copyStreams
	 * and applyChild.
	 */
	protected void copyMetadata(Descriptor source, Descriptor target){
		target.setProperties(source.getProperties());
		target.setDescription(source.getDescription());
	}
	
	
	/**
	 * Null and Policies.NONE both give null, which processPair and createChild treat as "skip".
	 */
	private PolicyFilter toFilter(Policy p){
		if ( p== Policies.NONE || p == null)
			return null;
		return PolicyFilter.of(p,false);
	}

	/**
	 * Tries each of the four stream names in the order listed and passes over names the source
	 * lacks. Each readable stream is loaded through copy, wrapped as a new StreamValue owned by n
	 * under the same name, added to the transaction and registered in n's content. An unreadable
	 * stream does not stop the rest.
	 */
	protected void copyStreams(Descriptor f, Transaction t, Task copy,Descriptor n) throws SyncException {
		byte [] names = new byte [] {53, 54, 52, 51};
		for (byte name : names){
			if ( f.hasStream(name)){
				try {
					StreamValue v = (StreamValue) copy.load(f.getOwnerId(),f.getContent().getStream(name));				
					StreamValue copyOf = new StreamValue(n,v.getData(),name);
					t.add(copyOf);
					n.getContent().register(copyOf.getId());
				} catch (StreamNotFoundException e) { // stream not readable, skip it
				} catch (ErrorSource e) { // stream not readable, skip it
				}
			}
		}
	}

	

	/**
	 * Synchronized on the job, so two state changes cannot flush the same list at once. The base
	 * class handles the state first, and the queued nodes are dispatched after that.
	 */
	@Override
	protected synchronized void onStateChange(JobState state){
		super.onStateChange(state);
		flushPending();
	}
	
	/**
	 * Does nothing when the list is null or empty. Otherwise it hands all queued nodes to the
	 * executor in one call, in queue order, and clears the list so that no node is dispatched
	 * twice.
	 */
	private void flushPending(){
		if ( this.pendingOps != null && this.pendingOps.size() > 0){
			SyncDispatcher.dispatch(getExecutor(),(SyncNode [])pendingOps.toArray(new SyncNode[pendingOps.size()]));
			pendingOps.clear();
		}
	}



	public AbstractDeviceCommand(){
	}
		
	/**
	 * The first byte is the number of fields. Each field carries a size and a hash key, and
	 * unknown keys are skipped, so the fields can arrive in any order. finishField runs after
	 * every field with its start position and size. A pending ops field replaces the list with
	 * exactly the stored count of nodes.
	 */
	@Override
	public int readFields(ByteBuffer in) {
		int h = super.readFields(in);
		byte _version = in.get();
		for ( int _f = 0; _f < _version; _f ++){
			int _size = BinaryReader.readSize(in);
			int _hash = in.getInt();
			int _pos = in.position();
			switch ( _hash){
				// 0x355A5F -> storage
				case(0x355A5F):storage = (Storage) ObjectReader.read(in);
				break;
				// 0x7E49141F -> pending ops
				case(0x7E49141F):
				// read number of elements
				int s = BinaryReader.readCount(in);
				pendingOps = new ArrayList(s); 
				for ( int v = 0; v < s; v++){
					SyncNode elem = (SyncNode) SyncNode.fromBytes(in);
					pendingOps.add(elem);
				}
				break;
				default: this.skipField(in,_size,_hash,h);
			}
			this.finishField(in,_pos,_size,_hash);
		}
		return h + 1; // 1 = Version
	}

	/**
	 * Writes pending ops, then storage, each only when non-null, and counts them. For example, a
	 * job with a list (even an empty one) and a storage writes 2 fields. n counts down once per
	 * written node, so the assert checks that the iteration matched the count already written.
	 */
	@Override
	public int writeFields(ByteBuffer out) {
		int h = super.writeFields(out);
		byte _fields = 0;
		int _pos = beginFields(out);
		////// FIELD pending ops 
		if ( pendingOps != null){
			_fields++;
			int _size = beginField(out,0x7E49141F);
			int n = pendingOps.size();
			BinaryReader.writeCount(n,out);
			for (Iterator iter = pendingOps.iterator(); iter.hasNext();) {
				SyncNode element = (SyncNode) iter.next();
				element.toBytes(out);
				n--;
			}
			assert n == 0;
			endField(out,_size);
		}
		////// FIELD storage 
		if ( storage != null){
			_fields++;
			int _size = beginField(out,0x355A5F);
			storage.toBytes(out);
			endField(out,_size);
		}
		endFields(out,_fields,_pos,h);
		return h + 1; 
	}
}
