/*
 * Item view whose item is a ProtocolMessage42 sequence read through an Asn1Reader. Its folder is
 * the current query session. Its elements, each cast to String, decode into device info records.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class SequenceNode extends Item {

    public SequenceNode(Asn1Reader asn1Reader) {
        super(asn1Reader);
    }

    public ProtocolMessage42 getSequence() {
        return (ProtocolMessage42) super.getItem();
    }

    @Override
    public FileNode getFolder() {
        return QueryDispatcher.getSession();
    }

    public List getElements() {
        return getSequence().getElements();
    }

    @Override
    public ChildrenRoot getItem() {
        return getSequence();
    }

    /**
     * The devices of the list, one per element.
     */
    public List getRegisteredDevices() {
        List devices = new ArrayList();
        for (Object element : getElements())
            devices.add(DeviceInfo.decode((String) element));
        return devices;
    }

    public Asn1Reader getRef() {
        return getEntryObject();
    }
}
