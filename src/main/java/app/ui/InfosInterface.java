package app.ui;

/**
 * Product information service of a device.
 */
public interface InfosInterface {
	byte[] product_image();
}
