package cn.easyar;

import java.util.ArrayList;

// Target to track CAD model.

public class CADTarget extends Target {
    /**
     * Wraps an existing native handle; cPtrOwner_ is passed to Target unchanged.
     */
    protected CADTarget(long cPtr, RefBase cPtrOwner_) { super(cPtr, cPtrOwner_); }

    // Constructor.
    public CADTarget() {
        // The new native target has no owner passed, so this object holds it alone.
        super(_ctor(), null);
    }
    /**
     * Returns the raw native handle that the public constructor wraps.
     */
    private static native long _ctor();

    // Updates transform and scale of the target.
    public native void updateTransform(Matrix44F transform, float scale);

    // Model bounding box.
    public native ArrayList<Vec3F> boundingBox();

    // Model bounding box in OpenGL camera space.
    public native ArrayList<Vec3F> boundingBoxGL();

    // Arbitrary string associated to target (extra data).
    @Override
    public native String meta();
    // Arbitrary string associated to target (extra data).
    @Override
    public native void setMeta(String meta);
    // Target name.
    @Override
    public native String name();
    // Target name.
    @Override
    public native void setName(String name);
    // Arbitrary string associated to target (uid).
    @Override
    public native String uid();
    // Arbitrary integer associated to target (runtimeID).
    @Override
    public native int runtimeID();

    // Returns current CAD model scale.
    public native float scale();

    // Updates current model scale. Returns whether the scale is updated.
    public native boolean setScale(float scale);

    // Updates track configurations.
    public native void updateTrackConfig(float orientationMode, float occlusionMode, float trackingMode);

    // Creates a CADTarget from vertex and index buffers with a transform and scale.
    public static native CADTarget createFromUnity(Buffer vertices, Buffer indices, Matrix44F transform, float scale);

    // Creates a CADTarget from an object file.
    public static native CADTarget createFromObjectFile(String model, int storageType, String name, String uid, String meta, float scale);

    // Creates a list of CADTarget from a source with the given storage type.
    public static native ArrayList<CADTarget> setupAll(String source, int storageType);

}
