package crypto.curve;

import java.io.Serializable;

import math.FieldElementValue;

/**
 * A point of the curve in one of its coordinate forms; CurvePoint.getTable(r) looks the forms up
 * by ordinal + 1.
 */
public final class GroupElement implements Serializable {
    private static final long serialVersionUID = 2395879087349587L;

    /**
     * Order matters: getTable(r) looks these up by ordinal + 1, so reordering or inserting
     * constants changes the lookup.
     */
    public enum Representation { P2, P3, P3_PRECOMPUTED_DOUBLE, P1P1, PRECOMP, CACHED }

    public final CurvePoint curve;
    public final Representation repr;
    public final FieldElementValue X;
    public final FieldElementValue Y;
    public final FieldElementValue Z;
    public final FieldElementValue T;

    private GroupElement(CurvePoint curve, Representation repr, FieldElementValue x, FieldElementValue y,
            FieldElementValue z, FieldElementValue t) {
        this.curve = curve;
        this.repr = repr;
        this.X = x;
        this.Y = y;
        this.Z = z;
        this.T = t;
    }

    /** Projective (X:Y:Z). */
    public static GroupElement ofProjective(CurvePoint curve, FieldElementValue x, FieldElementValue y, FieldElementValue z) {
        // The P2 form carries no T; it stays null.
        return new GroupElement(curve, Representation.P2, x, y, z, null);
    }

    /** Extended (X:Y:Z:T) with X*Y = Z*T; precomputeDouble marks the form kept for doubling. */
    public static GroupElement ofExtended(CurvePoint curve, FieldElementValue x, FieldElementValue y, FieldElementValue z,
            FieldElementValue t, boolean precomputeDouble) {
        return new GroupElement(curve, precomputeDouble ? Representation.P3_PRECOMPUTED_DOUBLE : Representation.P3, x, y, z, t);
    }

    /** Precomputed (y+x, y-x, 2dxy). */
    public static GroupElement ofPrecomputed(CurvePoint curve, FieldElementValue ypx, FieldElementValue ymx, FieldElementValue xy2d) {
        // The precomputed values go into X, Y and Z: X holds y+x, Y holds y-x and Z holds 2dxy. T
        // is null.
        return new GroupElement(curve, Representation.PRECOMP, ypx, ymx, xy2d, null);
    }
}
