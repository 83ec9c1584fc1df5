package h4;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;

/** Gson's JsonReader under the name the copied json code uses. */
public class a_2 extends JsonReader {

    public a_2(Reader in) {
        super(in);
    }

    public int f0() {
        try {
            return peek().ordinal() + 1;
        } catch (IOException e) {
            throw new a4.m_2(e);
        }
    }

    public void b0() {
        try {
            nextNull();
        } catch (IOException e) {
            throw new a4.m_2(e);
        }
    }
}
