/*
 * Records one pending operation on a path, along with the file element it concerns. Its deadline
 * is fixed at construction from the owning log's delay. Matches on path, operation type and the
 * element's owner let the log find entries, drop them or skip conflicting ones.
 */
package app.ui;

class OperationEntry {

	final long expirationTime;
	private final FilePath fsName;
	private final OperationType operation;
	private final FileElement fileElement;
	final OperationsLog owner;

	public OperationEntry(OperationsLog ol, OperationType operation,
			FilePath fsName, FileElement element) {
		owner = ol;
		this.fsName = fsName;
		this.fileElement = element;
		this.operation = operation;
		// Example: with expirationDelay 5000 and a clock reading 1000, the entry expires at 6000,
		// and the processor thread handles it once its clock reaches 6000.
		expirationTime = System.currentTimeMillis() + owner.expirationDelay;
	}

	@Override
	public String toString() {
		return new StringBuffer().append(operation.toString()).append("(")
				.append(fsName.toString()).append("(").append(fileElement)
				.append("))").toString();
	}

	public boolean isForPath(FilePath fsName) {
		return this.fsName.equals(fsName);
	}

	public boolean isOwnedBy(FolderRef destination) {
		return destination.equals(getOwner());
	}

	public boolean isOperation(OperationType operation) {
		return operation.equals(this.operation);
	}

	public OperationType getOperation() {
		return operation;
	}

	public FilePath getPath() {
		return fsName;
	}

	/**
	 * Null when no element was given, so isOwnedBy then gets false from destination.equals(null)
	 * under the equals contract.
	 */
	public FolderRef getOwner() {
		if (fileElement == null) {
			return null;
		} else {
			return fileElement.getOwner();
		}
	}

	public FileElement getElement() {
		return fileElement;
	}
}
