package fragmentstore;

/** The fragment fields FragmentStore reads: who (h), child manager (x), retained (E) and added (n). */
public class Fragment {
    public String h;
    public FragmentManager x;
    public boolean E;
    public boolean n;
}
