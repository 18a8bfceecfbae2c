/*
 * Writes a memory image as C source: a preamble of includes and extern declarations, one
 * definition per symbol, then the ROM and RAM regions as pvm_UByte4 arrays, ROM first. Words that
 * carry a relocation entry become pointer expressions into a region array or the address of an
 * extern, and every other word becomes a hex literal, leaving the C compiler and linker to resolve
 * the addresses.
 */
package COM.velvivia.Romizer;

import COM.velvivia.util.Assertion;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

class SourceImage extends MemImage
{
  // the size for the buffered stream to the file
  private static final int BUFSIZE = 4096;
  
  public SourceImage (String file_name){
    super (file_name);

    // Fails at construction when Romizer.config.compile is set, before any file is opened.
    if (Romizer.config.compile){
      throw new RomizerError ("C output is incompatible with -aot.");
    }
  }

  public String getDefaultExtension (){
    return ".c";
  }

  public void write () throws IOException{
    FileOutputStream fileOut = new FileOutputStream(name);
    BufferedOutputStream bufOut = new BufferedOutputStream(fileOut, BUFSIZE);
    // Autoflush is off; the close at the end flushes the buffer and the file.
    PrintStream out = new PrintStream(bufOut, false);

    out.println ("#if defined(_MSC_VER)");
    out.println ("#pragma warning(disable : 4049)");
    out.println ("#endif");
    out.println ();

    out.println ("#include \"sys_dep.h\"");
    out.println ("#include \"class.h\"");
    out.println ();

    out.println ("extern       pvm_UByte4 _ram_region[];");
    out.println ("extern const pvm_UByte4 _rom_region[];");
    out.println ("extern const pvm_UByte4 *_ram_region_start;");
    out.println ("extern const pvm_UByte4 *_rom_region_start;");
    out.println ();

    writeSymbols (getSymbolTable (), out);

    MemRegion region = getROMRegion ();
    // Region sizes go to standard output as a progress report, not into the file.
    System.out.println ("ROM: " + region.numBytes () + " bytes");
    writeRegion (region, out);

    region = getRAMRegion ();
    System.out.println ("RAM: " + region.numBytes () + " bytes");
    writeRegion (region, out);

    out.close ();
  }

  public boolean isValidForTarget (String target){
    return true;
  }

  /**
   * Symbol types are tested in this order, so a symbol that matches more than one test takes the
   * first form.
   */
  private void writeSymbols (Vector pvm_symbols, PrintStream out){
    int n = pvm_symbols.size ();
    for (int i = 0; i < n; i++){
      PVMWord s = (PVMWord)pvm_symbols.elementAt (i);
      String label = s.getLabel ();

      if (s instanceof PVMValue){
        PVMValue val = (PVMValue)s;
        out.println ("pvm_Byte4 " + label + " = " + val.getValue () + ";");
      }
      else if (s instanceof PVMExtern){
        PVMExtern ext = (PVMExtern)s;
        if (ext.isFunction ())
          out.println ("extern void " + label + "();");
        else
          out.println ("extern pvm_Byte4 *" + label + ";");
      }
      else if (s instanceof PVMAddr){
        PVMAddr addr = (PVMAddr)s;
        out.print ("const pvm_UByte4 * " + label + " = (pvm_UByte4 *)");
        out.print ("(" + addr.getRegion().getName () + "_region" + " + 0x" +
          Integer.toHexString (addr.getAddr () / 4) + ")");
        out.println (";");
      }
      else{
        throw new Assertion ("Unknown symbol type");
      }
    }
  }

  private void writeRegion (MemRegion region, PrintStream out){
    int size = region.numBytes ();
    out.println ((region.isRom () ? "const " : "") + "pvm_UByte4 " +
      region.getName () + "_region[] = ");
    out.println ("{");

    RelocationTable reloc_table = region.getRelocationTable ();
    // write four bytes at a time.
    for (int i = 0; i < size; i+=4)
    {
      PVMAddr addr = reloc_table.get (i);

      if (addr != null){ 
        if (addr instanceof PVMExtern)
        {
          PVMExtern ext = (PVMExtern)addr;
          out.println ("  (pvm_UByte4)&" + ext.getLabel () + ",");
        }
        else{
          // a reserved address value is written as a null pointer
          int addr_value = addr.getAddr ();
          if (addr_value != 0xAB00B00)
          {
            out.print ("  (pvm_UByte4)(" + addr.getRegion().getName () + "_region" 
                        + " + 0x" + Integer.toHexString (addr_value / 4) + "),");
          }
          else{
            out.print ("  0x0, ");
          }
        }
      }
      else
      {
         // Words with no relocation entry are copied from the region's contents as hex literals.
         String kludge = Integer.toHexString( region.getWord(i));
         out.print ("  0x" + kludge + ",");
      }
      out.println ();
    }
    out.println ("};");
  }
}
