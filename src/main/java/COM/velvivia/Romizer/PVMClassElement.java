package COM.velvivia.Romizer;

//common methods and fields for all elements to be added to MemImage 
class PVMClassElement extends PVMObject {
  protected PVMClass _pvmclass;

  public PVMClassElement(String description,PVMClass pvmclass) {
    super(description);
    _pvmclass = pvmclass;
  }

  public boolean isPruned() {
    return _pvmclass.isPruned();
  }

  public void addToRegion(MemRegion region) throws ClassNotFoundException {
    super.addToRegion(region);
  }
}
