package h4;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;

/** Gson's JsonWriter under the name the copied json code uses; {@code i} is the lenient flag. */
public class b extends JsonWriter {
    public boolean i;

    public b(Writer out) {
        super(out);
    }

    public void D() {
        try {
            nullValue();
        } catch (IOException e) {
            throw new a4.m_2(e);
        }
    }
}
