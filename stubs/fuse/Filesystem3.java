// Stand-in for FUSE-J's file system contract: the calls the stand-in mount makes on a mounted file system.
package fuse;

public interface Filesystem3 {
	/** The mode bits of a folder and of a file, as getdir reports them. */
	int TYPE_DIR = 0040000;
	int TYPE_FILE = 0100000;

	/** Hands each entry of the folder at path to the filler; 0 when done. */
	int getdir(String path, FuseDirFiller filler) throws FuseException;
}
