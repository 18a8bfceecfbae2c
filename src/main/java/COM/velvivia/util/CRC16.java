package COM.velvivia.util;

import java.util.zip.Checksum;

/**
 * This is a CRC16 routine with parameterizable polynomial and preset.
 *
 * Computes the CRC16 (Cyclic Redundancy Check) of an
 * array of bytes. Default polynomial is:
 *
 * x^16+x^15+x^2+1 <P>
 *
 * 16 &nbsp; 15 2 0 BIT #: 1000 0000 0000 0101 HEX: 8005
 */

public class CRC16 implements Checksum
{
	/** The computed CRC */
   private long computed_crc;

   /** The polynomial mask */
   private int polynomial_mask = 0x8005;

   /** The initialization mask */
   private int init_val = 0;

   /** The register state before flushing, carried between updates */
   private long crc_register;

   /**
    * Constructs a new CRC16
    */
   public CRC16()
   {
      reset();
   }

   /**
    * Constructs a new CRC16 that uses the given mask for the polynomial and
    * the given initialization value (0 is default)
    */
   public CRC16(int polynomial_mask, int init_val)
   {
      this.init_val = init_val;
      this.polynomial_mask = polynomial_mask;
      reset();
   }

   /**
    * Returns the CRC computed, with its 16 bits reversed
    *
    * @return The computed CRC
    */
   public long getValue()
   {
	   // This reverses the low 16 bits: bit k of the stored CRC moves to bit 15-k. For example,
	   // 0x0001 becomes 0x8000.
	   long tmp_crc, crc;
	   int i;

	   tmp_crc = computed_crc;
	   crc = tmp_crc;

	   for (i = 0; i < 16; i++)
	   {
	      if(( crc & 0x01) != 0)
	         tmp_crc |=	(1L << (15 - i));
	      else
	         tmp_crc &=	~(1L << (15 - i));
	      crc >>= 1;
	   }
       return tmp_crc;
   }

   /**
    * Resets the computation to the initialization value
    */
   public void reset()
   {
      computed_crc = init_val;
      crc_register = init_val;
   }

   /**
    * Single bytes are not supported; nothing is done
    */
   public void update(int byt)
   {

   }

   /**
    * Updates the current CRC value with the byte buffer passed in
    */
   public void update(byte[] buf, int offset, int len)
   {
   	long crc;
   	int	i, j;
   	
		crc = crc_register;
		if(buf == null)
		{
			return;
		}
		// An offset out of range is reset to 0 rather than rejected.
		if((offset >= buf.length) || (offset < 0))
		  offset = 0;
		// A length equal to or past the buffer size means the whole buffer from the offset, so
		// offset+len can run past the end when offset is above 0.
		if((len >= buf.length) || (len < 0))
		  len = buf.length;
		while(len > 0)
		{
			// Bits are fed in starting from the least significant bit of each byte; j is the mask
			// for bit i.
			for(i = 0, j = 1; i < 8; i++, j <<= 1)
			{
				int xor = (crc & 0x8000) != 0 ? 1 : 0;
				crc <<= 1;
				/* Get next bit. */
				crc |= ((buf[offset] & 0xff & j) >> i);
				if(xor != 0)
				  crc ^= polynomial_mask;
			}
			len--;
			offset++;
		}
		crc_register = crc & 0xffff;
		// Sixteen zero bits are shifted in to flush the register, the augmented form of the CRC.
		// The flush works on a copy, so the unflushed register carries over to the next call.
		for(i = 0; i < 16; i++)
		{
			int xor = (crc & 0x8000) !=	0 ? 1 : 0;
			crc <<= 1;
			if(xor != 0)
			  crc ^= polynomial_mask;
		}
		// Only the low 16 bits are kept, which drops the bits shifted above bit 15.
		computed_crc = crc & 0xffff;
   }

   /**
    * Quick test of the CRC16 class. It uses the default 0x8005 polynomial mask and the given
    * data to compute a 16-bit CRC and prints it in hex.
	 */
   public static void main(String[] args)
   {
		CRC16 crc;
		String line_sep;

	   byte[] buf;
	   // Needs at least one argument; it is hashed as bytes in the platform's default charset.
	   buf = args[0].getBytes();

	   crc = new CRC16();
	   line_sep = System.getProperty("line.separator");
		crc.reset();
		crc.update(buf, 0, buf.length);
	   System.out.println("Testing CRC16" + line_sep + Long.toHexString(crc.getValue()));
   }
}
