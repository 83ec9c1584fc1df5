package a4;

import json.TypeAdapter;

/** Wraps another adapter so that JSON nulls are read and written as Java nulls. */
public final class u_2 extends TypeAdapter<Object> {
    public final TypeAdapter a;

    public u_2(TypeAdapter delegate) {
        this.a = delegate;
    }

    @Override
    public final Object read(h4.a_2 t) {
        // When f0() reports 9, b0() consumes that token and null comes back without the delegate.
        if (t.f0() == 9) {
            t.b0();
            return null;
        }
        return a.read(t);
    }

    @Override
    public final void write(h4.b writer, Object value) {
        // The delegate is never handed a null value.
        if (value == null) {
            writer.D();
        } else {
            a.write(writer, value);
        }
    }
}
