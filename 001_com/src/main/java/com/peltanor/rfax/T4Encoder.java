package com.peltanor.rfax;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * T.4 one-dimensional (modified Huffman) coding of fax pages. Bits are kept most significant bit
 * first in each byte, as TIFF with fill order 1 has them; FaxModem reverses them for the line.
 */
public class T4Encoder
{

	/**
	 * Pixels in a fax line: 1728, 2048 or 2432.
	 */
	public int lineWidth=1728;

	/**
	 * Images are scaled by this factor before coding.
	 */
	public double scaleFactor=1;

	/**
	 * If true the image is centred in the fax line, otherwise it starts at the left.
	 */
	public boolean centerImage=false;

	/**
	 * Gray levels below this are black.
	 */
	private final static int BLACK_THRESHOLD=128;

	private int linesInImage=0;

	private static final String[] WHITE_TERMINATING={
		"00110101","000111","0111","1000","1011","1100","1110","1111",
		"10011","10100","00111","01000","001000","000011","110100","110101",
		"101010","101011","0100111","0001100","0001000","0010111","0000011","0000100",
		"0101000","0101011","0010011","0100100","0011000","00000010","00000011","00011010",
		"00011011","00010010","00010011","00010100","00010101","00010110","00010111","00101000",
		"00101001","00101010","00101011","00101100","00101101","00000100","00000101","00001010",
		"00001011","01010010","01010011","01010100","01010101","00100100","00100101","01011000",
		"01011001","01011010","01011011","01001010","01001011","00110010","00110011","00110100"};

	private static final String[] BLACK_TERMINATING={
		"0000110111","010","11","10","011","0011","0010","00011",
		"000101","000100","0000100","0000101","0000111","00000100","00000111","000011000",
		"0000010111","0000011000","0000001000","00001100111","00001101000","00001101100","00000110111","00000101000",
		"00000010111","00000011000","000011001010","000011001011","000011001100","000011001101","000001101000","000001101001",
		"000001101010","000001101011","000011010010","000011010011","000011010100","000011010101","000011010110","000011010111",
		"000001101100","000001101101","000011011010","000011011011","000001010100","000001010101","000001010110","000001010111",
		"000001100100","000001100101","000001010010","000001010011","000000100100","000000110111","000000111000","000000100111",
		"000000101000","000001011000","000001011001","000000101011","000000101100","000001011010","000001100110","000001100111"};

	/** Make-up codes for 64, 128 ... 1728. */
	private static final String[] WHITE_MAKEUP={
		"11011","10010","010111","0110111","00110110","00110111","01100100","01100101",
		"01101000","01100111","011001100","011001101","011010010","011010011","011010100","011010101",
		"011010110","011010111","011011000","011011001","011011010","011011011","010011000","010011001",
		"010011010","011000","010011011"};

	private static final String[] BLACK_MAKEUP={
		"0000001111","000011001000","000011001001","000001011011","000000110011","000000110100","000000110101","0000001101100",
		"0000001101101","0000001001010","0000001001011","0000001001100","0000001001101","0000001110010","0000001110011","0000001110100",
		"0000001110101","0000001110110","0000001110111","0000001010010","0000001010011","0000001010100","0000001010101","0000001011010",
		"0000001011011","0000001100100","0000001100101"};

	/** Make-up codes for 1792, 1856 ... 2560, the same for both colours. */
	private static final String[] EXTENDED_MAKEUP={
		"00000001000","00000001100","00000001101","000000010010","000000010011","000000010100","000000010101",
		"000000010110","000000010111","000000011100","000000011101","000000011110","000000011111"};

	/** Code (length in the upper 16 bits) to run length, one map per colour. */
	private static final HashMap<Integer,Integer> WHITE_CODES=new HashMap<Integer,Integer>();
	private static final HashMap<Integer,Integer> BLACK_CODES=new HashMap<Integer,Integer>();

	static {
		putCodes(WHITE_CODES,WHITE_TERMINATING,0,1);
		putCodes(BLACK_CODES,BLACK_TERMINATING,0,1);
		putCodes(WHITE_CODES,WHITE_MAKEUP,64,64);
		putCodes(BLACK_CODES,BLACK_MAKEUP,64,64);
		putCodes(WHITE_CODES,EXTENDED_MAKEUP,1792,64);
		putCodes(BLACK_CODES,EXTENDED_MAKEUP,1792,64);
	}

	/**
	 * Enters a table of codes into a map: the code at index i stands for the run firstRun+i*step.
	 */
	private static void putCodes(HashMap<Integer,Integer> codes,String[] table,int firstRun,int step) {
		for (int i=0;i<table.length;i++) codes.put(key(table[i]),firstRun+i*step);
	}

	private static int key(String code) {
		return (code.length()<<16)|Integer.parseInt(code,2);
	}

	/**
	 * Number of lines of the last page coded by encodeImage or read by removeEOL.
	 */
	public int getLinesInImage() {
		return linesInImage;
	}

	/**
	 * Codes an image as a T.4 page: EOL, then each line followed by EOL, ending with RTC (six
	 * EOL). Fine resolution takes every pixel row, standard resolution every second one.
	 */
	public byte[] encodeImage(Image image,boolean fineResolution) {
		int width=(int) Math.round(image.getWidth(null)*scaleFactor);
		int height=(int) Math.round(image.getHeight(null)*scaleFactor);
		BufferedImage gray=new BufferedImage(Math.max(width,1),Math.max(height,1),BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g=gray.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image,0,0,width,height,null);
		g.dispose();

		int offset=centerImage ? (lineWidth-width)/2 : 0;
		BitWriter out=new BitWriter();
		boolean[] black=new boolean[lineWidth];
		linesInImage=0;
		out.put(1,12); // EOL
		for (int y=0;y<height;y+=fineResolution ? 1 : 2) {
			for (int x=0;x<lineWidth;x++) {
				int ix=x-offset;
				black[x]=ix>=0&&ix<width&&(gray.getRaster().getSample(ix,y,0)<BLACK_THRESHOLD);
			}
			encodeLine(black,out);
			out.put(1,12);
			linesInImage++;
		}
		for (int i=0;i<5;i++) out.put(1,12);
		return out.toByteArray();
	}

	private void encodeLine(boolean[] black,BitWriter out) {
		boolean colour=false;
		int x=0;
		while (x<lineWidth) {
			int run=0;
			while (x<lineWidth&&black[x]==colour) {
				run++;
				x++;
			}
			putRun(run,colour,out);
			colour=!colour;
		}
	}

	private static void putRun(int run,boolean black,BitWriter out) {
		while (run>2560) {
			out.put(EXTENDED_MAKEUP[12]);
			run-=2560;
		}
		if (run>=64) {
			int makeup=run/64;
			if (makeup>27) out.put(EXTENDED_MAKEUP[makeup-28]);
			else out.put(black ? BLACK_MAKEUP[makeup-1] : WHITE_MAKEUP[makeup-1]);
			run%=64;
		}
		out.put(black ? BLACK_TERMINATING[run] : WHITE_TERMINATING[run]);
	}

	/**
	 * Turns a received T.4 page (lines between EOLs) into TIFF compression 2 data: each line with
	 * no EOL and starting on a byte boundary. Lines that do not decode to lineWidth pixels are
	 * left out; two EOLs in a row (RTC) end the page.
	 */
	public byte[] removeEOL(byte[] data) {
		BitWriter out=new BitWriter();
		linesInImage=0;
		int bits=data.length*8;
		int zeros=0;
		int lineStart=-1;
		for (int i=0;i<bits;i++) {
			if (bit(data,i)==0) {
				zeros++;
				continue;
			}
			if (zeros>=11) {
				// EOL ends at bit i; the line before it ends where its 11 zeros start
				if (lineStart>=0) {
					int end=i-11;
					if (end-lineStart<=0||isZero(data,lineStart,end)) break; // RTC
					int used=decodeLine(data,lineStart,end);
					if (used>0) {
						for (int k=lineStart;k<lineStart+used;k++) out.putBit(bit(data,k));
						out.align();
						linesInImage++;
					}
				}
				lineStart=i+1;
			}
			zeros=0;
		}
		return out.toByteArray();
	}

	/**
	 * Decodes one line between from and to (bit indexes). Returns the number of bits the codes of
	 * the line take, or -1 if they do not make lineWidth pixels.
	 */
	private int decodeLine(byte[] data,int from,int to) {
		boolean black=false;
		int pos=0;
		int i=from;
		boolean makeup=false;
		while (pos<lineWidth||makeup) {
			int code=0,len=0;
			Integer run=null;
			while (run==null) {
				if (i>=to||len>=13) return -1;
				code=(code<<1)|bit(data,i++);
				len++;
				run=(black ? BLACK_CODES : WHITE_CODES).get((len<<16)|code);
			}
			pos+=run;
			makeup=run>=64;
			if (!makeup) black=!black;
		}
		return pos==lineWidth ? i-from : -1;
	}

	private static boolean isZero(byte[] data,int from,int to) {
		for (int i=from;i<to;i++) if (bit(data,i)!=0) return false;
		return true;
	}

	private static int bit(byte[] data,int index) {
		return (data[index>>3]>>(7-(index&7)))&1;
	}

	/**
	 * Collects bits, most significant bit first.
	 */
	private static class BitWriter {
		private final ByteArrayOutputStream bytes=new ByteArrayOutputStream();
		private int current=0;
		private int count=0;

		void putBit(int b) {
			current=(current<<1)|b;
			if (++count==8) {
				bytes.write(current);
				current=0;
				count=0;
			}
		}

		void put(int value,int length) {
			for (int k=length-1;k>=0;k--) putBit((value>>k)&1);
		}

		void put(String code) {
			for (int k=0;k<code.length();k++) putBit(code.charAt(k)-'0');
		}

		void align() {
			while (count!=0) putBit(0);
		}

		byte[] toByteArray() {
			align();
			return bytes.toByteArray();
		}
	}
}
