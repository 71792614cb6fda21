/*
 * Single-letter string codes, one per ad network, held as public constants with no behaviour of
 * their own.
 */
package net.elsadex.Advertising;

public class FlagsManager {

	public static final String APPLIPROMOTION = "P";

	public static final String IMOBILE = "I";

	public static final String ADGENERATION = "G";

	public static final String BEAD = "B";
	
	public static final String AID = "A";

	public static final String MMEDIA = "M";

	public static final String TALTEREL = "C";
	
	public static final String NEND = "N";
	
	public static final String AMOAD = "P";
	
}
