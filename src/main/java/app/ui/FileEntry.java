package app.ui;

/**
 * A file: its content record, size and type.
 */
public class FileEntry extends FileNode implements SourceEntry, SyncFile {

	public FileEntry(Asn1Reader key) {
		super(key);
	}

	public FileContent getContent() {
		return (FileContent) getRecord();
	}

	public long getCreatedTime() {
		return getCreated();
	}

	/** The pieces the file's content is stored in. */
	public java.util.Set getPieces() {
		return getContent().getReferences(true);
	}

	/** The media type told by the name's extension. */
	public String getContentType() {
		String type = java.net.URLConnection.guessContentTypeFromName(getNameString());
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public BrowseLocation getItemType() {
		DirectoryNode parent = getParent();
		return parent != null ? parent.getFolderType() : super.getItemType();
	}

	// content

	/** Whether the content is stored on the service. */
	public boolean isBacked() {
		return !getPieces().isEmpty() || getSize() == 0;
	}

	/** The key of a content: its pieces, or the item itself while it has none. */
	static String contentIdOf(String pieces, long id) {
		return pieces != null && !pieces.isEmpty() ? pieces : "item:" + id;
	}

	/** The key of the file's current content. */
	public String getContentId() {
		return contentIdOf(getRecord().get("pieces"), getKey().getId());
	}

	/** Whether the content's checksum no longer matches what its pieces hold. */
	public boolean isCorrupted() {
		String checksum = getRecord().get("checksum");
		return checksum != null && !checksum.equals(new FileSource(this).digest());
	}

	/** Whether the content is stored on the service. */
	public boolean isStored() {
		return isBacked();
	}

	/** The versions of the file's content. */
	public VersionSet getVersionSet() {
		return new VersionSet(this);
	}

	/** Stores the content held in the local cache on the service. */
	public void upload() throws RetryableException, java.io.IOException, UnavailableException, ConflictException {
		CachedFile cache = getMainCache();
		if (cache == null) {
			throw new UnavailableException(getNameString());
		}
		try {
			if (!cache.replaceContent(cache.getWriteToken(), getStamp(), true)) {
				throw new ConflictException(getNameString());
			}
		} catch (ContextException e) {
			throw new RetryableException(e.getMessage());
		}
	}

	/** The content of the file and the preview the service made of it. */
	public ContentSet getContentSet() {
		ContentMeta meta = new ContentMeta(isBacked() ? 1 : 2, getContentType());
		return new ContentSet(new ContentInfo(meta), hasThumbnail() ? new ContentInfo(new ContentMeta(1, "image/png")) : null);
	}

	/** Whether the content still has to be downloaded before the file can be read. */
	public boolean isDownloadPending() {
		return isBacked() && !getCachedFile().isLocal();
	}

	/** Whether the content is not stored on the service and so cannot be downloaded. */
	public boolean isDownloadFailed() {
		return !isBacked();
	}

	/** The state of the file's content in the local cache, or null when it has none. */
	public String getStatusLabel() {
		return getCachedFile().isLocal() ? Messages.getString("FileEntry.cached") : null;
	}

	/** The caches of the file's content; one cache here. */
	public CachedFile[] getAllCaches() {
		return new CachedFile[] { getCachedFile() };
	}

	/** The cache written to before a new version is stored, or null when none is open. */
	public CachedFile getMainCache() {
		CachedFile cache = getCachedFile();
		return cache.isInUse() ? cache : null;
	}

	/** Whether the file belongs to a synchronized folder. */
	public boolean isSynced() {
		DirectoryNode parent = getParent();
		return parent != null && parent.isSynchronized();
	}

	public CachedFile getCachedFile() {
		return CachedFile.create(getContext());
	}

	public FileContext getContext() {
		return new FileContext(this);
	}

	/** The file as the operations log of the drive keeps it. */
	public FileElement getFileElement() {
		return new FileElement(this);
	}

	/** The current version of the file; ContextException when it cannot be read. */
	public long getStamp() throws ContextException {
		try {
			return getRecord().getVersion();
		} catch (StorageException2 e) {
			throw new ContextException(e.getMessage());
		}
	}

	public void setThumbnail(byte[] image) {
		AppContext.getPlatform().getThumbnails().store(new FileSource(this) {
			@Override
			public byte[] getBytes() {
				return image;
			}
		}, getEntryObject());
	}

	/** Stores a new version with the same content, e.g. after a write that changed nothing. */
	public void touch(long expectedStamp, boolean notify) {
		new TouchJob(getEntryObject(), System.currentTimeMillis()).execute();
		if (notify) {
			fireEvent(ChangeType.GENERAL, null);
		}
	}

	/** Stores content the service holds already, by its key, as the new version. */
	public void replaceFrom(String contentKey, long stamp, long length, long expectedStamp) {
		java.util.Map<String, String> fields = new java.util.LinkedHashMap<String, String>();
		fields.put("pieces", contentKey);
		fields.put("checksum", new FileSource(this, contentKey, length).digest());
		new BackupJob(getEntryObject(), fields) {
			@Override
			protected void run(Transaction t) {
				super.run(t);
				t.getTargets()[0].setSize(length);
			}
		}.execute();
	}

	/** Stores the content of the item as the new version of this file. */
	public void importFrom(FileInfoBase item, boolean reuseId) throws AbortException, InterruptedException, DownloadException {
		FileUploadJob job = new FileUploadJob(getParent(), null, (FileToken) getContentDescriptor(), 0);
		try (java.io.InputStream in = item.openStream()) {
			job.store(in, item.lastModified(), null);
		} catch (java.io.IOException e) {
			throw new DownloadException(e.getMessage());
		}
		try {
			job.run(SyncAction.COMMIT);
		} catch (MigrationException e) {
			throw new AbortException(e.getMessage());
		}
	}
}
