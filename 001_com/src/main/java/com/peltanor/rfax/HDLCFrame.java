/*
 * Holds one fax control frame as a byte buffer laid out as an address byte, a control byte marking
 * last or not-last, a type byte, then payload. The no-argument constructor starts an outgoing
 * frame with those three header bytes, and addByte appends after them. The other constructor wraps
 * bytes already received. getFrameType, isLast and getData read the buffer by fixed positions, and
 * getRawData copies out the bytes in use.
 */
package com.peltanor.rfax;

public class HDLCFrame
{

	protected final static int FRAME_DELIMITER=0x7e;
    protected final static int FRAME_ADDRESSFIELD=0xff;
    protected final static int LAST_FRAME=0x13;
    protected final static int NO_LAST_FRAME=0x3;
	
    protected final static int TYPE_DIS=0x80;
    protected final static int TYPE_CSI=0x40;
    protected final static int TYPE_NFS=0x20;
    protected final static int TYPE_DTC=0x81;
    protected final static int TYPE_CIG=0x41;
    protected final static int TYPE_NSC=0x21;
    protected final static int TYPE_DCS_REC=0x82;
    protected final static int TYPE_DCS_SEND=0x83;
    protected final static int TYPE_TSI_REC=0x42;
    protected final static int TYPE_TSI_SEND=0x43;
    protected final static int TYPE_NSS_REC=0x22;
    protected final static int TYPE_NSS_SEND=0x23;
    protected final static int TYPE_CFR_REC=0x84;
    protected final static int TYPE_CRF_SEND=0x85;
    protected final static int TYPE_FTT_REC=0x44;
    protected final static int TYPE_FTT_SEND=0x45;
    protected final static int TYPE_EOM_REC=0x8e;
    protected final static int TYPE_EOM_SEND=0x8f;
    protected final static int TYPE_MPS_REC=0x4e;
    protected final static int TYPE_MPS_SEND=0x4f;
    protected final static int TYPE_EOP_REC=0x2e;
    protected final static int TYPE_EOP_SEND=0x2f;
    protected final static int TYPE_PRI_EOM_REC=0x9e;
    protected final static int TYPE_PRI_EOM_SEND=0x9f;
    protected final static int TYPE_PRI_MPS_REC=0x5e;
    protected final static int TYPE_PRI_MPS_SEND=0x5f;
    protected final static int TYPE_PRI_EOP_REC=0x3e;
    protected final static int TYPE_PRI_EOP_SEND=0x3f;
    protected final static int TYPE_MCF_REC=0x8c;
    protected final static int TYPE_MCF_SEND=0x8d;
    protected final static int TYPE_RTP_REC=0xcc;
    protected final static int TYPE_RTP_SEND=0xcd;
    protected final static int TYPE_RTN_REC=0x4c;
    protected final static int TYPE_RTN_SEND=0x4d;
    protected final static int TYPE_PIP_REC=0xac;
    protected final static int TYPE_PIP_SEND=0xad;
    protected final static int TYPE_PIN_REC=0x2c;
    protected final static int TYPE_PIN_SEND=0x2d;
    protected final static int TYPE_DCN_REC=0xfa;
    protected final static int TYPE_DCN_SEND=0xfb;
    protected final static int TYPE_CRP_REC=0x1a;
    protected final static int TYPE_CRP_SEND=0x1b;
    
    private int reservedInt1=0;
    private int reservedInt2=0;
    private byte[] reservedData=null;

    /**
     * Default buffer for built frames; addByte has no bound check, so a built frame must stay
     * within 256 bytes.
     */
    byte[] bytes=new byte[256];
    int bytesCount=0;

    /**
     * The array is kept, not copied, and length counts its valid bytes; later addByte calls write
     * into the caller's array.
     */
    public HDLCFrame(byte[] frameBytes,int length)
    {
        bytes=frameBytes;
        bytesCount=length;
    }
    /**
     * After this, bytesCount is 3 and the type byte is 0 until setFrameType changes it.
     */
    public HDLCFrame()
    {
        bytes[0]=(byte)FRAME_ADDRESSFIELD;
        bytesCount++;
        bytes[1]=NO_LAST_FRAME;
        bytesCount++;
        bytes[2]=0;
        bytesCount++;
    }

    public void addByte(byte value)
    {
        bytes[bytesCount++]=value;
    }
    
    public void setLast(boolean last)
    {
        // Only the control byte changes; the address, type and payload are left as they are.
        if (last) bytes[1]=LAST_FRAME;
        else 
            bytes[1]=NO_LAST_FRAME;
        
    }
    public int getFrameType()
    {
        if(bytesCount>2)
        {
            // Java bytes are signed, so a stored 0x80 reads as -128 and adding 256 gives back 128.
            int type=bytes[2];
            if (type<0) type=256+type;
            return type;
        }
        else return 0;
    }
    public void setFrameType(byte type)
    {
        // On a frame of 2 bytes or fewer this does nothing, so the type cannot be set there.
        if(bytesCount>2)
        {
           bytes[2]=type;
        }
    }
    public boolean isLast()
    {
        if (bytesCount>1) return bytes[1]==LAST_FRAME;
        else
            return false;
    }

    
    public byte[] getData()
    {
        // The data excludes the 3 header bytes and the final 2 bytes; with bytesCount 8, indices 3
        // to 5 give 3 bytes.
        if (bytesCount<=5) return null;
        else
        {
            byte[] data=new byte[bytesCount-5];
            for (int i=0;i<data.length;i++)
            {
                data[i]=bytes[i+3];
            }
            return data;
        }
    }
    public byte[] getRawData()
    {
        // Only the bytesCount bytes in use are copied, not the whole 256-byte buffer.
        byte[] raw=new byte[bytesCount];
        for (int i=0;i<raw.length;i++) raw[i]=bytes[i];
        return raw;
    }
}
