package com.peltanor.rfax;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes a big-endian multi-page TIFF. Each page is stored as its directory, then the two
 * resolution rationals, then the image data.
 */
public class TiffWriter
{

	/**
	 * Configuration tags, taken from Tiff standard tag reference
	 */
	private final static int TAG_NEW_SUBFILE_TYPE = 254;

	private final static int TAG_IMAGE_WIDTH = 256;

	private final static int TAG_IMAGE_LENGTH = 257;

	private final static int TAG_BITS_PER_SAMPLE = 258;

	private final static int TAG_COMPRESSION = 259;

	private final static int TAG_PHOTOMETRIC_INTERPRETATION = 262;

	private final static int TAG_IMAGE_DESCRIPTION = 270;

	private final static int TAG_STRIP_OFFSETS = 273;

	private final static int TAG_SAMPLES_PER_PIXEL = 277;

	private final static int TAG_ROWS_PER_STRIP = 278;

	private final static int TAG_STRIP_BYTE_COUNTS = 279;

	private final static int TAG_X_RESOLUTION = 282;

	private final static int TAG_Y_RESOLUTION = 283;

	private final static int TAG_T4_OPTIONS = 292;

	private final static int TAG_RESOLUTION_UNIT = 296;

	private final static int TAG_PAGE_NUMBER = 297;

	/**
	 * Data types as defined by tiff standard
	 */
	private final static int TYPE_SHORT = 3;

	private final static int TYPE_LONG = 4;

	private final static int TYPE_RATIONAL = 5;

	private final static int TYPE_ASCII = 2;

	private final static int TYPE_BYTE = 1;

	private final static int TYPE_DOUBLE = 12;

	private final static int TYPE_SSHORT = 8;

	/**
	 * Value is same as LONG
	 */
	private final static int TYPE_LONG_ALT = 4;

	/**
	 * Value is same as ASCII
	 */
	private final static int TYPE_ASCII_ALT = 2;

	/**
	 * Number of tags to write to the file. Must match number of tags used
	 * below.
	 */
	private int entryCount = 15;

	/**
	 * Current file offset of stream
	 */
	private int currentOffset = 0;

	/**
	 * Output stream for data
	 */
	private DataOutputStream out = null;

	/**
	 * Number of current page (image).
	 */
	private int pageNumber = 0;

	/**
	 * Sets the outputstream to output the fax image
	 * 
	 * @throws IOException
	 */
	public void setOutput(DataOutputStream out) throws IOException
	{
		this.out = out;

		byte[] header = new byte[8];

		// "MM" marks big-endian order, 0x2a is the TIFF magic number 42, and the first directory
		// starts at offset 8.
		header[0] = (byte) 77;
		header[1] = (byte) 77;
		header[2] = (byte) 0x0;
		header[3] = (byte) 0x2a;
		header[4] = (byte) 0x0;
		header[5] = (byte) 0x0;
		header[6] = (byte) 0x0;
		header[7] = (byte) 8;

		this.out.write(header);

		this.currentOffset = 8;

		pageNumber = 0;
	}

	/**
	 * Writes a G3 fax image to the output stream
	 * 
	 * @param imageBytes
	 *            data for the image
	 * @param width
	 *            image pixel width
	 * @param height
	 *            image pixel height
	 * @param lastPage
	 *            if true, the Tiff stream is closed, otherwise, more pages can
	 *            be added afterwards
	 * @param fineResolution
	 *            resolution of image, assumes standard if false and fine if
	 *            true.
	 */
	public void writeG3Image(byte[] imageBytes, int width, int height, boolean lastPage, boolean fineResolution)
			throws IOException
	{
		// Each call adds a new page
		pageNumber++;

		// size of directory to add, common for each TIFF section
		int dirSize = 6 + entryCount * 12;

		// Size of data area holding the x and y resolution rationals
		int dataAreaSize = 16;

		// Offset to the image data, just after the dir and dataarea
		int imageDataPointer = currentOffset + dirSize + dataAreaSize;

		// Now write dir section for this image

		// first, the number of entries in dir
		out.writeShort(entryCount);

		// write dir entries, second is type, third value. Offsets for dir are
		// increased as one page follows after another
		writeEntry(TAG_NEW_SUBFILE_TYPE, TYPE_LONG, 0);
		// For the first page: 8 + 186 + 16 gives image data at offset 210, X resolution at 194 and
		// Y at 202.
		writeEntry(TAG_IMAGE_WIDTH, TYPE_LONG, width);
		writeEntry(TAG_IMAGE_LENGTH, TYPE_LONG, height);
		writeEntry(TAG_BITS_PER_SAMPLE, TYPE_SHORT, 1);
		// Compression 2 is CCITT modified Huffman, and photometric 0 means a zero bit is white.
		writeEntry(TAG_COMPRESSION, TYPE_SHORT, 2);
		writeEntry(TAG_PHOTOMETRIC_INTERPRETATION, TYPE_SHORT, 0);
		writeEntry(TAG_STRIP_OFFSETS, TYPE_LONG, imageDataPointer);
		writeEntry(TAG_SAMPLES_PER_PIXEL, TYPE_SHORT, 1);
		writeEntry(TAG_ROWS_PER_STRIP, TYPE_LONG, height);
		writeEntry(TAG_STRIP_BYTE_COUNTS, TYPE_LONG, imageBytes.length);
		writeEntry(TAG_X_RESOLUTION, TYPE_RATIONAL, imageDataPointer - 16);
		writeEntry(TAG_Y_RESOLUTION, TYPE_RATIONAL, imageDataPointer - 8);
		writeEntry(TAG_T4_OPTIONS, TYPE_LONG, 0);
		// Resolution unit 2 is inches, so the rationals below are dots per inch.
		writeEntry(TAG_RESOLUTION_UNIT, TYPE_SHORT, 2);
		writeEntry(TAG_PAGE_NUMBER, TYPE_SHORT, pageNumber);

		// The offset for next dir to be used, pointing to next ifd coming after
		// image data. Zero if no more pages
		if (lastPage)
			out.writeInt(0);
		else
			out.writeInt(imageDataPointer + imageBytes.length);

		// now the resolution data is written, then the image data

		// data referenced by x res, see above for value
		out.writeInt(204);
		// X resolution is 204/1. Y is 196/1 for fine and 98/1 for standard.
		out.writeInt(1);

		// y resolution
		if (fineResolution)
			out.writeInt(196);
		else
			out.writeInt(98);
		out.writeInt(1);

		// now write image data
		out.write(imageBytes);

		// Current file offset to append to
		currentOffset = imageDataPointer + imageBytes.length;

		// After the last page the stream is closed, so later writes throw IOException.
		if (lastPage)
			out.close();
	}

	private void writeEntry(int tag, int type, int val) throws IOException
	{
		// all entries are length 1, simpler for now.
		out.writeShort(tag);
		out.writeShort(type);
		// Every entry has a count of 1, so the value always fits in the 4-byte field.
		out.writeInt(1);

		// short values are left-aligned in the 4-byte value field
		if (type == TYPE_SHORT)
			val = val * 256 * 256;
		out.writeInt(val);
	}
}
