/*
 * Holds one set of fax capabilities as public fields and converts it to and from two forms.
 * encodeCapabilities sets bit fields in bytes 1 and 2 of a three-byte array, and
 * decodeCapabilities reads them back. decodeCapabilitiesClass2 reads a comma separated class 2
 * list. Both decoders write into the same fields, so a default or an earlier decoded value stays
 * wherever an item is absent or not recognized. rate and vRate are kept as a pair, because the
 * rate bits depend on both.
 */
package com.peltanor.rfax;

import java.util.Vector;

/**
 * Class to encode and decode modem capabilities.
 */
public class Capabilities {

	// this are all the capabilities we can handle. 

	public boolean t4 = true;

	/**
	 * Either 0 or 1. A value of 1 sets bit 0x02 of byte 1 and changes how the class 2 scan time
	 * item is mapped.
	 */
	public int resolution = 0;

	/**
	 * Together with vRate, this selects the rate bits of byte 1. The values 48 and 24 map without
	 * looking at vRate.
	 */
	public int rate = 96; // 24 48 72 96 121 145

	public String vRate = "V29";

	public String recRate = "";

	public int length = 0;

	public int width = 1728; // 1728 2048 2432

	/**
	 * Either 1 or 2. A value of 2 is written as bit 0x01 of byte 1.
	 */
	public int huffman = 1;

	public int scanTime = 0; // 0 5 10 20 40

	public int errorCorrection = 0;

	public boolean binaryTransfer = false;

	/**
	 * These are the positions of items in the class 2 list. An item is read only when the list
	 * holds more entries than its index.
	 */
	private static int INDEX_RESOLUTION = 0;

	private static int INDEX_RATE = 1;

	private static int INDEX_WIDTH = 2;

	private static int INDEX_LENGTH = 3;

	private static int INDEX_HUFFMAN = 4;

	private static int INDEX_ERROR_CORRECTION = 5;

	private static int INDEX_BINARY_TRANSFER = 6;

	private static int INDEX_SCAN_TIME = 7;

	/**
	 * Encodes the capabilities into three bytes.
	 * 
	 * @return the encoded capability bytes
	 */
	public byte[] encodeCapabilities() {

		// Byte 0 always stays 0, and error correction and binary transfer are not written.
		// Example: rate 145 with V17, resolution 1 and huffman 2 gives byte 1 =
		// 0x40|0x04|0x02|0x01 = 0x47.
		byte result[] = new byte[3];
		result[0] = 0;
		result[1] = 0;
		result[2] = 0;

		result[1] = 1 << 6; // t4

		byte mapHex = 0x0;

		// rate
		mapHex = 0;
		// When several tests match, the later match overwrites the earlier one. Pairs that are not
		// listed, such as 121 with V29, keep 0, which is the same bit pattern as 24.
		if (rate == 145 && vRate.compareTo("V17") == 0)
			mapHex = 4;

		if (rate == 145 && vRate.compareTo("V33") == 0)
			mapHex = 8;

		if (rate == 121 && vRate.compareTo("V17") == 0)
			mapHex = (byte) 20;

		if (rate == 121 && vRate.compareTo("V33") == 0)
			mapHex = (byte) 24;

		if (rate == 96 && vRate.compareTo("V17") == 0)
			mapHex = (byte) 36;

		if (rate == 72 && vRate.compareTo("V17") == 0)
			mapHex = (byte) 52;

		if (rate == 72 && vRate.compareTo("V33") == 0)
			mapHex = (byte) 48;

		if (rate == 72 && vRate.compareTo("V29") == 0)
			mapHex = (byte) 48;

		if (rate == 96 && vRate.compareTo("V29") == 0)
			mapHex = (byte) 32;

		if (rate == 48)
			mapHex = (byte) 16;

		if (rate == 24)
			mapHex = (byte) 0;

		result[1] |= mapHex & (byte) 0xFF;

		if (resolution == 1)
		result[1] |= (byte) 0x2;

		if (huffman == 2)
		result[1] |= (byte) 0x1;

		// byte 2

		mapHex = (byte) 0;
		// Width uses bits 0xC0 of byte 2. 2048 gives 0x80, and any width not listed gives 0, the
		// same as 1728.
		if (width == 1728)
			mapHex = (byte) 0;
		if (width == 2432)
			mapHex = (byte) 64;
		if (width == 2048)
			mapHex = (byte) 128;

		result[2] |= mapHex & (byte) 0xFF;

		// length

		mapHex = (byte) 0;
		if (length == 2)
			mapHex = (byte) 16;

		if (length == 1)
			mapHex = (byte) 32;

		result[2] |= mapHex & (byte) 0xFF;

		// scan time

		mapHex = 0;
		// Scan time uses bits 0x0E. Values other than 0, 5, 10 and 40 encode as 0, the same as 20.
		if (scanTime == 20)
			mapHex = 0;
		if (scanTime == 40)
			mapHex = 2;
		if (scanTime == 10)
			mapHex = 4;
		if (scanTime == 5)
			mapHex = 8;
		if (scanTime == 0)
			mapHex = 14;

		result[2] |= mapHex & (byte) 0xFF;

		return result;
	}

	/**
	 * Decodes a comma separated capabilities string, as it is returned in
	 * fax class 2. The items are read in this order: resolution, rate, width,
	 * length, data format, error correction, binary transfer and scan time.
	 * Only items followed by a comma are taken into account.
	 * 
	 * @param capabilitiesList the comma separated capabilities
	 * @return always true
	 */
	public boolean decodeCapabilitiesClass2(String capabilitiesList) {

		Vector v = new Vector ();

		String subString = "";
		String tmp = capabilitiesList;

		// The list is split on commas, and text after the last comma is dropped. So
		// "1,5,0,2,0,0,0,0" yields seven items and the scan time is never read. An empty item
		// between two commas becomes an empty string.
		int pos = tmp.indexOf(",");

		while (pos >= 0) {
			subString = "";
			if (pos > 0) subString = tmp.substring(0, pos);

			tmp = tmp.substring(pos + 1, tmp.length());
			v.addElement(subString);
			pos = tmp.indexOf(",");

		}
		String item = "";

		if (v.size() > INDEX_RESOLUTION) {
			item = (String) v.elementAt(INDEX_RESOLUTION);
			if (item.trim().equals("0"))
				resolution = 0;
			if (item.trim().equals("1"))
				resolution = 1;

		}

		if (v.size() > INDEX_RATE) {
			item = (String) v.elementAt(INDEX_RATE);

			if (item.trim().equals("0")){
				rate = 24;
				vRate = "V27";
			}

			if (item.trim().equals("1")){
				rate = 48;
				vRate = "V27";
			}

			if (item.trim().equals("2")){
				rate = 72;
				vRate = "V29";
			}

			if (item.trim().equals("3")){
				rate = 96;
				vRate = "V29";
			}

			if (item.trim().equals("4")){
				rate = 121;
				vRate = "V17";
			}

			if (item.trim().equals("5")){
				rate = 145;
				vRate = "V17";
			}
		}

		if (v.size() > INDEX_WIDTH) {
			item = (String) v.elementAt(INDEX_WIDTH);
			// Width is reset to 1728 first, so an unknown value gives 1728. Unknown resolution,
			// rate, length or scan time values instead keep their previous setting.
			width = 1728;
			if (item.trim().equals("0"))
				width = 1728;

			if (item.trim().equals("1"))
				width = 2048;

			if (item.trim().equals("2"))
				width = 2432;
		}

		if (v.size() > INDEX_LENGTH) {
			item = (String) v.elementAt(INDEX_LENGTH);
			if (item.trim().equals("0"))
				length = 0;

			if (item.trim().equals("1"))
				length = 1;

			if (item.trim().equals("2"))
				length = 2;
		}

		if (v.size() > INDEX_HUFFMAN) {
			item = (String) v.elementAt(INDEX_HUFFMAN);
			// Any value other than "0", including an empty item, selects 2.
			huffman = 2;
			if (item.trim().equals("0"))
				huffman = 1;
		}

		if (v.size() > INDEX_ERROR_CORRECTION) {
			item = (String) v.elementAt(INDEX_ERROR_CORRECTION);
			errorCorrection = 0;
			if (item.trim().equals("1"))
				errorCorrection = 1;
			if (item.trim().equals("2"))
				errorCorrection = 2;
		}

		if (v.size() > INDEX_BINARY_TRANSFER) {
			item = (String) v.elementAt(INDEX_BINARY_TRANSFER);
			binaryTransfer = false;
			if (item.trim().equals("1"))
				binaryTransfer = true;
		}

		if (v.size() > INDEX_SCAN_TIME) {
			item = (String) v.elementAt(INDEX_SCAN_TIME);

			// This uses the resolution decoded just above, or the earlier value if that item was
			// missing. The same item can therefore map differently: "3" gives 20 at resolution 0
			// but 10 at resolution 1.
			if (resolution == 0) {
				if (item.trim().equals("0"))
					scanTime = 0;

				if (item.trim().equals("1"))
					scanTime = 5;

				if (item.trim().equals("2"))
					scanTime = 10;

				if (item.trim().equals("3"))
					scanTime = 20;

				if (item.trim().equals("4"))
					scanTime = 20;

				if (item.trim().equals("5"))
					scanTime = 20;

				if (item.trim().equals("6"))
					scanTime = 40;

				if (item.trim().equals("7"))
					scanTime = 40;
			}
			else {
				if (item.trim().equals("0"))
					scanTime = 0;

				if (item.trim().equals("1"))
					scanTime = 5;

				if (item.trim().equals("2"))
					scanTime = 10;

				if (item.trim().equals("3"))
					scanTime = 10;

				if (item.trim().equals("4"))
					scanTime = 10;

				if (item.trim().equals("5"))
					scanTime = 20;

				if (item.trim().equals("6"))
					scanTime = 20;

				if (item.trim().equals("7"))
					scanTime = 40;

			}
		}

		return true;
	}

	public boolean decodeCapabilities(byte capabilities[]) {

		// The array needs at least three bytes, and only indexes 1 and 2 are read. Each field
		// starts from a fresh copy of the byte and is then masked, so sign extension of negative
		// bytes cannot change the tests.
		int b = capabilities[1];

		// byte 1

		// t4 bit
		b = capabilities[1];
		b &= 0x40;

		if (b == 0x40)
			t4 = true;
		else
			t4 = false;

		// rate

		b = capabilities[1];
		// When the masked bits match no listed value, rate falls back to 96 with V29. For example,
		// 0x04 gives 145 with V17.
		b &= 0x3C;

		rate = 96;
		vRate = "V29";

		if (b == 0x38) {
			rate = 96;
			vRate = "V33";
		}

		if (b == 0x34) {
			rate = 72;
			vRate = "V17";
		}
		if (b == 0x04) { rate = 145; vRate = "V17"; }
		if (b == 0x14) { rate = 121; vRate = "V17"; }
		if (b == 0x24) { rate = 96; vRate = "V17"; }
		if (b == 0x08) { rate = 145; vRate = "V33"; }
		if (b == 0x18) { rate = 121; vRate = "V33"; }

		if (b == 0x30) {
			rate = 72;
			vRate = "V29";
		}

		if (b == 0x20) {
			rate = 96;
			vRate = "V29";
		}

		if (b == 0x10) {
			rate = 48;
			vRate = "V27";
		}

		if (b == 0x00) {
			rate = 24;
			vRate = "V27FB";
		}

		// fine resolution
		b = capabilities[1];
		// Resolution and huffman are set only when their bit is present. A clear bit leaves the
		// current value unchanged.
		b &= 0x02;
		if (b == 0x02)
			resolution = 1;

		// huffman
		b = capabilities[1];
		b &= 0x01;
		if (b == 0x01)
			huffman = 2;

		// byte 2

		// width
		b = capabilities[2];
		// Both 0x40 and 0xC0 decode to 2432.
		b &= 0xC0;

		if (b == 0x0)
			width = 1728;

		if (b == 0x40)
			width = 2432;

		if (b == 0x80)
			width = 2048;

		if (b == 0xC0)
			width = 2432;

		// Length

		b = capabilities[2];
		b &= 0x30;

		if (b == 0x0)
			length = 0;

		if (b == 0x10)
			length = 2;

		if (b == 0x20)
			length = 1;

		// scanning time
		b = capabilities[2];
		// All eight patterns of these three bits are listed. 0x0E gives 0, and 0x04 and 0x06 both
		// give 10.
		b &= 0x0E;

		if (b == 0x00)
			scanTime = 20;

		if (b == 0x02)
			scanTime = 40;

		if (b == 0x04)
			scanTime = 10;

		if (b == 0x06)
			scanTime = 10;

		if (b == 0x08)
			scanTime = 5;

		if (b == 0x0E)
			scanTime = 0;

		if (b == 0x0A)
			scanTime = 40;

		if (b == 0x0C)
			scanTime = 20;

		return true;
	}
}
