/*
 * Abstract base for field values: it binds each element to a FieldCodec and declares arithmetic
 * whose results are math.FieldElementValue instances. A null codec is rejected with
 * IllegalArgumentException before the field is set.
 */
package crypto.curve;

import java.io.Serializable;

public abstract class FieldElement implements Serializable {

    private static final long serialVersionUID = 1239527465875676L;

    public final FieldCodec context;

    public abstract math.FieldElementValue add(FieldElement v);

    public abstract math.FieldElementValue squareTimes(FieldElement v, int u);

    public abstract math.FieldElementValue negate();

    public abstract math.FieldElementValue multiply(FieldElement v);

    public abstract math.FieldElementValue square();

    public abstract math.FieldElementValue subtract(FieldElement v);

    public FieldElement(FieldCodec v) {
        if (v == null) {
            throw new IllegalArgumentException("field cannot be null");
        }
        this.context = v;
    }
}
