/*
 * Computes an MD5 digest incrementally: callers feed bytes through append, and finish pads the
 * data, appends its bit length and returns the 16-byte result. The running state lives in the
 * public fields: abcd holds the four chaining words, count the total bit length in two 32-bit
 * halves, and buf a partial block waiting for more input. append fills buf and hands each complete
 * 64-byte block to process, which runs four 16-step rounds and adds its result into abcd. init
 * must run before a new message, since finish leaves its padding in the state.
 */
package COM.velvivia.util;

public class MD5
   {
   /**
    * count[0] holds the low 32 bits of the bit count and count[1] the high bits, so lengths past
    * 2^32 bits carry into count[1].
    */
   public long[] count   =new long[2];
   /**
    * Only the low 32 bits of each word reach the digest, so the higher bits of these longs carry
    * no meaning.
    */
   public long[] abcd    =new long[4];
   /**
    * Holds up to 63 bytes that have not yet filled a block; how many are held is derived from
    * count[0], not stored.
    */
   public byte[] buf     =new byte[64];

   public MD5 ()
      {
      init();
      }

   public MD5 (String s)
      {
      init();
      append( s );
      }

   public
   synchronized
   void init()
      {
      count[0]=count[1]=0L;
      abcd[0] =0x67452301L;
      // This and the next literal are int constants with the top bit set, so they become negative
      // longs; only their low 32 bits matter.
      abcd[1] =0xefcdab89;
      abcd[2] =0x98badcfe;
      abcd[3] =0x10325476L;
      }

   public void append(String text)
      {
      // This String.getBytes overload keeps only the low eight bits of each char, so one byte is
      // hashed per char.
      byte[] buf=new byte[text.length()];
      text.getBytes(0,buf.length,buf,0);
      append( buf, buf.length);
      }

   synchronized
   public
   void append(byte[] buffer, int length)
      {
      // Bytes already waiting in buf, taken before the count is updated
      int left=(int)((count[0]>>>3) & 0x3F );
      // Shifting by 3 turns bytes into bits, e.g. 40 bytes give 320.
      int nbits=length<<3;
      int offset=0;

      if ( length<=0)
         return;

      // length>>29 is the part of length*8 above 32 bits, added to the high half; it is 0 unless
      // length is at least 2^29.
      count[1]+= length >>29;
      count[0]+= nbits & 0xFFFFFFFFL;
      // Carry into the high half when the low half passes 32 bits, then mask the low half back.
      if(count[0]>0xFFFFFFFFL)
         count[1]+= 1;
      count[0]&= 0xFFFFFFFFL;

      // Example: after 100 earlier bytes left is 36; appending 40 copies 28 bytes to fill buf,
      // processes it, and leaves 12 for the tail copy below.
      if (0 != left )
         {
         int copy;

         if ( length+ left > 64)
            copy=64-left;
         else
            copy=length;

         VelviViaSystem.arraycopyB( buffer, 0, buf,left, copy);
         // If the new bytes do not complete the block, they stay in buf and nothing is processed.
         if ( left+copy < 64)
            return;
         offset+=copy;
         length -= copy;
         process( buf,0);
         }

      // Full blocks are read straight from the caller's array without copying.
      while ( length>=64 )
         {
         process( buffer, offset);
         offset+=64;
         length-=64;
         }

      if ( length !=0 )
         {
         // The tail, under 64 bytes, goes to the start of buf, which is empty here because its
         // block was just processed or left was 0.
         VelviViaSystem.arraycopyB( buffer, offset, buf, 0, length );
         }
      }

   synchronized
   public
   byte[] finish()
      {
      int i=0;
      byte[] digest=new byte[16];
      byte[] datalen=new byte[8];
      byte[] pad=new byte[64];
      pad[0]=(byte)0x80;

      // The length bytes are taken before padding, since padding raises count; they are the 64-bit
      // bit count little-endian, i>>2 picking the half and (i&3)<<3 the shift.
      for ( i=0; i<8; ++i )
         datalen[i]=(byte)(count[i>>2]>>>((i&0x03)<<3));
      // Pad so that the data length becomes 56 modulo 64
      append( pad,(int)((55-(count[0]>>3))&(64-1))+1);
      // With 100 bytes hashed, (55-100)&63 gives 19, so 20 pad bytes made 120 bytes, and these 8
      // complete the second block at 128; at least one pad byte is always added.
      append( datalen,8);
      // The digest is the four chaining words written little-endian.
      for ( i=0; i<16; ++i)
         digest[i]=(byte)(abcd[i>>2]>>((i&0x03)<<3) );
      return digest;
      }

   synchronized
   public
   String toString()
      {
      // finish is called here, so toString changes the state just as finish does.
      StringBuffer sb=new StringBuffer(32);
      byte[] digest=finish();
      int i=0;

      for ( i=0; i<16; ++i )
         sb.append( Icon.rightWithZeroes( Integer.toHexString( 255 & digest[i] ), 2 ) );
      return new String(sb);
      }

   private
   void process(byte data[], int offset)
      {
      long a,b,c,d;
      // Sixteen 32-bit words of the block, each built little-endian from four bytes, the masks
      // dropping the sign extension of the shifted bytes.
      long[] subtable=new long[16];
      int idx;

      // Work on copies so the block's result can be added to the chaining words at the end.
      a=abcd[0];
      b=abcd[1];
      c=abcd[2];
      d=abcd[3];

      for (idx=0;idx<16;++idx)
         subtable[idx]=(data[offset+idx*4]&0xFF)
             |((data[1+offset+idx*4]<<8)&0xFF00)
             |((data[2+offset+idx*4]<<16)&0xFF0000)
             |((data[3+offset+idx*4]<<24)&0xFF000000);

      /* Round 1 */
      a=SET1(a,b,c,d,0x0,7,sineTable1 ,subtable);
      // Steps update the registers in the cycle a, d, c, b; round 1 reads the words in order 0 to
      // 15 with shifts 7, 12, 17, 22 repeating.
      d=SET1(d,a,b,c,0x1,12,sineTable2 ,subtable);
      c=SET1(c,d,a,b,0x2,17,sineTable3 ,subtable);
      b=SET1(b,c,d,a,0x3,22,sineTable4 ,subtable);
      a=SET1(a,b,c,d,0x4,7,sineTable5 ,subtable);
      d=SET1(d,a,b,c,0x5,12,sineTable6 ,subtable);
      c=SET1(c,d,a,b,0x6,17,sineTable7 ,subtable);
      b=SET1(b,c,d,a,0x7,22,sineTable8 ,subtable);
      a=SET1(a,b,c,d,0x8,7,sineTable9 ,subtable);
      d=SET1(d,a,b,c,0x9,12,sineTable10,subtable);
      c=SET1(c,d,a,b,0xA,17,sineTable11,subtable);
      b=SET1(b,c,d,a,0xB,22,sineTable12,subtable);
      a=SET1(a,b,c,d,0xC,7,sineTable13,subtable);
      d=SET1(d,a,b,c,0xD,12,sineTable14,subtable);
      c=SET1(c,d,a,b,0xE,17,sineTable15,subtable);
      b=SET1(b,c,d,a,0xF,22,sineTable16,subtable);

      /* Round 2 */
      a=SET2(a,b,c,d,0x1,5,sineTable17,subtable);
      // Round 2 reads word (1+5i) mod 16 at step i: 1, 6, 11, 0, 5 and so on.
      d=SET2(d,a,b,c,0x6,9,sineTable18,subtable);
      c=SET2(c,d,a,b,0xB,14,sineTable19,subtable);
      b=SET2(b,c,d,a,0x0,20,sineTable20,subtable);
      a=SET2(a,b,c,d,0x5,5,sineTable21,subtable);
      d=SET2(d,a,b,c,0xA,9,sineTable22,subtable);
      c=SET2(c,d,a,b,0xF,14,sineTable23,subtable);
      b=SET2(b,c,d,a,0x4,20,sineTable24,subtable);
      a=SET2(a,b,c,d,0x9,5,sineTable25,subtable);
      d=SET2(d,a,b,c,0xE,9,sineTable26,subtable);
      c=SET2(c,d,a,b,0x3,14,sineTable27,subtable);
      b=SET2(b,c,d,a,0x8,20,sineTable28,subtable);
      a=SET2(a,b,c,d,0xD,5,sineTable29,subtable);
      d=SET2(d,a,b,c,0x2,9,sineTable30,subtable);
      c=SET2(c,d,a,b,0x7,14,sineTable31,subtable);
      b=SET2(b,c,d,a,0xC,20,sineTable32,subtable);

      /* Round 3 */
      a=SET3(a,b,c,d,0x5,4,sineTable33,subtable);
      // Round 3 reads word (5+3i) mod 16: 5, 8, 11, 14, 1 and so on.
      d=SET3(d,a,b,c,0x8,11,sineTable34,subtable);
      c=SET3(c,d,a,b,0xB,16,sineTable35,subtable);
      b=SET3(b,c,d,a,0xE,23,sineTable36,subtable);
      a=SET3(a,b,c,d,0x1,4,sineTable37,subtable);
      d=SET3(d,a,b,c,0x4,11,sineTable38,subtable);
      c=SET3(c,d,a,b,0x7,16,sineTable39,subtable);
      b=SET3(b,c,d,a,0xA,23,sineTable40,subtable);
      a=SET3(a,b,c,d,0xD,4,sineTable41,subtable);
      d=SET3(d,a,b,c,0x0,11,sineTable42,subtable);
      c=SET3(c,d,a,b,0x3,16,sineTable43,subtable);
      b=SET3(b,c,d,a,0x6,23,sineTable44,subtable);
      a=SET3(a,b,c,d,0x9,4,sineTable45,subtable);
      d=SET3(d,a,b,c,0xC,11,sineTable46,subtable);
      c=SET3(c,d,a,b,0xF,16,sineTable47,subtable);
      b=SET3(b,c,d,a,0x2,23,sineTable48,subtable);

      /* Round 4 */
      a=SET4(a,b,c,d,0x0,6,sineTable49,subtable);
      // Round 4 reads word 7i mod 16: 0, 7, 14, 5, 12 and so on.
      d=SET4(d,a,b,c,0x7,10,sineTable50,subtable);
      c=SET4(c,d,a,b,0xE,15,sineTable51,subtable);
      b=SET4(b,c,d,a,0x5,21,sineTable52,subtable);
      a=SET4(a,b,c,d,0xC,6,sineTable53,subtable);
      d=SET4(d,a,b,c,0x3,10,sineTable54,subtable);
      c=SET4(c,d,a,b,0xA,15,sineTable55,subtable);
      b=SET4(b,c,d,a,0x1,21,sineTable56,subtable);
      a=SET4(a,b,c,d,0x8,6,sineTable57,subtable);
      d=SET4(d,a,b,c,0xF,10,sineTable58,subtable);
      c=SET4(c,d,a,b,0x6,15,sineTable59,subtable);
      b=SET4(b,c,d,a,0xD,21,sineTable60,subtable);
      a=SET4(a,b,c,d,0x4,6,sineTable61,subtable);
      d=SET4(d,a,b,c,0xB,10,sineTable62,subtable);
      c=SET4(c,d,a,b,0x2,15,sineTable63,subtable);
      b=SET4(b,c,d,a,0x9,21,sineTable64,subtable);

      // Adding into the chaining words, rather than replacing them, carries this block's result
      // into the next block.
      abcd[0]+=a;
      abcd[1]+=b;
      abcd[2]+=c;
      abcd[3]+=d;
      }

   private static
   long selectBits(long b,long c, long d) {
      // Bitwise, takes c where b is 1 and d where b is 0; the int cast on ~b sign-extends back to
      // long in the AND.
      return  (( b&c )|((int)(~b)&d));
   }
   private static
   long chooseBits(long b,long c, long d) {
      // Bitwise, takes b where d is 1 and c where d is 0.
      return ( (b&d)|( c&(int)(~d)));
   }
   private static
   long parityOf(long b,long c, long d) {
      // Each result bit is the parity of the three input bits.
      return ( b^c^d);
   }
   private static
   long mixBits(long b,long c, long d) {
      // ORs b with the complement of d, then XORs the result with c.
      return (c^( b|(int)(~d)));
   }

   // Rotates the low 32 bits; the result is sign-extended from int
   private static
   long ROTATE_LEFT(long x, int shift) {
      // Example with shift 1: x = 0x80000001 gives 0x00000002 | 0x00000001 = 3, the top bit
      // wrapping to the bottom.
      return  ((int)((x)<<(shift)))|((int)(x)>>>(32-shift));
   }

   /**
    * Additive constants for the 64 steps in step order; negative values are 32-bit words with the
    * top bit set, written as signed ints.
    */
   private static final
   long sineTable1=-680876936L;
   private static final
   long sineTable2=-389564586L;
   private static final
   long sineTable3=606105819L;
   private static final
   long sineTable4=-1044525330L;
   private static final
   long sineTable5=-176418897L;
   private static final
   long sineTable6=1200080426L;
   private static final
   long sineTable7=-1473231341L;
   private static final
   long sineTable8=-45705983L;
   private static final
   long sineTable9=1770035416L;
   private static final
   long sineTable10=-1958414417L;
   private static final
   long sineTable11=-42063L;
   private static final
   long sineTable12=-1990404162L;
   private static final
   long sineTable13=1804603682L;
   private static final
   long sineTable14=-40341101L;
   private static final
   long sineTable15=-1502002290L;
   private static final
   long sineTable16=1236535329L;
   private static final
   long sineTable17=-165796510L;
   private static final
   long sineTable18=-1069501632L;
   private static final
   long sineTable19=643717713L;
   private static final
   long sineTable20=-373897302L;
   private static final
   long sineTable21=-701558691L;
   private static final
   long sineTable22=38016083L;
   private static final
   long sineTable23=-660478335L;
   private static final
   long sineTable24=-405537848L;
   private static final
   long sineTable25=568446438L;
   private static final
   long sineTable26=-1019803690L;
   private static final
   long sineTable27=-187363961L;
   private static final
   long sineTable28=1163531501L;
   private static final
   long sineTable29=-1444681467L;
   private static final
   long sineTable30=-51403784L;
   private static final
   long sineTable31=1735328473L;
   private static final
   long sineTable32=-1926607734L;
   private static final
   long sineTable33=-378558L;
   private static final
   long sineTable34=-2022574463L;
   private static final
   long sineTable35=1839030562L;
   private static final
   long sineTable36=-35309556L;
   private static final
   long sineTable37=-1530992060L;
   private static final
   long sineTable38=1272893353L;
   private static final
   long sineTable39=-155497632L;
   private static final
   long sineTable40=-1094730640L;
   private static final
   long sineTable41=681279174L;
   private static final
   long sineTable42=-358537222L;
   private static final
   long sineTable43=-722521979L;
   private static final
   long sineTable44=76029189L;
   private static final
   long sineTable45=-640364487L;
   private static final
   long sineTable46=-421815835L;
   private static final
   long sineTable47=530742520L;
   private static final
   long sineTable48=-995338651L;
   private static final
   long sineTable49=-198630844L;
   private static final
   long sineTable50=1126891415L;
   private static final
   long sineTable51=-1416354905L;
   private static final
   long sineTable52=-57434055L;
   private static final
   long sineTable53=1700485571L;
   private static final
   long sineTable54=-1894986606L;
   private static final
   long sineTable55=-1051523L;
   private static final
   long sineTable56=-2054922799L;
   private static final
   long sineTable57=1873313359L;
   private static final
   long sineTable58=-30611744L;
   private static final
   long sineTable59=-1560198380L;
   private static final
   long sineTable60=1309151649L;
   private static final
   long sineTable61=-145523070L;
   private static final
   long sineTable62=-1120210379L;
   private static final
   long sineTable63=718787259L;
   private static final
   long sineTable64=-343485551L;

   /**
    * One round-1 step: adds selectBits of the other three registers, message word X[k] and
    * constant Ti to a, rotates the low 32 bits by s, then adds b.
    */
   private static long SET1(long a,long b, long c, long d, int k, long s, long Ti, long[] X)
      {
      a+= selectBits( b, c, d) + X[ k] + Ti;
      a= ROTATE_LEFT( a, (int)s);
      a+=b;
      return a;
      }

   /**
    * Same as SET1 but with chooseBits; SET3 and SET4 likewise swap in parityOf and mixBits.
    */
   private static long SET2(long a,long b, long c, long d, int k, long s, long Ti, long[] X)
      {
      a+= chooseBits( b, c, d) + X[ k] + Ti;
      a= ROTATE_LEFT( a, (int)s);
      a+=b;
      return a;
      }

   private static long SET3(long a,long b, long c, long d, int k, long s, long Ti, long[] X)
      {
      a+= parityOf( b, c, d) + X[ k] + Ti;
      a= ROTATE_LEFT( a, (int)s);
      a+=b;
      return a;
      }

   private static long SET4(long a,long b, long c, long d, int k, long s, long Ti, long[] X)
      {
      a+= mixBits( b, c, d) + X[ k] + Ti;
      a= ROTATE_LEFT( a, (int)s);
      a+=b;
      return a;
      }
   }
