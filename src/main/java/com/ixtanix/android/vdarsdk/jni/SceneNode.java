/*
 * Wraps a native scene node, a VDARObject subtype, exposing its position, size, touch color,
 * visibility, type, parent and extents through VDARSDKEngineJNI calls on the held pointer.
 * NodeType gives each kind of node its own bit, from NODE at 1 up to ANNOTATION_3D at 128, so
 * kinds can be tested as flags. delete frees this node's native part if owned, then calls
 * VDARObject.delete.
 */
package com.ixtanix.android.vdarsdk.jni;

public class SceneNode extends VDARObject {
  private long swigCPtr;

  protected SceneNode(long cPtr, boolean cMemoryOwn) {
    // The base class receives the pointer converted by SceneNode_SWIGUpcast; swigCPtr keeps the
    // original for SceneNode's own calls.
    super(VDARSDKEngineJNI.SceneNode_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SceneNode obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        VDARSDKEngineJNI.delete_SceneNode(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /** Mask that can be used to select all annotations */
  public static int getALL_ANNOTATIONS() {
    // A combined mask such as 8|16|32|64|128 = 248 matches no single NodeType, so it is returned
    // as the raw flags.
    return VDARSDKEngineJNI.SceneNode_ALL_ANNOTATIONS_get();
  }

  /** Convert a NodeType into a string*/
  public static String getNodetTypeAsString(NodeType t) {
    // A null t fails with NullPointerException at swigValue, before the native call.
    return VDARSDKEngineJNI.SceneNode_getNodetTypeAsString(t.swigValue());
  }

  public Point getPosition() {
    // Wraps the returned pointer with ownership false, so deleting the Point never frees node
    // memory.
    return new Point(VDARSDKEngineJNI.SceneNode_getPosition(swigCPtr, this), false);
  }

  public Size getSize() {
    return new Size(VDARSDKEngineJNI.SceneNode_getSize(swigCPtr, this), false);
  }

  public void setPosition(Point p) {
    VDARSDKEngineJNI.SceneNode_setPosition(swigCPtr, this, Point.getCPtr(p), p);
  }

  public void setSize(Size s) {
    VDARSDKEngineJNI.SceneNode_setSize(swigCPtr, this, Size.getCPtr(s), s);
  }

  public long getTouchColor() {
    return VDARSDKEngineJNI.SceneNode_getTouchColor(swigCPtr, this);
  }

  public boolean isHidden() {
    return VDARSDKEngineJNI.SceneNode_isHidden(swigCPtr, this);
  }

  public NodeType getNodeType() {
    // Throws IllegalArgumentException when the native code is a combined mask or any other value
    // that is not one of the single bits below.
    return NodeType.swigToEnum(VDARSDKEngineJNI.SceneNode_getNodeType(swigCPtr, this));
  }

  public SceneNode getParentNode() {
    long cPtr = VDARSDKEngineJNI.SceneNode_getParentNode(swigCPtr, this);
    // A zero pointer yields null; otherwise a non-owning wrapper is returned, so deleting it
    // leaves the parent intact.
    return (cPtr == 0) ? null : new SceneNode(cPtr, false);
  }

  public float getWidth() {
    return VDARSDKEngineJNI.SceneNode_getWidth(swigCPtr, this);
  }

  public float getHeight() {
    return VDARSDKEngineJNI.SceneNode_getHeight(swigCPtr, this);
  }

  public float getDepth() {
    return VDARSDKEngineJNI.SceneNode_getDepth(swigCPtr, this);
  }

  /** Flags to identify node types (and nodes subtypes) */
  public enum NodeType {
    NODE(1),
    SCREEN_NODE(2),
    MODEL(4),
    ANNOTATION_IMAGE(8),
    ANNOTATION_VIDEO(16),
    ANNOTATION_AUDIO(32),
    ANNOTATION_HTML(64),
    ANNOTATION_3D(128);

    public final int swigValue() {
      return swigValue;
    }

    public static NodeType swigToEnum(int swigValue) {
      NodeType[] swigValues = NodeType.class.getEnumConstants();
      // The codes are powers of two, not positions, so the indexed check fails for every constant:
      // code 1 indexes SCREEN_NODE, whose code is 2, and 8 is past the last index, 7. Each lookup
      // therefore goes through the loop.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (NodeType swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + NodeType.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private NodeType() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private NodeType(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private NodeType(NodeType swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }

  public final static long DEFAULT_ANIMATION_SPEED = 400L;
}
