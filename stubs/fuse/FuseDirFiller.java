// Stand-in for FUSE-J's collector of the entries getdir lists.
package fuse;

public interface FuseDirFiller {
	void add(String name, long inode, int mode);
}
