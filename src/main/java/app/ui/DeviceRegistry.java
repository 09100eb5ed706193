package app.ui;

import com.wuala.roof.discovery.Device;
import com.wuala.roof.discovery.DiscoveryManager;
import com.wuala.roof.discovery.Host;
import com.wuala.roof.discovery.IDiscoveryClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps one NasDevice per device key, merging devices found on the LAN with devices registered in
 * the session profile, and tells WizardLifecycle listeners after each change.
 */
public class DeviceRegistry implements IDiscoveryClient, ActionPaneListener
{
    private static final Logger                      log             = LoggerFactory.getLogger(DeviceRegistry.class);
    /**
     * Fixed id of the entry for this computer; both refresh passes exclude it from removal, so it
     * stays for the registry's lifetime.
     */
    private static final Uuid                        localDeviceId   = Uuid.parse("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF-FFFFFFFFFFFFFFFF");

    /**
     * Maps UuidKey to NasDevice; every compound read or update synchronizes on this map.
     */
    private Map                                      devices         = new HashMap();
    private DiscoveryManager                         discoveryManager;

    private ListenerList<WizardLifecycle>                  listeners       = new ListenerList<WizardLifecycle>();
    private FileRequestClient                        remoteClient;




    public DeviceRegistry()
    {
        try
        {
            // Needs a native library; on UnsatisfiedLinkError the field stays null and
            // refreshLocalDevices does nothing.
            discoveryManager = new DiscoveryManager();
            discoveryManager.addClient(this);
            log.info("discovery manager initialized");
        }
        catch (UnsatisfiedLinkError ex)
        {
            log.warn("could not initialize discovery manager", ex);
        }

        remoteClient = new FileRequestClient(new HostAddress(System.getProperty("device.server.host", "127.0.0.1"),
            Integer.getInteger("device.server.port", 50050)));
        // Added before any listener is registered, so the local entry exists from construction on.
        devices.put(localDeviceId.getKey(), createLocalDevice());

        try
        {
            // getDevices throws AccessException while the devices folder is missing; the session
            // listener then waits for login to retry.
            getDevices().getListeners().add(this);
        }
        // if the devices folder doesn't exist, register for change notifications after the creation of devices
        catch (AccessException ex)
        {
            QueryDispatcher.getSession().getListeners().add(this);
        }
    }

    public DiscoveryManager getDiscoveryManager()
    {
        return discoveryManager;
    }

    NasDevice createLocalDevice()
    {
        DeviceInfo devInfo = new DeviceInfo(localDeviceId);
        devInfo.setType(DeviceType.PC);
        devInfo.setDisplayName("Local Computer");
        NasDevice localDevice = new NasDevice(devInfo);
        try
        {
            // A 4-byte array is always a valid length, so the catch only satisfies the checked
            // signature.
            localDevice.goOnline(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }));
            localDevice.setRegistered(true);
        }
        catch (UnknownHostException ex)
        {
            log.warn("could not initialize device for local computer", ex);
        }

        return localDevice;
    }




    public void addListener(WizardLifecycle l)
    {
        listeners.add(l);
    }

    public void removeListener(WizardLifecycle l)
    {
        listeners.remove(l);
    }

    private void notifyListeners()
    {
        listeners.fire(new RegistryNotifier(this));
    }




    /*
     * devices
     */

    public List snapshot()
    {
        synchronized (devices)
        {
            // Callers get a copy made under the lock and may filter it without touching the
            // registry.
            return new ArrayList(devices.values());
        }
    }

    public List all()
    {
        // Keeps only entries that are not registered.
        List all = snapshot();
        for (Iterator it = all.iterator(); it.hasNext();)
            if (((NasDevice) it.next()).isRegistered())
                it.remove();
        return all;
    }

    public List getRegisteredDevices()
    {
        List registered = snapshot();
        for (Iterator it = registered.iterator(); it.hasNext();)
            if (!((NasDevice) it.next()).isRegistered())
                it.remove();
        return registered;
    }

    public List getAvailableDevices()
    {
        List newDevices = snapshot();
        for (Iterator it = newDevices.iterator(); it.hasNext();)
        {
            NasDevice entry = (NasDevice) it.next();
            try
            {
                // An entry is also dropped when its status check fails: IOException is logged at
                // warn, ConfigException at debug.
                if (entry.isIgnored() || entry.checkWelcomeXp())
                    it.remove();
            }
            catch (IOException ex)
            {
                log.warn("could not get welcomeXp status for " + entry.getDeviceName(), ex);
                it.remove();
            }
            catch (ConfigException ex)
            {
                log.debug("could not get welcomeXp status for " + entry.getDeviceName(), ex);
                it.remove();
            }
        }
        return newDevices;
    }

    private void refreshLocalDevices()
    {
        if (discoveryManager != null)
        {
            log.debug("updating local devices");
            Device[] devArray = discoveryManager.listDevices();

            // Keys still in devKeys after the loop belong to entries no longer reported on the
            // LAN.
            synchronized (devices)
            {
                // build set of known device keys
                Set devKeys = new HashSet(devices.keySet());

                // add or update entries for all devices currently present on LAN
                for (Device d : devArray)
                {
                    UuidKey key = d.getDeviceId().getKey();
                    NasDevice entry = (NasDevice) devices.get(key);
                    // A known, unregistered entry is left unchanged; a registered one is set
                    // online at the first IP of its matching host.
                    if (entry == null)
                    {
                        // local device unknown to registry must have been added only recently, create fresh entry
                        if (findHost(d) != null)
                            devices.put(key, newEntry(d));
                    }
                    else if (entry.isRegistered())
                    {
                        // registered device known to registry may have been updated, refresh entry
                        Host host = findHost(d);
                        if (host != null)
                            entry.goOnline(host.getHostIPs()[0]);
                    }
                    //else do nothing

                    // remove from set of known device keys
                    devKeys.remove(key);
                }

                // our local computer is handled in createLocalDevice and is never removed, even if it is not present in the network
                // remove it from the set of remaining device keys to prevent unintentional removal in the next step
                devKeys.remove(localDeviceId.getKey());

                // remove entries for devices which have been removed from LAN (they are now left in the set of known device keys)
                for (Iterator it = devKeys.iterator(); it.hasNext();)
                {
                    UuidKey key = (UuidKey) it.next();
                    NasDevice entry = (NasDevice) devices.get(key);
                    // A registered entry survives leaving the LAN and only loses its local flag.
                    if (entry.isRegistered())
                        // registered device can only be removed from local devices, keep entry in registry
                        entry.setLocal(false);
                    else
                        // local device unknown to registry, remove entry from registry
                        devices.remove(key);
                }
            }

            // Fired once per pass after the lock is released, even when nothing changed.
            notifyListeners();
        }
    }

    private void refreshRegisteredDevices()
    {
        try
        {
            log.debug("updating registered devices");
            // Throws AccessException before any change, so a missing devices folder leaves the
            // registry as it was.
            List infos = getDevices().getRegisteredDevices();

            synchronized (devices)
            {
                // build set of known device keys
                Set devKeys = new HashSet(devices.keySet());

                // add or update entries for all registered devices
                for (Iterator it = infos.iterator(); it.hasNext();)
                {
                    DeviceInfo info = (DeviceInfo) it.next();
                    UuidKey key = info.getDeviceId().getKey();
                    NasDevice entry = (NasDevice) devices.get(key);
                    // New entries from the profile start without the local flag.
                    if (entry == null)
                    {
                        // registered device unknown to registry must have been added only recently, create fresh entry
                        entry = new NasDevice(info);
                        entry.setRegistered(true);
                        devices.put(key, entry);
                    }
                    else if (!entry.isRegistered())
                    {
                        // device known to registry has been added only recently, update entry to registered
                        entry.setDeviceInfo(info);
                        entry.setRegistered(true);
                    }
                    //else do nothing

                    // remove from set of known device keys
                    devKeys.remove(key);
                }

                // our local computer is handled in createLocalDevice and is never removed, even if it is not registered
                // remove it from the set of remaining device keys to prevent unintentional removal in the next step
                devKeys.remove(localDeviceId.getKey());

                // remove entries for devices which have been removed from the registered devices (they are now left in the set of known device keys)
                for (Iterator it = devKeys.iterator(); it.hasNext();)
                {
                    UuidKey key = (UuidKey) it.next();
                    NasDevice entry = (NasDevice) devices.get(key);
                    // An entry still on the LAN survives unregistration and only loses its
                    // registered flag.
                    if (entry.isLocal())
                        // local device can only be removed from registered devices, keep entry in registry
                        entry.setRegistered(false);
                    else
                        // registered device unknown to registry, remove entry from registry
                        devices.remove(key);
                }
            }

            // Status is queried only after the map update, for registered entries that are not
            // local.
            refreshStatus();
            notifyListeners();
        }
        catch (AccessException ex)
        {
            // ignored
        }
    }

    private NasDevice newEntry(Device device)
    {
        DeviceInfo devInfo = new DeviceInfo(device.getDeviceId());
        devInfo.setType(device.getType());          // not really interessting
        devInfo.setDisplayName(device.getName());

        NasDevice entry = new NasDevice(devInfo);
        entry.goOnline(findHost(device).getHostIPs()[0]);
        // Runs inside the devices lock, so this wait of up to 5000 ms holds off other registry
        // readers.
        entry.waitForCapabilities(5000L);
        return entry;
    }

    private Host findHost(Device device)
    {
        String hostKey;
        String deviceUrl = device.getUrl();
        // The host key is the text after '@', e.g. "x@ab12" gives "ab12"; with no '@' indexOf
        // gives -1, so the whole URL is used.
        hostKey = deviceUrl.substring(deviceUrl.indexOf('@') + 1);
        Host[] hosts = discoveryManager.listHosts();
        for (int i = 0; i < hosts.length; i++)
        {
            if (hosts[i].getHuidAsHexString(false).equals(hostKey))
                return hosts[i];
        }
        // Null when no host's HUID matches the key.
        return null;
    }

    private void refreshStatus()
    {
        try
        {
            ArrayList uuids = new ArrayList();
            synchronized (devices)
            {
                for (Object element : devices.values())
                {
                    NasDevice entry = (NasDevice) element;
                    if (entry.isRegistered() && !entry.isLocal())
                        uuids.add(entry.getDeviceInfo().getDeviceId());
                }
            }

            // No request is sent when there are no registered remote devices.
            if (uuids.size() > 0)
            {
                // Statuses pair with requested ids by position: stats[i] belongs to uuids.get(i).
                StatusRequest req = new StatusRequest();
                remoteClient.removeUuids(req, (Uuid[]) uuids.toArray(new Uuid[uuids.size()]));
                req.waitForResponse();
                DeviceStatus[] stats = req.getStatuses();

                synchronized (devices)
                {
                    for (int i = 0; i < stats.length; i++)
                    {
                        NasDevice entry = (NasDevice) devices.get(((Uuid) uuids.get(i)).getKey());
                        if (entry != null)
                            entry.setStatus(stats[i]);
                    }
                }
            }
        }
        catch (StatusException ex)
        {
            log.warn("could not update device status", ex);
        }
        catch (StatusFailureException ex)
        {
            log.warn("could not update device status", ex);
        }
        catch (InterruptedException ex)
        {
            // Restores the interrupt flag for the caller; entry statuses stay as they were.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Each discovery event triggers a full rescan; the device argument is only logged.
     */
    public void deviceAppeared(Device device)
    {
        log.debug("device appeared: " + device);
        refreshLocalDevices();
    }

    public void deviceDisappeared(Device device)
    {
        log.debug("device disappeared: " + device);
        refreshLocalDevices();
    }

    public void deviceUpdated(Device device)
    {
        log.debug("device updated: " + device);
        refreshLocalDevices();
    }

    public void onEntryUpdated(NasDevice entry)
    {
        log.debug("device updated: " + entry);
        refreshLocalDevices();
    }

    /**
     * Host changes need no handling because findHost reads the current host list on each rescan.
     */
    public void hostAppeared(Host host)
    {
        // ignored
    }

    public void hostDisappeared(Host host)
    {
        // ignored
    }

    public void hostUpdated(Host host)
    {
        // ignored
    }




    /* 
     * login / logout 
     */

    @SneakyThrows
    public SequenceNode getDevices()
    {
        // A null child means the devices folder doesn't exist yet; SneakyThrows lets the
        // AccessException escape undeclared.
        FolderRef fr = QueryDispatcher.getSession().getProfile().getFolderItem().getChild((byte) 40);
        if (fr == null)
            throw new AccessException(new ErrorSource(), "devices element doesn't exist", 2);

        return (SequenceNode) QueryDispatcher.getInstance().fetchByTokenPair(QueryDispatcher.getSession().getParentKey(),
            fr);
    }

    public SequenceNode loadDevices() throws IOException
    {
        FolderRef fr = QueryDispatcher.getSession().getProfile().getFolderItem().getChild((byte) 40);
        if (fr == null)
            fr = fetchInvokeResult().toFolderRef();

        return (SequenceNode) QueryDispatcher.getInstance().fetchByTokenPair(QueryDispatcher.getSession().getParentKey(),
            fr);
    }

    public Asn1Reader fetchInvokeResult() throws IOException
    {
        // submit request
        RequestBuilder builder = new RequestBuilder();
        // The request is sent with the session credentials; the returned certificate's serial
        // number identifies the invocation.
        Certificate certificate = remoteClient.createItem(builder.getRequest(), QueryDispatcher.getSession().getSignature());
        ResponseParser response = new ResponseParser(certificate.getData());
        CertificateStructure cs = new CertificateStructure((Asn1Sequence) response.readObject());

        return runInvocation(builder, cs);
    }

    private Asn1Reader runInvocation(RequestBuilder builder, CertificateStructure cs)
    {
        // prepare invocation
        CertificateId cId = new CertificateId(cs.getSerialNumber().getValue());
        DeviceAddCommand command = new DeviceAddCommand(builder.getContext(), cId);

        // execute invocation
        command.prepare();
        command.execute();

        // return request result
        return command.getResult();
    }

    public void login(NasDevice entry, String username, String password) throws IOException, InterruptedException
    {
        // initialize device
        DeviceInfo info = entry.getDeviceInfo();
        // Credentials go on the device info before the command runs.
        info.setHasCredentials(true);
        info.setUsername(username);
        info.setPassword(password);

        // prepare invocation
        DeviceRemoveCommand command = new DeviceRemoveCommand(loadDevices().getRef(),
            info);

        // execute invocation
        command.prepare();
        command.execute();

        // update registry and UI
        entry.setRegistered(true);
        notifyListeners();
    }

    public void logout(NasDevice entry)
    {
        // prepare invocation
        ItemLinkCommand command = new ItemLinkCommand(getDevices().getRef(),
            entry.getDeviceInfo().getDeviceId());

        // execute invocation
        command.prepare();
        command.execute();

        // update registry and UI
        entry.setRegistered(false);
        notifyListeners();
    }




    /* listen for session startup / shutdown */

    public void onEvent(Item item, ChangeType type, Object data)
    {
        // LOGIN and GENERAL events are handled alike.
        if (type == ChangeType.LOGIN || type == ChangeType.GENERAL)
        {
            if (item instanceof Session2) {
                try {
                    // Moves the listener from the session to the devices node; if the folder is
                    // still missing, the session listener stays for a later retry.
                    getDevices().getListeners().add(this);
                    QueryDispatcher.getSession().getListeners().remove(this);
                    refreshRegisteredDevices();
                }
                catch (AccessException ex) {
                    // ignore
                }

            }
            else if (item instanceof SequenceNode) {
                refreshRegisteredDevices();
            }
        }
        else if (type == ChangeType.LOGOUT)
        {
            // Listens on the session again so the next login repeats the switch.
            QueryDispatcher.getSession().getListeners().add(this);
        }
    }
}
