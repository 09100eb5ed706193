// Stand-in for FUSE-J's failure of a file system call.
package fuse;

public class FuseException extends Exception {
	public FuseException(String message) {
		super(message);
	}
}
