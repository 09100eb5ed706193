package app.ui;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

/**
 * Optional configuration settings for connections.
 */
public class ConnectionConfig extends Record {
	/** The read buffer size. */
	private int readBufferSize = 10 * 1024;
	/** The send buffer size. */
	private int sendBufferSize = 100 * 1024;
	/** The receive buffer size. */
	private int receiveBufferSize = 100 * 1024;
	/** The maximum buffer size. */
	private int maxBufferSize = 600 * 1024;
	/** The timeout in milliseconds. */
	private int timeoutMillis = 450;
	/** The expected loss rate. */
	private double lossRate = 0.02;
	/** The high loss rate. */
	private double highLossRate = 0.03;
	/** The host address for communications. */
	private String host = null;
	/** The local port number. */
	private int localPort = -1;
	/**
	 * The maximum number of retries during communications before giving up.
	 */
	private int maxRetries = 50;
	/** The maximum number of active sessions. */
	private int sessionLimit;
	/** True to enable reuse address option. Default is true. */
	private boolean reuseAddress = true;

	/**
	 * Gets the local port.
	 *
	 * @return the local port
	 */
	public int getLocalPort() {
		return this.localPort;
	}

	/**
	 * Sets the local port.
	 *
	 * @param localPort
	 *            the new local port
	 */
	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}

	/**
	 * Gets the send buffer size.
	 *
	 * @return the send buffer size.
	 */
	public int getSendBufferSize() {
		return this.sendBufferSize;
	}

	/**
	 * Gets the maximum number of retries before giving up on a session.
	 *
	 * @return the max retries.
	 */
	public int getMaxRetries() {
		// Do not allow negative values
		return Math.max(0, this.maxRetries);
	}

	/**
	 * Sets the maximum number of retries before giving up.
	 *
	 * @param maxRetries
	 *            max number of retries.
	 */
	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	/**
	 * Gets the session limit.
	 *
	 * @return the session limit
	 */
	public int getSessionLimit() {
		return this.sessionLimit;
	}

	/**
	 * Sets the session limit.
	 *
	 * @param sessionLimit
	 *            the new session limit
	 */
	public void setSessionLimit(int sessionLimit) {
		this.sessionLimit = sessionLimit;
	}

	/**
	 * Gets the read buffer size.
	 *
	 * @return the read buffer size
	 */
	public int getReadBufferSize() {
		return this.readBufferSize;
	}

	/**
	 * Gets the max buffer size.
	 *
	 * @return the max buffer size
	 */
	public int getMaxBufferSize() {
		return this.maxBufferSize;
	}

	/**
	 * Sets the max buffer size, at least 10k. The send buffer size is kept within it.
	 *
	 * @param size
	 *            the new max buffer size
	 */
	public void setMaxBufferSize(int size) {
		this.maxBufferSize = Math.max(size, 10 * 1024);
		if ( this.maxBufferSize < this.sendBufferSize ) {
			this.sendBufferSize = this.maxBufferSize;
		} else {
			if ( this.sendBufferSize < 100 * 1024 ) {
				this.sendBufferSize = Math.min(this.maxBufferSize, 100 * 1024);
			}
		}
	}

	/**
	 * Gets receive buffer size.
	 *
	 * @return the receive buffer size
	 */
	public int getReceiveBufferSize() {
		return this.receiveBufferSize;
	}

	/**
	 * Sets the receive buffer size, at least 10k.
	 *
	 * @param size
	 *            the new receive buffer size
	 */
	public void setReceiveBufferSize(int size) {
		this.receiveBufferSize = Math.max(size, 10 * 1024);
	}

	/**
	 * Gets the loss rate.
	 * 
	 * @return the loss rate as a decimal
	 */
	public double getLossRate() {
		// Do not allow values > 0.5
		return Math.min(0.5, this.lossRate);
	}

	/**
	 * Sets the loss rate.
	 *
	 * @param llrr
	 *            the loss rate as a decimal
	 */
	public void setLossRate(double llrr) {
		this.lossRate = llrr;
	}

	/**
	 * Gets the high loss rate.
	 * 
	 * @return the high loss rate as a decimal
	 */
	public double getHighLossRate() {
		// Do not allow values > 0.5
		return Math.min(0.5, this.highLossRate);
	}

	/**
	 * Sets the high loss rate.
	 *
	 * @param hllrr
	 *            the loss rate as a decimal
	 */
	public void setHighLossRate(double hllrr) {
		this.highLossRate = hllrr;
	}

	/**
	 * Gets the timeout in milliseconds.
	 *
	 * @return the timeout millis
	 */
	public int getTimeoutMillis() {
		return this.timeoutMillis;
	}

	/**
	 * Sets the timeout in milliseconds.
	 *
	 * @param timeoutMillis
	 *            the new timeout milliseconds
	 */
	public void setTimeoutMillis(int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	/**
	 * Gets the host address used in the connection, or null if none is set.
	 *
	 * @return the host
	 */
	public String getHost() {
		return this.host;
	}


	/**
	 * Sets the host address. An empty value clears it.
	 *
	 * @param host
	 *            the new host
	 * @throws UnknownHostException
	 *             if the host cannot be resolved
	 */
	public void setHost(String host) throws UnknownHostException {
		if ( host != null && host.length() == 0 ) {
			this.host = null;
		} else {
			// Only if the host has changed.
			if ( this.host == null || !this.host.equals(host) ) {
				// Throws if the host cannot be resolved.
				InetAddress.getByName(host);
				this.host = host;
			}
		}
	}

	@Override
	public short getType() {
		return 2504;
	}


	/**
	 * Reads the fields from a byte buffer.
	 *
	 * @param input
	 *            the byte buffer
	 * @return the field position count
	 */
	@Override
	public int readFields(ByteBuffer input) {
		int start = super.readFields(input);
		int n = input.get();
		int length, tag, tempBufferIndex;
		for (int i = 0; i < n; i++) {
			length = FieldCodec.readSize(input);
			tag = input.getInt();
			tempBufferIndex = input.position();
			switch (tag) {
				case -1205322100:
					this.localPort = FieldCodec.readInt(input);
					break;
				case 283602630:
					this.maxBufferSize = FieldCodec.readInt(input);
					break;
				case 1715418633:
					this.host = FieldCodec.readString(input);
					break;
				case -332628511:
					this.maxRetries = FieldCodec.readInt(input);
					break;
				case -1000461619:
					this.reuseAddress = FieldCodec.readBoolean(input);
					break;
				case 880263986:
					this.readBufferSize = FieldCodec.readInt(input);
					break;
				case -180244880:
					this.sessionLimit = FieldCodec.readInt(input);
					break;
				case -254436934:
					this.lossRate = FieldCodec.readDouble(input);
					break;
				case 1848673797:
					this.receiveBufferSize = FieldCodec.readInt(input);
					break;
				case 1499289593:
					this.sendBufferSize = FieldCodec.readInt(input);
					break;
				case -1445116929:
					this.timeoutMillis = FieldCodec.readInt(input);
					break;
				case -1969290889:
					this.highLossRate = FieldCodec.readDouble(input);
					break;
				default:
					skipField(input, length, tag, start);
					break;
			}
			finishField(input, tempBufferIndex, length, tag);
		}
		return start += 1;
	}

	/**
	 * Write fields.
	 *
	 * @param buffer1 the buffer1
	 * @return the int
	 */
	@Override
	public int writeFields(ByteBuffer buffer1) {
		int start = super.writeFields(buffer1);
		byte numberOfFieldsWritten;
		int tmp1 = start;
		// Initially, no fields are written.
		numberOfFieldsWritten = 0;
		int lastPosition = beginFields(buffer1);
		numberOfFieldsWritten++;
		int back4 = beginField(buffer1, 1499289593);
		FieldCodec.writeInt(this.sendBufferSize, buffer1);
		endField(buffer1, back4);
		numberOfFieldsWritten++;
		int back3 = beginField(buffer1, 880263986);
		FieldCodec.writeInt(this.readBufferSize, buffer1);
		endField(buffer1, back3);
		numberOfFieldsWritten++;
		int back11 = beginField(buffer1, -332628511);
		FieldCodec.writeInt(this.maxRetries, buffer1);
		endField(buffer1, back11);
		numberOfFieldsWritten++;
		int back9 = beginField(buffer1, -1000461619);
		FieldCodec.writeBoolean(this.reuseAddress, buffer1);
		endField(buffer1, back9);
		numberOfFieldsWritten++;
		if ( this.host != null ) {
			int back6 = beginField(buffer1, 1715418633);
			FieldCodec.writeString(this.host, buffer1);
			endField(buffer1, back6);
		} else {
			numberOfFieldsWritten--;
		}
		numberOfFieldsWritten++;
		int back2 = beginField(buffer1, -1205322100);
		FieldCodec.writeInt(this.localPort, buffer1);
		endField(buffer1, back2);
		numberOfFieldsWritten++;
		int back13 = beginField(buffer1, 283602630);
		FieldCodec.writeInt(this.maxBufferSize, buffer1);
		endField(buffer1, back13);
		numberOfFieldsWritten++;
		int back5 = beginField(buffer1, 1848673797);
		FieldCodec.writeInt(this.receiveBufferSize, buffer1);
		endField(buffer1, back5);
		numberOfFieldsWritten++;
		int back10 = beginField(buffer1, -254436934);
		FieldCodec.writeDouble(this.lossRate, buffer1);
		endField(buffer1, back10);
		numberOfFieldsWritten++;
		int back7 = beginField(buffer1, -1969290889);
		FieldCodec.writeDouble(this.highLossRate, buffer1);
		endField(buffer1, back7);
		numberOfFieldsWritten++;
		int back = beginField(buffer1, -1445116929);
		FieldCodec.writeInt(this.timeoutMillis, buffer1);
		endField(buffer1, back);
		numberOfFieldsWritten++;
		int back8 = beginField(buffer1, -180244880);
		FieldCodec.writeInt(this.sessionLimit, buffer1);
		endField(buffer1, back8);
		// Write numberOfFieldsWritten at the reserved position
		endFields(buffer1, numberOfFieldsWritten, lastPosition, tmp1);
		return start += 1;
	}
}
