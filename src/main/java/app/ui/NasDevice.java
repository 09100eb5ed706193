/*
 * Models a network device as a browse container whose children are file entries read from the
 * device, and tracks its address, online status and registration flags. Capability lookup, the
 * setup-status query and the product-image fetch run on a shared thread pool, with each pending
 * Future kept in a field. The public getters start their task on first use and throw
 * ConfigException until it has finished, so callers poll by calling again. Once services is set,
 * loadChildren builds the child list and the setup and info interfaces are created lazily from it.
 * Listener methods are empty and most transfer operations return null or do nothing.
 */
package app.ui;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NasDevice extends BaseNode implements PeerEndpoint {

	static final Logger log = LoggerFactory.getLogger(NasDevice.class);

	/**
	 * One cached pool shared by every device instance; threads are created on demand and each
	 * background lookup below is submitted to it.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("RoofDevice"));

	/**
	 * Raw list of DeviceFileEntry objects; loadChildren replaces it with a fresh list rather than
	 * clearing it, and listEntries casts its contents to DeviceFileEntry.
	 */
	private List children = new ArrayList();
	private ContainerNode parent;
	private DeviceInfo device;
	private ProductSetupApi welcomeXp;
	private InfosInterface infos;
	/**
	 * Stays null until capabilities are known; the child listing and the lazy interface lookups
	 * check it first, and refresh only calls initialize while it is null.
	 */
	ProviderLookup services;
	private boolean ignored = false;
	private boolean registered = false;
	private boolean local = false;
	private DeviceStatus status = DeviceStatus.OFFLINE;
	private InetAddress address;
	/**
	 * In each of these three Futures, null means the task was never started, not done means it is
	 * still pending, and done means its result can be read or the task resubmitted.
	 */
	private Future welcomeFuture;
	private Future capabilitiesFuture;
	private Future infosFuture;
	private byte[] productImage;

	/**
	 * At construction services is still null, so for any device type other than PC checkWelcomeXp
	 * throws ConfigException, which is discarded here; for a PC it returns true.
	 */
	protected NasDevice(DeviceInfo device) {
		this.device = device;
		try {
			checkWelcomeXp();
		} catch (IOException e) {
		} catch (ConfigException e) {
		}
	}

	/**
	 * Marks the device local and online at the given address, then starts initialization; a
	 * pending-capabilities ConfigException is silently dropped and an IOException is only logged.
	 */
	public void goOnline(InetAddress address) {

		this.address = address;
		this.local = true;
		this.status = DeviceStatus.ONLINE;
		try {
			initialize();
		} catch (IOException e) {
			log.warn("could not initialize device capabilities for " + this + ".", e);
		} catch (ConfigException e) {
		}
	}

	/**
	 * Blocks until the capability lookup ends, with a timeout of 0 meaning no limit; for example
	 * 500 waits at most half a second. It returns at once when no lookup was ever started, and
	 * failures or timeouts are only logged.
	 */
	public void waitForCapabilities(long timeout) {
		if (capabilitiesFuture != null) {
			try {
				if (timeout == 0) {
					capabilitiesFuture.get();
				} else {
					capabilitiesFuture.get(timeout, TimeUnit.MILLISECONDS);
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the caller still sees the interruption.
				Thread.currentThread().interrupt();
			} catch (ExecutionException e) {
				log.warn("Could not initialize device " + getDeviceName(), e);
			} catch (TimeoutException e) {
				log.warn("Could not initialize device " + getDeviceName(), e);
			}
		}
	}

	/**
	 * With no address nothing happens. A loopback address builds the provider registry directly
	 * and loads children on the calling thread; any other address goes through the asynchronous
	 * capability lookup.
	 */
	private void initialize() throws IOException, ConfigException {
		if (address != null) {
			if (address.isLoopbackAddress()) {
				services = new ProviderRegistry(address);
				loadChildren();
			} else {
				requestCapabilities(address);
			}
		}
	}

	// Capabilities arrive asynchronously; until the lookup is done every call throws and callers retry later.
	private void requestCapabilities(InetAddress address) throws ConfigException {
		// The loader is built on every call but only submitted when no lookup exists yet, or when
		// the last one finished and services is still null.
		CapabilitiesLoader loader = new CapabilitiesLoader(this, address);
		if (capabilitiesFuture == null) {
			capabilitiesFuture = executor.submit(loader);
			throw new ConfigException("capabilitis not yet arrived for " + getDeviceName());
		} else if (!capabilitiesFuture.isDone()) {
			throw new ConfigException("capabilitis not yet arrived for " + getDeviceName());
		} else if (services == null) {
			capabilitiesFuture = executor.submit(loader);
		}
	}

	/**
	 * Rebuilds children from the device's FileIO service, pairing the i-th object from the query
	 * result with the i-th name. Holding the services monitor keeps two rebuilds from
	 * interleaving; without services the list simply becomes empty.
	 */
	final void loadChildren() {
		if (services != null) {
			try {
				synchronized (services) {
					// The new list is assigned before the service is read, so after a logged
					// failure children holds only the entries added before the exception, and an
					// empty listing leaves it empty.
					children = new ArrayList();
					BufferStore fileIO = (BufferStore) services.create("FileIO", device);
					if (fileIO != null) {
						ByteBuffer buffer = fileIO.duplicateBuffer(fileIO.allocateBuffer());
						QueryResult result = fileIO.readResult(buffer, 100);
						fileIO.clearBuffer(buffer);
						for (int i = 0; i < result.getObjects().size(); i++) {
							DeviceFileEntry node = new DeviceFileEntry(fileIO, (ByteBuffer) result.getObjects().get(i), (String) result.getNames().get(i), this);
							children.add(node);
						}
					}
				}
			} catch (BufferStateException e) {
				log.warn("could not initialize device fileIO", e);
			} catch (IoFailureException e) {
				log.warn("could not initialize device fileIO", e);
			} catch (BufferCreateException e) {
				log.warn("could not initialize device fileIO", e);
			} catch (BufferAllocException e) {
				log.warn("could not initialize device fileIO", e);
			} catch (BufferAccessException e) {
				log.warn("could not initialize device fileIO", e);
			} catch (EmptyListingException e) {
			}
		} else {
			children = new ArrayList();
		}

		notifyChange(ChangeType.GENERAL, null);
	}

	@Override
	public FileExtensionSource getDeviceName() {
		try {
			return new FileExtensionSource(device.getDisplayName());
		} catch (ConnectionException e) {
			return null;
		}
	}

	@Override
	public long getLastModifiedTime() {
		return 0;
	}

	@Override
	public long getLastModifiedOr(long fallback) {
		return getLastModifiedTime();
	}

	@Override
	public Permissions getRole() {
		return Permissions.READER;
	}

	@Override
	public FilePath resolveContent() {
		return new FilePath(getPath());
	}

	@Override
	public String describe() {
		return device.getDisplayName();
	}

	@Override
	public byte getPermissions() {
		return 0x7;
	}

	@Override
	public boolean isShared() {
		return true;
	}

	@Override
	public Object getKey() {
		return device.getDeviceId();
	}

	@Override
	public DeviceFileEntry[] listEntries(boolean filterHidden, byte... nodeTypes) {
		return (DeviceFileEntry[]) children.toArray(new DeviceFileEntry[children.size()]);
	}

	@Override
	public BrowseLocation getLocation() {
		// Maps a home or folder location of either device group to that group's folder location,
		// so a device under MY_DEVICES_HOME reports MY_DEVICES_FOLDER; any other location passes
		// through unchanged.
		BrowseLocation type = getParent().getLocation();
		switch (type) {
			case MY_DEVICES_HOME:
			case MY_DEVICES_FOLDER:
				return BrowseLocation.MY_DEVICES_FOLDER;
			case LOCAL_DEVICES_HOME:
			case LOCAL_DEVICES_FOLDER:
				return BrowseLocation.LOCAL_DEVICES_FOLDER;
			default:
				return type;
		}
	}

	@Override
	public NodeName getPath() {
		return NodeName.of(FileExtensionSource.fromLabel(device.getDisplayName()));
	}

	@Override
	public boolean isFolder() {
		return false;
	}

	@Override
	public ContainerNode asContainer() {
		return this;
	}

	@Override
	public NodeSection[] getSections(boolean filterHidden) {
		// All children go into a single section.
		BrowseNode[] nodes = (BrowseNode[]) children.toArray(new BrowseNode[children.size()]);
		return new ChildSection[] {new ChildSection(nodes)};
	}

	@Override
	public int countChildren() {
		return children.size();
	}

	/**
	 * Retries initialization only while services is null. An IOException marks the device ignored;
	 * a ConfigException means the lookup is still pending and is dropped.
	 */
	@Override
	public void refresh() {
		try {
			if (services == null) {
				initialize();
			}
		} catch (IOException e) {
			log.warn("could not initialize device capabilities for " + this + ". ignoring device!", e);
			setIgnored(true);
		} catch (ConfigException e) {
		}
	}

	@Override
	public NodeAttributes getViewType() {
		try {
			return getParent().getViewType();
		} catch (StorageException2 e) {
			return null;
		}
	}

	@Override
	public boolean hasChildren() {
		if (children.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Listener registration and notifyChange are empty in this class, so listeners added to a
	 * device receive no events.
	 */
	@Override
	public void addListener(NodeListener listener) {
	}

	@Override
	public void removeListener(NodeListener listener) {
	}

	@Override
	public void addUpdateListener(NodeListener listener) {
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public void removeUpdateListener(NodeListener listener) {
	}

	@Override
	public void notifyChange(ChangeType type, Object data) {
	}

	@Override
	public void setParent(ContainerNode parent) {
		this.parent = parent;
	}

	@Override
	public ContainerNode getParent() {
		return parent;
	}

	public DeviceType getSettings() {
		return device.getDeviceType();
	}

	@Override
	public long getSize() {
		// Size is the child count, not a byte size, and getSizeOr ignores its fallback.
		return countChildren();
	}

	@Override
	public long getSizeOr(long fallback) {
		return getSize();
	}

	@Override
	public BrowseNode findNode(FileExtensionSource ref) {
		return null;
	}

	@Override
	public ContainerNode getParentFacade(NodeName path) {
		return null;
	}

	@Override
	public boolean containsEntry(FileExtensionSource path) {
		return false;
	}

	@Override
	public String getLabel2() {
		return null;
	}

	@Override
	public ContentNode createSubView(TransferSource node, FileExtensionSource path, Progress mon, boolean recursive) {
		return null;
	}

	@Override
	public void collectItems(TransferRequest items, DropOperation operation, Progress progress, BrowseNode[] nodes) {
	}

	@Override
	public void addItems(Progress mon, BrowseNode... entries) {
	}

	@Override
	public String getPathLabel(boolean extension) {
		return extension ? getPath().getFullName() : getPath().getShortName();
	}

	@Override
	public InetAddress getAddress() {
		return address;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isDeleted() {
		return false;
	}

	public boolean isIgnored() {
		return ignored;
	}

	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}

	public boolean isRegistered() {
		return registered;
	}

	/**
	 * Registering or unregistering also retries initialization, discarding any failure.
	 */
	void setRegistered(boolean registered) {
		this.registered = registered;
		try {
			initialize();
		} catch (IOException e) {
		} catch (ConfigException e) {
		}
	}

	// The status is queried asynchronously; a ConfigException means it is not known yet.
	public boolean checkWelcomeXp() throws IOException, ConfigException {
		// A PC device always reports true without any background query.
		if (getSettings() == DeviceType.PC) {
			return true;
		} else {
			if (services == null) {
				throw new ConfigException("welcomeXP status is unknown for " + getDeviceName() + ". capabilities not initialized yet.");
			}
			WelcomeStatusCallable task = new WelcomeStatusCallable(this);
			// The first call submits the query and throws; later calls throw until it is done,
			// then return its Boolean result, which stays in the done Future for every later call.
			if (welcomeFuture == null) {
				welcomeFuture = executor.submit(task);
				throw new ConfigException("welcomeXP status is unknown for " + getDeviceName());
			} else if (!welcomeFuture.isDone()) {
				throw new ConfigException("welcomeXP status is unknown for " + getDeviceName());
			} else {
				try {
					return ((Boolean) welcomeFuture.get()).booleanValue();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					// On interrupt or task failure a new query is submitted so the next call
					// retries; a failure's cause is carried in the IOException.
					welcomeFuture = executor.submit(task);
					throw new ConfigException("welcomeXP status is unknown for " + getDeviceName());
				} catch (ExecutionException e) {
					welcomeFuture = executor.submit(task);
					throw (IOException) new IOException("Could not get welcomeXp status for " + this).initCause(e.getCause());
				}
			}
		}
	}

	/**
	 * Needs the setup interface, which can only be created once services is set; otherwise an
	 * IOException is thrown.
	 */
	public void setWelcomeDone() throws IOException {
		ProductSetupApi welcomeXp = getWelcomeXp();
		if (welcomeXp == null) {
			throw new IOException("could not get welcomeXpInterface for device " + getLabel());
		}
		welcomeXp.set_welcome_done();
	}

	@Override
	public UuidKey getDeviceKey() {
		return device.getDeviceId().getKey();
	}

	/**
	 * Devices are equal when their device keys match, and hashCode uses the same key so the two
	 * stay consistent.
	 */
	@Override
	public boolean equals(Object object) {
		if (object instanceof NasDevice) {
			return ((NasDevice) object).getDeviceKey().equals(getDeviceKey());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return getDeviceKey().hashCode();
	}

	@Override
	public String getDisplayName(boolean hidden) {
		return getLabel();
	}

	public String getLabel() {
		return device.getDisplayName();
	}

	public void setLabel(String label) {
		device.setDisplayName(label);
	}

	public ConnectionMode getTransferMode() {
		return ConnectionMode.INCOMING_OUTGOING;
	}

	public ProductSetupApi getWelcomeXp() {
		// Created once from services and cached; returns null while services is null.
		if (welcomeXp == null && services != null) {
			welcomeXp = (ProductSetupApi) services.create("com.lacie.nas_config.WelcomeXp.v2", device);
		}
		return welcomeXp;
	}

	private InfosInterface getInfos() {
		// Same lazy caching as getWelcomeXp, for the info interface.
		if (infos == null && services != null) {
			infos = (InfosInterface) services.create("com.lacie.infos.v1", device);
		}
		return infos;
	}

	/**
	 * Until productImage is set, every call starts or checks the background info task through
	 * loadInfos and then throws ConfigException, so the image is only returned on a later call.
	 */
	public byte[] getProductImage() throws ConfigException {
		if (productImage == null) {
			loadInfos();
			throw new ConfigException("InfosInterface not initialized yet.");
		} else {
			return productImage;
		}
	}

	private void loadInfos() throws ConfigException {
		// Without services this tries to start initialization and always throws, since the info
		// task cannot be submitted yet.
		if (services == null) {
			try {
				initialize();
			} catch (IOException e) {
			}
			throw new ConfigException("Cant initialize infosInterface for " + getDeviceName() + ". capabilities not initialized yet.");
		} else {
			WelcomeRefreshTask task = new WelcomeRefreshTask(this);
			if (infosFuture == null) {
				infosFuture = executor.submit(task);
				throw new ConfigException("Could not initialize infosInterface for " + getDeviceName());
			} else if (!infosFuture.isDone()) { throw new ConfigException("Could not initialize infosInterface for " + getDeviceName()); }
			// Reached only when the previous task has finished. It is resubmitted if it left the
			// product image null.
			if (productImage == null) {
				infosFuture = executor.submit(task);
			}
		}
	}

	/**
	 * Reads the product image through the info interface, creating the interface first when
	 * needed; throws IOException when it cannot be created.
	 */
	final void fetchProductImage() throws IOException {
		if (infos == null) {
			infos = getInfos();
			if (infos == null) {
				throw new IOException("Could not initialize infosInterface for " + getDeviceName());
			}
		}
		productImage = infos.product_image();
	}

	public DeviceInfo getDeviceInfo() {
		return device;
	}

	public void setDeviceInfo(DeviceInfo device) {
		this.device = device;
	}

	public void setStatus(DeviceStatus status) {
		this.status = status;
	}

	public boolean isLocal() {
		return local;
	}

	void setLocal(boolean local) {
		this.local = local;
	}

	@Override
	public BrowseNode[] listChildren(boolean filterHidden, byte... nodeTypes) {
		return listEntries(filterHidden, nodeTypes);
	}

	@Override
	public FileExtensionSource getRef() {
		return getPath();
	}
}
