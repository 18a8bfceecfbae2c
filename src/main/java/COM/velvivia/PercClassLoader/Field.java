/*
 * Describes one class field: its owning PercClass, its type descriptor, its name span inside the
 * class's shared field_names string, its access flags, and a packed int field_info. The setters
 * only OR bits into field_info, and the getters mask them back out.
 */
package COM.velvivia.PercClassLoader;

import java.lang.reflect.Modifier;

public class Field implements AllocateStatic
{
    public PercClass perc_class;
    public String typeName; // field type descriptor
    public int start_index; // into name area in perc_class
    public int end_index; // into name area in perc_class
    /**
     * Bit 31 holds the pointer flag, bits 29-30 the size code, bit 28 the char flag, bit 27 the
     * synthetic flag and bits 0-26 the offset.
     */
    public int field_info = 0; // packed pointer flag, size, flags and offset
		public short access_flags; // class file access_flags as defined in JVM spec

		public Field() {}

		/**
		 * The pointer flag is the sign bit, so any negative field_info counts as a pointer.
		 */
		public boolean getIsPtr()
		{	if (field_info < 0)
			 return true;
			else
			 return false;
		}
		public int getSize()
		{	return (field_info & 0x60000000) >> 29;
		}
		public int getOffset()
		{	return (field_info & 0x07FFFFFF);
		}


		public void setIsPtr()
		{	field_info |= 0x80000000;
		}

		public void setCharFlag()
		{	field_info |= 0x10000000;
		}

		public void setSyntheticFlag()
		{	field_info |= 0x08000000;
		}

		public boolean isChar()
		{	if ((field_info & 0x10000000) != 0)
			 return true;
			else
			 return false;
		}

		/**
		 * Reads the ACC_SYNTHETIC bit in access_flags, not the bit that setSyntheticFlag sets in
		 * field_info.
		 */
		public boolean isSynthetic()
		{	if ((access_flags & 0x1000) != 0)
			 return true;
			else
			 return false;
		}

		/**
		 * ORs bits in without clearing them, so n should be 0 to 3. For example, 4 << 29 lands on
		 * the pointer bit.
		 */
		public void setSize(int n)
		{	field_info |= (n << 29);
		}

		/**
		 * Offsets wider than 27 bits would spill into the flag bits.
		 */
		public void setOffset(int n)
		{	field_info |= (n);
		}

		public int getFieldInfo()
    {	return field_info;
    }

		public String toString()
		{	return "field "+getName()+" of class "+perc_class.name+" ptr="+getIsPtr()+" sz="+getSize()+" ofs="+getOffset()+" flags="+access_flags;
		}

    public int hashCode()
    {
      return perc_class.hashCode() + field_info + access_flags;
    }
  
    /**
     * Compares only the owning class, field_info and access_flags, the same values hashCode sums;
     * the name is ignored.
     */
    public boolean equals(Object rhs)
    {
      if (rhs instanceof Field)
      {
        Field o = (Field)rhs;
        if (!perc_class.equals(o.perc_class))
          return false;
        else if (field_info != o.field_info)
          return false;
        else if (access_flags != o.access_flags)
          return false;
        else
          return true;
      }
      else
        return false;
    }


    public String getDescriptor()
    {
			String name = typeName;
			int len = name.length();
			if (len > 0)
				return name;
			throw new RuntimeException("The code is incompatible with ROMizer -r option usage");
		}

    public String getName()
    {
			return perc_class.field_names.substring(start_index, end_index);
		}

    public void setName(int start,int end)
    {
			start_index = start;
			end_index = end;
		}


		public void setSize(String typeDescriptor)
		{
			int ch = 0;
			boolean isPtr = false;
			char firstCh = typeDescriptor.charAt(0);
			switch (firstCh)
			{
				case 'B':
					ch = 0;
					break;
				case 'Z':
					ch = 0;
					break;
				case 'C':
					ch = 1;
					break;
				case 'S':
					ch = 1;
					break;
				case 'F':
					ch = 2;
					break;
				case 'I':
					ch = 2;
					break;
				case 'D':
					ch = 3;
					break;
				case 'J':
					ch = 3;
					break;
				case 'L':
					ch = 2;
					isPtr = true;
					break;
				case '[':
					ch = 2;
					isPtr = true;
					break;
			}
			setSize(ch);
			if (isPtr)
				setIsPtr();
		}

		public boolean isFinal()
    {
      return Modifier.isFinal(access_flags);
    }

		public boolean isStatic()
    {
			return Modifier.isStatic(access_flags);
		}

		/**
		 * Joins descriptor and name with no separator, or returns an empty string when the span is
		 * empty.
		 */
		String getDescAndName()
		{
			String toprint = "";
			if (start_index < end_index)
			{	toprint += typeName;
				toprint += perc_class.field_names.substring(start_index,end_index);
			}
			return toprint;
		}


	public void copyFieldData(Object obj, String constantString) {}

}
