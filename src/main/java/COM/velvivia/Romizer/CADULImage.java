package COM.velvivia.Romizer;

import COM.velvivia.util.Assertion;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

// MemImage implementation that writes the image out as an assembly file
// for the CADUL assembler.
//
class CADULImage extends MemImage {
    public CADULImage(String name) {
	super(name);
    }

    public String getDefaultExtension() {
	return ".asm";
    }


    public void write() throws IOException {
	FileOutputStream fos = new FileOutputStream(name);
	PrintStream os = new PrintStream(fos, true);

	os.println("NAME     IMAGE");
	os.println();
	os.println("; global segment definitions:");
	os.println("DATA      SEGMENT USE32 RW PUBLIC");
	os.println("@DATA     LABEL   BYTE");
	os.println("DATA      ENDS");
	os.println("");
	// DR expands to RELD and is used below for function externs, which need a code-relative fixup
	// rather than a plain DD.
	os.println("CODEMACRO DR addr:I ");
	os.println("RELD addr");
	os.println("ENDM");
	os.println("");

	writeSymbols(getSymbolTable(), os);

	MemRegion region = getROMRegion();
	System.out.println("ROM: " + region.numBytes() + " bytes");
	writeRegion(region, os);

	region = getRAMRegion();
	System.out.println("RAM: " + region.numBytes() + " bytes");
	writeRegion(region, os);
	
	os.println(" END");
    }

    public boolean isValidForTarget(String target) {
	if (target.equals("x86"))
	    return true;
	return false;
    }


    // Symbol table generation...

    private void writeSymbols(Vector symbolTable, PrintStream os) {
	int max = symbolTable.size();

	// Write the symtab
	os.println("DATA SEGMENT USE32 RW PUBLIC");
	for (int i = 0; i < max; i++) {
	    PVMWord pw = (PVMWord)symbolTable.elementAt(i);
	    String label = pw.getLabel();
	    if (pw instanceof PVMValue) {
		// Symbol is already set.  Write it.
		PVMValue pv = (PVMValue)pw;
		os.println();
		os.println(" PUBLIC " + label);
		os.println(label + " LABEL BYTE");
		os.println(" DD " + pv.getValue());
	    } else if (pw instanceof PVMExtern) {
		if (!((PVMExtern)pw).isFunction()) {
		    os.println(" EXTRN " + label + ":BYTE");
		}
	    } else if (pw instanceof PVMFunction) {
		// A function lies in the code, not at an offset in a region: it is not exported.
	    } else if (pw instanceof PVMAddr) {
		// Symbol is an address inside a region.
		PVMAddr pa = (PVMAddr)pw;
		os.println();
		os.println(" PUBLIC " + label);
		os.println(label + " LABEL BYTE");
		// A region address is emitted relative to that region's label, e.g. region "rom" at offset
		// 16 gives "rom_region+16".
		os.println(" DD " + pa.getRegion().getName() + "_region+" + pa.getAddr());
	    } else {
		// Any other PVMWord subtype stops the write.
		throw new Assertion("Unknown symbol type");
	    }
	}
	os.println("DATA ENDS");
	os.println();
	os.println("CODE32 SEGMENT USE32 ER PUBLIC");
	// Function externs are declared NEAR inside the code segment, so they need a second pass. Data
	// externs were already declared as BYTE in the DATA pass.
	for (int i = 0; i < max; i++) {
	    PVMWord pw = (PVMWord)symbolTable.elementAt(i);
	    String label = pw.getLabel();
	    if (pw instanceof PVMExtern) {
		if (((PVMExtern)pw).isFunction()) {
		    os.println(" EXTRN " + label + ":NEAR");
		}
	    }
	}
	os.println("CODE32 ENDS");
	os.println();
    }




    // region "writer".
    //

    private void writeRegion(MemRegion region, PrintStream os) {
	int numBytes = region.numBytes();

	os.println(region.isRom() ?
		     "CODE32 SEGMENT USE32 ER PUBLIC" :
		     "DATA SEGMENT USE32 RW PUBLIC");

	os.println();
	os.println(" PUBLIC " + region.getName() + "_region");
	os.println(region.getName() + "_region " + 
		     (region.isRom() ? "PROC NEAR" : "LABEL BYTE") );
	// The ROM region is a PROC in the code segment, so the data segment must be assumed for DS.
	if (region.isRom()) {
	    os.println(" ASSUME DS:DATA");
	}

	RelocationTable RT = region.getRelocationTable();

	// Each relocation entry fills a 4-byte DD/DR slot. Unrelocated bytes become one DD only when
	// bytes i+1..i+3 carry no relocation. Otherwise they go out as single DBs, so the loop lands
	// exactly on the next relocated offset.
	for (int i = 0; i < numBytes; ) {
	    PVMAddr a = RT.get(i);
	    if (a != null) {
		if (a instanceof PVMExtern) {
		    if (((PVMExtern)a).isFunction()) {
			os.println(" DR " + a.getLabel());
		    } else {
			os.println(" DD " + a.getLabel());
		    }
		    i += 4;
		} else {
		    long addr = a.getAddr();

		    // An address of 0xAB00B00 is written as literal 0 instead of a region-relative
		    // reference.
		    if (addr != 0xAB00B00) {
			os.println(" DD " + a.getRegion().getName() + "_region+" +
					     a.getAddr() );
		    } else {
			// Write out a NULL pointer
			os.println(" DD 0");
		    }
		    i += 4;
		}
	    } else {
		// i has no relocs.  If the next 3 bytes have no relocs
		// either, we may as well write it as a DWORD.

		PVMAddr d = RT.get(i+1);
		PVMAddr w = RT.get(i+2);
		PVMAddr b = RT.get(i+3);

		if (d == null && w == null && b == null) {
		    os.println(" DD " + region.getWord(i));
		    i += 4;
		} else {
		    // Some of the next bytes are relocated;
		    // do a single byte write.
		    os.println(" DB " + region.getByte(i));
		    i++;
		}
	    }
	}

	if (region.isRom()) {
	    os.println(region.getName() + "_region ENDP");
	}
	os.println((region.isRom() ? "CODE32" : "DATA")+" ENDS");
    }







}
