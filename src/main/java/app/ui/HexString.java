package app.ui;

import org.bouncycastle.util.encoders.Hex;

/**
 * A digest written out as hex text.
 */
public class HexString extends Digest {
	public HexString(String hex) {
		super(Hex.decode(hex));
	}
}
