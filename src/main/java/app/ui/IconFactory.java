/*
 * Builds the Icons the browse views show, from bundled resource paths, fetched node thumbnails or
 * file-extension icons. Node icons start in iconFor, which picks a branch by node type. For shared
 * folders it then checks access, requested size, sharing mode, and whether the folder is a root or
 * synchronized under an owner that isInOwnRoot accepts. Thumbnail entry points try fetchThumbnail
 * first; they fall back to iconFor when the failure is transient or denied, and to a DefaultIcon
 * otherwise. The methods keep no state of their own; they read FileNodeView.useCustomIcons,
 * application settings, services and connectivity.
 */
package app.ui;

import java.io.File;

public class IconFactory {
    public static Icon createIconOrFallback (FileNode node, boolean large) {
        try {
            // The thumbnail is fetched with byte argument 52 for large and 51 for small, and
            // wrapped at 32 or 16. A transient or denied failure falls back to the type icon, and
            // any other failure gives a blank DefaultIcon of the same size. Nodes without a
            // thumbnail go straight to iconFor.
            if (node.hasThumbnail()) {
                if (large)
                    return new ThumbnailIcon(node.fetchThumbnail((byte) 52), 32);
                return new ThumbnailIcon(node.fetchThumbnail((byte) 51), 16);
            }
        } catch (StorageException2 e) {
            if (e.isTransient() || e.isDenied())
                return iconFor(node, large);
            return new DefaultIcon(large ? 32 : 16);
        }
        return iconFor(node, large);
    }

    public static Icon countryFlag(String countryCode) {
        // The code is lowercased to form the resource name, so "DE" and "de" map to the same file.
        String resourceName = "country_flags/" + countryCode.toLowerCase() + ".png";
        return new ResourceIcon(resourceName);
    }

    public static Icon userGenderIcon(int gender) {
        // Gender 0 gives no icon, 1 gives the male image, and every other value, negatives
        // included, gives the female one.
        if (gender == 0) return null;
        if (gender == 1)
            return new ResourceIcon("user_infos/male.png");
        return new ResourceIcon("user_infos/female.png");
    }

    public static Icon folderIcon(SharedFolderNode folder) {
        // This default is kept when the sharing mode matches no case or a storage call fails.
        String iconName = "folder/unknown_small.png";
        try {
            // Picks one of three sets of _32 images: roots whose owner passes isInOwnRoot,
            // synchronized folders under such an owner, and all other folders. Each set maps the
            // sharing modes the same way, with SHARED_BY_PASSWORD sharing an image with SHARED.
            boolean myOwnRoot = IconFactory.isInOwnRoot(folder);
            if (myOwnRoot && folder.isRoot()) {
                switch (folder.getSharing()) {
                    case PUBLIC:
                        iconName = "folder/FUB_32.png";
                        break;
                    case SHARED_AND_PUBLIC_SUBS:
                        iconName = "folder/FPFUB_32.png";
                        break;
                    case PUBLIC_SUBS:
                        iconName = "folder/FPUB_32.png";
                        break;
                    case PRIVATE:
                        iconName = "folder/FPB_32.png";
                        break;
                    case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                    case SHARED_WITH_PUBLIC_SUBS:
                        iconName = "folder/FFUB_32.png";
                        break;
                    case SHARED_BY_PASSWORD:
                    case SHARED:
                        iconName = "folder/FFB_32.png";
                        break;
                    case SHARED_SUBS:
                        iconName = "folder/FPFB_32.png";
                        break;
                }
            } else if (myOwnRoot && folder.isSynchronized()) {
                switch (folder.getSharing()) {
                    case PUBLIC:
                        iconName = "folder/FUS_32.png";
                        break;
                    case SHARED_AND_PUBLIC_SUBS:
                        iconName = "folder/FPFUS_32.png";
                        break;
                    case PUBLIC_SUBS:
                        iconName = "folder/FPUS_32.png";
                        break;
                    case PRIVATE:
                        iconName = "folder/FPS_32.png";
                        break;
                    case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                    case SHARED_WITH_PUBLIC_SUBS:
                        iconName = "folder/FFUS_32.png";
                        break;
                    case SHARED_BY_PASSWORD:
                    case SHARED:
                        iconName = "folder/FFS_32.png";
                        break;
                    case SHARED_SUBS:
                        iconName = "folder/FPFS_32.png";
                        break;
                }
            } else {
                switch (folder.getSharing()) {
                    case PUBLIC:
                        iconName = "folder/FU_32.png";
                        break;
                    case SHARED_AND_PUBLIC_SUBS:
                        iconName = "folder/FPFU_32.png";
                        break;
                    case PUBLIC_SUBS:
                        iconName = "folder/FPU_32.png";
                        break;
                    case PRIVATE:
                        iconName = "folder/FP_32.png";
                        break;
                    case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                    case SHARED_WITH_PUBLIC_SUBS:
                        iconName = "folder/FFU_32.png";
                        break;
                    case SHARED_BY_PASSWORD:
                    case SHARED:
                        iconName = "folder/FF_32.png";
                        break;
                    case SHARED_SUBS:
                        iconName = "folder/FPF_32.png";
                        break;
                }
            }
        } catch (StorageException2 e) {
            // keep default
        }
        return new ResourceIcon(iconName);
    }
    
    public static Icon itemIcon (FileNode node) {
        // With custom icons on, a shared folder shows only its fetched thumbnail, or null when it
        // has none. Other nodes use the large type icon. A storage failure in either path yields
        // null.
        if (FileNodeView.useCustomIcons) {
            try {
                if (node instanceof SharedFolderNode) {
                    return node.hasThumbnail()
                            ? new ThumbnailIcon(node.fetchThumbnail((byte) 53))
                            : null;
                }
                return iconFor(node, true);
            } catch (StorageException2 e) {
                return null;
            }
        } else if (node instanceof SharedFolderNode) {
            return folderIcon((SharedFolderNode) node);
        }
        return iconFor(node, true);
    }

    public static Icon sharingOverlay(FileNode node) {
        try {
            // The overlay applies only to non-trash shared folders owned by a DefaultFolder and
            // accessible through the registry. Public wins over write access, which wins over
            // plain sharing, and a folder with none of these gets no overlay.
            if (!(node instanceof SharedFolderNode) || node instanceof TrashItem)
                return null;
            if (!(node.getOwner() instanceof DefaultFolder))
                return null;
            if (!QueryDispatcher.getRegistry().canAccess(node))
                return null;
            SharedFolderNode folder = (SharedFolderNode) node;
            if (folder.isPublic())
                return new ResourceIcon("folder/UO.png");
            if (folder.hasWriteAccess())
                return new ResourceIcon("folder/SWO.png");
            if (folder.isShared())
                return new ResourceIcon("folder/SFO.png");
        } catch (StorageException2 e) {
            return null;
        }
        return null;
    }
    
    public static Icon syncOverlay (FileNode node) {
        try {
            // Only shared folders whose owner passes isInOwnRoot get an overlay, with roots
            // checked before synchronized folders; storage errors give none.
            if (!(node instanceof SharedFolderNode) || !IconFactory.isInOwnRoot(node))
                return null;
            if (node.isRoot())
                return new ResourceIcon("folder/Backup_overlay.png");
            if (node.isSynchronized())
                return new ResourceIcon("folder/Sync_overlay.png");
            return null;
        } catch (StorageException2 e) {
            return null;
        }
    }
    
    public static boolean isFeatureEnabled() {
        try {
            // A settings lookup failure reads as disabled, which makes FileNodeView.canShowPreview
            // refuse shared folders.
            return AppContext.getSettings().isEnabled();
        } catch (ApiException e) {
            return false;
        }
    }

    public static Icon iconForNode (BrowseNode node, boolean large) {
        // An AbstractNode delegates to its file node and a ContainerNode gets a fixed folder
        // image. Any other node gets an extension icon from its reference, or a blank extension
        // icon when the reference cannot be read.
        if (node instanceof AbstractNode)
            return iconFor(((AbstractNode) node).getFileNode(), large);
        if (node instanceof ContainerNode)
            return large
                    ? new ResourceIcon("folder/FP.png")
                    : new ResourceIcon("folder/FP_small.png");
        
        FileExtensionSource ref;
        try {
            ref = node.getRef();
            return extensionIcon(ref, large);
        } catch (StorageException2 e) {
            return extensionIcon(null, large);
        }
    }
    
    public static Icon iconFor (FileNode node, boolean large) {
        // The type checks run in order. DefaultFolder, group and ReaderFolder nodes get fixed
        // images first. Next, nodes passing hasCachedThumbnail get an extension icon, then trash
        // is handled, then shared folders; anything left gets an extension icon from its name.
        if (node instanceof DefaultFolder) {
            return large 
                    ? new ResourceIcon("avatars/user.png")
                    : new ResourceIcon("avatars/user_small.png");
        }
        if (node instanceof GroupItem2 || node instanceof GroupItem) {
            return large 
                    ? new ResourceIcon("avatars/group.png") 
                    : new ResourceIcon("avatars/group_small.png");
        }
        if (node instanceof ReaderFolder) {
            return large 
                    ? new ResourceIcon("cloudbox/CloudboxIcon_64.png") 
                    : new ResourceIcon("cloudbox/CloudboxIcon_16.png");
        }
        
        // A node passing this check skips the trash and shared-folder branches below and is shown
        // by extension, even if it is also a TrashItem or SharedFolderNode.
        if (IconFactory.hasCachedThumbnail(node))
            return fileTypeIcon(node, large);
        if (node instanceof TrashItem) {
            // Trash with children shows the open image. On a storage error the large closed image
            // is returned whatever size was asked.
            try {
                if (((TrashItem) node).hasChildren())
                    return new ResourceIcon(large ? "trash/trash_open.png" : "trash/trash_open_small.png");
                return new ResourceIcon(large ? "trash/trash_closed.png" : "trash/trash_closed_small.png");
            } catch (StorageException2 e) {
                return new ResourceIcon("trash/trash_closed.png");
            }
        }
        if (node instanceof SharedFolderNode) {
            try {
                // Folders the registry cannot access show an unknown image, varied only for
                // SHARED_SUBS, PUBLIC_SUBS and SHARED_AND_PUBLIC_SUBS; every other mode gets the
                // plain unknown image.
                if (!QueryDispatcher.getRegistry().canAccess(node)) {
                    if (large) {
                        switch (node.getSharing()) {
                            case SHARED_SUBS:
                                return new ResourceIcon("folder/unknown_F.png");
                            case PUBLIC_SUBS:
                                return new ResourceIcon("folder/unknown_U.png");
                            case SHARED_AND_PUBLIC_SUBS:
                                return new ResourceIcon("folder/unknown_FU.png");
                        }
                        return new ResourceIcon("folder/unknown.png");
                    }
                    switch (node.getSharing()) {
                        case SHARED_SUBS:
                            return new ResourceIcon("folder/unknown_F_small.png");
                        case PUBLIC_SUBS:
                            return new ResourceIcon("folder/unknown_U_small.png");
                        case SHARED_AND_PUBLIC_SUBS:
                            return new ResourceIcon("folder/unknown_FU_small.png");
                    }
                    return new ResourceIcon("folder/unknown_small.png");
                }
                
                // Large accessible folders use one image per sharing mode, whether or not they are
                // roots or synchronized; an unlisted mode throws IllegalIconState.
                if (large) {
                    switch (node.getSharing()) {
                        case PRIVATE:
                            return new ResourceIcon("folder/FP.png");
                        case PUBLIC:
                            return new ResourceIcon("folder/FU.png");
                        case SHARED:
                        case SHARED_BY_PASSWORD:
                            return new ResourceIcon("folder/FF.png");
                        case SHARED_SUBS:
                            return new ResourceIcon("folder/FPF.png");
                        case PUBLIC_SUBS:
                            return new ResourceIcon("folder/FPU.png");
                        case SHARED_AND_PUBLIC_SUBS:
                            return new ResourceIcon("folder/FPFU.png");
                        case SHARED_WITH_PUBLIC_SUBS:
                        case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                            return new ResourceIcon("folder/FFU.png");
                        default:
                            throw new IllegalIconState();
                    }
                }
                
                // Small icons tell apart roots and synchronized folders under an owner accepted by
                // isInOwnRoot. Root is checked first, so a synchronized root gets the root image.
                boolean myOwnRoot = IconFactory.isInOwnRoot(node);
                if (myOwnRoot && node.isRoot()) {
                    switch (node.getSharing()) {
                        case PRIVATE: 
                            return new ResourceIcon("folder/FPB_small.png");
                        case PUBLIC: 
                            return new ResourceIcon("folder/FUB_small.png");
                        case SHARED: 
                        case SHARED_BY_PASSWORD: 
                            return new ResourceIcon("folder/FFB_small.png");
                        case SHARED_SUBS: 
                            return new ResourceIcon("folder/FPFB_small.png");
                        case PUBLIC_SUBS: 
                            return new ResourceIcon("folder/FPUB_small.png");
                        case SHARED_AND_PUBLIC_SUBS: 
                            return new ResourceIcon("folder/FPFUB_small.png");
                        case SHARED_WITH_PUBLIC_SUBS: 
                        case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS: 
                            return new ResourceIcon("folder/FFUB_small.png");
                        default: 
                            throw new IllegalIconState();
                    }
                }
                if (myOwnRoot && node.isSynchronized()) {
                    switch (node.getSharing()) {
                        case PRIVATE: 
                            return new ResourceIcon("folder/FPS_small.png");
                        case PUBLIC: 
                            return new ResourceIcon("folder/FUS_small.png");
                        case SHARED: 
                        case SHARED_BY_PASSWORD: 
                            return new ResourceIcon("folder/FFS_small.png");
                        case SHARED_SUBS: 
                            return new ResourceIcon("folder/FPFS_small.png");
                        case PUBLIC_SUBS: 
                            return new ResourceIcon("folder/FPUS_small.png");
                        case SHARED_AND_PUBLIC_SUBS: 
                            return new ResourceIcon("folder/FPFUS_small.png");
                        case SHARED_WITH_PUBLIC_SUBS: 
                        case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS: 
                            return new ResourceIcon("folder/FFUS_small.png");
                        default: 
                            throw new IllegalIconState();
                    }
                }
                
                // The remaining small folders use the plain per-mode image, again pairing
                // SHARED_BY_PASSWORD with SHARED.
                switch (node.getSharing()) {
                    case PRIVATE: 
                        return new ResourceIcon("folder/FP_small.png");
                    case PUBLIC: 
                        return new ResourceIcon("folder/FU_small.png");
                    case SHARED: 
                    case SHARED_BY_PASSWORD: 
                        return new ResourceIcon("folder/FF_small.png");
                    case SHARED_SUBS: 
                        return new ResourceIcon("folder/FPF_small.png");
                    case PUBLIC_SUBS: 
                        return new ResourceIcon("folder/FPU_small.png");
                    case SHARED_AND_PUBLIC_SUBS: 
                        return new ResourceIcon("folder/FPFU_small.png");
                    case SHARED_WITH_PUBLIC_SUBS: 
                    case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS: 
                        return new ResourceIcon("folder/FFU_small.png");
                    default: 
                        throw new IllegalIconState();
                }
            } catch (StorageException2 e) {
               // Any storage error while choosing a shared folder's icon yields the unknown image
               // at the requested size.
               return large ? new ResourceIcon("folder/unknown.png") : new ResourceIcon("folder/unknown_small.png");
            }
        }
        return fileTypeIcon(node, large);
    }

    /**
     * Whether the node's owner is a group or the registry.
     */
    private static boolean isInOwnRoot (FileNode node) {
        // The node must have a non-null owner unless that owner is a group type, since equals is
        // called on it.
        Destination dest = node.getOwner();
        if (dest instanceof GroupItem2 || dest instanceof GroupItem || dest.equals(QueryDispatcher.getRegistry()))
            return true;
        else 
            return false;
    }
    
    
    public static boolean hasCachedThumbnail(FileNode node) {
        try {
            // Needs thumbnails not disabled in BuildFlags, IndexSettings mode 1, a live
            // connection, a DirectoryNode and a name with an extension; any failed condition
            // returns false.
            if (BuildFlags.disableThumbnails || AppContext.getService(IndexSettings.class).getMode() != 1 ||
                    !AppContext.getConnectivity().isConnected() ||
                    !(node instanceof DirectoryNode) ||
                    !node.getName().hasExtension()) {
                return false;
            }
            // Check if a browser service supports the file
            File tempFile = FileSystemHolder.getInstance().getCache().createTempFile("FSI", node.getName().getName());
            try {
                BrowserService browserService = AppContext.getService(BrowserService.class);
                return browserService.canPreview(tempFile.getAbsolutePath());
            } finally {
                tempFile.delete();
            }
        } catch (Exception e) {
            return false;
        }
    }

    private static Icon fileTypeIcon(FileNode node, boolean large) {
        try {
            // The node's name supplies the extension; if reading it fails, a blank extension icon
            // is used.
            return extensionIcon(node.getName(), large);
        } catch (StorageException2 e) {
            return extensionIcon(null, large);
        }
    }

    private static Icon extensionIcon(FileExtensionSource ext, boolean large) {
        // A null source gives the extension icon for an empty string at the requested size.
        if (ext != null) {
            return large ? new ExtensionIcon(ext.getExtension()) : new ExtensionIconSmall(
                    ext.getExtension());
        }
        return large ? new ExtensionIcon("") : new ExtensionIconSmall("");
    }

    public static Icon iconForReference(ItemReference ref) {
        // node starts as null so the catch can tell whether getNode itself failed. Only a shared
        // folder whose icon lookup failed gets the unknown-folder image; every other failure gets
        // the extension icon for "xxx".
        FileNode node = null;
        try {
            node = ref.getNode();
            return iconForOrFallback(node);
        } catch (StorageException2 e) {
            if (node instanceof SharedFolderNode)
                return new ResourceIcon("folder/unknown.png");
        }
        return new ExtensionIcon("xxx");
    }
    
    public static Icon safeIcon (FileNode node) {
        Icon icon = null;
        try {
            // Unlike iconForReference, a failure here gives the unknown-folder image for shared
            // folders and a blank extension icon for everything else.
            icon = iconForOrFallback(node);
        } catch (StorageException2 e) {
            if (node instanceof SharedFolderNode)
                return new ResourceIcon("folder/unknown.png");
            return new ExtensionIcon("");
        }
        return icon;
    }
    
    private static Icon iconForOrFallback (FileNode node) throws StorageException2 {
        // A failure in hasThumbnail propagates to the caller. Only a fetch failure is handled
        // here: transient or denied falls back to the type icon, anything else to a DefaultIcon of
        // 96.
        if (node.hasThumbnail()) {
            try {
                return new ThumbnailIcon(node.fetchThumbnail((byte) 53));
            } catch (StorageException2 e) {
                if (e.isTransient() || e.isDenied())
                    return iconFor(node, true);
                return new DefaultIcon(96);
            }
        }
        return iconFor(node, true);
    }

    public static Icon favoritesIcon(boolean isFavorite) {
        if (isFavorite) {
            return new ResourceIcon("misc/Fz_Favorites_aktiv.png");
        }
        return new ResourceIcon("misc/Fz_Favorites.png");
    }

    public static Icon informationIcon() {
        return new ResourceIcon("dialog/information.png");
    }
    
    /**
     * The help and toolbar icons from here on each wrap one fixed resource path and take no input.
     */
    public static Icon connectionDeviceHelpIcon() {
        return new ResourceIcon("roof/connectionHelpDevice.png");
    }
    
    public static Icon connectionClientHelpIcon() {
        return new ResourceIcon("roof/connectionHelpClient.png");
    }

    public static Icon brandLogoIcon() {
        return new ResourceIcon("roof/wuala_logo.png");
    }
    
    public static Icon cloudIcon() {
        return new ResourceIcon("roof/icon_cloud.png");
    }
    
    public static Icon insertLinkIcon() {
        return new ResourceIcon("roof/insert_link.png");
    }
    
    public static Icon unlinkedIcon() {
        return new ResourceIcon("roof/unlinked.png");
    }

    public static Icon configurationIcon() {
        return new ResourceIcon("roof/configuration.png");
    }
    
    public static Icon addUserIcon() {
        return new ResourceIcon("roof/adduser.png");
    }
    
    public static Icon removeUserIcon() {
        return new ResourceIcon("roof/removeuser.png");
    }
    
    public static Icon publicIcon() {
        return new ResourceIcon("roof/public.png");
    }
    
    public static Icon userIcon() {
        return new ResourceIcon("roof/user.png");
    }
    
    public static Icon privateIcon() {
        return new ResourceIcon("roof/private.png");
    }

    public static Icon commentIcon(boolean hasNewComments) {
        // Only the new-comments flag changes the image; the count of comments plays no part.
        if (hasNewComments) {
            return new ResourceIcon("misc/Fz_Comment_new.png");
        }
        return new ResourceIcon("misc/Fz_Comment.png");
    }

    public static Icon perspectiveIcon(NavSection section) {
        // Each NavSection has a fixed image, and an unhandled section throws IllegalPerspective,
        // so a new section needs its own case here.
        switch (section) {
            case MY_FILES: return new ResourceIcon("perspective/myfiles.png");
            case FRIENDS: return new ResourceIcon("perspective/myfriends_small.png");
            case GROUPS: return new ResourceIcon("perspective/mygroups_small.png");
            case NEWS: return new ResourceIcon("perspective/notification_overlay.png");
            case CLOUDBOX: return new ResourceIcon("cloudbox/device.png");
            case REGISTERED_DEVICES: return new ResourceIcon("perspective/devices2.png");
            case DISCOVERED_DEVICES: return new ResourceIcon("perspective/devices.png");
            default:
                throw new IllegalPerspective();
        }
    }

    public static Icon nodeIcon(NodeKind kind) {
        // Kinds in this list are looked up in IconResources.iconNames by their type number, so
        // getType must be a valid index there. All other kinds build a NodeTypeIcon from their own
        // icon name.
        if (kind instanceof AbstractSharedNode
                || kind instanceof EntrustedWriteNode
                || kind instanceof Calendar
                || kind instanceof CalendarEntry 
                || kind instanceof TodoEntry
                || kind instanceof TodoList
                || kind instanceof TaskList
                || kind instanceof ReaderFolderView
                || kind instanceof PeerEndpointKind
                || kind instanceof NodeList
                || kind instanceof Deleted
                || kind instanceof TableIconKind
                || kind instanceof ResourceIconKind)
            return new ResourceIcon(IconResources.iconNames[kind.getType()]);
        return new NodeTypeIcon(kind.getIconName());
    }
    
}
