/*
 * Emits the romized form of a class loader Field. A pruned field emits nothing and only marks its
 * address as pruned. Otherwise the output is a header, the owning class's address, the field type
 * string, the start and end indexes, the packed field info word and the access flags, then a
 * signature for debug fields and an annotation array for annotated ones. The constructor loads
 * every annotation type up front. getPVMClass picks one of four runtime classes using the same two
 * type tests that decide those extra slots.
 */
package COM.velvivia.Romizer;

import COM.velvivia.PercClassLoader.DebugField;
import COM.velvivia.PercClassLoader.Field;
import COM.velvivia.PercClassLoader.PercAnnotatedObject;
import COM.velvivia.PercClassLoader.PercAnnotation;

class PVMField extends PVMClassElement
{
  private Field _field;
  /**
   * Counts the fields emitted by addToRegion across all instances; pruned fields are not counted.
   */
  protected static int field_count;
  int _start_index;
  int _end_index;
  PVMAddr data_addr;

  public PVMField(Field field, PVMClass _class)
  {
  	super("PVMField", _class);
	data_addr = new PVMAddr("data address");
	_field = field;
	_start_index = _field.start_index;
	_end_index = _field.end_index;

	if ( _field instanceof PercAnnotatedObject ) {
		PercAnnotation[] pa = ((PercAnnotatedObject)_field).getPercAnnotations();
		if ( pa != null ) {
			for ( int i = 0; i < pa.length; i++ ) {
				if ( pa[i] != null ) {
					// Only the annotation type is loaded here; the annotation objects themselves
					// are built later in addToRegion.
					Romizer.loader.findClass(pa[i].type); // load the annotation type
				}
			}
		}
	}
  }

  public void addToRegion(MemRegion k) throws ClassNotFoundException
  {
    if (isPruned())
	{
		getPVMAddr().pruneAddr();
		return;
	}
    super.addToRegion(k);

	field_count++;
	k.addAddr(PVMGlobals.getPVMClass(_field.perc_class).getPVMAddr(), "class");

	// add strings:
  	if ( _field.typeName != null ) {
		PVMString ts = PVMString.makeString(_field.typeName);
		k.image.addString(ts);
  		k.addAddr(ts.getPVMAddr(), "field_type");
	} else {
	  	// A missing type name is written as a zero word, so the later slots keep their offsets.
	  	k.addWord(0, "field_type");
	}

	// add basic field info:
	k.addWord(_field.start_index, "start_index");
	k.addWord(_field.end_index, "end_index");
	k.addWord(_field.getFieldInfo(), "{is_ptr,size,offset}" + _field.getName());
	k.addShorts(_field.access_flags, (short)0, "{access_flags}");

	// debug info:
	if ( _field instanceof DebugField ) {
		PVMString sign = PVMString.makeString(((DebugField)_field).signature);
  		k.addAddr(sign.getPVMAddr(), "signature");
	}

	// Annotations:
	if ( _field instanceof PercAnnotatedObject ) {
		PercAnnotation[] pa = ((PercAnnotatedObject)_field).getPercAnnotations();
		// A null annotation entry leaves a null slot, so the array keeps the same length as the
		// source list.
		PVMObject[] objs = new PVMObject[pa.length];
		for ( int i = 0; i < pa.length; i++ ) 
			if ( pa[i] != null ) objs[i] = PVMAnnotation.getPVMAnnotation(pa[i]);

		PVMJArrayOfObject  build = PVMJArrayOfObject.make("", objs, "[LCOM/velvivia/PercClassLoader/PercAnnotation;");
			k.addAddr(build.getPVMAddr(), "annotations");
			build.addToRegion(k);
	}
  }

  protected PVMClass getPVMClass() throws ClassNotFoundException
  {
  	if ( _field instanceof DebugField ) {
	  	if ( _field instanceof PercAnnotatedObject ) 
			return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/AnnotatedDebugField");
		else
			return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/DebugField");
	} else {
	  	if ( _field instanceof PercAnnotatedObject ) 
			return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/AnnotatedField");
		else
			return PVMGlobals.getPVMClass("COM/velvivia/PercClassLoader/Field");
	}

  }
}
