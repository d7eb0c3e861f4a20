// Stand-in for the ad SDK's ad id.
package e.c;

import java.util.Objects;

public class d_2 {
    private final String id;

    public d_2(String id) { this.id = id; }

    public String getId() { return id; }

    @Override
    public boolean equals(Object o) { return o instanceof d_2 && Objects.equals(id, ((d_2) o).id); }

    @Override
    public int hashCode() { return Objects.hashCode(id); }
}
